package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * A cram school course of a teacher detail response (Gson target).
 */
public class SirDetails_course_list implements Serializable {

	private static final long serialVersionUID = 81798147354016053L;

}
