/*
 * Builds a view whose whole content is the exam_activity layout, inflated without a parent and
 * added to this BaseView with match-parent LinearLayout parameters.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melrerex.guangdonggaokao.R;

public class ExamView extends BaseView {

	public ExamView(Context context, Intent intent) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.exam_activity, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
