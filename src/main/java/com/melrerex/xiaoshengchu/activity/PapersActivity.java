/*
 * Shows a paged, pull-to-refresh list of exam papers. The query combines the paper type chosen on
 * the two segment tabs, a keyword from the search bar, and the fields of the query Paper (subject,
 * area, grade, school, year). Each query path (first load, tab switch, search, filter result, pull
 * refresh, load more, the "clear" broadcast and network recovery) sets or moves the page held by
 * pullListView. It then asks ApiCaller.getPaperList for papers using the shared keywords,
 * currentType and paper fields, and every reply lands in paperHandler. paperHandler stores the
 * papers through LogicControl, replaces or extends paperList depending on the page, and toggles
 * the no-result, network-error and filter-button views. When offline at start, paperList is seeded
 * from papers LogicControl already holds.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil.PullRefreshListViewUtilCallback;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.component.SearchBar.SearchBarCallback;
import com.melrerex.xiaoshengchu.component.SegmentView;
import com.melrerex.xiaoshengchu.component.SegmentView.SegmentViewCallback;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 试卷显示
 *
 */
public class PapersActivity extends BaseActivity {

	private SegmentView segmentView;
	private ListView listView;
	private ArrayList<Filter> subjectList;
	/**
	 * Index into subjectList taken from the "position" extra; it picks the subject of the initial
	 * query.
	 */
	private int position;
	private PullRefreshListViewUtil pullListView;
	private Button bt_filter;
	private View subPaperView;
	private ProgressDialog dialog;
	private SearchBar searchBar;
	private String keywords = "";
	private PaperAdapter adpter;
	private ArrayList<Filter> filtersChoosedList;
	private ArrayList<Paper> paperList;
	/**
	 * Query template sent with every getPaperList call; the filter screen sets its fields, and tab
	 * switches and the clear broadcast reset all of them except subjectid.
	 */
	private Paper paper = null;
	/**
	 * Paper type sent to the server, from the tapped segment index plus one, so the two tabs give
	 * 1 and 2.
	 */
	private int currentType = 1;
	/**
	 * True between beginSearch and cancelSearch or stopSearch; decides whether an empty keyword
	 * shows a toast and which network error view an offline empty reply uses.
	 */
	private boolean isSearching = false;
    private MyBroacastReceivier myReceiver;
	private View networkErrorView;
	private View searchResultHintView;
	private View headerView;
	/**
	 * Kept so showToast can cancel the previous toast before showing the next one, and onStop can
	 * cancel it.
	 */
	private Toast mToast;
	private View listHeaderNetworkErrorView;
	private int aaa = 0;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.papers);
		// Order matters: initViews creates pullListView and segmentView, initData builds the query
		// paper and the adapter, loadData attaches the adapter, and only then is the first page
		// requested.
		initViews();
		initData();
		loadData();
		getCurrentPapers();
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("clear");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new MyBroacastReceivier();
        // Listens for the app's "clear" action and for connectivity changes until onDestroy
        // unregisters it.
        registerReceiver(myReceiver, intentFilter);
	}
	
	private void initViews() {
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				PapersActivity.this.finish();
			}
		});
		bt_filter = (Button) findViewById(R.id.bt_filter);
		bt_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PapersActivity.this,FiltersActivity.class);
				// The filter screen gets the current type as a string and the filters chosen so
				// far; its answer returns through onActivityResult with request code 101.
				intent.putExtra("typeid", currentType+"");
				intent.putExtra("filters", filtersChoosedList);
				startActivityForResult(intent, 101);
			}
		});
		LinearLayout ll_segment_container = (LinearLayout) findViewById(R.id.ll_segment_container);
		segmentView = new SegmentView(this);
		ll_segment_container.addView(segmentView);
		segmentView.setNormal(new int[] { R.drawable.tab_empty_left_double,
				R.drawable.tab_empty_left_double,
				R.drawable.tab_empty_righ_double,
				R.drawable.tab_empty_left_double });
		segmentView.setHigh(new int[] { R.drawable.tab_full_left_double,
				R.drawable.tab_full_left_double,
				R.drawable.tab_full_righ_double,
				R.drawable.tab_full_left_double });
		segmentView.setFontNomal(getResources().getColor(R.color.white));
        if (Define.PROJECT_TARGET.equals(Define.GAOKAO))
		{   
		segmentView.setFonthigh(getResources().getColor(R.color.news_color2));
		}else {
			segmentView.setFonthigh(getResources().getColor(com.viewpagerindicator.R.color.news_color));
		}
		
		segmentView.setCallback(new SegmentViewCallback() {
			@Override
			public void onItemClick(int index) {
				// Switching tab ends the search bar's search, returns to page 1 and drops every
				// filter except the subject, so an area or year chosen earlier no longer applies.
				searchBar.stopSearch();
				showProgress();
				pullListView.setCurrentPage(1);
				currentType = index+1;
				filtersChoosedList = new ArrayList<Filter>();
				//只记住科目的id
				Paper paper2 = new Paper();
				paper2.setSubjectid(paper.getSubjectid());
				paper = new Paper();
				paper.setSubjectid(paper2.getSubjectid());
				getCurrentPapers();
			}
			
		});
		networkErrorView = findViewById(R.id.network_error_hint);
		subPaperView = (View) findViewById(R.id.papers_sub_layout);
		pullListView = new PullRefreshListViewUtil(this);
		final PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.onRefreshComplete();
		pullListView.setLoadMore(true);
		// the first load asks for page 1, whose empty reply shows the no-result hint
		pullListView.setCurrentPage(1);
		lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Asks for more only when the list holds at least a full page; with a page size of
				// 10 and 7 papers, the last page was short and nothing more is requested.
				if(paperList!=null&&paperList.size() >= pullListView.getPageSize())
				{
					pullListView.loadMore();
				}
			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MSApp.getInstance().isConnectNet();
				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();
			}
		});
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//减去header的数量
				position =  position - lv_list.getHeaderViewsCount();
				// Clicks on the header rows, or past the end of paperList, are ignored.
				if (position < 0 || position >= paperList.size()) {
					return;
				}
				Intent intent = new Intent(PapersActivity.this,ReadPaperActivity.class);
				Paper paper = paperList.get(position);
				final ArrayList<HashMap<String,String>> previewQPapers = paper.getPreview_qArrayList();
				// The url of the first preview entry decides ispdf: true if it contains ".pdf",
				// false otherwise; with no preview entries or a null url, no ispdf extra is put.
				if (previewQPapers!=null&&previewQPapers.size()>0) {
					String url = previewQPapers.get(0).get("url");
					if(url!=null&&url.indexOf(".pdf")!=-1)
					{
						intent.putExtra("ispdf", true);
					}
					else if(url!=null&&url.indexOf(".pdf")==-1)
					{
						intent.putExtra("ispdf", false);
					}
				}
				
				intent.putExtra("paper",paper);
				PapersActivity.this.startActivity(intent);
			}
		});
		pullListView.setListView(lv_list);
		listView = lv_list;
		//添加header
		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.paper_list_header, null);
		listHeaderNetworkErrorView = headerView.findViewById(R.id.network_error_hint);
		searchResultHintView = headerView.findViewById(R.id.search_result_hint);
		// The header holds the in-list network error hint and the search result hint, which is why
		// click positions are shifted by the header count.
		lv_list.addHeaderView(headerView);
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtilCallback() {
			
			@Override
			public void execute(int currentpage, int pagesize,
					boolean stringRefresh) {
					// Called back by pullListView; sends the same keywords, type and query paper
					// as getCurrentPapers, with the page the util currently holds.
					ApiCaller.getPaperList(keywords,currentType,pullListView.getCurrentPage(), pullListView.getPageSize(),paper, paperHandler);
			}
		});
		searchBar = (SearchBar) findViewById(R.id.sb_search);
		searchBar.getEdSearch().setHint("请输入关键字");
		searchBar.setCallBack(new SearchBarCallback() {

			@Override
			public void doSearch(String keyword) {
				Logger.getLogger().d("keyword " + keyword);
				// An empty keyword starts no query; it only shows a toast while a search is
				// active.
				if (!keyword.equals("")) {
					keywords = keyword;
					pullListView.setCurrentPage(1);
					getCurrentPapers();
				}else {
					if (isSearching) {
						showToast("关键字不能为空");
					}
				}
			}

			@Override
			public void cancelSearch() {
				Logger.getLogger().d("cancelSearch ");
				// Cancelling clears the keyword and reloads page 1 without it.
				isSearching = false;
				keywords = "";
				pullListView.setCurrentPage(1);
				getCurrentPapers();
			}

			@Override
			public void beginSearch() {
				Logger.getLogger().d("beginSearch ");
				isSearching = true;
			}

			@Override
			public void stopSearch() {
				// Unlike cancelSearch, this clears the keyword without reloading.
				isSearching = false;
				keywords = "";
			}
			
		});
	}
	
	private void initData() {
		position = getIntent().getIntExtra("position", 0);
		// Offline start: the list is seeded with locally stored papers before any request returns.
		if (!MSApp.getInstance().isConnectNet()) {
			
			paperList = LogicControl.getPapers();
		}
		if (paperList==null) {
			paperList = new ArrayList<Paper>();
		}
		adpter = new PaperAdapter();
		subjectList = Define.getSubjects(Define.PROJECT_TARGET);
		if (subjectList == null) {
			subjectList = new ArrayList<Filter>();
		}
		paper = new Paper();
		// Requires position to index an entry of subjectList.
		paper.setSubjectid(subjectList.get(position).getId());
	}
	
	private void loadData() {
		String[] texts = { "名校考卷", "统考真题" };
		segmentView.setData(texts);
		listView.setAdapter(adpter);
	}
	
	private ApiCaller.ResultHandler<ArrayList<Paper>> paperHandler = new ApiCaller.ResultHandler<ArrayList<Paper>>() {
		public void doResult(ArrayList<Paper> result, MyError error) {
			// Non-empty reply: every paper is stored locally, the hints are hidden, the paper area
			// and filter button reappear, and page 1 replaces the list while later pages append to
			// it.
			if (result!=null&&result.size()>0) {
				for (int i = 0; i < result.size(); i++) {
					LogicControl.inserOrUpdatePaper(result.get(i), false);
				}
				if (searchResultHintView.getVisibility()==View.VISIBLE) {
					searchResultHintView.setVisibility(View.GONE);
				}
				if (networkErrorView.getVisibility()==View.VISIBLE) {
					networkErrorView.setVisibility(View.GONE);
				}
				if (subPaperView.getVisibility()==View.INVISIBLE) {
					subPaperView.setVisibility(View.VISIBLE);
				}
				if (bt_filter.getVisibility()==View.INVISIBLE) {
					bt_filter.setVisibility(View.VISIBLE);
				}
				if (pullListView.getCurrentPage()==1) {
					paperList = result;	
				}else {
					paperList.addAll(result);
				}
				// A short first page passes false: with a page size of 10 and 5 results on page 1,
				// onRefreshComplete(false) is called. A short later page still passes true.
				if (result.size()<pullListView.getPageSize()&&pullListView.getCurrentPage()==1) {
					pullListView.onRefreshComplete(false);
				}else {
					pullListView.onRefreshComplete(true);
				}
				adpter.notifyDataSetChanged();
			}else {
				// Empty or failed reply: MSApp's connection check tells an offline failure apart
				// from a true empty result.
				if(!MSApp.getInstance().isConnectNet()){
					// Offline on page 1 outside a search: the full-screen network error view
					// replaces the paper area; otherwise the in-list header hint is shown instead.
					if (pullListView.getCurrentPage()==1&&!isSearching) {
						if (networkErrorView.getVisibility()==View.GONE) {
							networkErrorView.setVisibility(View.VISIBLE);
						}
						if (subPaperView.getVisibility()==View.VISIBLE) {
							subPaperView.setVisibility(View.INVISIBLE);
						}
						if (bt_filter.getVisibility()==View.VISIBLE) {
							bt_filter.setVisibility(View.INVISIBLE);
						}
					}else {
						//非第一页或搜索中
						changeNetworkErrorViewToShow(true);
					}
					pullListView.onRefreshComplete(false);
				}
				else {
					if (pullListView.getCurrentPage()==1) {
						// Online page 1 with no papers: the list is emptied and the no-result hint
						// is shown; an empty later page leaves the list as it was.
						paperList = new ArrayList<Paper>();
						pullListView.onRefreshComplete(false);
						adpter.notifyDataSetChanged();
						if (searchResultHintView.getVisibility()==View.GONE) {
							searchResultHintView.setVisibility(View.VISIBLE);
						}
					}else {
						pullListView.onRefreshComplete(false);
					}
				}	
			}
			// Every reply, with or without papers, closes the progress dialog.
			cancelProgress();
		}
	};
	
	private class PaperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paperList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the click listener reads paperList directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused: a new row inflates the layout and caches its child views in a
			// ViewHolder tag, and a recycled row reads them back.
			if (convertView == null) {
				convertView = LayoutInflater.from(PapersActivity.this).inflate(
						R.layout.paper_item, null);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
				
				if(Define.PROJECT_TARGET.equals(Define.GAOKAO))
	    		{
	    		viewHolder.titleTv.setTextColor(getResources().getColor(R.color.news_color3));
	    		}
				
				viewHolder.RatingBar = (RatingBar) convertView.findViewById(R.id.rt_difficult);
				viewHolder.newIv = (ImageView) convertView.findViewById(R.id.iv_new);
				viewHolder.hotIv = (ImageView) convertView.findViewById(R.id.iv_hot);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Paper paper = paperList.get(position);
			if (paper!=null) {
				viewHolder.titleTv.setText(paper.getTitle());
				// Difficulty must be a numeric string, otherwise Float.parseFloat throws
				// NumberFormatException.
				viewHolder.RatingBar.setRating(Float.parseFloat(paper.getDifficulty()));
				//由于有缓存，为防止更新后视图显示不对，做多此判断
				if (paper.getIs_hot().equals("1")) {
					viewHolder.hotIv.setVisibility(View.VISIBLE);
				}else {
					viewHolder.hotIv.setVisibility(View.GONE);
				}
				if (paper.getIs_new().equals("1")) {
					viewHolder.newIv.setVisibility(View.VISIBLE);
				}else {
					viewHolder.newIv.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView titleTv;
			RatingBar RatingBar;
			ImageView newIv;
			ImageView hotIv;
		}
	}
	
	private void showToast(String msg){
		cancelToast();
		mToast = Toast.makeText(PapersActivity.this,msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	private void cancelToast(){
		if (mToast!=null) {
			mToast.cancel();
			mToast = null;
		}
	}
	
	private void initProgressDialog() {  
		dialog = new ProgressDialog(this);  
		dialog.setMessage("加载中...");  
		dialog.setIndeterminate(true);  
        dialog.setCancelable(true);  
    }
	
	private void showProgress(){
		// The first call builds the dialog; later calls cancel it if it is showing and show it
		// again, so one dialog instance is reused.
		if (dialog==null) {
			initProgressDialog();
		}else {
			cancelProgress();
		}
		dialog.show();
	}
	
	private void cancelProgress(){
		if (dialog!=null&&dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	private void getCurrentPapers(){
		// Shows the progress dialog, then requests the page pullListView currently holds;
		// paperHandler closes the dialog.
		showProgress();
		ApiCaller.getPaperList(keywords,currentType,pullListView.getCurrentPage(), pullListView.getPageSize(),paper, paperHandler);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		cancelToast();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver!=null) {
			unregisterReceiver(myReceiver);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the filter screen's reply (request 101) that carries a "filters" extra starts a new
		// query; the result code is not checked.
		if(requestCode==101&&data!=null&&data.getExtras()!=null&&data.getExtras().containsKey("filters"))
		{
			filtersChoosedList = (ArrayList<Filter>) data.getSerializableExtra("filters");
			if (filtersChoosedList==null) {
				 filtersChoosedList = new ArrayList<Filter>();
			 }
			for (int i = 0;i<filtersChoosedList.size();i++) {
				// Each chosen filter sets the Paper field whose name appears in its parent id. A
				// filter matching no name is ignored, a later filter for the same field overwrites
				// an earlier one, and fields with no chosen filter keep their earlier value.
				if (filtersChoosedList.get(i).getParentid().contains("areaid")) {
					paper.setAreaid(filtersChoosedList.get(i).getId());
				}
				if (filtersChoosedList.get(i).getParentid().contains("gradeid")) {
					paper.setGradeid(filtersChoosedList.get(i).getId());
				}
				if (filtersChoosedList.get(i).getParentid().contains("subjectid")) {
					paper.setSubjectid(filtersChoosedList.get(i).getId());
				}
				if (filtersChoosedList.get(i).getParentid().contains("schoolid")) {
					paper.setSchoolid(filtersChoosedList.get(i).getId());
				}
				if (filtersChoosedList.get(i).getParentid().contains("year")) {
					paper.setYear(filtersChoosedList.get(i).getId());
				}
			}
			pullListView.setCurrentPage(1);
			getCurrentPapers();
		}
		super.onActivityResult(requestCode, resultCode,data);
	}
	
	 private void changeNetworkErrorViewToShow(boolean status){
	 	// true shows the in-list network hint and hides the no-result hint and the filter button;
	 	// false reverses the hint and button and, on page 1, queries again so the list refills
	 	// once the network returns.
	 	if (status) {
	 		if (listHeaderNetworkErrorView.getVisibility() == View.GONE) {
	 			listHeaderNetworkErrorView.setVisibility(View.VISIBLE);
	 		}
	 		if (searchResultHintView.getVisibility() == View.VISIBLE) {
				searchResultHintView.setVisibility(View.GONE);
			}
	 		if (bt_filter.getVisibility()==View.VISIBLE) {
				bt_filter.setVisibility(View.INVISIBLE);
			}
		}else {
			if (listHeaderNetworkErrorView.getVisibility() == View.VISIBLE ) {
				listHeaderNetworkErrorView.setVisibility(View.GONE);
			}
			if (bt_filter.getVisibility()==View.INVISIBLE) {
				bt_filter.setVisibility(View.VISIBLE);
			}
			if (pullListView.getCurrentPage() == 1) {
				getCurrentPapers();
			}
		}
	}
	 private class MyBroacastReceivier extends BroadcastReceiver
		{

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				if (intent!=null&&intent.getAction()!=null) {
					// clear drops every filter except the subject and reloads page 1 through
					// pullListView, like a tab switch but keeping the current type and keyword.
					if (intent.getAction().equals("clear")) {
						Paper paper2 = new Paper();
						paper2.setSubjectid(paper.getSubjectid());
						filtersChoosedList = new ArrayList<Filter>();
						paper = new Paper();
						paper.setSubjectid(paper2.getSubjectid());
						MSApp.getInstance().isConnectNet();
						pullListView.setCurrentPage(1);
						pullListView.loadCurrent();
					}else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        ConnectivityManager connManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info=connManager.getActiveNetworkInfo();
                        // An available active network hides the in-list hint and may reload page
                        // 1; no active network shows that hint.
                        if(info!=null&&info.isAvailable()){ 
                        	changeNetworkErrorViewToShow(false);
                         }
                        else{ 
                        	 changeNetworkErrorViewToShow(true);
                         }
						}
				}
			}
			
		}
}
