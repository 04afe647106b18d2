/*
 * Extends TeacherInfo with a teacher's profile text, counts, video link, comment data and two
 * course lists. Most members are plain accessors. setVideoUrl blanks links with certain endings,
 * and setGrades and setSubject turn null into an empty string. The two list setters differ:
 * setCoursesList adopts the caller's list, while setTeacherCourses copies the entries into its own
 * list.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

public class TeacherIntroInfo extends TeacherInfo {

	private String description;//教师介绍
	private String name; //姓名
	private int classCount;//共开班
	private String grades; //共教年级
	private int studentCount; //共教学生
	private String subject;//科目
	private String courseSource;//来源

	private String branchname;// 校区名称
	private String branch_count;// 班级数
	private int ctype;

	private String videoUrl;
	private int courseStatus = 0;
	private long commentCount = 0;
	/**
	 * Both course lists start empty, so add and get work before any setter is called.
	 */
	private ArrayList<CourseGood> coursesList = new ArrayList<CourseGood>();
	private CommentInfo commentInfo;
	private float CommentValue;
	private ArrayList<CramSchoolCourseObject> teacherCourses = new ArrayList<CramSchoolCourseObject>();
	
	public String getBranchname() {
		return branchname;
	}

	public void setBranchname(String branchname) {
		this.branchname = branchname;
	}

	public String getBranch_count() {
		return branch_count;
	}

	public void setBranch_count(String branch_count) {
		this.branch_count = branch_count;
	}
	
	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	
	public int getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}

	/**
	 * The index is not checked here; a value outside the list makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	public CourseGood getCourse(int index) {
		return coursesList.get(index);
	}

	public void addCourse(CourseGood obj) {
		coursesList.add(obj);
	}

	public ArrayList<CourseGood> getCoursesList() {
		return coursesList;
	}

	public void setCoursesList(ArrayList<CourseGood> coursesList) {
		// Clears the list being replaced before adopting the new one, so a caller still holding
		// the old list from getCoursesList sees it emptied. The new list is kept by reference.
		// Passing null leaves coursesList null, so addCourse and getCourse then throw
		// NullPointerException.
		if (this.coursesList != coursesList) this.coursesList.clear();
		this.coursesList = coursesList;
	}

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}


	public float getCommentValue() {
		return CommentValue;
	}

	public void setCommentValue(float commentValue) {
		CommentValue = commentValue;
	}
	
	
	public CramSchoolCourseObject getTeacherCourse(int index){
		return teacherCourses.get(index);
	}
	
	public void addTeacherCourse(CramSchoolCourseObject obj){
		teacherCourses.add(obj);
	}
	
	public ArrayList<CramSchoolCourseObject> getTeacherCourses() {
		return teacherCourses;
	}

	public void setTeacherCourses(
			ArrayList<CramSchoolCourseObject> teacherCourses) {
		// Returns early when given its own list, because clearing it first would empty the source
		// before addAll copies it.
		if (this.teacherCourses == teacherCourses) return;
		// Otherwise the entries are copied, so this list and the caller's list stay independent. A
		// null argument throws from addAll after the clear, leaving this list empty.
		this.teacherCourses.clear();
		this.teacherCourses.addAll(teacherCourses);
	}

	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		// Example: "intro.swf" and "page.html" store an empty string, while "clip.mp4" is kept.
		// The check is case-sensitive, "htm" matches any text ending in those letters, and a null
		// argument throws NullPointerException from endsWith.
		this.videoUrl = videoUrl.endsWith(".swf")||videoUrl.endsWith("html")||videoUrl.endsWith("htm") ? "" : videoUrl;
	}

	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getClassCount() {
		return classCount;
	}

	public void setClassCount(int classCount) {
		this.classCount = classCount;
	}

	public String getGrades() {
		return grades;
	}

	public void setGrades(String grades) {
		// Null becomes an empty string so readers can use grades without a null check; setSubject
		// follows the same rule.
		this.grades = grades==null?"":grades;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public String getCourseSource() {
		return courseSource;
	}

	public void setCourseSource(String courseSource) {
		this.courseSource = courseSource;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject==null?"":subject;
	}

	
	
}
