package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * What the pay screen needs: the (encrypted) user id, goods type, notify URL and the page to
 * show after paying.
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = -2739571062481957123L;

	private String userId;
	private int type;
	private String notifyUrl;
	private String url;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
