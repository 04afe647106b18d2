/*
 * The result of generating an order: a total amount plus the ordered goods, split into
 * cram-school, one-to-one and video lists.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * @category 生成订单返回的信息
 *
 */
public class ConfirmOrder {
	
	/**
	 * A boxed Double, so it stays null rather than 0 until it is set.
	 */
	private Double total;

	private ArrayList<CramSchoolOrderGood> cramSchoolOrders;
	
	private ArrayList<OneToOneGood> oneToOneOrders;
	
	/**
	 * The video list uses CourseGood, the same type the cart uses for video goods.
	 */
	private ArrayList<CourseGood> videoOrders;

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public ArrayList<CramSchoolOrderGood> getCramSchoolOrders() {
		return cramSchoolOrders;
	}

	public void setCramSchoolOrders(
			ArrayList<CramSchoolOrderGood> cramSchoolOrders) {
		this.cramSchoolOrders = cramSchoolOrders;
	}

	public ArrayList<OneToOneGood> getOneToOneOrders() {
		return oneToOneOrders;
	}

	public void setOneToOneOrders(ArrayList<OneToOneGood> oneToOneOrders) {
		this.oneToOneOrders = oneToOneOrders;
	}

	public ArrayList<CourseGood> getVideoOrders() {
		return videoOrders;
	}

	public void setVideoOrders(ArrayList<CourseGood> videoOrders) {
		this.videoOrders = videoOrders;
	}
}
