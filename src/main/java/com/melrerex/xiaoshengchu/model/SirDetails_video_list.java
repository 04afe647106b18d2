package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * A video course of a teacher detail response (Gson target).
 */
public class SirDetails_video_list implements Serializable {

	private static final long serialVersionUID = 96779969857153890L;

}
