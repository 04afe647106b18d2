/*
 * Extends CourseGood for one of the user's own courses with comment, end, isvipbook and
 * play-button flags, the qq and yy values, and an end date kept as yyyy-MM-dd text. It overrides
 * the start time, teacher and time section accessors with its own fields.
 */
package com.melrerex.xiaoshengchu.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCourseObj extends CourseGood {

	private boolean hadComment;
	
	private String endDate;  //课程的结束时间

	private boolean isEnd;

	private int isshowplaybutton;//显示播放课程按钮

	public int getIsshowplaybutton() {
		return isshowplaybutton;
	}

	public void setIsshowplaybutton(int isshowplaybutton) {
		this.isshowplaybutton = isshowplaybutton;
	}

	private boolean isvipbook;

	public boolean isIsvipbook() {
		return isvipbook;
	}

	public void setIsvipbook(boolean isvipbook) {
		this.isvipbook = isvipbook;
	}

	private String qq;
	private String yy;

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

	private String startTime;
    
    private String teacher;
    
    private String timeSection;

	/**
	 * These overrides store values only in this subclass. The inherited writeToParcel therefore
	 * writes the parent's begintime, teacher and time_range, which these setters never fill.
	 */
	@Override
	public String getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	@Override
	public String getTeacher() {
		return teacher;
	}

	@Override
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	@Override
	public String getTimeSection() {
		return timeSection;
	}

	@Override
	public void setTimeSection(String timeSection) {
		this.timeSection = timeSection;
	}

	public boolean isHadComment() {
		return hadComment;
	}

	/**
	 * Only 1 counts as commented; any other value stores false.
	 */
	public void setHadComment(int hadComment) {
		this.hadComment = (hadComment == 1 ? true : false);
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * Takes seconds since the epoch and stores formatted text in the default time zone; for
	 * example 0 gives 1970-01-01 when that zone is UTC.
	 */
	public void setEndDate(long endDate) {
		this.endDate = getDataFormat(endDate);
	}
	
	private String getDataFormat(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(date * 1000));
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	
}
