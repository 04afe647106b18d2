package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * The playable videos of a bought video course, in server order. The list is never null.
 */
public class VideoCourseInfo {

	private ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();

	public void addVideoInfo(VideoInfo info) {
		videoInfos.add(info);
	}

	public ArrayList<VideoInfo> getVideoInfos() {
		return videoInfos;
	}
}
