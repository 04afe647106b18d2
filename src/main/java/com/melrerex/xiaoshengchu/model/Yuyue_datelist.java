package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * A date that can be booked: its label and the value sent back.
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_datelist implements Serializable {

	private static final long serialVersionUID = 19320066966442L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
