package com.melrerex.xiaoshengchu.model;

/**
 * A product type from get_product_type: code ("onevone", "video", else cram school), icon and name.
 */
public class CourseClassObject {

	private String code;
	private String imageUrl;
	private String title;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
