/*
 * VideoDetailInfo holds the details of one video: simple values with plain getters and setters,
 * plus three lists of intro image URLs, outline lines and teachers. The lists are created with the
 * object and are never replaced. The list setters clear the existing list and copy the new
 * elements in, so a reference taken earlier from a getter sees the new contents. The getters hand
 * out the live lists, so changes a caller makes to them change this object. Teachers can only be
 * appended; no setter replaces them.
 */
package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/***************************************************************************** 
 * 
 * @ClassName: VideoDetailInfo
 * @Description: 视频详情包含一些信息
 *
 *******************************************************************************/
public class VideoDetailInfo {
	private float score;// 1.星级
	private String tag;// 2.补习类型
	private String name;
	private double price;
	private String theDate;
	private String imgUrl;

	/** 介绍图片地址 **/
	private ArrayList<String> introImageUrls = new ArrayList<String>();

	private ArrayList<String> outlineList = new ArrayList<String>();

	private String videoId;
	private int totalVideo;// 视频总数
	private String videoSource;// 视频一些来源

	private ArrayList<TeacherInfo> teachers = new ArrayList<TeacherInfo>();

	private CommentInfo commentInfo;
	private long commentCount;

	public CommentInfo getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentInfo commentInfo) {
		this.commentInfo = commentInfo;
	}

	public String getTheDate() {
		return theDate;
	}

	public void setTheDate(String theDate) {
		this.theDate = theDate;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public int getTotalVideo() {
		return totalVideo;
	}

	public void setTotalVideo(int totalVideo) {
		this.totalVideo = totalVideo;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void addIntroImageUrl(String imageUrls) {
		this.introImageUrls.add(imageUrls);
	}

	/**
	 * Throws IndexOutOfBoundsException unless 0 <= index < number of added URLs.
	 */
	public String getIntroImageUrl(int index) {
		return this.introImageUrls.get(index);
	}

	public ArrayList<String> getIntroImageUrls() {
		return introImageUrls;
	}

	/**
	 * The contents are copied into the existing list; the caller's list object is not kept, so
	 * later changes to it do not show here.
	 */
	public void setIntroImageUrls(ArrayList<String> introImageUrls) {
		this.introImageUrls.clear();

		this.introImageUrls.addAll(introImageUrls);
	}

	public void addOutline(String outlineStr) {
		this.outlineList.add(outlineStr);
	}

	/**
	 * Throws IndexOutOfBoundsException unless 0 <= index < outline count.
	 */
	public String getOutline(int index) {

		return this.outlineList.get(index);
	}

	public ArrayList<String> getOutlineList() {
		return outlineList;
	}

	public void setOutlineList(ArrayList<String> outlineList) {
		this.outlineList.clear();
		this.outlineList.addAll(outlineList);
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public ArrayList<TeacherInfo> getTeachers() {
		return teachers;
	}

	/**
	 * Appends to the teachers already held, so calling this twice with the same list stores every
	 * teacher twice.
	 */
	public void addTeachers(ArrayList<TeacherInfo> teachers) {
		this.teachers.addAll(teachers);
	}

	public void addTeacher(TeacherInfo teacher) {
		this.teachers.add(teacher);
	}

}
