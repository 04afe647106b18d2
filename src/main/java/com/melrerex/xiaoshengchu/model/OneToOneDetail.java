/*
 * Adds price figures and an OneToOneAttr to CourseDetail. Each price setter takes a String and
 * parses it with Double.parseDouble, storing 0 when the text cannot be parsed. A getter therefore
 * returns 0 both for bad input and for a price that was never set.
 */
package com.melrerex.xiaoshengchu.model;

public class OneToOneDetail extends CourseDetail {

	private double minPrice;

	private double maxPrice;

	private double original;
	private OneToOneAttr attr;
	private double finalPrice;


	public OneToOneDetail() {
	}

	public double getOriginal() {
		return original;
	}

	/**
	 * This setter catches only NumberFormatException, so a null argument lets the
	 * NullPointerException from Double.parseDouble leave the method. The other price setters catch
	 * any Exception and store 0.
	 */
	public void setOriginal(String object) {
		try {
			this.original = Double.parseDouble(object);
		} catch (NumberFormatException e) {
			this.original = 0;
		}
	}

	public double getMinPrice() {
		return minPrice;
	}

	/**
	 * Example: "12.5" stores 12.5, while "abc" or null stores 0.
	 */
	public void setMinPrice(String object) {
		try {
			this.minPrice = Double.parseDouble(object);
		} catch (Exception e) {
			this.minPrice = 0;
		}
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String object) {
		try {
			this.maxPrice = Double.parseDouble(object);
		} catch (Exception e) {
			this.maxPrice = 0;
		}
	}

	public OneToOneAttr getAttr() {
		return attr;
	}

	public void setAttr(OneToOneAttr attr) {
		this.attr = attr;
	}

	public double getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(String finalPrice) {
		try {
			this.finalPrice = Double.parseDouble(finalPrice);
		} catch (Exception e) {
			this.finalPrice = 0;
		}
	}


}
