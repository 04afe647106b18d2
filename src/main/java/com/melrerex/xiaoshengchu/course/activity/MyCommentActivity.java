/*
 * Lists one course's comments page by page, fetched with ApiCaller.getCourseComments using the
 * course id and module id from the starting intent and a page size of 10. onCreate wires the
 * pull-to-refresh list to a PullRefreshListViewUtil whose callback sends the request, then loads
 * page 1 behind a progress dialog with the list disabled. resultHandler fills commentList and
 * steers later loads with two flags: canLoadMore stops load-more after a short page, and canLoad
 * lets a returning network reload page 1 after a failure.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class MyCommentActivity extends StatisticsBaseActivity {
	private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	private PullRefreshListViewUtil commentListViewUtil;
	private PullToRefreshListView commentListView;
	private CommentAdapter adapter;
	private int moduleId = 0;
	private String courseId = "";
	private String token = "";
	/**
	 * True only after a failed request; changeNetworkErrorViewToShow(false) then retries page 1
	 * once and clears it.
	 */
	private boolean canLoad = true;
	/**
	 * Cleared when a page returns fewer comments than the page size, set again by pull-to-refresh.
	 */
	private boolean canLoadMore = true;
	private ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment_layout);
		findViewById(R.id.bt_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		courseId = getIntent().getStringExtra("course_id");
		// module_id falls back to 1 when the intent carries none.
		moduleId = getIntent().getIntExtra("module_id", 1);
		token = MSApp.getInstance().appSettings.token;
		commentListViewUtil = new PullRefreshListViewUtil(this);
		commentListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		commentListView.onRefreshComplete();
		// The list stays disabled until resultHandler runs for the first time.
		commentListView.setEnabled(false);
		commentListViewUtil.setLoadMore(true);
		commentListView
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						if (canLoadMore) {
							commentListViewUtil.loadMore();
						}
					}
				});
		commentListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh restarts at page 1 and allows load-more again, since the new
						// first page may be full.
						canLoadMore = true;
						commentListViewUtil.setCurrentPage(1);
						commentListViewUtil.setLoadMore(false);
						commentListViewUtil.loadCurrent();
					}
				});

		adapter = new CommentAdapter();
		commentListView.setAdapter(adapter);
		commentListViewUtil.setListView(commentListView);
		commentListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					@Override
					public void execute(int currentcurrentPage, int pagesize,
							boolean refresh) {
						ApiCaller.getCourseComments(moduleId, courseId,
								currentcurrentPage, pagesize, resultHandler);
					}
				});

		commentListViewUtil.setCurrentPage(1);
		commentListViewUtil.setPageSize(10);
		showProgress();
		// canLoad stays false while this first request is pending, so a network-restored event
		// does not send a second one.
		canLoad = false;
		commentListViewUtil.setLoadMore(false);
		commentListViewUtil.loadCurrent();

	}

	private void cancelProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	/**
	 * Dismisses any showing dialog before showing again and reuses one ProgressDialog, so repeated
	 * calls do not stack dialogs; the user cannot cancel it.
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

	@Override
	public void changeNetworkErrorViewToShow(boolean isShow) {
		if (isShow)
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		else {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			// reload the first page once the network is back
			if (canLoad && commentListViewUtil.getCurrentPage() == 1) {
				canLoad = false;
				commentListViewUtil.setLoadMore(false);
				commentListViewUtil.loadCurrent();
			}
		}

	}

	private ApiCaller.ResultHandler<ArrayList<CommentInfo>> resultHandler = new ApiCaller.ResultHandler<ArrayList<CommentInfo>>() {
		@Override
		public void doResult(ArrayList<CommentInfo> result, MyError error) {
			cancelProgress();
			if (error != null && error.getErrorCode() == ErrorCode.OK) {
				// Page 1 clears the list before appending, so a refresh replaces old comments;
				// with page size 10, a reply of 4 comments ends load-more.
				if (commentListViewUtil.getCurrentPage() == 1)
					commentList.clear();
				commentList.addAll(result);
				if (result.size() < commentListViewUtil.getPageSize()) {
					canLoadMore = false;
				}
				adapter.notifyDataSetChanged();
			} else {
				// Failure steps the page back only above 1, so a failed page 1 is retried in
				// place; canLoad turns true so a later network recovery reloads page 1.
				if (!MSApp.getInstance().isConnectNet()) {
					canLoad = true;
					changeNetworkErrorViewToShow(true);
					if (commentListViewUtil.getCurrentPage() > 1)
						commentListViewUtil.setCurrentPage(commentListViewUtil
								.getCurrentPage() - 1);
				} else if (error != null) {
					canLoad = true;
					showToast(error.getMessage());
					if (commentListViewUtil.getCurrentPage() > 1)
						commentListViewUtil.setCurrentPage(commentListViewUtil
								.getCurrentPage() - 1);
				}
			}
			// Runs on every outcome, re-enabling the list and telling the util the refresh has
			// finished.
			commentListView.setEnabled(true);
			commentListViewUtil.onRefreshComplete(true);
		}
	};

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCommentActivity.this).inflate(
						R.layout.my_comment_item_layout, null);
				holder = new CommentHolder();
				holder.rBar = (RatingBar) convertView
						.findViewById(R.id.comment_star_bar);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.comment_user_name_tv);
				holder.conentTv = (TextView) convertView
						.findViewById(R.id.comment_content);
				holder.dateTv = (TextView) convertView.findViewById(R.id.comment_date);
				convertView.setTag(holder);
			} else {

				holder = (CommentHolder) convertView.getTag();
			}
			CommentInfo info = commentList.get(position);
			holder.nameTv.setText(info.getUserName());
			holder.dateTv.setText(info.getDate());
			holder.conentTv.setText(info.getCommentStr());
			// The bar is capped at 5 and its progress set to the comment's star count.
			holder.rBar.setMax(5);
			holder.rBar.setProgress(info.getCourseStars());
			return convertView;
		}

		class CommentHolder {

			RatingBar rBar;
			TextView nameTv, conentTv, dateTv;
		}

	}
}
