package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrolling row of names, one chosen at a time (the first after setData); choosing another
 * reports its index.
 */
public class MyIndicator extends HorizontalScrollView {

	public interface MyIndicatorCallback {
		void onSelected(int index);
	}

	private static final int COLOR_NORMAL = Color.DKGRAY;
	private static final int COLOR_SELECTED = 0xFF1E88E5;

	private final LinearLayout tabs;
	private int selected;
	private MyIndicatorCallback callback;

	public MyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setCallback(MyIndicatorCallback callback) {
		this.callback = callback;
	}

	public void setData(ArrayList<String> names) {
		tabs.removeAllViews();
		selected = 0;
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		for (int i = 0; i < names.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(names.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(pad, pad, pad, pad);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (index != selected) {
						selected = index;
						update();
						if (callback != null) {
							callback.onSelected(index);
						}
					}
				}
			});
			tabs.addView(tab);
		}
		update();
	}

	private void update() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			boolean on = i == selected;
			tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
