/*
 * Shows news articles grouped by category, with search, pull-to-refresh and paging. On create,
 * cached categories from LogicControl fill the segment bar, and ApiCaller fetches fresh ones. The
 * calls then chain: categoryHandler asks for per-category update times, newsUpdateTimeHandler
 * marks categories with newer content and calls getCurrentNews, and newsHandler fills newsList,
 * which NewsAdapter displays. Tab taps, searches, pull-to-refresh and load-more all set the page
 * in pullListView and then call getCurrentNews, which reads currentIndex, keywords and that page.
 * Page 1 replaces newsList and later pages append to it. A connectivity receiver, registered after
 * the first news response, toggles an error header and retries loading.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil.PullRefreshListViewUtilCallback;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView.OnLoadMoreListener;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView.OnRefreshListener;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.component.SearchBar.SearchBarCallback;
import com.melrerex.xiaoshengchu.component.SegmentView;
import com.melrerex.xiaoshengchu.component.SegmentView.SegmentViewCallback;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.task.SendEvent;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsActivity extends BaseActivity {

	private Button backBt;
	/**
	 * Registered lazily by initNetworkReceiver and unregistered in onDestroy only when it was
	 * created.
	 */
	private NetworkStatusBroadcastReceiver myReceiver;
	private LinearLayout ll_segment_new_container;
	/**
	 * Index of the selected tab, used for categories, news_titles and ll_is_new alike.
	 */
	private int currentIndex = 0;
	/**
	 * Badge views marking a category with newer content; only the first four tabs can show a badge
	 * because updateAtIndex ignores higher indices.
	 */
	private int[] ll_is_new = {R.id.ll_new1,R.id.ll_new2,R.id.ll_new3,R.id.ll_new4};
	private SegmentView segmentView;
	private PullRefreshListViewUtil pullListView;
	private ListView listView;
	private SearchBar searchBar;
	/**
	 * Sent to getNewsList as the search filter; empty whenever no search is active.
	 */
	private String keywords = "";
	private boolean isSearch = false;
	/**
	 * Parallel to categories: used for segment labels and passed as the title to ContentActivity.
	 */
	private String[] news_titles;
	private ProgressDialog dialog;
	private Toast mToast;
	private NewsAdapter newsAdapter;
	private View listHeaderNetworkErrorView;
	private View searchResultHintView;
	
	/**
	 * Never null after initData, which substitutes an empty list.
	 */
	private ArrayList<Category> categories;
	/**
	 * Backing list read directly by NewsAdapter; page 1 results replace it and later pages are
	 * appended.
	 */
	private ArrayList<News> newsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news);
		initViews();
		initData();
		// loadData needs both the views from initViews and the lists from initData, so the order
		// of these calls matters.
		loadData();
		showProgress();
		// The cached categories shown by loadData are replaced once categoryHandler receives the
		// server list.
		ApiCaller.getCategories(categoryHandler);
	}
	public void initViews() {
		backBt = (Button) findViewById(R.id.bt_back);
		backBt.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The keyboard is hidden first so it does not stay open after the activity
				// finishes.
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (im.isActive()) {
					im.hideSoftInputFromWindow(backBt.getWindowToken(),0);
				}
				finish();
			}
		});

		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("学生帮");
		
		LinearLayout ll_segment_container = (LinearLayout) findViewById(R.id.ll_segment_container);
		FrameLayout.LayoutParams lp = (LayoutParams)ll_segment_container.getLayoutParams();
		// Margins of 10 units scaled by Define.DENSITY; with a density of 2.0 each margin becomes
		// 20 pixels.
		lp.leftMargin =  (int) (10* Define.DENSITY);
		lp.rightMargin = (int) (10* Define.DENSITY);
		lp.topMargin = (int) (10* Define.DENSITY);
		lp.bottomMargin = (int) (10* Define.DENSITY);
		ll_segment_container.setLayoutParams(lp);
		segmentView = new SegmentView(this);
		// Four segment images; the fourth slot reuses the left-end drawable.
		segmentView.setNormal(new int[]{R.drawable.tab_empty_left,R.drawable.tab_empty_mid,R.drawable.tab_empty_right,R.drawable.tab_empty_left});
		segmentView.setHigh(new int[]{R.drawable.tab_full_left,R.drawable.tab_full_mid,R.drawable.tab_full_right,R.drawable.tab_full_left});
		if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
			segmentView.setFontNomal(getResources().getColor(R.color.tab_selected_color));
		}else {
			segmentView.setFontNomal(getResources().getColor(R.color.tab_selected_color));
		}
		segmentView.setFonthigh(getResources().getColor(R.color.white));
		ll_segment_container.addView(segmentView);
		segmentView.setCallback(new SegmentViewCallback() {
			@Override
			public void onItemClick(int index) {
				searchBar.stopSearch();
				// A tab change restarts at page 1 of the chosen category, and currentIndex must be
				// set before getCurrentNews reads it.
				showProgress();
				pullListView.setCurrentPage(1);
				currentIndex = index;
				getCurrentNews();
				sendMobclickAgent();
			}
		});
		ll_segment_new_container = (LinearLayout) findViewById(R.id.ll_segment_new_container);

		pullListView = new PullRefreshListViewUtil(this);
		pullListView.setLoadMore(true);
		// the first load (after the categories) asks for page 1, so load-more goes on with page 2
		pullListView.setCurrentPage(1);
		PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.onRefreshComplete();
		lv_list.setOnLoadMoreListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				// More pages are requested only while the list holds at least one full page; with
				// a page size of 20 and 12 items, the last fetch was short and nothing more is
				// asked for.
				if (newsList != null && 
					newsList.size() >= pullListView.getPageSize()) {
						pullListView.loadMore();
				}
			}
		});
		lv_list.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				MSApp.getInstance().isConnectNet();
				// Refresh reloads page 1, which newsHandler treats as replacing the whole list.
				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();
			}
		});
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// List positions include the header added below; with one header, position 1 maps
				// to newsList item 0.
				int index = arg2-listView.getHeaderViewsCount();
				// header and footer rows have no news item behind them
				if (index < 0 || index >= newsList.size()) {
					return;
				}
				Intent it = new Intent(NewsActivity.this, ContentActivity.class);
				News news = newsList.get(index);
				it.putExtra("news", news);
				it.putExtra("title", news_titles[currentIndex]);
				startActivity(it);
			}
		});
		pullListView.setListView(lv_list);
		listView = lv_list;
		
		// One header carries both the search-result hint and the network-error hint, toggled by
		// newsHandler and changeNetworkErrorViewToShow.
		View headerView = LayoutInflater.from(this).inflate(R.layout.paper_list_header, null);
		searchResultHintView = headerView.findViewById(R.id.search_result_hint);
		listHeaderNetworkErrorView = headerView.findViewById(R.id.network_error_hint);
		listView.addHeaderView(headerView);
		searchBar = (SearchBar) findViewById(R.id.sb_search);
		searchBar.setCallBack(new SearchBarCallback() {
			public void doSearch(String keyword) {
				// A non-empty keyword starts a search from page 1; an empty one only warns when a
				// search is already active.
				if (!keyword.equals("")) {
					isSearch = true;
					showProgress();
					keywords = keyword;
					pullListView.setCurrentPage(1);
					getCurrentNews();
				}else {
					if (isSearch) {
						showToast("关键字不能为空");
					}
				}
			}
			// Cancelling clears the filter and reloads page 1 of the current category unfiltered.
			public void cancelSearch() {
				Logger.getLogger().d("cancelSearch ");
				isSearch = false;
				keywords = "";
				pullListView.setCurrentPage(1);
				getCurrentNews();
			}

			public void beginSearch() {
				Logger.getLogger().d("beginSearch ");
			}

			@Override
			public void stopSearch() {
				// Clears the search state without fetching anything.
				isSearch = false;
				keywords = "";
			}
		});
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentpage, int pagesize, boolean refresh) {
				getCurrentNews();
			}
		});
		initProgressDialog();
	}
	
	private void initNetworkReceiver(){
		// The null check means repeated news responses register only one receiver.
		if (this.myReceiver == null) 
		{
			IntentFilter filter = new IntentFilter();
			// The same action that onReceive compares against
			// ConnectivityManager.CONNECTIVITY_ACTION.
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			myReceiver = new NetworkStatusBroadcastReceiver();
			registerReceiver(myReceiver, filter);
		}
	}
	
	/**
	 * Sends an analytics event labelled by currentIndex; any index above 3 falls back to the label
	 * for index 0.
	 */
	private void sendMobclickAgent(){
		Map<String, String> map = new HashMap<String, String>();
		String category ="";
		switch (currentIndex) {
		case 0:
			category = "报考快讯";
			break;
		case 1:
			category = "杯赛动态";
			break;
		case 2:
			category = "家长必看";
			break;
		case 3:
			category = "名校录取";
			break;
		default:
			category = "报考快讯";
			break;
		}
		map.put("news_category", category);
		MobclickAgent.onEvent(this, "news_info", map);
	}
	
	private ResultHandler<ArrayList<Category>> categoryHandler = new ResultHandler<ArrayList<Category>>() {
		@Override
		public void doResult(ArrayList<Category> result, MyError error) {
			// Each fetched category takes the cached update time at the same position, matched by
			// index rather than id, is persisted, and contributes its name to news_titles.
			if (result != null && result.size() > 0) {
				news_titles = new String[result.size()];
				for (int i = 0; i < result.size(); i++) {
					Category category = result.get(i);
					// Categories beyond the cached count keep whatever update time the server
					// sent.
					if (i < categories.size()) {
						category.setUpdatetime(categories.get(i).getUpdatetime());
					}
					LogicControl.inserOrUpdateCategroy(result.get(i));
					news_titles[i] = result.get(i).getCatname();
				}
				categories = result;
				// The news fetch is not started here; it waits for newsUpdateTimeHandler to
				// finish.
				ApiCaller.getAllNewsUpdateTime(newsUpdateTimeHandler);
				segmentView.setData(news_titles);
				// makeMeasureSpec(0, 0) is an unspecified spec, so the bar reports its natural
				// width; the badge row is given that width so badges line up with segments.
				segmentView.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
				ll_segment_new_container.getLayoutParams().width = segmentView.getMeasuredWidth();
				ll_segment_new_container.setVisibility(View.VISIBLE);
			}else {
				// With no categories, the progress dialog closes and the error header shows when
				// offline; otherwise a toast reports there is no data.
				if (!MSApp.getInstance().isConnectNet()) {
					cancelProgress();
					changeNetworkErrorViewToShow(true);
				}else {
					cancelProgress();
					showToast("没有数据");
				}
			}
		}
	};

	private ResultHandler<ArrayList<HashMap<String, String>>> newsUpdateTimeHandler = new ResultHandler<ArrayList<HashMap<String,String>>>() {
		@Override
		public void doResult(ArrayList<HashMap<String, String>> result,
				MyError error) {
			// Times are compared only when the error object carries ErrorCode.OK; entries are
			// matched to categories by position.
			if (error != null && error.getErrorCode().equals(ErrorCode.OK)) {
				for (int i = 0; i < result.size(); i++) {
					HashMap<String, String> item = result.get(i);
					if (categories != null && i < categories.size()) {
						Category category = categories.get(i);
						// Both values must be numeric strings, or Long.parseLong throws
						// NumberFormatException.
						long updatetime = Long.parseLong(category.getUpdatetime());
						long new_updatetime = Long.parseLong(item.get("updatetime"));
						// A cached time of 100 and a server time of 150 show the badge; equal
						// times hide it. The server time then replaces the cached one in memory.
						if (updatetime < new_updatetime) {
							updateAtIndex(i , true);
						}else {
							updateAtIndex(i , false);
						}
						category.setUpdatetime(item.get("updatetime"));
					}
				}
			}
			// News for the current tab is fetched whether or not the update times arrived.
			getCurrentNews();
			sendMobclickAgent();
		}
	};

	private ResultHandler<ArrayList<News>> newsHandler = new ResultHandler<ArrayList<News>>() {
		@Override
		public void doResult(ArrayList<News> result, MyError error) {
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// Each received item is stored through LogicControl before the list is
					// updated.
					LogicControl.inserOrUpdateNews(result.get(i),false);
				}
				if (searchResultHintView.getVisibility() == View.VISIBLE) {
					searchResultHintView.setVisibility(View.GONE);
				}
				// On page 1 the first item's input time advances the category time only if newer:
				// 200 against a stored 150 gives 200, while 120 leaves it. The category is then
				// saved, the list replaced and the tab's badge cleared.
				if (pullListView.getCurrentPage() == 1) {
					String updateTime = result.get(0).getInputtime();
					
					long uTime = Long.parseLong(updateTime);
					Category category = categories.get(currentIndex);
					long cUpdateTime = Long.parseLong(category.getUpdatetime());
					if(uTime > cUpdateTime){
						category.setUpdatetime(uTime + "");
					}
					LogicControl.updateCategory(category);
					newsList = result;
					updateAtIndex(currentIndex, false);
				}else {
					newsList.addAll(result);
				}
				// Paging ends (false) only when page 1 is short, for example 8 of 20 items; later
				// pages pass true even when short.
				if (result.size() < pullListView.getPageSize() && pullListView.getCurrentPage() == 1) {
					pullListView.onRefreshComplete(false);
				}else {
					pullListView.onRefreshComplete(true);
				}
				newsAdapter.notifyDataSetChanged();
			}else {
				// Empty result offline clears the list on page 1; online, page 1 shows the
				// search-result hint with an empty list, and later pages just stop paging.
				if (!MSApp.getInstance().isConnectNet()) {
					if (pullListView.getCurrentPage() == 1) {
						newsList.clear();
						newsAdapter.notifyDataSetChanged();
					}
					pullListView.onRefreshComplete(false);
				} else {
					if (pullListView.getCurrentPage() == 1) {
						if (searchResultHintView.getVisibility() == View.GONE) {
							searchResultHintView.setVisibility(View.VISIBLE);
						}
						newsList = new ArrayList<News>();
						pullListView.onRefreshComplete(false);
						newsAdapter.notifyDataSetChanged();
					} else {
						pullListView.onRefreshComplete(false);
					}
				}
			}
			cancelProgress();
			// The connectivity receiver starts listening only after the first news response.
			initNetworkReceiver();
		}
	};

	/**
	 * Requests the current page for the selected tab with the active keywords; with no category at
	 * currentIndex it only closes progress and ends the refresh, showing the error header when
	 * offline.
	 */
	void getCurrentNews() {
		if (categories != null && currentIndex < categories.size()) {
			Category category = categories.get(currentIndex);
			ApiCaller.getNewsList(category.getCatid(), keywords,pullListView.getCurrentPage(), pullListView.getPageSize(),newsHandler);
		} else {
			if (!MSApp.getInstance().isConnectNet()) {
				cancelProgress();
				changeNetworkErrorViewToShow(true);
				pullListView.onRefreshComplete(false);
			}else {
				cancelProgress();
				pullListView.onRefreshComplete(false);
			}
		}
	}
	
	private void initProgressDialog(){
		dialog = new ProgressDialog(this);
	    dialog.setMessage("加载中...");
	    dialog.setIndeterminate(true);
	    dialog.setCancelable(true);
	}

	public void initData() {
		newsAdapter = new NewsAdapter();
		// Cached news is loaded only when offline, and only for the first category, matching the
		// initial currentIndex of 0.
		categories = LogicControl.getCategorys();

		if (categories == null) {
			categories = new ArrayList<Category>();
		}
		if (categories != null && categories.size() > 0) {
			if (!MSApp.getInstance().isConnectNet()) {
				newsList = LogicControl.getNewsWithCatId(categories.get(0).getCatid());
				news_titles = new String[categories.size()];
				for (int i = 0; i < categories.size(); i++) {
					news_titles[i] = categories.get(i).getCatname();
				}
			}
		}
		if (newsList == null) {
			newsList = new ArrayList<News>();
		}
	}

	private void loadData() {
		// Labels come from cached categories; with none, the badge row stays hidden until
		// categoryHandler fills it.
		if (categories.size() > 0) {
			String[] texts = new String[categories.size()];
			for (int i = 0; i < categories.size(); i++) {
				texts[i] = categories.get(i).getCatname();
			}
			news_titles = texts;
			segmentView.setData(texts);
			segmentView.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
			ll_segment_new_container.getLayoutParams().width = segmentView.getMeasuredWidth();
			ll_segment_new_container.setVisibility(View.VISIBLE);
		} else {
			ll_segment_new_container.setVisibility(View.GONE);
		}
		
		// All badges start hidden and are shown only by newsUpdateTimeHandler.
		for (int i = 0; i < ll_is_new.length; i++) {
			findViewById(ll_is_new[i]).setVisibility(View.INVISIBLE);
		}
		listView.setAdapter(newsAdapter);
	}
	
	/**
	 * The parameter shadows the field of the same name; indices beyond the four badge views are
	 * ignored.
	 */
	private void updateAtIndex(int currentIndex,boolean hasnew){
		if (ll_is_new.length > currentIndex) {
			View view = findViewById(ll_is_new[currentIndex]);
			if (hasnew) {
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Reads the newsList field on every call, so replacing the list and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	private class NewsAdapter extends BaseAdapter{

		public int getCount() {
			return newsList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			// The item id is the row position.
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows cache their child views in a ViewHolder tag, and recycled rows reuse them
			// instead of looking them up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(NewsActivity.this).inflate(R.layout.news_item, null);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
				if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
					viewHolder.titleTv.setTextColor(getResources().getColor(R.color.news_color3));
				}
				viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.scoreTv = (TextView) convertView.findViewById(R.id.score_tv);
				viewHolder.topIv = (ImageView) convertView.findViewById(R.id.iv_top);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			News news = newsList.get(position);
			if (news != null) {
				viewHolder.titleTv.setText(news.getTitle());
				viewHolder.contentTv.setText(news.getDescription());
				// The agree count is shown after a leading space.
				viewHolder.scoreTv.setText(" " + news.getAgree());
				
				// An is_top value of "1" shows the pin icon; any other value hides it, which also
				// resets recycled rows.
				if (news.getIs_top().equals("1")) {
					viewHolder.topIv.setVisibility(View.VISIBLE);
				}else {
					viewHolder.topIv.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView titleTv;
			TextView contentTv;
			TextView scoreTv;
			ImageView topIv;
		}
	}
	
	private void showProgress(){
		// An open dialog is cancelled before showing again, so repeated calls leave a single
		// dialog on screen.
		if (dialog == null) {
			initProgressDialog();
		}else {
			cancelProgress();
		}
		dialog.show();
	}
	
	private void cancelProgress(){
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	private void showToast(String msg){
		// Any visible toast is cancelled first, so messages replace each other instead of queuing.
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	private void cancelToast(){
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        // Runs on every resume, not only on first creation.
        SendEvent.sendCityAndIp(NewsActivity.this);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}

	// 网络状态改变广播接收器
	private class NetworkStatusBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connManager.getActiveNetworkInfo();
				// An available active network hides the error header; no network or an unavailable
				// one shows it.
				if (info != null && info.isAvailable()) {
					changeNetworkErrorViewToShow(false);
				}else {
					changeNetworkErrorViewToShow(true);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receiver exists only after a news response arrived, hence the null check.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		cancelToast();
		cancelProgress();
		super.onDestroy();
	}
	
	// 改变Header中网络错误状态图
	private void changeNetworkErrorViewToShow(boolean status) {
		// Showing the error hides the search hint; clearing it restores that hint during a search
		// and retries whatever has not loaded yet.
		if (status) {
			if (listHeaderNetworkErrorView.getVisibility() == View.GONE) {
				listHeaderNetworkErrorView.setVisibility(View.VISIBLE);
			}
			if (searchResultHintView.getVisibility() == View.VISIBLE) {
				searchResultHintView.setVisibility(View.GONE);
			}
		} else {
			if (listHeaderNetworkErrorView.getVisibility() == View.VISIBLE) {
				listHeaderNetworkErrorView.setVisibility(View.GONE);
			}
			if (isSearch && searchResultHintView.getVisibility() == View.GONE) {
				searchResultHintView.setVisibility(View.VISIBLE);
			}
			// No categories means the category request is retried; categories with an empty list
			// retry only the current news page.
			if (categories.size() == 0) {
				// A fresh dialog is built here, replacing the previous one, before the category
				// request is retried.
				initProgressDialog();
				ApiCaller.getCategories(categoryHandler);
			}else if (newsList.size() == 0) {
				getCurrentNews();
			}
		}
	}
}
