package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * Base of the stored models (News, Paper, User). They travel in Intent extras, so they are
 * Serializable.
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 3370381497528731658L;

}
