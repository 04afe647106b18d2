/*
 * Shows a paged list of campuses for the teacher id passed in the launching Intent, each row
 * giving a name, address and phone number. PullRefreshListViewUtil drives paging: its callback
 * requests a page through ApiCaller.getSirBranch, and resultHandler merges the reply into
 * commentList, which CommentAdapter renders. Pull-to-refresh restarts at page 1, and load-more
 * fires only while the last reply filled a whole page. A failed request sets canLoad, so a network
 * recovery reported through changeNetworkErrorViewToShow reloads page 1.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.SirDetails_branch;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人的所属校区 列表
 */
public class Sir_Details_Branch_Activity extends StatisticsBaseActivity {

	private CommentAdapter adapter;
	/**
	 * Backing list for CommentAdapter; it is cleared when page 1 arrives and appended to for later
	 * pages.
	 */
	private List<SirDetails_branch> commentList = new ArrayList<SirDetails_branch>();
	private PullToRefreshListView commentListView;
	private PullRefreshListViewUtil commentListViewUtil;
	private ProgressDialog mProgress;
	private int moduleId = 3;
	private TextView title_tv;
	private String teacherId = "";
	private LinearLayout topempty_layout;
	private String token = "";
	/**
	 * Cleared at startup and when a recovery reload starts, set after a failed request;
	 * changeNetworkErrorViewToShow reloads only while it is true.
	 */
	private boolean canLoad = true;
	/**
	 * Turns false once a reply is shorter than the page size, and back to true on refresh or
	 * network recovery.
	 */
	private boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment_layout);
		// getStringExtra returns null when the extra is absent, which replaces the empty default.
		teacherId = getIntent().getStringExtra("teacher_id");
		findViewById(R.id.bt_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 滚动setting
		commentListViewUtil = new PullRefreshListViewUtil(this);
		commentListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		commentListView.onRefreshComplete();
		commentListViewUtil.setLoadMore(false);
		commentListView
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Load-more needs the list to hold at least one page of rows, 10 with the
						// size set below; a first reply of 7 rows keeps it from firing at all.
						if (canLoadMore && commentList != null
								&& commentList.size() >= commentListViewUtil
										.getPageSize()) {
							commentListViewUtil.loadMore();
						}
					}
				});
		commentListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh restarts from page 1 and clears the end-of-data flag so later
						// scrolling can page again.
						canLoadMore = true;
						commentListViewUtil.setCurrentPage(1);
						commentListViewUtil.setLoadMore(false);
						commentListViewUtil.loadCurrent();
					}
				});
		// The list stays disabled until the first reply arrives, when resultHandler enables it.
		commentListView.setEnabled(false);
		adapter = new CommentAdapter();
		commentListView.setAdapter(adapter);
		commentListViewUtil.setListView(commentListView);
		commentListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					@Override
					public void execute(int currentcurrentPage, int pageSize,
							boolean onload) {
						// The callback's page and size arguments are not used; the current page
						// and size are read from commentListViewUtil instead.
						ApiCaller.getSirBranch(teacherId,
								commentListViewUtil.getCurrentPage(),
								commentListViewUtil.getPageSize(), resultHandler);
					}
				});
		// Paging state is set before loadCurrent so the first request asks for page 1 with 10
		// rows.
		commentListViewUtil.setCurrentPage(1);
		commentListViewUtil.setPageSize(10);
		canLoad = false;
		commentListViewUtil.setLoadMore(false);
		// The dialog cannot be cancelled by the user and is closed by cancelProgress at the start
		// of resultHandler, on success or failure.
		showProgress();
		commentListViewUtil.loadCurrent();

		title_tv = (TextView) findViewById(R.id.tv_title);
		title_tv.setText("所属校区");
		topempty_layout = (LinearLayout) findViewById(R.id.topempty_layout);
		topempty_layout.setVisibility(View.VISIBLE);
		// 初始化mycomment
		ApiCaller.getSirBranch(teacherId,
				commentListViewUtil.getCurrentPage(),
				commentListViewUtil.getPageSize(), resultHandler);
	}

	/**
	 * Handles each page reply: on success page 1 replaces the list and later pages append; on
	 * failure it shows either the network hint or the server message and steps the page number
	 * back.
	 */
	private ApiCaller.ResultHandler<List<SirDetails_branch>> resultHandler = new ApiCaller.ResultHandler<List<SirDetails_branch>>() {

		@Override
		public void doResult(List<SirDetails_branch> result, MyError error) {
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				if (commentListViewUtil.getCurrentPage() == 1) {
					commentList.clear();
				}
				commentList.addAll(result);
				// A short page marks the end: with a size of 10, a reply of 4 rows sets
				// canLoadMore to false.
				if (result.size() < commentListViewUtil.getPageSize()) {
					canLoadMore = false;
				}
				adapter.notifyDataSetChanged();
			} else {
				if (!MSApp.getInstance().isConnectNet()) {
					canLoad = true;
					changeNetworkErrorViewToShow(true);
					// Steps the page back by one so a failed page is not counted as loaded, e.g.
					// page 3 failing leaves the current page at 2; page 1 is never lowered.
					if (commentListViewUtil.getCurrentPage() > 1) {
						commentListViewUtil
								.setCurrentPage(commentListViewUtil
										.getCurrentPage() - 1);
					}
				} else {
					if (error != null) {
						canLoad = true;
						showToast(error.getMessage());
						if (commentListViewUtil.getCurrentPage() > 1) {
							commentListViewUtil
									.setCurrentPage(commentListViewUtil
											.getCurrentPage() - 1);
						}
					}
				}
			}
			// Runs for both outcomes so the list becomes usable and the refresh indicator is
			// cleared after each reply.
			commentListView.setEnabled(true);
			commentListViewUtil.onRefreshComplete(true);
		}
	};


	/**
	 * Dismisses only a dialog that exists and is showing, so it can be called before any dialog
	 * was created.
	 */
	private void cancelProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	/**
	 * Reuses one dialog instance and closes it before showing it again, so repeated calls do not
	 * stack dialogs.
	 */
	private void showProgress() {
		cancelProgress();
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
		}
		mProgress.setMessage("正在加载...");
		mProgress.setCancelable(false);
		mProgress.show();
	}

	/**
	 * 当网络状态变化时切换ui
	 */
	@Override
	public void changeNetworkErrorViewToShow(boolean show) {
		if (show) {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			// Reloads only when a failure left canLoad set and the list is still on page 1;
			// clearing canLoad first stops repeated recovery events from starting more reloads.
			if (canLoad && commentListViewUtil.getCurrentPage() == 1) {
				canLoad = false;
				// 网络状态恢复时，重新加载最新数据
				canLoadMore = true;
				commentListViewUtil.setLoadMore(false);
				commentListViewUtil.loadCurrent();
			}
		}
	}

	class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so every position reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentHolder holder = null;
			// The three TextViews are looked up once when a row view is inflated and cached in its
			// tag for recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(Sir_Details_Branch_Activity.this)
						.inflate(R.layout.sirdetails_branch_item, null);
				holder = new CommentHolder();
				holder.branchTv = (TextView) convertView
						.findViewById(R.id.branch_tv);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.name_tv);
				holder.phoneTv = (TextView) convertView
						.findViewById(R.id.phone_tv);
				convertView.setTag(holder);
			} else {
				holder = (CommentHolder) convertView.getTag();
			}
			SirDetails_branch info = commentList.get(position);
			holder.nameTv.setText(info.getName());
			// The branch field shows the address.
			holder.branchTv.setText(info.getAddress());
			holder.phoneTv.setText(info.getTelphone());

			return convertView;
		}

		class CommentHolder {
			TextView nameTv, branchTv, phoneTv;
		}
	}

}
