package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * One chapter of a unit: an article (type 1) or a test page.
 */
public class ChapterText implements Serializable {

	private static final long serialVersionUID = 2861904518230741937L;

	public String id;
	public int type;
	public String name;

}
