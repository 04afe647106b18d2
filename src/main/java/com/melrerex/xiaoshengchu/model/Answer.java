package com.melrerex.xiaoshengchu.model;

/**
 * The answer to a question: text, time (epoch seconds as text) and an image URL ("" for none).
 */
public class Answer {

	private String content = "";
	private String time = "";
	private String image = "";

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getImage() {
		return image;
	}
}
