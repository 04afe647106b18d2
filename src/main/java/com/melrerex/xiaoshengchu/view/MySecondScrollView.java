/*
 * Passes horizontal drags on to child views by not intercepting a move whose horizontal step is
 * larger than its vertical step; all other events go through ScrollView's own interception.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MySecondScrollView extends ScrollView {

	private float xDistance, yDistance, theX, theY;

	public MySecondScrollView(Context context) {
		super(context);
	}

	public MySecondScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySecondScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			theX = ev.getX();
			theY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:

			final float curX = ev.getX();
			final float curY = ev.getY();
			// Steps are measured from the previous event, not from the down point: moving from
			// (100,200) to (110,203) gives 10 against 3, so the move is not intercepted.
			xDistance = Math.abs(curX - theX);
			yDistance = Math.abs(curY - theY);
			theX = curX;
			theY = curY;
			if (xDistance > yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}
