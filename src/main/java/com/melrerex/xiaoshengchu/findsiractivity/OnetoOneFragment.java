/*
 * Shows a paged, pull-to-refresh list of teachers fetched through ApiCaller.getOnetoneSirList,
 * with a search bar that can be attached as a list header. initView wires the list to a
 * PullRefreshListViewUtil, whose callback issues each page request. filter(), the search bar
 * callbacks and pull-to-refresh all restart at page 1. Every request reads the shared keywords,
 * branch, departmentid and subjectid fields. sirHandler receives each result, replaces or extends
 * allsirlistdata, toggles the search, header and empty views, and rebuilds or notifies the adapter
 * that renders allsirlistdata.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.component.SegmentView;
import com.melrerex.xiaoshengchu.course.activity.RefreshFragment;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.SirObject;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.util.TextUtils;

public class OnetoOneFragment extends RefreshFragment {
	private View view;
	private ArrayList<Paper> paperList;
	private View searchInfo;
	private int currentType = 1;
	/**
	 * True while headerView is attached to pullListView; sirHandler keeps it in step with
	 * addHeaderView/removeHeaderView, and item clicks use it to offset positions.
	 */
	private boolean hasHeader = false;
	private SearchBar searchbar;
	private boolean isLogin = false;
	private TextView empty;
	private ListView listView;
	/**
	 * Set before the first load and cleared after each result reaches sirHandler.
	 */
	private boolean loading = false;
	private boolean reloadFromResult = false;

	private PullRefreshListViewUtil pullListViewUtil;

	private PullToRefreshListView pullListView;

	private View listHeaderNetworkErrorView;
	private View searchResultHintView;

	private View networkErrorView;
	private ArrayList<Filter> filtersChoosedList;
	private View emptyView;
	private FindSir_Sir_Adapter adapter;
	InputMethodManager imm;// 输入法管理器
	private boolean isSearching = false;// 是否搜索中
	private int position;

	private Button bt_filter;

	private ProgressDialog dialog;

	private Toast mToast;
	/**
	 * Query parameters shared by every request path; -1 is passed to the API unchanged when no
	 * filter has been chosen.
	 */
	private String keywords = "";
	private int branch = -1;
	private int departmentid = -1;
	private int subjectid = -1;
	private TextView textView1;
	private View searchLayout;
	private SegmentView segmentView;
	private View subPaperView;
	private ArrayList<Filter> subjectList;
	private Paper paper = null;

	private View headerView;
	private MyBroacastReceivier myReceiver;
	private View footView;
	private View hotHeader;
	/**
	 * sirlistdata holds only the latest page from the server, while allsirlistdata is the
	 * accumulated list the adapter and click handler read.
	 */
	private ArrayList<SirObject> sirlistdata = new ArrayList<SirObject>();
	private ArrayList<SirObject> allsirlistdata = new ArrayList<SirObject>();
	/**
	 * True while emptyView is not attached as a header, so it is added at most once and can be
	 * re-added after removal.
	 */
	private boolean isempty = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.onetoone_fragment_layout, null);
		initView();
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		return view;
	}

	@Override
	public void refreshData(boolean loadStatus) {

	}

	/**
	 * Stores the filter ids so later pages and refreshes reuse them, and clears keywords so
	 * filtered results are not also narrowed by earlier search text.
	 */
	public void filter(String keyword, int branchid, int departmentid,
			int subjectid) {
		searchbar.stopSearch();

		keywords = "";
		this.branch = branchid;
		this.departmentid = departmentid;
		this.subjectid = subjectid;
		showProgress();
		// Page 1 makes sirHandler replace allsirlistdata instead of appending to it.
		pullListViewUtil.setCurrentPage(1);
		ApiCaller.getOnetoneSirList(2, keywords, branchid, departmentid,
				subjectid, pullListViewUtil.getCurrentPage(),
				pullListViewUtil.getPageSize(), sirHandler);
	}

	/**
	 * Builds the list, paging and search views, then starts the first page load with the progress
	 * dialog showing.
	 */
	private void initView() {
		searchLayout = view.findViewById(R.id.search_course_layout);
		searchInfo = view.findViewById(R.id.search_info);
		searchInfo.setBackgroundColor(getResources().getColor(
				R.color.background_new));
		hotHeader = view.findViewById(R.id.search_header);
		footView =  view.findViewById(R.id.course_listview_footer);
		pullListViewUtil = new PullRefreshListViewUtil(getActivity());

		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.course_class_listview);
		pullListView.onRefreshComplete();
		pullListViewUtil.setLoadMore(false);
		pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Loads more only when the accumulated list fills at least one page; with page
				// size 10 and 7 items, no further request is made.
				if (allsirlistdata != null
						&& allsirlistdata.size() >= pullListViewUtil
								.getPageSize()) {
					pullListViewUtil.loadMore();
				}

			}
		});
		pullListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// Resetting to page 1 before loading makes the refreshed result replace
						// the list.
						pullListViewUtil.setCurrentPage(1);
						pullListViewUtil.loadCurrent();
					}
				});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						Sir_Details_Activity.class);
				// List positions count one leading row even without headerView and a second row
				// when it is attached; position 3 maps to index 1 with the header and index 2
				// without.
				if (hasHeader) {
					intent.putExtra("sirid",
							String.valueOf(allsirlistdata.get(position - 2)
									.getTeacherid()));
				} else {
					intent.putExtra("sirid",
							String.valueOf(allsirlistdata.get(position - 1)
									.getTeacherid()));
				}
				intent.putExtra("str", "findsir");
				startActivity(intent);
			}

		});
		pullListViewUtil.setListView(pullListView);
		pullListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					@Override
					public void execute(int currentcurrentPage, int pagesize,
							boolean refresh) {
						Logger.getLogger().e("execute");

						ApiCaller.getOnetoneSirList(2, keywords, branch,
								departmentid, subjectid,
								pullListViewUtil.getCurrentPage(),
								pullListViewUtil.getPageSize(), sirHandler);
					}
				});
		pullListViewUtil.setCurrentPage(1);
		showProgress();
		loading = true;

		// These create headerView and emptyView, which sirHandler attaches to the list once
		// results arrive.
		initSearchBar();
		initEmpty();
		pullListViewUtil.loadCurrent();

	}

	/**
	 * Success requires a non-null error object whose code is ErrorCode.OK; resultMap is read only
	 * in that branch.
	 */
	private ApiCaller.ResultHandler<Map<String, Object>> sirHandler = new ApiCaller.ResultHandler<Map<String, Object>>() {

		@Override
		public void doResult(Map<String, Object> resultMap, MyError error) {
			if ((error != null)
					&& (error.getErrorCode() == ErrorCode.OK)) {
				loadFinish = true;
				sirlistdata = (ArrayList<SirObject>) resultMap.get("sir_list");
				String isExists = (String) resultMap.get("is_exists");
				// First-pass visibility by list size; the branches below may override it.
				if (sirlistdata.size() == 0) {
					searchLayout.setVisibility(View.VISIBLE);
					searchInfo.setVisibility(View.VISIBLE);
				} else {
					searchLayout.setVisibility(View.GONE);
					searchInfo.setVisibility(View.GONE);
				}
				if (sirlistdata.size() > 0) {
					searchLayout.setVisibility(View.VISIBLE);
					// With items but is_exists "0" and an active keyword, the page is discarded
					// and emptyView is added once as a header, leaving the list empty.
					if ("0".equals(isExists)) {
						searchInfo.setVisibility(View.VISIBLE);
						if (!keywords.equals("")) {
							sirlistdata.clear();
							if (isempty) {
								pullListView.addHeaderView(emptyView);
								isempty = false;
							}
							searchLayout.setVisibility(View.GONE);
							searchInfo.setVisibility(View.GONE);
						}

					} else {
						// Any other is_exists value removes emptyView, allows it to be re-added
						// later, hides searchInfo and dismisses the keyboard.
						pullListView.removeHeaderView(emptyView);
						isempty = true;
						searchInfo.setVisibility(View.GONE);
						close();
					}
				} else if (sirlistdata == null || sirlistdata.size() == 0) {
					if ("0".equals(isExists)) {
						searchInfo.setVisibility(View.VISIBLE);
						searchLayout.setVisibility(View.VISIBLE);
						searchInfo.setVisibility(View.VISIBLE);
					} else {
						searchInfo.setVisibility(View.GONE);
					}
				} else {
					searchLayout.setVisibility(View.GONE);
					searchInfo.setVisibility(View.GONE);
				}

				// After page 1 both fields refer to the same list; later pages append into it, and
				// sirlistdata is reassigned to each new page.
				if (pullListViewUtil.getCurrentPage() == 1) {
					allsirlistdata = sirlistdata;
				} else {
					allsirlistdata.addAll(sirlistdata);
				}
				// Header changes happen only on a non-empty first page: "0" detaches headerView,
				// any other value attaches and shows it.
				if (allsirlistdata.size() > 0
						&& pullListViewUtil.getCurrentPage() == 1) {
					if ("0".equals(isExists)) {
						if (hasHeader) {
							pullListView.removeHeaderView(headerView);

						}
						hasHeader = false;
					} else {
						if (!hasHeader) {
							pullListView.addHeaderView(headerView);
						}
						hasHeader = true;
						headerView.setVisibility(View.VISIBLE);
					}
				}
				// hotHeader follows searchInfo and the list size, and footView is hidden only when
				// searchInfo shows an empty list.
				if (searchInfo.getVisibility() == View.VISIBLE) {
					if (allsirlistdata.size() == 0) {
						hotHeader.setVisibility(View.GONE);
						footView.setVisibility(View.GONE);
					} else {
						hotHeader.setVisibility(View.VISIBLE);
						footView.setVisibility(View.VISIBLE);
					}
				} else {
					hotHeader.setVisibility(View.GONE);
					footView.setVisibility(View.VISIBLE);
				}

				// A short first page passes false, e.g. 4 items with page size 10; any later page,
				// or a full first page, passes true.
				if (sirlistdata.size() < pullListViewUtil.getPageSize()
						&& pullListViewUtil.getCurrentPage() == 1) {
					pullListViewUtil.onRefreshComplete(false);
				} else {
					pullListViewUtil.onRefreshComplete(true);
				}

				// A fresh adapter is set on page 1; selecting position 2 scrolls the two leading
				// rows out of view so the first teacher is at the top.
				if (pullListViewUtil.getCurrentPage() == 1) {
					adapter = new FindSir_Sir_Adapter(getActivity());
					pullListView.setAdapter(adapter);
					if (hasHeader) {
						pullListView.setSelectionFromTop(2, 0);
					}
				} else {
					adapter.notifyDataSetChanged();
					if (pullListViewUtil.getCurrentPage() == 1 && hasHeader) {
						pullListView.setSelectionFromTop(2, 0);
					}
				}

			} else if (!MSApp.getInstance().isConnectNet()) {

				loadFinish = false;
				pullListViewUtil.setCurrentPage(pullListViewUtil
						.getCurrentPage() - 1);
				pullListViewUtil.onRefreshComplete(true);

			} else if (error != null) {
				loadFinish = false;
				pullListViewUtil.setCurrentPage(pullListViewUtil
						.getCurrentPage() - 1);
				pullListViewUtil.onRefreshComplete(true);

			}
			// These run after every branch, so the dialog closes and the list accepts input again
			// even after a failure.
			cancelProgress();
			loading = false;
			reloadFromResult = false;
			pullListView.setEnabled(true);
		}
	};

	/**
	 * Inflates the empty-result view that sirHandler adds as a list header.
	 */
	private void initEmpty() {
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_empty, null);
		empty = (TextView) emptyView.findViewById(R.id.empty_tv);
		empty.setBackgroundColor(getResources().getColor(
				R.color.background_new));
	}

	/**
	 * headerView starts hidden and is made visible only when sirHandler attaches it.
	 */
	private void initSearchBar() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.paper_list_header, null);
		headerView.setVisibility(View.GONE);
		searchbar = (SearchBar) headerView.findViewById(R.id.sb_search);
		searchbar.getEdSearch().setHint("请输入老师姓名");
		searchbar.setCallBack(new SearchBar.SearchBarCallback() {
			@Override
			public void doSearch(String keyword) {
				Logger.getLogger().d("keyword " + keyword);
				// A non-empty keyword starts a page-1 search; an empty one only shows a toast
				// while a search is active.
				if (!keyword.equals("")) {
					keywords = keyword;
					pullListViewUtil.setCurrentPage(1);
					getCurrentPapers();
				} else if (isSearching) {
					showToast("老师姓名不能为空");
				}
			}

			@Override
			public void cancelSearch() {
				Logger.getLogger().d("cancelSearch ");
				isSearching = false;
				keywords = "";
				pullListViewUtil.setCurrentPage(1);
				getCurrentPapers();
			}

			@Override
			public void beginSearch() {
				Logger.getLogger().d("beginSearch ");
				isSearching = true;
			}

			public void stopSearch() {
				isSearching = false;
				keywords = "";
			}
		});
		searchbar.removeSearch();
	}

	/**
	 * Cancels any toast still showing so messages replace one another instead of queueing.
	 */
	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	private void initProgressDialog() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

	}

	/**
	 * Creates the dialog on first use, otherwise reuses it and cancels it before showing it again.
	 */
	private void showProgress() {
		if (dialog == null) {
			initProgressDialog();
		} else {
			cancelProgress();
		}
		dialog.show();
	}

	private void cancelProgress() {

		if ((dialog != null) && (dialog.isShowing())) {
			dialog.cancel();
		}
	}

	/**
	 * Requests the current page directly, with the progress dialog and the shared query fields.
	 */
	private void getCurrentPapers() {
		showProgress();
		ApiCaller.getOnetoneSirList(2, keywords, branch, departmentid,
				subjectid, pullListViewUtil.getCurrentPage(),
				pullListViewUtil.getPageSize(), sirHandler);
	}

	/**
	 * true shows the network error view, hides the search hint and makes the filter button
	 * INVISIBLE, which keeps its layout space; false reverses this and reloads when still on page
	 * 1.
	 */
	private void changeNetworkErrorViewToShow(boolean status) {
		if (status) {
			if (listHeaderNetworkErrorView.getVisibility() == View.GONE) {
				listHeaderNetworkErrorView.setVisibility(View.VISIBLE);
			}
			if (searchResultHintView.getVisibility() == View.VISIBLE) {
				searchResultHintView.setVisibility(View.GONE);
			}
			if (bt_filter.getVisibility() == View.VISIBLE) {
				bt_filter.setVisibility(View.INVISIBLE);
			}
		} else {
			if (listHeaderNetworkErrorView.getVisibility() == View.VISIBLE) {
				listHeaderNetworkErrorView.setVisibility(View.GONE);
			}
			if (bt_filter.getVisibility() == View.INVISIBLE) {
				bt_filter.setVisibility(View.VISIBLE);
			}
			if (pullListViewUtil.getCurrentPage() == 1) {
				getCurrentPapers();
			}
		}
	}

	/**
	 * Reads the outer allsirlistdata on each call, so a reassigned list is seen without passing it
	 * in.
	 */
	class FindSir_Sir_Adapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ImageLoader theImageLoader;

		public FindSir_Sir_Adapter(Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);
			this.theImageLoader = MSApp.mImageLoader;
		}

		@Override
		public int getCount() {
			return allsirlistdata.size();
		}

		@Override
		public Object getItem(int position) {
			return allsirlistdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// New rows cache their child views in a ViewHolder tag; recycled rows reuse it and
			// skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.findsir_item, null);
				viewHolder = new ViewHolder();
				viewHolder.avatar_im = (ImageView) convertView
						.findViewById(R.id.avatar_im);
				viewHolder.subject_tv = (TextView) convertView
						.findViewById(R.id.subject_tv);
				viewHolder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				viewHolder.department_tv = (TextView) convertView
						.findViewById(R.id.department_tv);
				viewHolder.loca_tv = (TextView) convertView
						.findViewById(R.id.loca_tv);
				viewHolder.jian_layout = (LinearLayout) convertView
						.findViewById(R.id.jian_layout);
				viewHolder.star = (RatingBar) convertView
						.findViewById(R.id.teacher_ratingbar);
				viewHolder.loca_im = (ImageView) convertView
						.findViewById(R.id.loca_im);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			SirObject obj = allsirlistdata.get(position);

			// default_user_head is shown both when the avatar URI is empty and when loading it
			// fails.
			theImageLoader.displayImage(obj.getAvatar(),
					viewHolder.avatar_im,
					getDisplayImageOptions(R.drawable.default_user_head,
							R.drawable.default_user_head));
			viewHolder.name_tv.setText(ToDBC(obj.getName()));
			viewHolder.department_tv.setText(obj.getDepartment());
			viewHolder.loca_tv.setText(obj.getBranch());
			viewHolder.subject_tv.setText(obj.getSubject());
			// The recommendation badge shows only when isrecommend equals 1.
			if (obj.getIsrecommend() == 1) {
				viewHolder.jian_layout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.jian_layout.setVisibility(View.GONE);
			}
			viewHolder.star.setRating(obj.getScore());
			// The location icon is hidden when the branch text is null or empty.
			if (TextUtils.isEmpty(obj.getBranch())) {
				viewHolder.loca_im.setVisibility(View.GONE);
			} else {
				viewHolder.loca_im.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		// Converts full-width characters to their half-width equivalents
		private String ToDBC(String input) {
			// input must be non-null. 12288 (U+3000 ideographic space) becomes 32, and 65281–65374
			// shift down by 65248, e.g. full-width 'A' 65313 becomes 65.
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		}

		private DisplayImageOptions getDisplayImageOptions(int emptyDrawableId,
				int failDrawableId) {

			DisplayImageOptions mOptions;
			// Images skip the memory cache, are cached on disc, and are decoded as RGB_565, which
			// uses 2 bytes per pixel instead of 4 for ARGB_8888.
			mOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(emptyDrawableId)
					.showImageOnFail(failDrawableId).build();
			return mOptions;

		}

		/**
		 * Caches one row's child views so getView can refill recycled rows.
		 */
		class ViewHolder {

			ImageView avatar_im;
			TextView subject_tv;
			TextView name_tv;
			LinearLayout jian_layout;
			TextView department_tv;
			TextView loca_tv;
			RatingBar star;
			ImageView loca_im;

		}

		/**
		 * Pattern "0" drops all decimals with DecimalFormat's default HALF_EVEN rounding, so 12.5
		 * becomes "12" and 13.5 becomes "14".
		 */
		private String getDoublePrice(double price) {
			DecimalFormat df = new DecimalFormat("0");
			return df.format(price);
		}
	}

	/**
	 * "clear" resets the chosen filters while keeping the current subject id and reloads page 1;
	 * connectivity changes switch the network error view.
	 */
	private class MyBroacastReceivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				if (intent.getAction().equals("clear")) {
					// The subject id is copied out before the field is replaced, and the field
					// paper must be non-null when "clear" arrives.
					Paper paper = new Paper();
					paper.setSubjectid(OnetoOneFragment.this.paper
							.getSubjectid());
					OnetoOneFragment.this.filtersChoosedList = new ArrayList<Filter>();
					OnetoOneFragment.this.paper = new Paper();
					OnetoOneFragment.this.paper.setSubjectid(paper
							.getSubjectid());
					MSApp.getInstance().isConnectNet();
					pullListViewUtil.setCurrentPage(1);
					pullListViewUtil.loadCurrent();
				} else if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					// A null NetworkInfo means there is no active network, and it is treated the
					// same as one that is unavailable.
					NetworkInfo info = connManager.getActiveNetworkInfo();
					if (info == null || !info.isAvailable()) {
						changeNetworkErrorViewToShow(true);
					} else {
						changeNetworkErrorViewToShow(false);
					}
				}
			}
		}
	}

	/**
	 * Hides the soft keyboard only when some view in the activity holds focus, since its window
	 * token is needed.
	 */
	private void close() {
		if (getActivity().getCurrentFocus() != null) {
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
