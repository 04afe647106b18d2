/*
 * Cart contents split by kind: video, cram-school and one-to-one goods, plus a separate list of
 * invalid goods. The total is kept as text.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * @category 课程购物车
 *
 */
public class CourseShoppingCar {

	private ArrayList<CourseGood> videoGoods;
	
	private ArrayList<CramSchoolOrderGood> cramSchoolGoods;
	
	private ArrayList<OneToOneGood> oneToOneGoods;
	
	/**
	 * Invalid items are kept apart from videoGoods even though both lists hold CourseGood.
	 */
	private ArrayList<CourseGood> invalidGoods;
 	  
	//总价，String类型 
	private String total;

	public ArrayList<CourseGood> getVideoGoods() {
		return videoGoods;
	}

	public void setVideoGoods(ArrayList<CourseGood> videoGoods) {
		this.videoGoods = videoGoods;
	}

	/**
	 * Returned unparsed, so a caller that needs a number converts it itself and must handle text
	 * that does not parse.
	 */
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public ArrayList<CramSchoolOrderGood> getCramSchoolGoods() {
		return cramSchoolGoods;
	}

	public void setCramSchoolGoods(
			ArrayList<CramSchoolOrderGood> cramSchoolGoods) {
		this.cramSchoolGoods = cramSchoolGoods;
	}

	public ArrayList<OneToOneGood> getOneToOneGoods() {
		return oneToOneGoods;
	}

	public void setOneToOneGoods(ArrayList<OneToOneGood> oneToOneGoods) {
		this.oneToOneGoods = oneToOneGoods;
	}

	public ArrayList<CourseGood> getInvalidGoods() {
		return invalidGoods;
	}

	public void setInvalidGoods(ArrayList<CourseGood> invalidGoods) {
		this.invalidGoods = invalidGoods;
	}
	
}
