package com.melrerex.xiaoshengchu.model;

/**
 * A department in the teacher filter.
 * Gson-mapped from api/teacher/get_filter, so the field names are the JSON keys.
 */
public class SirFilter_department {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
