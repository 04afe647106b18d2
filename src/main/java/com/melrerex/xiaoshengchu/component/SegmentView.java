package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one chosen at a time (the first at start). Backgrounds come in sets of four:
 * first tab, middle tabs, last tab, and a tab that is alone.
 */
public class SegmentView extends LinearLayout {

	public interface SegmentViewCallback {
		void onItemClick(int index);
	}

	private int[] normal;
	private int[] high;
	private int fontNormal;
	private int fontHigh;
	private int selected;
	private SegmentViewCallback callback;

	public SegmentView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setNormal(int[] normal) {
		this.normal = normal;
		update();
	}

	public void setHigh(int[] high) {
		this.high = high;
		update();
	}

	public void setFontNomal(int color) {
		fontNormal = color;
		update();
	}

	public void setFonthigh(int color) {
		fontHigh = color;
		update();
	}

	public void setCallback(SegmentViewCallback callback) {
		this.callback = callback;
	}

	/** Shows one tab per text; the chosen tab stays chosen while it still exists. */
	public void setData(String[] texts) {
		removeAllViews();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		for (int i = 0; i < texts.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(texts[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(pad * 3, pad, pad * 3, pad);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (index != selected) {
						selected = index;
						update();
						if (callback != null) {
							callback.onItemClick(index);
						}
					}
				}
			});
			addView(tab);
		}
		if (selected >= texts.length) {
			selected = 0;
		}
		update();
	}

	private void update() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) getChildAt(i);
			int[] backgrounds = i == selected ? high : normal;
			int place = count == 1 ? 3 : i == 0 ? 0 : i == count - 1 ? 2 : 1;
			if (backgrounds != null) {
				tab.setBackgroundResource(backgrounds[place]);
			}
			tab.setTextColor(i == selected ? fontHigh : fontNormal);
		}
	}
}
