package com.melrerex.xiaoshengchu.model;

/**
 * A subject in the teacher filter.
 * Gson-mapped from api/teacher/get_filter, so the field names are the JSON keys.
 */
public class SirFilter_subject {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
