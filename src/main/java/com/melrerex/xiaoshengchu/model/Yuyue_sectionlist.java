package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * A time of day that can be booked.
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_sectionlist implements Serializable {

	private static final long serialVersionUID = 242938115883L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
