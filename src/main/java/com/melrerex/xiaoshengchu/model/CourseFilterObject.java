package com.melrerex.xiaoshengchu.model;

/**
 * One entry of a course list's "search" array.
 */
public class CourseFilterObject {

	private String field;
	private String name;
	private int value;

	public void setField(String field) {
		this.field = field;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
