package com.melrerex.xiaoshengchu.model;

/**
 * A teacher as shown in a course: id and photo URL.
 */
public class TeacherInfo {

	private String teacherId;
	private String imgUrl;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
