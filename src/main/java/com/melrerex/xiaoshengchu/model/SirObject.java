/*
 * Mutable holder of one teacher's list-row data. Each getter returns exactly what its setter last
 * stored, with no conversion. Numeric fields default to 0 until set, and text fields default to
 * null.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * A teacher in the find-a-teacher lists.
 */
public class SirObject {

	/**
	 * Defaults to 0 when never set, which cannot be told apart from an id of 0.
	 */
	private int teacherid;
	private String name;
	private String avatar;
	private String department;
	private String subject;
	private String branch;
	/**
	 * Write-only here: source has a setter but no getter in this class.
	 */
	private String source;
	/**
	 * Stored as a float with no range check; it stays 0.0 if the response never sets it.
	 */
	private float score;
	/**
	 * An int flag whose values are not interpreted here; it defaults to 0 when unset.
	 */
	private int isrecommend;

	public int getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(int teacherid) {
		this.teacherid = teacherid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getIsrecommend() {
		return isrecommend;
	}

	public void setIsrecommend(int isrecommend) {
		this.isrecommend = isrecommend;
	}
}
