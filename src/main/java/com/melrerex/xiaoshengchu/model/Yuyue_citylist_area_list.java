package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;
import java.util.List;

/**
 * An area of a city, with its branches.
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_citylist_area_list implements Serializable {

	private static final long serialVersionUID = 15112134014840L;

	private int id;
	private String name;
	private List<Yuyue_citylist_area_list_branch_list> branch_list;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Yuyue_citylist_area_list_branch_list> getBranch_list() {
		return branch_list;
	}
}
