/*
 * Loads and lists the user's courses of one kind (status 1, 2 or 3) page by page through
 * ApiCaller.getMyCourses. reloadFragment and pull-to-refresh both restart at page 1, while
 * load-more goes through PullRefreshListViewUtil, whose callback sends the same request for the
 * util's current page. Every response reaches resultHandler, which replaces the list on page 1 or
 * appends to it, stops paging after a short page, and switches between the empty view and the
 * list. On failure it sets canLoad and steps the page back so a later refreshData(false) retries.
 * status must come from the constructor or the saved state before onCreateView starts the first
 * load.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.course.adapter.VolidCourseAdapter;
import com.melrerex.xiaoshengchu.course.adapter.VolidCourseAdapter01;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.MyCourseObj;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.yuyueactivity.YuyueActivity;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyCourseFragment extends RefreshFragment implements View.OnClickListener {
	
	public static int VIDEO_STATUS = 3;
	public static int VIP_STATUS = 2;
	public static int NORMAL_STATUS = 1;
	
	public static int GOTO_ACTIVITY = 3;
	
	private PullToRefreshListView courseListView;	
	private PullRefreshListViewUtil courseListViewUtil;

	private View emptyView;
	
	private Toast mToast;
	
	/**
	 * The no-argument constructor leaves this at 0, which matches no case in reloadFragment, so
	 * onCreate restores the saved value to keep a recreated fragment loading.
	 */
	private int status = 0;	//1: 普通 2：VIP 3：视频
	
	private LinearLayout ad_layout;
	
	private ArrayList<MyCourseObj> volidCourseList = new ArrayList<MyCourseObj>();
	
	private VolidCourseAdapter volidAdapter;
	
	private VolidCourseAdapter01 volidAdapter01;
	
	/**
	 * True after a failed load, and refreshData(false) reloads only in that state.
	 */
	public boolean canLoad = true;
	
	/**
	 * Cleared when a page comes back shorter than the page size, and onLoadMore does nothing while
	 * it is false.
	 */
	private boolean canLoadMore = true;
	
	private String token = "";
	
	private boolean isValid = true;
	
	public MyCourseFragment () {
	}
	
	public MyCourseFragment (int status) {
		
		this.status = status;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a fragment recreated through the no-argument constructor keeps its kind.
		outState.putInt("status", status);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 marks the course whose id matches course_id as commented and redraws it in
		// place. Status 3 uses volidAdapter, and every other status uses volidAdapter01. Result 1
		// forces a full reload.
		if (requestCode == 1 && resultCode == 2) {
				String changeCourseId = data.getStringExtra("course_id");
				for (int i = 0; i < volidCourseList.size(); i++) {
					MyCourseObj obj = volidCourseList.get(i);
					if (obj.getCourseId().equals(changeCourseId)) {
						obj.setHadComment(1);
						break;
					}
				}
				if (status == 3) {
					volidAdapter.notifyDataSetChanged();
				} else {
					volidAdapter01.notifyDataSetChanged();
				}
				return;
		} else if (requestCode == 1 && resultCode == 1) {
			refreshData(true);
		}
	}	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("status")) {
			status = savedInstanceState.getInt("status");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/***
	 * onCreateView 调用此方法，用于重设图片大小。
	 */
	private void reinitImageV(ImageView iv) {
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		int width = getResources().getDisplayMetrics().widthPixels;
		// Keeps a 640:120 ratio at full screen width, so a width of 1080 gives a height of
		// 1080*120/640 = 202.
		params.height = width * 120 / 640;
		params.width = width;
		iv.setLayoutParams(params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.my_course_layout, null);
		ad_layout = (LinearLayout) rootView.findViewById(R.id.ad_layout);
		ImageView bgView = (ImageView) rootView.findViewById(R.id.imageView1);
		reinitImageV(bgView);
		
		ad_layout.setOnClickListener(this);
		
		emptyView = rootView.findViewById(R.id.my_courses_empty);
		courseListViewUtil = new PullRefreshListViewUtil(getActivity());
		courseListView = (PullToRefreshListView) rootView.findViewById(R.id.my_course_volid_list);
		courseListView.onRefreshComplete();
		courseListViewUtil.setLoadMore(false);
		courseListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				if (canLoadMore) {
					courseListViewUtil.loadMore();
				}
			}
		});
		courseListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull-to-refresh re-enables paging and reloads from page 1.
				canLoadMore = true;
				courseListViewUtil.setCurrentPage(1);
				courseListViewUtil.loadCurrent();
			}
		});
		
		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		courseListViewUtil.setListView(courseListView);
		courseListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			
			@Override
			public void execute(int currentcurrentPage, int pagesize, boolean refresh) {
				// The request uses the util's current page and page size, not the callback
				// arguments.
				ApiCaller.getMyCourses(status + "", token, isValid, 
						courseListViewUtil.getCurrentPage(), 
						courseListViewUtil.getPageSize(), resultHandler);
				
			}
		});
		courseListViewUtil.setCurrentPage(1);
		
		ImageView image = (ImageView) rootView.findViewById(R.id.my_course_empty_img);
		Display display= getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm=new DisplayMetrics();
		display.getMetrics(dm);
		// The image is one fifth of the screen width with a 131:162 ratio, so a width of 1080
		// gives 216 by 216*162/131 = 267.
		int width = dm.widthPixels / 5;
		int height = width * 162 / 131;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.setMargins(0, dipToPx(100), 0, 0);
		image.setLayoutParams(lp);
		token = MSApp.getInstance().appSettings.token;
		// Cleared before the first load, and resultHandler sets it again only if this load fails.
		canLoad = false;
		reloadFragment();
		
		return rootView;
	}
	
	/***
	 * dip转换成px
	 */
    private int dipToPx(float dip) {  
        float scale = getResources().getDisplayMetrics().density;  
        // Adding 0.5 rounds to the nearest pixel, so 100 dip at a density of 1.5 gives (int)150.5
        // = 150.
        return (int) (dip * scale + 0.5f);  
        
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		cancelToast();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		courseListView.setEnabled(true);
	}
	
	
	public void reloadFragment() {
		// Resets to page 1 with paging re-enabled, so resultHandler replaces the list instead of
		// appending.
		courseListViewUtil.setCurrentPage(1);
		canLoadMore = true;
		switch(status) {
		case 1:
			ApiCaller.getMyCourses("1", token, isValid, 
					courseListViewUtil.getCurrentPage(), 
					courseListViewUtil.getPageSize(), resultHandler);
			break;
		case 2:
			ApiCaller.getMyCourses("2", token, isValid, 
					courseListViewUtil.getCurrentPage(), 
					courseListViewUtil.getPageSize(), resultHandler);
			break;
		case 3:
			ApiCaller.getMyCourses("3", token, isValid, 
					courseListViewUtil.getCurrentPage(), 
					courseListViewUtil.getPageSize(), resultHandler);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	protected void cancelToast() {

		if (mToast != null) {
			mToast.cancel();
		}
	}

	protected void showToast(String msg) {

		cancelToast();

		mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	private ApiCaller.ResultHandler<ArrayList<MyCourseObj>> resultHandler= new ApiCaller.ResultHandler<ArrayList<MyCourseObj>>() {
		@Override
		public void doResult(ArrayList<MyCourseObj> result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				// Page 1 replaces the whole list, and the list stays hidden until the branch below
				// finds it non-empty.
				if (courseListViewUtil.getCurrentPage() == 1) {
					volidCourseList.clear();
					courseListView.setVisibility(View.GONE);
				}
				
				if (result != null) {
					volidCourseList.addAll(result);
				} 
				
				// With a page size of 10, a response of 7 items or none ends paging.
				if (result == null || result.size() < courseListViewUtil.getPageSize()) {
					canLoadMore = false;
				}
				
				if (volidCourseList.size() != 0) {
					emptyView.setVisibility(View.GONE);
					courseListView.setVisibility(View.VISIBLE);
					if (status == 3) {
						if (volidAdapter == null) {
							volidAdapter = new VolidCourseAdapter(getActivity(), volidCourseList);
							courseListView.setAdapter(volidAdapter);
						} else {
							volidAdapter.initOjbs(volidCourseList);
							volidAdapter.notifyDataSetChanged();
						}	
					}else {
						//是否显示广告
						if ( status == 2 && !volidCourseList.get(0).isIsvipbook() ) {
							ad_layout.setVisibility(View.VISIBLE);
						} else  {
							ad_layout.setVisibility(View.GONE);
						}
						
						if (volidAdapter01 == null) {
							volidAdapter01 = new VolidCourseAdapter01(getActivity(), status == 2, volidCourseList);
							courseListView.setAdapter(volidAdapter01);
						}  else {
							volidAdapter01.initOjbs(volidCourseList);
							volidAdapter01.notifyDataSetChanged();
						}
					}
					
				} else {
					// An empty one-to-one list also shows the ad banner above the empty view.
					if (status == 2)
						ad_layout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.VISIBLE);
				}
				canLoad = false;
			} else if (!MSApp.getInstance().isConnectNet()){
				canLoad = true;
				emptyView.setVisibility(View.GONE);
				if (courseListViewUtil.getCurrentPage() > 1) {
					courseListViewUtil.setCurrentPage(courseListViewUtil.getCurrentPage() - 1);
				}
			} else if (error != null ) {
				canLoad = true;
				emptyView.setVisibility(View.VISIBLE);
				if (courseListViewUtil.getCurrentPage() > 1) {
					courseListViewUtil.setCurrentPage(courseListViewUtil.getCurrentPage() - 1);
				}
			}
			
			// The refresh indicator is ended and the list re-enabled for successful and failed
			// responses alike.
			courseListViewUtil.onRefreshComplete(true);
			courseListView.setEnabled(true);
		}
	};

	@Override
	public void refreshData(boolean loadStatus) {
		
		// Reloads when the last load failed or when the caller forces it with loadStatus.
		if (canLoad || loadStatus)
			reloadFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case	R.id.ad_layout:
			Intent intent  = new Intent(getActivity(), YuyueActivity.class);
			intent.putExtra("from_mycourse", true);
			// Request code 1 matches the checks in both onActivityResult methods.
			startActivityForResult(intent, 1);
			break;
		}
	}
	
}
