/*
 * Shows a paged, pull-to-refresh list of video courses and opens VideoDetailActivity for a tapped
 * item. Every fetch calls ApiCaller.getVideoCourse with the token, the grade and the subject, type
 * and origin filters held in fields. Every answer lands in coursesHandler, which replaces the list
 * on page 1, appends on later pages, sets the search hint, header and footer, and clears the
 * loading flags. Fetches start from onCreateView, pull-to-refresh, load-more, a filter result in
 * onActivityResult, a login change in onResume, and refreshData. The host activity must be a
 * CoursesFilterActivity, since progress and toasts are cast to it.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.CramSchoolCourseObject;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class VideoCourseFragment extends RefreshFragment {

	private PullToRefreshListView videoCourseListView;
	private PullRefreshListViewUtil videoCourseListViewUtil;
	private ArrayList<CramSchoolCourseObject> theList;
	private CramSchoolCoursesAdapter adapter;
	private View footView;
	private View hotHeader;
	private TextView searchInfo;
	private View searchLayout;
	private String token = "";
	private String gradeId = "";
	private String subjectId = "";
	private String originId = "";
	private String typeId = "";
	private boolean isLogin = false;
	/**
	 * Set while a fetch is out and cleared in coursesHandler; onResume and refreshData check it so
	 * they do not start a second request on top of one in flight.
	 */
	private boolean loading = false;
	/**
	 * Set when a filter result triggers a reload; it keeps onResume, which runs after
	 * onActivityResult, from re-enabling the list before the new data arrives.
	 */
	private boolean reloadFromResult = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result with request code 3, result code 6 and a non-null intent carries new
		// filter values; anything else is ignored.
		if (requestCode == 3 && resultCode == 6 && data != null) {
			this.reloadFromResult = true;
			videoCourseListView.setEnabled(false);
			gradeId = data.getStringExtra("grade_id");
			subjectId = data.getStringExtra("subject_id");
			typeId = data.getStringExtra("type_id");
			originId = data.getStringExtra("origin_id");

			((CoursesFilterActivity) getActivity()).showProgress();
			// The old items are cleared and the page reset to 1 before the request, so the list
			// empties at once and coursesHandler replaces rather than appends.
			theList.clear();
			adapter.notifyDataSetChanged();
			videoCourseListViewUtil.setCurrentPage(1);
			ApiCaller.getVideoCourse(token, gradeId, subjectId, typeId, originId, videoCourseListViewUtil.getCurrentPage(), videoCourseListViewUtil.getPageSize(), coursesHandler);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void clearPref(){
		// Wipes the stored video filter selections each time the view is built, so they start
		// empty.
		SharedPreferences settings = this.getActivity().getSharedPreferences("video_filter_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		clearPref();
		// The arguments bundle must be present and hold token and grade_id; they seed the first
		// request below, and onResume may replace them after a login change.
		this.token = getArguments().getString("token");
		this.gradeId = getArguments().getString("grade_id");
		View rootView = inflater.inflate(R.layout.courses_fragment_layout, null);
		searchLayout = rootView.findViewById(R.id.search_course_layout);
		searchInfo = (TextView) rootView.findViewById(R.id.search_info);
		hotHeader = rootView.findViewById(R.id.search_header);
		footView = rootView.findViewById(R.id.course_listview_footer);
		videoCourseListViewUtil = new PullRefreshListViewUtil(getActivity());
		videoCourseListView = (PullToRefreshListView) rootView.findViewById(R.id.course_class_listview);
		videoCourseListView.onRefreshComplete();
		videoCourseListViewUtil.setLoadMore(true);
		videoCourseListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Stops load-more while the whole list holds fewer items than one page, e.g. 7
				// items with a page size of 10 means the first page was already the last.
				if (theList == null || theList.size() < videoCourseListViewUtil.getPageSize()) {
					return;
				}

				videoCourseListViewUtil.loadMore();
			}
		});
		videoCourseListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				videoCourseListViewUtil.setCurrentPage(1);
				videoCourseListViewUtil.loadCurrent();
			}
		});
		videoCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is disabled so a second tap cannot open another detail screen; onResume
				// turns it back on. Header rows are subtracted, so with one header, position 1 is
				// item 0.
				parent.setEnabled(false);
				int idx = position - videoCourseListView.getHeaderViewsCount();
				Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
				intent.putExtra("course_id", theList.get(idx).getCourseId());
				startActivity(intent);
			}
		});
		theList = new ArrayList<CramSchoolCourseObject>();
		adapter = new CramSchoolCoursesAdapter(getActivity());
		videoCourseListView.setAdapter(adapter);

		videoCourseListViewUtil.setListView(videoCourseListView);
		videoCourseListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentPage, int pagesize, boolean islodemore) {
				// The callback's own arguments are ignored; page and size are read back from the
				// util, which pull-to-refresh and load-more have already moved.
				ApiCaller.getVideoCourse(token, gradeId, subjectId, typeId, originId, videoCourseListViewUtil.getCurrentPage(), videoCourseListViewUtil.getPageSize(), coursesHandler);
			}
		});
		videoCourseListViewUtil.setCurrentPage(1);
		((CoursesFilterActivity) getActivity()).showProgress();
		// Marks the initial fetch as running, so the first onResume does not fire a duplicate
		// request; since isLogin starts false, that onResume sees a login change whenever the user
		// is logged in.
		loading = true;
		ApiCaller.getVideoCourse(token, gradeId, subjectId, typeId, originId, videoCourseListViewUtil.getCurrentPage(), videoCourseListViewUtil.getPageSize(), coursesHandler);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	public void onResume() {
		super.onResume();
		if (!this.reloadFromResult) {
			this.videoCourseListView.setEnabled(true);
		}

		boolean loginStatus = MSApp.getInstance().IsLogin();
		// Reacts only to a change in login state; the token and grade come from the first stored
		// user with the saved username and stay as they are if none is found.
		if (this.isLogin != loginStatus) {
			isLogin = loginStatus;
			ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
			if(null != users && users.size() > 0) {
				this.token = MSApp.getInstance().appSettings.token;
				this.gradeId = users.get(0).getGradeid();			
			}
			if(!loading){
				loading = true;
				((CoursesFilterActivity) getActivity()).showProgress();
				ApiCaller.getVideoCourse(this.token, this.gradeId, subjectId, typeId, originId, videoCourseListViewUtil.getCurrentPage(), videoCourseListViewUtil.getPageSize(), coursesHandler);
			}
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

	private ApiCaller.ResultHandler<Map<String, Object>> coursesHandler = new ApiCaller.ResultHandler<Map<String, Object>>() {
		@Override
		public void doResult(Map<String, Object> map, MyError error) {
			if (error != null && error.getErrorCode() == ErrorCode.OK) {
				// Once set, refreshData returns at once.
				loadFinish = true;
				String isExists = (String) map.get("is_exists");
				String isHave = (String) map.get("is_have_video");
				ArrayList<CramSchoolCourseObject> list = (ArrayList<CramSchoolCourseObject>) map.get("list");
				// An empty list with is_have_video equal to "0" shows the coming-soon text.
				if (list.size() == 0 && isHave.equals("0")) {
					searchInfo.setVisibility(View.VISIBLE);
					searchInfo.setText("即将上线，敬请期待");
				}
				ArrayList<?> keywords = (ArrayList<?>) map.get("search");
				// When the answer carries search keywords, the search area is shown and the hint
				// follows is_exists; without keywords both are shown only for an empty list.
				if (keywords.size() > 0) {
					searchLayout.setVisibility(View.VISIBLE);
					if ("0".equals(isExists)) {
						searchInfo.setVisibility(View.VISIBLE);
					} else {
						searchInfo.setVisibility(View.GONE);
					}
				} else {
					if (list == null || list.size() == 0) {
						searchLayout.setVisibility(View.VISIBLE);
						searchInfo.setVisibility(View.VISIBLE);
					} else {
						searchLayout.setVisibility(View.GONE);
						searchInfo.setVisibility(View.GONE);
					}
				}
				// The adapter reads theList directly, so assigning the new list on page 1 is
				// enough to swap its contents.
				if (videoCourseListViewUtil.getCurrentPage() == 1){
					theList = list;
				}else{
					theList.addAll(list);
				}
				// With the hint showing, header and footer appear only if there are items;
				// otherwise the header is hidden and the footer shown.
				if (searchInfo.getVisibility() == View.VISIBLE) {
					if (theList.size() == 0) {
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
				// Passes false only when the first page comes back short, e.g. 4 items with a page
				// size of 10; later pages always pass true.
				if (list.size() < videoCourseListViewUtil.getPageSize() && videoCourseListViewUtil.getCurrentPage() == 1) {
					videoCourseListViewUtil.onRefreshComplete(false);
				} else {
					videoCourseListViewUtil.onRefreshComplete(true);
				}
				adapter.notifyDataSetChanged();
			} else {
				if (!MSApp.getInstance().isConnectNet()) {
					loadFinish = false;
					// On failure the page number is stepped back so the next load asks for the
					// same page again; a failed first page leaves it at 0, which lets refreshData
					// retry.
					videoCourseListViewUtil.setCurrentPage(videoCourseListViewUtil.getCurrentPage() - 1);
					videoCourseListViewUtil.onRefreshComplete(true);
				} else if (error != null) {
					loadFinish = false;
					videoCourseListViewUtil.setCurrentPage(videoCourseListViewUtil.getCurrentPage() - 1);
					if (getActivity() != null) {
						((CoursesFilterActivity) getActivity()).showToast(error.getMessage());
					}
					videoCourseListViewUtil.onRefreshComplete(true);
				}
			}
			// Runs after every answer, success or failure, closing the progress dialog, clearing
			// both flags and re-enabling the list disabled by a tap or a filter reload.
			if (getActivity() != null) {
				((CoursesFilterActivity) getActivity()).cancelProgress();
			}
			loading = false;
			reloadFromResult = false;
			videoCourseListView.setEnabled(true);
		}
	};

	class CramSchoolCoursesAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ImageLoader theImageLoader;

		public CramSchoolCoursesAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
			theImageLoader = MSApp.mImageLoader;
		}

		@Override
		public int getCount() {
			return theList.size();
		}

		@Override
		public Object getItem(int position) {
			return theList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cramschool_course_item, null);
				viewHolder = new ViewHolder();
				viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.cramschool_cover_iv);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.cramschool_title_tv);
				viewHolder.gradeAndSubjectTv = (TextView) convertView.findViewById(R.id.cramschool_grade_subject_tv);
				viewHolder.priceAndSectionTv = (TextView) convertView.findViewById(R.id.cramschool_price_tv);
				viewHolder.lineView = (View) convertView.findViewById(R.id.course_filter_item_line);
				viewHolder.lineView01 = (View) convertView.findViewById(R.id.course_filter_item_line01);

				convertView.setTag(viewHolder);
			} else {// Tag=存储的目的 ，也就是说 以后用到convertView这个参数的时候，他内部实际上已经进行了缓存，
				// 当你第n次调用这个函数取。。。，如果convertView不为null的话，系统直接复用它，这样的话，变量也不用重复实例化，试想，如果
				// 我们还是非常习惯的 每次都重新实例化一下变量，那么第1~n次都是new的它们的的内存地址是不一样的，
				// 它们事实上都是承载相同的数据，第一个用不到的new对象就变得毫无意义，这些没用并且相同的一些数据太占资源，所以就要进行缓存，所以能够复用的话，就尽量去复用的。综上就是为什么要用Tag的机制来实现缓存。
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CramSchoolCourseObject obj = theList.get(position);
			// Rows are recycled, so both divider lines are set on every call; only the last row
			// shows lineView01 instead of lineView.
			if (position == theList.size() - 1) {
				viewHolder.lineView.setVisibility(View.INVISIBLE);
				viewHolder.lineView01.setVisibility(View.VISIBLE);
			} else {
				viewHolder.lineView.setVisibility(View.VISIBLE);
				viewHolder.lineView01.setVisibility(View.INVISIBLE);
			}
			theImageLoader.displayImage(obj.getCoverUrl(), viewHolder.coverImage, getDisplayImageOptions(R.drawable.course_default, R.drawable.course_default));
			viewHolder.titleTv.setText(ToDBC(obj.getName()));
			viewHolder.gradeAndSubjectTv.setText(obj.getGrade() + " " + obj.getSubject());
			viewHolder.priceAndSectionTv.setText("￥" + getDoublePrice(obj.getPrice()) + "/" + obj.getSections() + "讲");
			return convertView;
		}

		class ViewHolder {

			ImageView coverImage;
			TextView titleTv;
			TextView gradeAndSubjectTv;
			TextView priceAndSectionTv;
			View lineView;
			View lineView01;
		}

		// Converts full-width characters to their half-width forms
		private String ToDBC(String input) {
			// Worked case: 12288 becomes 32, and any char from 65281 to 65374 is shifted down by
			// 65248, so 65281 becomes 33; other chars are kept.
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

		private DisplayImageOptions getDisplayImageOptions(int emptyDrawableId, int failDrawableId) {
			// No memory cache but a disc cache, RGB_565 to use two bytes per pixel, and the given
			// drawable for empty URLs and load failures.
			return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(emptyDrawableId).showImageOnFail(failDrawableId).build();
		}

		private String getDoublePrice(double price) {
			// The pattern "0" drops the fraction using DecimalFormat's default half-even rounding,
			// so 99.6 shows as 100 and 12.5 as 12.
			DecimalFormat df = new DecimalFormat("0");
			return df.format(price);
		}
	}

	private int dipToPx(float dip) {
		float scale = getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating in order to round, e.g. 11dp at density 1.5 gives 16.5 + 0.5
		// = 17px.
		int px = (int) (dip * scale + 0.5f);
		return px;
	}

	@Override
	public void refreshData(boolean showProgressbar) {
		// Returns once a page has loaded; otherwise it fetches only when no request is running and
		// a failed first page has set the current page to 0, restarting at page 1.
		if (loadFinish) {
			return;
		}
		if (videoCourseListViewUtil.getCurrentPage() <= 0 && !loading) {
			loading = true;
			videoCourseListViewUtil.setCurrentPage(1);
			ApiCaller.getVideoCourse(this.token, this.gradeId, subjectId, typeId, originId, videoCourseListViewUtil.getCurrentPage(), videoCourseListViewUtil.getPageSize(), coursesHandler);
		}
	}
}
