package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * An exam-site unit. is_exam tells whether the unit has a test.
 */
public class Unit implements Serializable {

	private static final long serialVersionUID = -5108472914538104612L;

	public String unitid;
	public String unitname;
	public String is_exam;

}
