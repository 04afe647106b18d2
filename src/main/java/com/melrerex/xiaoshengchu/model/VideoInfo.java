package com.melrerex.xiaoshengchu.model;

/**
 * One playable video of a bought video course: its name and player id.
 */
public class VideoInfo {

	private String name;
	private String vId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getvId() {
		return vId;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}
}
