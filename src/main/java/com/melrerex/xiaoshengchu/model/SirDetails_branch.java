package com.melrerex.xiaoshengchu.model;

/**
 * A branch where a teacher teaches. The field names are the JSON keys (it is also a Gson target).
 */
public class SirDetails_branch {

	private boolean branch;
	private int branchid;
	private String school_name;
	private String name;
	private String address;
	private String telphone;
	private int teacherid;

	public void setBranch(boolean branch) {
		this.branch = branch;
	}

	public void setBranchid(int branchid) {
		this.branchid = branchid;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTeacherid(int teacherid) {
		this.teacherid = teacherid;
	}
}
