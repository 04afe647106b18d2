/*
 * Serializable holder filled only through its five setters; this class has no getter, so nothing
 * here reads the values back.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * One course set on a teacher's detail page.
 */
public class SirDetails_courseset implements Serializable {

	private static final long serialVersionUID = -6623190474521508731L;

	private int id;
	private int type;
	private String title;
	/**
	 * Held as text, unlike the int fields, so no numeric formatting or rounding is done here.
	 */
	private String price;
	private int index;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
