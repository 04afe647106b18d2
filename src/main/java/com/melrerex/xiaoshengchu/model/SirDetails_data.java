package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * The teacher part of a teacher detail response (Gson target).
 */
public class SirDetails_data implements Serializable {

	private static final long serialVersionUID = 92343467767997177L;

}
