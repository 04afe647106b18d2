package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * One choice of a course filter (grade, subject, branch, teacher, class time ...). classId is the
 * server id; isCurrent is 1 for the area the server marks as current.
 */
public class ClassFilter implements Serializable {

	private static final long serialVersionUID = 5230857914726081146L;

	protected String name;
	private String classId;
	private int isCurrent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setIsCurrent(int isCurrent) {
		this.isCurrent = isCurrent;
	}
}
