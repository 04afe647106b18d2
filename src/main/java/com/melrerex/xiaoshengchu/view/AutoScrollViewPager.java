package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that moves to the next page on its own every interval. Touching it pauses the moving;
 * with cycle on, the last page is followed by the first.
 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler();
	private long interval = 1500;
	private boolean cycle;
	private boolean autoScroll;

	private final Runnable next = new Runnable() {
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int item = getCurrentItem() + 1;
				if (item >= count) {
					if (!cycle) {
						return;
					}
					item = 0;
				}
				setCurrentItem(item, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** Starts moving after delayTimeInMills, then every interval. */
	public void startAutoScroll(int delayTimeInMills) {
		autoScroll = true;
		handler.removeCallbacks(next);
		handler.postDelayed(next, delayTimeInMills);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScroll) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(next);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(next);
				handler.postDelayed(next, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
