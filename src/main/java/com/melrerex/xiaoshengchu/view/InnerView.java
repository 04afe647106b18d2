package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text shown inside a MySecondTextView, built from the same layout attributes.
 */
public class InnerView extends TextView {

	public InnerView(Context context, AttributeSet attrs, MySecondTextView parent) {
		super(context, attrs);
	}
}
