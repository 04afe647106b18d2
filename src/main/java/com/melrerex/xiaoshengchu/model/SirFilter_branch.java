package com.melrerex.xiaoshengchu.model;

/**
 * A branch (校区) of an area in the teacher filter.
 * Gson-mapped from api/teacher/get_filter, so the field names are the JSON keys.
 */
public class SirFilter_branch {

	private int branchid;
	private String name;

	public int getBranchid() {
		return branchid;
	}

	public String getName() {
		return name;
	}
}
