package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * The exam-site subjects of one grade.
 */
public class Info {

	public ArrayList<Subject> list = new ArrayList<Subject>();

}
