package com.melrerex.xiaoshengchu.model;

/**
 * A home banner: title, image, link and description. opentype 1 opens the link inside the app,
 * any other value in the browser.
 */
public class AdvertObject implements Cloneable {

	private String title;
	private String imageUrl;
	private String url;
	private String desc;
	private int openInApp;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isOpenInApp() {
		return openInApp == 1;
	}

	public void setOpenInApp(int openInApp) {
		this.openInApp = openInApp;
	}

	@Override
	public AdvertObject clone() {
		try {
			return (AdvertObject) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
