package com.melrerex.xiaoshengchu.component;

import android.content.Context;

import com.melrerex.xiaoshengchu.view.PullToRefreshExpandableListView;

/**
 * Keeps the page of a paged pull-to-refresh list. loadCurrent asks the callback for the current
 * page; loadMore moves to the next page first. Page 0 means no page has been set yet: the server
 * answers it with the first page (as the paper and question lists ask on start), so more is page 2.
 */
public class PullRefreshListViewUtil {

	public interface PullRefreshListViewUtilCallback {
		/** Fetches the given page; isLoadMore is true when it follows loadMore. */
		void execute(int currentPage, int pageSize, boolean isLoadMore);
	}

	private PullRefreshSupport support;
	private PullRefreshListViewUtilCallback callback;
	private int currentPage = 0;
	private int pageSize = 10;
	private boolean loadMore = true;

	public PullRefreshListViewUtil(Context context) {
	}

	public void setListView(PullToRefreshListView listView) {
		setSupport(listView.getSupport());
	}

	public void setListView(PullToRefreshExpandableListView listView) {
		setSupport(listView.getSupport());
	}

	private void setSupport(PullRefreshSupport support) {
		this.support = support;
		support.setLoadMore(loadMore);
	}

	public void setPullRefreshListViewUtilCallback(PullRefreshListViewUtilCallback callback) {
		this.callback = callback;
	}

	/** Whether the list asks for more when its last row comes into view. */
	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
		if (support != null) {
			support.setLoadMore(loadMore);
		}
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void loadCurrent() {
		if (callback != null) {
			callback.execute(currentPage, pageSize, false);
		}
	}

	public void loadMore() {
		currentPage = currentPage <= 0 ? 2 : currentPage + 1;
		if (callback != null) {
			callback.execute(currentPage, pageSize, true);
		}
	}

	/** Ends the list's refresh or load-more; hasMore says whether more pages may follow. */
	public void onRefreshComplete(boolean hasMore) {
		setLoadMore(hasMore);
		if (support != null) {
			support.onRefreshComplete();
		}
	}
}
