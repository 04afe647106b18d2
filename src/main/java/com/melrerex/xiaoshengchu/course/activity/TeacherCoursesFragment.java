/*
 * Loads a teacher's course list in pages with pull-to-refresh and load-more.
 * PullRefreshListViewUtil keeps the page number and calls back into execute, which asks
 * ApiCaller.getTeacherCourse for that page. resultHandler then merges the page into goods, which
 * is the adapter's backing list. canLoad and canLoadMore record how the last load ended. The
 * hosting activity reads them through refreshData to retry a failed first page.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.course.adapter.TeacherCourseAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

/**
 * <p>Description:老师个人页面，课程列表<p>
 *
 */
public class TeacherCoursesFragment extends RefreshFragment {
	private PullToRefreshListView courseListView;
	private PullRefreshListViewUtil courseListViewUtil;
	private Toast mToast;
	/**
	 * Set only when a first-page load fails, so refreshData knows a retry is needed.
	 */
	private boolean canLoad = false;
	/**
	 * Cleared once a page comes back shorter than the page size, and reset by pull-to-refresh.
	 */
	private boolean canLoadMore = true;
	private String teacherId;
	private ArrayList<CourseGood> goods = new ArrayList<CourseGood>();
	private TeacherCourseAdapter mAdapter;
	/**
	 * 1 means tutoring classes and opens CramSchoolDetailActivity on click; any other value opens
	 * VideoDetailActivity.
	 */
	private int courseCode;
	private ApiCaller.ResultHandler<ArrayList<CourseGood>> resultHandler = new ApiCaller.ResultHandler<ArrayList<CourseGood>>() {
		@Override
		public void doResult(ArrayList<CourseGood> result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				canLoad = false;
				courseListView.setEnabled(false);
				// Page 1 means a fresh load or pull-to-refresh, so old items are dropped before
				// the new page is appended.
				if (courseListViewUtil.getCurrentPage() == 1) {
					goods.clear();
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
				if (result != null && result.size() > 0) {
					goods.addAll(result);
					// For example, with a page size of 10, a page of 7 items marks the list as
					// finished and later load-more events are ignored.
					if (result.size() < courseListViewUtil.getPageSize()) {
						canLoadMore = false;
					}
					// The adapter and click listener are created on the first non-empty result,
					// because the list has no adapter until then.
					if (mAdapter == null) {
						mAdapter = new TeacherCourseAdapter(getActivity(), goods);
						courseListView.setAdapter(mAdapter);
						courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The list may have header rows, so the header count is subtracted
								// to map the row position onto goods.
								int i = position - courseListView.getHeaderViewsCount();
								CourseGood cGood = goods.get(i);
								if (courseCode == 1) {
									Intent intent = new Intent(getActivity(), CramSchoolDetailActivity.class);
									intent.putExtra("course_id", cGood.getCourseId());
									startActivity(intent);
								} else {// video
									Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
									intent.putExtra("course_id", cGood.getCourseId());
									startActivity(intent);
								}
							}
						});
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (!MSApp.getInstance().isConnectNet()) {
					// A failed later page rolls the page counter back, for example from 3 to 2, so
					// the next load-more asks for page 3 again.
					if (courseListViewUtil.getCurrentPage() > 1) {
						courseListViewUtil.setCurrentPage(courseListViewUtil.getCurrentPage() - 1);
					} else {
						canLoad = true;
					}

				} else if (error != null) {
					Logger.getLogger().e("show Error");
					showToast(error.getMessage());
					if (courseListViewUtil.getCurrentPage() > 1) {
						courseListViewUtil.setCurrentPage(courseListViewUtil.getCurrentPage() - 1);
					} else {
						canLoad = true;
					}
				}
			}
			// Runs for both success and failure, so the refresh indicator always stops.
			courseListViewUtil.onRefreshComplete(true);
			courseListView.setEnabled(true);
			Logger.getLogger().e("getTeacherCourse :ok");
		}
	};

	/**
	 * The code is passed here instead of in the arguments, so onSaveInstanceState must persist it.
	 */
	public TeacherCoursesFragment(int course) {
		courseCode = course;
	}

	/**
	 * Android uses this constructor when it recreates the fragment; courseCode then stays 0 until
	 * onCreateView restores it from the saved state.
	 */
	public TeacherCoursesFragment() {
	}

	/***
	 * called when the fragment is shown again or the network is back;
	 * reloads the first page only if the last load failed.
	 */
	@Override
	public void refreshData(boolean loadStatus) {
		Logger.getLogger().e("refreshData");
		// Reloads only after a failed first page, so callers can call this on every tab switch
		// without repeating requests.
		if (canLoad) {
			courseListViewUtil.setCurrentPage(1);
			courseListViewUtil.loadCurrent();
		}
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	private void showToast(String msg) {
		// Cancels any earlier toast so error messages replace each other instead of queueing.
		cancelToast();
		Logger.getLogger().e("showToast:" + msg);
		mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		mToast.show();
		Logger.getLogger().e("showToast: end");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null)
			courseCode = savedInstanceState.getInt("course_code", courseCode);
		teacherId = getArguments().getString("teacher_id");
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.my_course_layout, null);
		courseListViewUtil = new PullRefreshListViewUtil(getActivity());
		courseListView = (PullToRefreshListView) rootView.findViewById(R.id.my_course_volid_list);
		courseListView.setVisibility(View.VISIBLE);
		courseListView.onRefreshComplete();
		// The callback must be set before loadCurrent, which starts the first request for page 1.
		courseListViewUtil.setLoadMore(false);
		courseListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				canLoadMore = true;
				courseListViewUtil.setCurrentPage(1);
				courseListViewUtil.loadCurrent();
			}
		});
		courseListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (canLoadMore) {
					courseListViewUtil.loadMore();
				}
			}
		});
		courseListViewUtil.setListView(courseListView);
		courseListViewUtil.setCurrentPage(1);
		courseListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage, int pagesize, boolean cachOnly) {
				// The cache-only flag is ignored; every call goes to ApiCaller with the stored
				// course code and teacher id.
				ApiCaller.getTeacherCourse(courseCode,teacherId, currentPage, pagesize, resultHandler);
			}
		});
		courseListViewUtil.loadCurrent();
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("course_code", courseCode);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any pending error toast so it does not stay on screen after the fragment stops.
		cancelToast();
	}
}
