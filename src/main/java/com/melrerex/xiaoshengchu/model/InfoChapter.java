package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * The chapters (texts and tests) of one exam-site unit.
 */
public class InfoChapter {

	public ArrayList<ChapterText> list = new ArrayList<ChapterText>();

}
