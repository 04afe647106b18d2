/*
 * Mutable holder that the booking screens fill step by step through setters. Each setter
 * overwrites the earlier choice, so the last screen to set a field wins. Nothing here checks that
 * the choices are consistent or complete before they are sent.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * The choices of a one-to-one booking, collected over the booking screens and sent by putYuyue.
 */
public class Yuyue_params {

	/**
	 * Like the other int ids, this reads 0 until set, so an unset choice looks the same as an id
	 * of 0.
	 */
	private int gradeid;
	private int subjectid;
	/**
	 * An int code that this class does not interpret; it is stored as given.
	 */
	private int study_type;
	/**
	 * Kept as text exactly as chosen, with no date parsing or validation here.
	 */
	private String studydate;
	private int studysection;
	private int teacherid;
	private int branchid; // -1: no branch chosen
	private String level;
	/**
	 * Contact fields such as qq and yy stay null until set, and no format checks are made on them.
	 */
	private String qq;
	private String yy;
	private String stdname;
	/**
	 * Stored as given, with no phone-number format check in this class.
	 */
	private String stdmobile;

	public int getGradeid() {
		return gradeid;
	}

	public void setGradeid(int gradeid) {
		this.gradeid = gradeid;
	}

	public int getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(int subjectid) {
		this.subjectid = subjectid;
	}

	public int getStudy_type() {
		return study_type;
	}

	public void setStudy_type(int study_type) {
		this.study_type = study_type;
	}

	public String getStudydate() {
		return studydate;
	}

	public void setStudydate(String studydate) {
		this.studydate = studydate;
	}

	public int getStudysection() {
		return studysection;
	}

	public void setStudysection(int studysection) {
		this.studysection = studysection;
	}

	public int getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(int teacherid) {
		this.teacherid = teacherid;
	}

	public int getBranchid() {
		return branchid;
	}

	public void setBranchid(int branchid) {
		this.branchid = branchid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getYy() {
		return yy;
	}

	public void setYy(String yy) {
		this.yy = yy;
	}

	public String getStdname() {
		return stdname;
	}

	public void setStdname(String stdname) {
		this.stdname = stdname;
	}

	public String getStdmobile() {
		return stdmobile;
	}

	public void setStdmobile(String stdmobile) {
		this.stdmobile = stdmobile;
	}
}
