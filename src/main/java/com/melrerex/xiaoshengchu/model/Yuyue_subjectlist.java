package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * A subject of a grade.
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_subjectlist implements Serializable {

	private static final long serialVersionUID = 31866632455687L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
