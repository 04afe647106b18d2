package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * A way of study (online or at a branch).
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_studytypelist implements Serializable {

	private static final long serialVersionUID = 15786928911905L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
