/*
 * Holds one InnerView built from this layout's XML attributes and forwards setText to it.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MySecondTextView extends LinearLayout{
	
	private InnerView tfView = null;
	
	public MySecondTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		tfView = new InnerView(context, attrs, this);
		addView(tfView);
	}
	
	
	public void setText(CharSequence c){
		tfView.setText(c);
	}
}
