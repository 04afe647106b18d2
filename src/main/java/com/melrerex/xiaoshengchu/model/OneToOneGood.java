package com.melrerex.xiaoshengchu.model;

/**
 * A one-to-one course in the cart or an order, with the range of sections that may be bought.
 */
public class OneToOneGood extends CourseGood {

	private int maxSections;
	private int minSections;
	private String level;

	public int getMaxSections() {
		return maxSections;
	}

	public void setMaxSections(int maxSections) {
		this.maxSections = maxSections;
	}

	public int getMinSections() {
		return minSections;
	}

	public void setMinSections(int minSections) {
		this.minSections = minSections;
	}

	public String getLevel() {
		return level;
	}
}
