package com.melrerex.xiaoshengchu.model;

/**
 * An exam-site subject.
 */
public class Subject {

	public String subjectid;
	public String subjectname;

}
