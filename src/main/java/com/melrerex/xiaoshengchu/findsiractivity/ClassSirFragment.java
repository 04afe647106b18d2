/*
 * Shows a paged, pull-to-refresh list of teachers fetched with ApiCaller.getOnetoneSirList, with a
 * name search bar, a filter entry point and a detail screen opened on tap. Each request built here
 * (initial load, pull refresh, load more through the callback registered with
 * PullRefreshListViewUtil, search and filter) passes sirHandler. On page 1 the handler replaces
 * the accumulated list; on later pages it appends. It also toggles the not-found layouts, attaches
 * or detaches the header and empty views, and rebuilds or notifies the adapter. The request
 * parameters keywords, branch, departmentid and subjectid are fields shared by all of these paths,
 * so they must be set before the page counter is read and a request is sent.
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

public class ClassSirFragment extends RefreshFragment {

	/**
	 * True between beginSearch and cancelSearch or stopSearch; it is read only to decide whether
	 * an empty keyword produces a toast.
	 */
	private boolean isSearching = false;
	/**
	 * Name filter sent with every request; the empty string means no name filter. filter() and the
	 * search callbacks reset it.
	 */
	private String keywords = "";
	private Paper paper = null;
	private int currentType = 1;
	/**
	 * Whether headerView is attached to the list. It guards addHeaderView and removeHeaderView
	 * against repeats and sets the click-position offset.
	 */
	private boolean hasHeader = false;
	private ArrayList<Filter> filtersChoosedList, subjectList;
	private boolean isLogin = false;
	private boolean loading = false;
	private MyBroacastReceivier myReceiver;
	private boolean reloadFromResult = false;
	private View view;

	private TextView textView1;
	private ProgressDialog dialog;
	private SearchBar searchbar;
	private View headerView;
	private ArrayList<Paper> paperList;
	private ListView listView;
	private PullToRefreshListView pullListView;
	private PullRefreshListViewUtil pullListViewUtil;
	// 找不到老师布局
	private View searchLayout, searchInfo, hotHeader, footView;
	private Toast mToast;
	private int position;
	private Button bt_filter;
	private View networkErrorView, emptyView;
	private View listHeaderNetworkErrorView;
	private View searchResultHintView;
	private View subPaperView;
	private TextView empty;
	// 分类布局
	private SegmentView segmentView;
	private String keyword = "";
	/**
	 * Start at -1 and are sent unchanged with every request until filter() overwrites them.
	 */
	private int branch = -1, departmentid = -1, subjectid = -1;
	/**
	 * True while emptyView is not attached as a list header, so it is added at most once.
	 */
	private boolean isempty = true;
	/**
	 * sirlistdata holds only the page last returned; allsirlistdata holds every page loaded so far
	 * and is what the adapter and click handler index into.
	 */
	private ArrayList<SirObject> sirlistdata = new ArrayList<SirObject>();
	private ArrayList<SirObject> allsirlistdata = new ArrayList<SirObject>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.onetoone_fragment_layout, null);
		initView();
		return view;
	}

	/**
	 * Clears any name search, stores the filter ids for later paging and refresh requests, then
	 * fetches page 1 right away.
	 */
	public void filter(String keyword, int branchid, int departmentid,
			int subjectid) {
		searchbar.stopSearch();
		this.keywords = "";
		this.branch = branchid;
		this.departmentid = departmentid;
		this.subjectid = subjectid;
		// The page must be reset before the request, because getCurrentPage() supplies its page
		// argument.
		pullListViewUtil.setCurrentPage(1);
		showProgress();
		ApiCaller.getOnetoneSirList(1, keywords, branchid, departmentid,
				subjectid, pullListViewUtil.getCurrentPage(),
				pullListViewUtil.getPageSize(), sirHandler);

	}

	@Override
	public void refreshData(boolean isback) {

	}

	private void initView() {
		searchLayout = view.findViewById(R.id.search_course_layout);
		searchInfo = view.findViewById(R.id.search_info);
		hotHeader = view.findViewById(R.id.search_header);
		footView = view.findViewById(R.id.course_listview_footer);
		pullListViewUtil = new PullRefreshListViewUtil(getActivity());
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.course_class_listview);
		pullListView.onRefreshComplete();
		pullListViewUtil.setLoadMore(false);
		pullListView
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						if (allsirlistdata == null) {
							return;
						}
						// Load more is only allowed once a full page is held; e.g. with a page
						// size of 10 and 7 teachers loaded, it returns without asking for more.
						if (allsirlistdata.size() < pullListViewUtil
								.getPageSize()) {
							return;
						}
						pullListViewUtil.loadMore();
					}
				});
		pullListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Restarting at page 1 makes sirHandler replace the list instead of
						// appending to it.
						pullListViewUtil.setCurrentPage(1);
						pullListViewUtil.loadCurrent();
					}
				});
		pullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								Sir_Details_Activity.class);
						// Positions count rows above the data: one is always subtracted, and a
						// second when headerView is attached. With the header attached, position 2
						// maps to allsirlistdata[0].
						if (hasHeader) {
							intent.putExtra("sirid", String
									.valueOf(allsirlistdata.get(position - 2)
											.getTeacherid()));
						} else {
							intent.putExtra("sirid", String
									.valueOf(allsirlistdata.get(position - 1)
											.getTeacherid()));
						}
						intent.putExtra("str", "findsir_class");
						startActivity(intent);
					}
				});
		pullListViewUtil.setListView(pullListView);
		pullListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

					@Override
					public void execute(int currentcurrentPage, int pagesize,
							boolean isShowProgress) {
						// Ignores the page arguments passed in and reads the util's own page
						// state, so it matches getCurrentPapers.
						ApiCaller.getOnetoneSirList(1, keywords, branch,
								departmentid, subjectid,
								pullListViewUtil.getCurrentPage(),
								pullListViewUtil.getPageSize(), sirHandler);
					}
				});
		// The search header and empty view are built before loadCurrent because sirHandler
		// attaches them to the list.
		pullListViewUtil.setCurrentPage(1);
		showProgress();
		loading = true;
		initSearchBar();
		initEmpty();
		pullListViewUtil.loadCurrent();

	}

	private void initEmpty() {
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_empty, null);
		empty = (TextView) emptyView.findViewById(R.id.empty_tv);
		empty.setBackgroundColor(getResources().getColor(
				R.color.background_new));
	}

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
				// A non-empty keyword starts a fresh page-1 search. An empty one only warns, and
				// only while a search is active.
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

			@Override
			public void stopSearch() {
				isSearching = false;
				keywords = "";
			}
		});
		searchbar.removeSearch();
	}

	/**
	 * Cancels the previous toast so consecutive messages replace each other instead of queueing.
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
	 * Reuses one dialog: an existing one is cancelled if showing, then shown again.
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
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}

	private ApiCaller.ResultHandler<Map<String, Object>> sirHandler = new ApiCaller.ResultHandler<Map<String, Object>>() {

		@Override
		public void doResult(Map<String, Object> obj, MyError myError) {
			// Only a non-null error carrying ErrorCode.OK counts as success. A null error goes to
			// the offline branch when there is no network, and otherwise straight to the common
			// tail.
			if (myError != null && myError.getErrorCode() == ErrorCode.OK) {
				loadFinish = true;
				sirlistdata = (ArrayList<SirObject>) obj.get("sir_list");
				String isExists = (String) obj.get("is_exists");
				// Sets the default visibility (not-found layouts shown for an empty page, hidden
				// otherwise); the branches below can override it.
				if (sirlistdata.size() == 0) {
					searchLayout.setVisibility(View.VISIBLE);
					searchInfo.setVisibility(View.VISIBLE);
				} else {
					searchLayout.setVisibility(View.GONE);
					searchInfo.setVisibility(View.GONE);
				}
				if (sirlistdata.size() > 0) {
					searchLayout.setVisibility(View.VISIBLE);
					// is_exists "0" with a keyword discards the page and shows emptyView. Without
					// a keyword the page is kept and searchInfo is shown. Any other value means
					// matches were found: emptyView is removed and the keyboard is hidden.
					if ("0".equals(isExists)) {
						if (!keywords.equals("")) {
							// Clears the very list object that becomes allsirlistdata on page 1,
							// so the adapter then shows no rows.
							sirlistdata.clear();
							if (isempty) {
								pullListView.addHeaderView(emptyView);
								isempty = false;
							}
							searchLayout.setVisibility(View.GONE);
							searchInfo.setVisibility(View.GONE);
						} else {
							pullListView.removeHeaderView(emptyView);
							isempty = true;
							searchInfo.setVisibility(View.VISIBLE);
						}
					} else {
						pullListView.removeHeaderView(emptyView);
						isempty = true;
						searchInfo.setVisibility(View.GONE);
						close();
					}
				} else if (sirlistdata == null || sirlistdata.size() == 0) {
					// An empty page marked "0" shows both not-found layouts; otherwise only
					// searchInfo is hidden.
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
				// Page 1 takes the returned list by reference; later pages append. E.g. 10 on page
				// 1 plus 4 on page 2 gives 14 rows.
				if (pullListViewUtil.getCurrentPage() == 1) {
					allsirlistdata = sirlistdata;
				} else {
					allsirlistdata.addAll(sirlistdata);
				}
				// The header is decided only on the first page when it holds data: "0" detaches
				// the search header, any other value attaches it once and makes it visible.
				if (allsirlistdata.size() > 0
						&& pullListViewUtil.getCurrentPage() == 1) {
					if ("0".equals(isExists)) {
						if (hasHeader)
							pullListView.removeHeaderView(headerView);
						hasHeader = false;
					} else {
						if (!hasHeader)
							pullListView.addHeaderView(headerView);
						hasHeader = true;
						headerView.setVisibility(View.VISIBLE);
					}
				}
				// The hot header appears only when searchInfo is visible and there are rows. The
				// footer is hidden only when searchInfo is visible with no rows.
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
				// Passes false only when page 1 is shorter than a full page (e.g. 6 rows with a
				// page size of 10), and true in every other case.
				if (sirlistdata.size() < pullListViewUtil.getPageSize()
						&& pullListViewUtil.getCurrentPage() == 1) {
					pullListViewUtil.onRefreshComplete(false);
				} else {
					pullListViewUtil.onRefreshComplete(true);
				}

				// A new adapter on page 1 resets the list. With the header attached, row 2 is
				// placed at the top, so both rows above the data start scrolled out of view.
				if (pullListViewUtil.getCurrentPage() == 1) {
					adapter = new FindSir_Sir_Adapter(getActivity());
					pullListView.setAdapter(adapter);
					if (hasHeader)
						pullListView.setSelectionFromTop(2, 0);
				} else {
					adapter.notifyDataSetChanged();
					if (pullListViewUtil.getCurrentPage() == 1 && hasHeader)
						pullListView.setSelectionFromTop(2, 0);
				}
			} else if (!MSApp.getInstance().isConnectNet()) {
				// On failure the page counter goes back by one, so the page that failed is not
				// counted as loaded.
				loadFinish = false;
				pullListViewUtil.setCurrentPage(pullListViewUtil
						.getCurrentPage() - 1);
				pullListViewUtil.onRefreshComplete(true);
			} else if (myError != null) {
				loadFinish = false;
				pullListViewUtil.setCurrentPage(pullListViewUtil
						.getCurrentPage() - 1);
				pullListViewUtil.onRefreshComplete(true);
			}
			// Runs for every outcome: dismisses the dialog, clears the flags and re-enables the
			// list.
			cancelProgress();
			loading = false;
			reloadFromResult = false;
			pullListView.setEnabled(true);

		}
	};
	private FindSir_Sir_Adapter adapter;

	/**
	 * Requests whatever page the util currently holds using the current field values; callers set
	 * the page first.
	 */
	private void getCurrentPapers() {
		showProgress();
		ApiCaller.getOnetoneSirList(1, keywords, branch, departmentid,
				subjectid, pullListViewUtil.getCurrentPage(),
				pullListViewUtil.getPageSize(), sirHandler);

	}

	private void changeNetworkErrorViewToShow(boolean isShow) {
		if (isShow) {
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

			// After connectivity returns, data is reloaded only when the list is on its first
			// page.
			if (pullListViewUtil.getCurrentPage() == 1) {

				getCurrentPapers();

			}
		}
	}

	/**
	 * Reads allsirlistdata on every call rather than keeping a copy, so appended pages appear
	 * after notifyDataSetChanged.
	 */
	class FindSir_Sir_Adapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ImageLoader theImageLoader;

		public FindSir_Sir_Adapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
			theImageLoader = MSApp.mImageLoader;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Rows are inflated and their views looked up only when no recycled row is offered;
			// recycled rows reuse the holder stored in the tag.
			if (convertView == null) {

				/* 取得布局构建器 */
				convertView = mInflater.inflate(R.layout.findsir_item, null);

				viewHolder = new ViewHolder();
				// 获取控件对象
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
				// 设置控件集到convertView
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			SirObject obj = allsirlistdata.get(position);
			// Shows the default head image both for an empty URL and for a failed load.
			theImageLoader.displayImage(obj.getAvatar(), viewHolder.avatar_im,
					getDisplayImageOptions(R.drawable.default_user_head,
							R.drawable.default_user_head));
			viewHolder.name_tv.setText(ToDBC(obj.getName()));
			viewHolder.department_tv.setText(obj.getDepartment());
			viewHolder.loca_tv.setText(obj.getBranch());
			viewHolder.subject_tv.setText(obj.getSubject());
			// Each row view is set in both branches because recycled rows would otherwise keep the
			// previous teacher's badge or icon state.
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

		/**
		 * 转化半角
		 */
		private String ToDBC(String input) {

			// Converts full-width characters to half-width. The ideographic space 12288 becomes
			// space 32, and 65281–65374 shift down by 65248 to 33–126, e.g. full-width 'Ａ' 65313
			// becomes 'A' 65. The input must be non-null.
			char[] c = input.toCharArray();

			for (int i = 0; i < c.length; i++) {

				if (c[i] == 12288) {

					c[i] = (char) 32;

				} else if (c[i] > 65280 && c[i] < 65375) {

					c[i] = (char) (c[i] - 65248);

				}

			}
			return new String(c);
		}

		class ViewHolder {
			ImageView avatar_im, loca_im;
			TextView subject_tv, department_tv, name_tv, loca_tv;
			LinearLayout jian_layout;
			RatingBar star;
		}

		private DisplayImageOptions getDisplayImageOptions(int emptyDrawableId,
				int failDrawableId) {
			// No memory cache, disk cache on, and RGB_565, which uses 2 bytes per pixel instead of
			// 4.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(emptyDrawableId)
					.showImageOnFail(failDrawableId).build();
			return options;
		}

		private String getDoublePrice(double price) {
			// The pattern "0" formats with no decimals, rounding half-even by default: 12.5 gives
			// "12" and 13.5 gives "14".
			DecimalFormat df = new DecimalFormat("0");
			String p = df.format(price);
			return p;
		}

	}

	/**
	 * 接收网络变化的广播
	 */
	private class MyBroacastReceivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Besides connectivity changes, it also handles a "clear" action that resets filters.
			if (intent == null || intent.getAction() == null) {
				return;
			}

			if (intent.getAction().equals("clear")) {// 清除筛选
				// Keeps only the subject id from the current paper, resets the chosen filters and
				// reloads page 1.
				Paper paper2 = new Paper();
				paper2.setSubjectid(paper.getSubjectid());
				filtersChoosedList = new ArrayList<Filter>();
				paper = new Paper();
				paper.setSubjectid(paper2.getSubjectid());

				MSApp.getInstance().isConnectNet();
				pullListViewUtil.setCurrentPage(1);
				pullListViewUtil.loadCurrent();

			} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connManager.getActiveNetworkInfo();
				// An active network that reports itself available hides the error view; otherwise
				// the error view is shown.
				if (info != null && info.isAvailable()) {// 有网络
					changeNetworkErrorViewToShow(false);
				} else {// 无网络
					changeNetworkErrorViewToShow(true);
				}
			}
		}

	}

	private void close() {
		// The window token comes from the focused view, so the keyboard is hidden only when some
		// view has focus.
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager im = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

}
