/*
 * Plain mutable holder of four text values describing a cram school course; each getter returns
 * exactly what its setter stored.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * Branch, teacher, time range and start time of a cram school course.
 */
public class CramSchoolAttr {

	private String branch;
	private String teacher;
	/**
	 * Kept as unparsed text, like beginTime, so any formatting or comparison is left to the
	 * reader.
	 */
	private String timeQuantum;
	private String beginTime;

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTimeQuantum() {
		return timeQuantum;
	}

	public void setTimeQuantum(String timeQuantum) {
		this.timeQuantum = timeQuantum;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
}
