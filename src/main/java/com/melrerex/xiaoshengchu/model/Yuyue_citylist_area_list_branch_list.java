package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * A branch of an area.
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_citylist_area_list_branch_list implements Serializable {

	private static final long serialVersionUID = 893616822946L;

	private int branchid;
	private String name;

	public int getBranchid() {
		return branchid;
	}

	public String getName() {
		return name;
	}
}
