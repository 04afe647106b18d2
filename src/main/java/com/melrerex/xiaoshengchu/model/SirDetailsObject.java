/*
 * Holds one detail response as fields: a ret string, one SirDetails_data, lists of course, video
 * and courseset entries, and several strings such as title, detail text and share URL. Only ret,
 * data, course_list and video_list have getters. The remaining fields can be set but not read back
 * through this class. Because the class implements Serializable, serializing an instance also
 * serializes the nested SirDetails_* objects and lists. That fails at runtime if any of them
 * cannot be serialized.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;
import java.util.List;

public class SirDetailsObject implements Serializable {
	private String ret;
	private SirDetails_data data;//数据
	/**
	 * The list setters store the caller's list by reference, and each list stays null until set,
	 * so readers must check for null before iterating.
	 */
	private List<SirDetails_course_list> course_list;//数据
	private List<SirDetails_video_list> video_list;//数据
	private String title;
	private String detail_js;
	private String detailimg;
	private String detail_four;
	private String detailpri;
	private String shareurl;
	private String knowledge_detail;
	private List<SirDetails_courseset> courseset;
	
	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public SirDetails_data getData() {
		return data;
	}
	public void setData(SirDetails_data data) {
		this.data = data;
	}
	public List<SirDetails_course_list> getCourse_list() {
		return course_list;
	}
	public void setCourse_list(List<SirDetails_course_list> course_list) {
		this.course_list = course_list;
	}
	public List<SirDetails_video_list> getVideo_list() {
		return video_list;
	}
	public void setVideo_list(List<SirDetails_video_list> video_list) {
		this.video_list = video_list;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDetail_js(String detail_js) {
		this.detail_js = detail_js;
	}
	public void setDetailimg(String detailimg) {
		this.detailimg = detailimg;
	}
	public void setDetail_four(String detail_four) {
		this.detail_four = detail_four;
	}
	public void setDetailpri(String detailpri) {
		this.detailpri = detailpri;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public void setKnowledge_detail(String knowledge_detail) {
		this.knowledge_detail = knowledge_detail;
	}
	public void setCourseset(List<SirDetails_courseset> courseset) {
		this.courseset = courseset;
	}
}
