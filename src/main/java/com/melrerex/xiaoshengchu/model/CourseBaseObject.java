/*
 * Plain mutable holder of five text attributes of a course list item; each getter returns exactly
 * what its setter last stored, with no checks or conversion, so null or empty values pass through
 * unchanged.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * Fields shared by the course list items (cram school, one-to-one). All start null.
 */
public class CourseBaseObject {

	/**
	 * Kept as text, so no numeric parsing or validation happens here.
	 */
	private String courseId;
	private String name;
	private String coverUrl;
	private String grade;
	private String subject;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
