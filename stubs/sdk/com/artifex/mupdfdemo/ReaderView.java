// Stand-in for MuPDF's ReaderView: shows one page view of its adapter at a time, filling the
// space it is given. A horizontal swipe moves to the next or previous page, reported through
// onMoveToChild; a tap goes to onSingleTap, other finger moves to onDocMotion.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {
	private Adapter adapter;
	private int current;
	private final GestureDetector gestures;

	public ReaderView(Context context) {
		super(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onSingleTap();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				onDocMotion();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) > Math.abs(vy)) {
					setDisplayedViewIndex(current + (vx < 0 ? 1 : -1));
				}
				return true;
			}
		});
	}

	/** Shows the adapter's page at the current index (the first page if that is past the end). */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		show(current < adapter.getCount() ? current : 0);
	}

	/** Shows page i and reports it through onMoveToChild; an index outside the pages is ignored. */
	public void setDisplayedViewIndex(int i) {
		if (adapter != null && i >= 0 && i < adapter.getCount()) {
			show(i);
			onMoveToChild(i);
		}
	}

	/** Lays the shown page out again; it does not go back to the adapter. */
	public void refresh(boolean reflow) {
		requestLayout();
	}

	private void show(int i) {
		current = i;
		removeAllViews();
		if (i < adapter.getCount()) {
			addView(adapter.getView(i, null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	protected void onSingleTap() {
		onTapMainDocArea();
	}

	protected void onMoveToChild(int i) {
	}

	protected void onTapMainDocArea() {
	}

	protected void onDocMotion() {
	}
}
