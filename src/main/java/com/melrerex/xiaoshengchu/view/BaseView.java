package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A whole screen's content built in code; subclasses add their inflated layout to it.
 */
public class BaseView extends LinearLayout {

	public BaseView(Context context) {
		super(context);
	}
}
