package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;
import java.util.List;

/**
 * A grade that can be booked, with its subjects.
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_gradelist implements Serializable {

	private static final long serialVersionUID = 20309379693685L;

	private int id;
	private String name;
	private List<Yuyue_subjectlist> subject_list;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Yuyue_subjectlist> getSubject_list() {
		return subject_list;
	}
}
