/*
 * Write-only holder: three setters store strings, and this class has no getter to read them back.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * One home-page special (专题) item.
 */
public class HomeSubjectObj {

	private String title;
	private String imgUrl;
	private String contentUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
