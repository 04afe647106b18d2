/*
 * Holds one review: the reviewer's name, the text, a yyyy-MM-dd date string, teacher and course
 * star counts, and module and course ids. The date is kept as text. It is filled either already
 * formatted through the full constructor or from a seconds timestamp through setDate.
 */
package com.melrerex.xiaoshengchu.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @category 点评
 *
 */
public class CommentInfo {
    /**
     * @category 姓名
     */
    private String userName;

    /**
     * @category 点评内容
     */
    private String commentStr;

    /**
     * @category 点评日期，根据后台传过来的时间戳，然后将其转为yyyy-MM-dd格式
     */
    private String date;

    /**
     * @category 老师点评星
     */
    private int teacherStars;
    /**
     * @category 课程点评星
     */
    private int courseStars;

	/**
	 * @category 课程id
	 */
	private String moduleId;

	private String courseId;

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getTeacherStars() {
		return teacherStars;
	}

	public void setTeacherStars(int teacherStars) {
		this.teacherStars = teacherStars;
	}

	public int getCourseStars() {
		return courseStars;
	}

	public void setCourseStar(int courseStars) {
		this.courseStars = courseStars;
	}

	public CommentInfo() {
	}
	
	/**
	 * The date argument is stored as finished text and is not reformatted.
	 */
	public CommentInfo(String userName, String commentStr, String date,
			int teachaerStars, int courseStars) {
		this.userName = userName;
		this.commentStr = commentStr;
		this.date = date;
		this.teacherStars = teachaerStars;
		this.courseStars = courseStars;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCommentStr() {
		return commentStr;
	}

	public void setCommentStr(String commentStr) {
		this.commentStr = commentStr;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Multiplies by 1000 because Date expects milliseconds, then formats in the default time zone;
	 * for example 86400 gives 1970-01-02 when that zone is UTC.
	 */
	public void setDate(long dateSec) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		this.date = sdf.format(new Date(dateSec*1000));
	}

}
