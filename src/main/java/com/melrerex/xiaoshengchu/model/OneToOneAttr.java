/*
 * Plain holder of three text values for a one-to-one course; each getter returns what its setter
 * stored.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * Branch, teacher level and section count of a one-to-one course.
 */
public class OneToOneAttr {

	private String branch;
	private String level;
	/**
	 * A string, not a number, so any count arithmetic needs parsing by its user.
	 */
	private String sections;

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSections() {
		return sections;
	}

	public void setSections(String sections) {
		this.sections = sections;
	}
}
