/*
 * Adds a minimum and maximum price to CourseBaseObject; each setter takes a float and widens it to
 * double when storing it.
 */
package com.melrerex.xiaoshengchu.model;

public class OneToOneObject extends CourseBaseObject {

	private double minPrice;
	private double maxPrice;

	public double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

}
