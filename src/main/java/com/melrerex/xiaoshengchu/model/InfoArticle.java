/*
 * Public fields without methods; each starts null and callers access them directly.
 */
package com.melrerex.xiaoshengchu.model;

/**
 * An exam-site article.
 */
public class InfoArticle {

	public String articleid;
	public String title;
	public String time;
	public String editor;
	public String content;
	public String link;
	public String copyfrom;
	public String shareLink;

}
