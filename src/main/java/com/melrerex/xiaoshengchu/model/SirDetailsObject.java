package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing fails unless SirDetails_data, the list element types and the list classes put in are
 * Serializable too. All fields start null.
 */
public class SirDetailsObject implements Serializable {
	private String ret;
	private SirDetails_data data;//数据
	private List<SirDetails_course_list> course_list;//数据
	private List<SirDetails_video_list> video_list;//数据
	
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

	
}
