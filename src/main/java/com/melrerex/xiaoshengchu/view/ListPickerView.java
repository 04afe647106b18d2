/*
 * Builds a view that shows only the list_picker layout, inflated without a parent and added to
 * this BaseView so that it fills both width and height.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrerex.guangdonggaokao.R;

public class ListPickerView extends BaseView {

	public ListPickerView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.list_picker, null);
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

}
