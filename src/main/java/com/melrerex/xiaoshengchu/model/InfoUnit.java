package com.melrerex.xiaoshengchu.model;

import java.util.ArrayList;

/**
 * The exam-site units of one subject.
 */
public class InfoUnit {

	public ArrayList<Unit> list = new ArrayList<Unit>();

}
