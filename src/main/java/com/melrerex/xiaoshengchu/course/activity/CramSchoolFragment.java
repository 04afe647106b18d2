/*
 * Shows a paged list of cram-school courses fetched with ApiCaller.getCramCourse, filtered by
 * grade, subject, type, level and origin ids. Every request path ends in coursesHandler: the first
 * load in onCreateView, a filter result in onActivityResult, a login change in onResume,
 * pull-to-refresh and load-more through the PullRefreshListViewUtil callback, and the retry in
 * refreshData. The handler replaces or extends theList, sets the search, header and footer views,
 * then clears the loading and reloadFromResult flags and re-enables the list. While loading is
 * true, onResume and refreshData send nothing, and the adapter reads theList directly, so
 * replacing that list is enough for the next redraw.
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
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.CramSchoolCourseObject;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class CramSchoolFragment extends RefreshFragment {

	private View footView;
	/**
	 * Filter ids sent with every course request; token and gradeId come from the fragment
	 * arguments or the logged-in user, the other four only from the filter activity's result, and
	 * all start empty.
	 */
	private String token = "", gradeId = "", subjectId = "", levelId = "",
			typeId = "", originId = "";
	private View searchLayout, searchInfo, hotHeader;

	/**
	 * Last login state seen by onResume; it starts false, so the first onResume with a logged-in
	 * user counts as a change.
	 */
	private boolean isLogin = false;
	/**
	 * Set when onCreateView, onResume or refreshData sends a request and cleared at the end of
	 * coursesHandler.
	 */
	private boolean loading = false;
	/**
	 * Keeps the list disabled through onResume while a filtered reload is pending; coursesHandler
	 * clears it.
	 */
	private boolean reloadFromResult = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 4 and non-null data counts as a new filter choice;
		// any other result leaves the list as it is.
		if (requestCode == 1 && resultCode == 4 && data != null) {
			reloadFromResult = true;
			cramSchoolListView.setEnabled(false);
			gradeId = data.getStringExtra("grade_id");
			subjectId = data.getStringExtra("subject_id");
			typeId = data.getStringExtra("type_id");
			levelId = data.getStringExtra("level_id");
			originId = data.getStringExtra("origin_id");

			((CoursesFilterActivity) getActivity()).showProgress();
			// Clearing the list and resetting to page 1 before the request hides stale courses
			// while the filtered page loads and makes coursesHandler replace theList instead of
			// appending.
			theList.clear();
			adapter.notifyDataSetChanged();
			cramSchoolListViewUtil.setCurrentPage(1);
			Logger.getLogger().e("getCramCourse:" + gradeId);
			ApiCaller.getCramCourse(token, gradeId, subjectId, typeId, levelId,
					originId, cramSchoolListViewUtil.getCurrentPage(),
					cramSchoolListViewUtil.getPageSize(), coursesHandler);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Removes every entry in the cramschool_filter_id preferences; onCreateView calls it first, so
	 * each new view starts with no stored filter ids.
	 */
	private void clearPref() {
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("cramschool_filter_id",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		clearPref();
		token = getArguments().getString("token");
		gradeId = getArguments().getString("grade_id");
		View view = inflater.inflate(R.layout.courses_fragment_layout, null);
		searchLayout = view.findViewById(R.id.search_course_layout);
		searchInfo = view.findViewById(R.id.search_info);
		hotHeader = view.findViewById(R.id.search_header);
		footView = view.findViewById(R.id.course_listview_footer);

		// The util holds the current page and page size; every request in this class reads both
		// from it.
		cramSchoolListViewUtil = new PullRefreshListViewUtil(getActivity());
		cramSchoolListView = (PullToRefreshListView) view
				.findViewById(R.id.course_class_listview);
		cramSchoolListView.onRefreshComplete();
		cramSchoolListViewUtil.setLoadMore(true);
		cramSchoolListView
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// A list shorter than a full page for every page loaded means the last
						// page was already reached, so no further page is requested.
						if (theList != null
								&& theList.size() >= cramSchoolListViewUtil
										.getCurrentPage()
										* cramSchoolListViewUtil.getPageSize())
							cramSchoolListViewUtil.loadMore();
					}
				});
		cramSchoolListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						cramSchoolListViewUtil.setCurrentPage(1);
						cramSchoolListViewUtil.loadCurrent();
					}
				});

		cramSchoolListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Disabling the list blocks repeat taps while the detail screen opens;
						// onResume enables it again unless a filtered reload is pending.
						parent.setEnabled(false);
						// Header rows take list positions too, so the position is shifted back by
						// their count before indexing theList; with one header, a tap at position
						// 3 opens theList.get(2).
						int _position = position
								- cramSchoolListView.getHeaderViewsCount();

						Intent it = new Intent(getActivity(),
								CramSchoolDetailActivity.class);
						it.putExtra("course_id", theList.get(_position)
								.getCourseId());
						startActivity(it);
					}
				});

		theList = new ArrayList<CramSchoolCourseObject>();
		adapter = new CramSchoolCoursesAdapter(getActivity());
		cramSchoolListView.setAdapter(adapter);

		cramSchoolListViewUtil.setListView(cramSchoolListView);
		cramSchoolListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					@Override
					public void execute(int currentcurrentPage, int pagesize,
							boolean refresh) {
						// Ignores the page and size passed in and reads both from the util, which
						// holds the same current values.
						ApiCaller.getCramCourse(token, gradeId, subjectId,
								typeId, levelId, originId,
								cramSchoolListViewUtil.getCurrentPage(),
								cramSchoolListViewUtil.getPageSize(),
								coursesHandler);
					}
				});

		cramSchoolListViewUtil.setCurrentPage(1);
		((CoursesFilterActivity) getActivity()).showProgress();
		// Marking loading here stops a logged-in user's first onResume, which sees a login change,
		// from sending a duplicate request; that onResume still updates token and gradeId.
		loading = true;
		ApiCaller.getCramCourse(token, gradeId, subjectId, typeId, levelId,
				originId, cramSchoolListViewUtil.getCurrentPage(),
				cramSchoolListViewUtil.getPageSize(), coursesHandler);
		return view;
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
		if (!reloadFromResult) {
			cramSchoolListView.setEnabled(true);
		}

		// reload the courses with the user's grade when the login state changes
		boolean loginStatus = MSApp.getInstance().IsLogin();
		if (isLogin != loginStatus) {
			isLogin = loginStatus;
			ArrayList<User> users = LogicControl
					.getUserWithId(MSApp.getInstance().appSettings.username);
			// Without a stored user record, the previous token and gradeId are kept.
			if (users != null && users.size() > 0) {
				token = MSApp.getInstance().appSettings.token;
				gradeId = users.get(0).getGradeid();
			}
			if (!loading) {
				loading = true;
				((CoursesFilterActivity) getActivity()).showProgress();
				ApiCaller.getCramCourse(token, gradeId, subjectId, typeId,
						levelId, originId,
						cramSchoolListViewUtil.getCurrentPage(),
						cramSchoolListViewUtil.getPageSize(), coursesHandler);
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

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel; at density 1.5, 3 dip gives 4.5 +
	 * 0.5 = 5 px.
	 */
	private int dipToPx(float dip) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	@Override
	public void refreshData(boolean loadStatus) {
		// Acts only after a failed first page: a failure steps the page back, so page 1 becomes 0
		// with loadFinish false, and this sends page 1 again unless a request is still pending.
		if (!loadFinish && cramSchoolListViewUtil.getCurrentPage() <= 0) {
			if (!loading) {
				loading = true;
				cramSchoolListViewUtil.setCurrentPage(1);
				ApiCaller.getCramCourse(token, gradeId, subjectId, typeId,
						levelId, originId,
						cramSchoolListViewUtil.getCurrentPage(),
						cramSchoolListViewUtil.getPageSize(), coursesHandler);
			}
		}
	}

	private ApiCaller.ResultHandler<Map<String, Object>> coursesHandler = new ApiCaller.ResultHandler<Map<String, Object>>() {
		@Override
		public void doResult(Map<String, Object> result, MyError error) {
			// Success needs a non-null error object whose code is ErrorCode.OK; any other reply
			// takes the failure branch.
			if (error != null && error.getErrorCode() == ErrorCode.OK) {
				loadFinish = true;
				String isExists = (String) result.get("is_exists");
				ArrayList<CramSchoolCourseObject> list = (ArrayList<CramSchoolCourseObject>) result
						.get("list");
				ArrayList<CramSchoolCourseObject> level = (ArrayList<CramSchoolCourseObject>) result
						.get("search");
				// Search entries in the reply show the search block, with the hint only when
				// is_exists is "0"; with no search entries, an empty course list shows both and a
				// non-empty one hides both.
				if (level.size() > 0) {
					searchLayout.setVisibility(View.VISIBLE);
					if ("0".equals(isExists)) {
						searchInfo.setVisibility(View.VISIBLE);
					} else {
						searchInfo.setVisibility(View.GONE);
					}
				} else if (list == null || list.size() == 0) {
					searchLayout.setVisibility(View.VISIBLE);
					searchInfo.setVisibility(View.VISIBLE);
				} else {
					searchLayout.setVisibility(View.GONE);
					searchInfo.setVisibility(View.GONE);
				}
				// Page 1 replaces theList with the reply list and later pages append to it; the
				// adapter reads the field, so the new reference is picked up.
				if (cramSchoolListViewUtil.getCurrentPage() == 1)
					theList = list;
				else {
					theList.addAll(list);
				}
				// With the hint shown, header and footer appear only when there are courses to
				// list; without the hint the header is hidden and the footer kept.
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
				// False is passed only when the first page comes back short: with a page size of
				// 10, seven items on page 1 give false, while seven items on page 3 give true.
				if (list.size() < cramSchoolListViewUtil.getPageSize()
						&& cramSchoolListViewUtil.getCurrentPage() == 1)
					cramSchoolListViewUtil.onRefreshComplete(false);
				else
					cramSchoolListViewUtil.onRefreshComplete(true);
				adapter.notifyDataSetChanged();
			} else {
				// Both failure paths step the page back by one so the next load asks for the same
				// page; a failed page 1 drops to 0, which refreshData treats as its cue to retry.
				if (!MSApp.getInstance().isConnectNet()) {
					loadFinish = false;
					cramSchoolListViewUtil.setCurrentPage(cramSchoolListViewUtil
							.getCurrentPage() - 1);
					cramSchoolListViewUtil.onRefreshComplete(true);
				} else if (error != null) {
					loadFinish = false;
					cramSchoolListViewUtil.setCurrentPage(cramSchoolListViewUtil
							.getCurrentPage() - 1);
					if (getActivity() != null) {
						((CoursesFilterActivity) getActivity())
								.showToast(error.getMessage());
					}
					cramSchoolListViewUtil.onRefreshComplete(true);
				}
			}

			// Cleanup runs on every outcome: progress dismissed, both flags reset, list enabled;
			// getActivity() is checked because it returns null once the fragment is detached.
			if (getActivity() != null) {
				((CoursesFilterActivity) getActivity()).cancelProgress();
			}
			loading = false;
			reloadFromResult = false;
			cramSchoolListView.setEnabled(true);
		}
	};

	private PullRefreshListViewUtil cramSchoolListViewUtil;
	private PullToRefreshListView cramSchoolListView;
	private CramSchoolCoursesAdapter adapter;
	private ArrayList<CramSchoolCourseObject> theList;

	/**
	 * 课程牌的adapter类
	 */
	class CramSchoolCoursesAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private ImageLoader theImageLoader;

		public CramSchoolCoursesAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			theImageLoader = MSApp.mImageLoader;
		}

		@Override
		public int getCount() {
			// Reads the fragment's theList on each call, so it follows the reference
			// coursesHandler swaps in.
			return theList.size();
		}

		@Override
		public Object getItem(int id) {
			return theList.get(id);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.cramschool_course_item, null);
				holder = new ViewHolder();
				holder.coverImage = (ImageView) convertView
						.findViewById(R.id.cramschool_cover_iv);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.cramschool_title_tv);
				holder.gradeAndSubjectTv = (TextView) convertView
						.findViewById(R.id.cramschool_grade_subject_tv);
				holder.priceAndSectionTv = (TextView) convertView
						.findViewById(R.id.cramschool_price_tv);

				holder.lineView = convertView
						.findViewById(R.id.course_filter_item_line);
				holder.lineView01 = convertView
						.findViewById(R.id.course_filter_item_line01);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			CramSchoolCourseObject obj = theList.get(position);

			// Only the last row swaps the ordinary divider for the second line view; both are set
			// on every bind because a recycled row can carry either state.
			if (position == theList.size() - 1) {
				holder.lineView.setVisibility(View.INVISIBLE);
				holder.lineView01.setVisibility(View.VISIBLE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
				holder.lineView01.setVisibility(View.INVISIBLE);
			}

			theImageLoader.displayImage(obj.getCoverUrl(), holder.coverImage,
					getDisplayImageOptions(R.drawable.course_default,
							R.drawable.course_default));
			holder.titleTv.setText(ToDBC(obj.getName()));
			holder.gradeAndSubjectTv.setText(obj.getGrade() + " "
					+ obj.getSubject());
			// A course priced 199.0 with 12 sections shows as ￥199/12讲.
			holder.priceAndSectionTv.setText("￥" + getDoublePrice(obj.getPrice())
					+ "/" + obj.getSections() + "讲");

			return convertView;

		}

		class ViewHolder {
			ImageView coverImage;
			TextView titleTv;
			TextView gradeAndSubjectTv;
			TextView priceAndSectionTv;

			View lineView, lineView01;

		}

		// converts full-width characters to their half-width equivalents
		private String ToDBC(String input) {
			// The ideographic space 12288 becomes an ordinary space, and characters 65281 to 65374
			// shift down by 65248 into 33 to 126, so full-width '！' (65281) becomes '!' (33).
			char c[] = input.toCharArray();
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

		private DisplayImageOptions getDisplayImageOptions(int drawableIdFail,
				int drawableIdFailedServer) {
			// Covers are cached on disk but not in memory and decoded as RGB_565, two bytes per
			// pixel; the first drawable shows for an empty URL, the second when loading fails.
			return new DisplayImageOptions.Builder().cacheInMemory(false)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(drawableIdFail).showImageOnFail(drawableIdFailedServer)
					.build();
		}

		private String getDoublePrice(double price) {
			// Pattern "0" keeps no fraction digits and DecimalFormat rounds half-even by default:
			// 12.5 gives "12", 13.5 gives "14".
			DecimalFormat df = new DecimalFormat("0");
			return df.format(price);

		}

	}

}
