/*
 * An order record holding order and payment-deal ids, paid and cancelled status as strings, the
 * ordered courses, and extra fields for the cram-school kind.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

public class CourseOrder {

	private String orderId;
	
	private String payDealId;
	
	private String isPay;    //1表示已经支付 0表示未完成支付
	
	private String isCancel; //1表示该订单被取消了
	
	private ArrayList<CourseGood> courses;

	//这三个字段只对补课类型的有用
	private int courseCode = 0;
	private String stdname;
	private String stdmobile;
	
	public String getStdname() {
		return stdname;
	}

	public void setStdname(String stdname) {
		this.stdname = stdname;
	}

	public String getStdmobile() {
		return stdmobile;
	}

	public void setStdmobile(String stdmobile) {
		this.stdmobile = stdmobile;
	}

	public int getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(int courseCode) {
		this.courseCode = courseCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayDealId() {
		return payDealId;
	}

	public void setPayDealId(String payDealId) {
		this.payDealId = payDealId;
	}

	/**
	 * Returns the raw string, not a boolean. A check has to compare the text, for example
	 * "1".equals(isPay()), which is also false while the value is still null.
	 */
	public String isPay() {
		return isPay;
	}

	public void setPay(String isPay) {
		this.isPay = isPay;
	}

	/**
	 * Uses the same string convention as isPay, where "1" means the order was cancelled.
	 */
	public String isCancel() {
		return isCancel;
	}

	public void setCancel(String isCancel) {
		this.isCancel = isCancel;
	}

	public ArrayList<CourseGood> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<CourseGood> courses) {
		this.courses = courses;
	}
	
}
