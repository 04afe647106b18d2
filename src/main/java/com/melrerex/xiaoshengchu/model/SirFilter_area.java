package com.melrerex.xiaoshengchu.model;

import java.util.List;

/**
 * An area and its branches in the teacher filter.
 * Gson-mapped from api/teacher/get_filter, so the field names are the JSON keys.
 */
public class SirFilter_area {

	private int areaid;
	private String name;
	private List<SirFilter_branch> branch_list;

	public int getAreaid() {
		return areaid;
	}

	public String getName() {
		return name;
	}

	public List<SirFilter_branch> getBranch_list() {
		return branch_list;
	}
}
