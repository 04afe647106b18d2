package com.melrerex.xiaoshengchu.model;

/**
 * One lesson a student can join a running cram school class from, with its price and
 * selection state.
 */
public class JoinCourseInfo {

	private String sectionId;
	private String title;
	private String date;
	private double price;
	private SelectedState state;

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public SelectedState getState() {
		return state;
	}

	public void setState(SelectedState state) {
		this.state = state;
	}

	/**
	 * UnSelect: the lesson cannot be chosen. Select: it can be. Selected: it is chosen.
	 */
	public enum SelectedState {
		UnSelect, Select, Selected
	}
}
