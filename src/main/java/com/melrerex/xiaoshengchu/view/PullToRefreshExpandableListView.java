package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.melrerex.xiaoshengchu.component.PullRefreshSupport;

/**
 * An expandable list that refreshes when pulled down from the top and asks for more when its
 * last row comes into view.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final PullRefreshSupport support;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		support = new PullRefreshSupport(this);
	}

	public PullRefreshSupport getSupport() {
		return support;
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		support.setOnRefresh(new Runnable() {
			public void run() {
				listener.onRefresh();
			}
		});
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
		support.setOnLoadMore(new Runnable() {
			public void run() {
				listener.onLoadMore();
			}
		});
	}

	/** Ends the refresh or load-more in progress. */
	public void onRefreshComplete() {
		support.onRefreshComplete();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		support.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
