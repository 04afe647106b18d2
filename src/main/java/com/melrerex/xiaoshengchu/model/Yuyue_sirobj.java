package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * The teacher being booked (JSON key "teacher").
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_sirobj implements Serializable {

	private static final long serialVersionUID = 30613678068096L;

	private String name;
	private String subject;
	private int subjectid;
	private String department;
	private String branch = ""; // "" when the teacher has no branch
	private int branchid;
	private String cityid;
	private String areaid;
	private float score;
	private String avatar;

	public String getName() {
		return name;
	}

	public String getSubject() {
		return subject;
	}

	public int getSubjectid() {
		return subjectid;
	}

	public String getDepartment() {
		return department;
	}

	public String getBranch() {
		return branch;
	}

	public int getBranchid() {
		return branchid;
	}

	public String getCityid() {
		return cityid;
	}

	public String getAreaid() {
		return areaid;
	}

	public float getScore() {
		return score;
	}

	public String getAvatar() {
		return avatar;
	}
}
