/*
 * Mutable holder that the detail screens fill through setters and read through getters. Nearly all
 * values pass through unchanged. The two list fields differ: the tag list is copied into a new
 * array on each read, while the syllabus list is handed out as the live list.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * What the cram school and one-to-one detail screens share: names, media, descriptions, tags,
 * syllabus and the comment summary.
 */
public class CourseDetail {

	private String courseId;
	private String courseName;
	private String coverUrl;
	private String videoUrl;
	private String courseSource;
	private String courseDesc;
	private String courseServiceDesc;
	/**
	 * Defaults to 0, as does score, when the response never sets it.
	 */
	private long commentCount;
	private float score;
	private CommentInfo commentInfo;
	/**
	 * Starts as an empty list, so getTagArray returns an empty array rather than null when no tags
	 * were set.
	 */
	private ArrayList<String> tagArray = new ArrayList<String>();
	private ArrayList<String> courseSectionData = new ArrayList<String>();

	/**
	 * Write-only here: this class has no getter for courseId.
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCourseSource() {
		return courseSource;
	}

	public void setCourseSource(String courseSource) {
		this.courseSource = courseSource;
	}

	public String getCourseDesc() {
		return courseDesc;
	}

	public void setCourseDesc(String courseDesc) {
		this.courseDesc = courseDesc;
	}

	public String getCourseServiceDesc() {
		return courseServiceDesc;
	}

	public void setCourseServiceDesc(String courseServiceDesc) {
		this.courseServiceDesc = courseServiceDesc;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	/**
	 * An array, so it can be both iterated and assigned to String[] by the detail screens.
	 */
	public String[] getTagArray() {
		// The presized array is filled and returned as a fresh copy on each call, so changing its
		// entries never alters the stored list.
		return tagArray.toArray(new String[tagArray.size()]);
	}

	public void setTagArray(ArrayList<String> tagArray) {
		// Stores the caller's list itself, so later changes by the caller show up in getTagArray.
		this.tagArray = tagArray;
	}

	/**
	 * Returns the stored list, not a copy, so callers that add or remove entries change this
	 * detail's syllabus.
	 */
	public ArrayList<String> getCourseSectionData() {
		return courseSectionData;
	}

	public void setCourseSectionData(ArrayList<String> courseSectionData) {
		this.courseSectionData = courseSectionData;
	}
}
