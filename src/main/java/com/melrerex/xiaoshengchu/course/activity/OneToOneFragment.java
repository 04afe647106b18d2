/*
 * Shows a paged, pull-to-refresh list of one-to-one courses inside a CoursesFilterActivity, which
 * it casts its host to for progress and toast calls. Every fetch goes through
 * ApiCaller.getOneToOne with the shared filter fields (token, grade, subject, origin, price range)
 * and the current page held by PullRefreshListViewUtil. Every response lands in courseHandler,
 * which replaces the list on page 1 and appends to it on later pages. Filters arrive in a result
 * intent and login changes are picked up in onResume. The loading flag keeps the initial load,
 * onResume and refreshData from sending overlapping requests.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.Activity;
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
import com.melrerex.xiaoshengchu.model.OneToOneObject;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class OneToOneFragment extends RefreshFragment {
    private View searchLayout;
    private View footView;
    private View searchInfo;
    private PullToRefreshListView theListView;
    private PullRefreshListViewUtil theListViewUtil;
    private OneToOneCoursesAdapter adapter;
    private ArrayList<OneToOneObject> theList;
    /**
     * Filter values sent with every request; they are empty strings until the arguments or a
     * filter result fill them.
     */
    private String gradeId = "";
    private String token = "";
    private String minPrice = "";
    private String maxPrice = "";
    private String subjectId = "";
    private String originId = "";
    private View searchHeader;
    /**
     * Last login state seen by onResume; because it starts false, a logged-in user triggers one
     * credential check on the first resume.
     */
    private boolean isLogin = false;
    /**
     * True while a request is in flight; it is set before the initial request and cleared at the
     * end of courseHandler, so onResume and refreshData do not send a duplicate.
     */
    private boolean loading = false;
    /**
     * Set when a filter result starts a reload, so onResume does not re-enable the list before
     * that reload's response arrives.
     */
    private boolean reloadFromResult = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the filter screen's reply (request 2, result 5) that carries data restarts the
        // list; any other result is ignored.
        if (requestCode == 2 && resultCode == 5) {
            if (data != null) {
                this.reloadFromResult = true;
                // The list stays disabled until courseHandler re-enables it, which blocks taps on
                // rows that are about to be replaced.
                this.theListView.setEnabled(false);
                this.minPrice = data.getStringExtra("min_price");
                this.maxPrice = data.getStringExtra("max_price");
                this.gradeId = data.getStringExtra("grade_id");
                this.subjectId = data.getStringExtra("subject_id");
                this.originId = data.getStringExtra("origin_id");
                ((CoursesFilterActivity) getActivity()).showProgress();

                // Clearing the rows and resetting to page 1 before the request makes courseHandler
                // replace the list rather than append the filtered results to the old ones.
                theList.clear();
                adapter.notifyDataSetChanged();
                theListViewUtil.setCurrentPage(1);
                ApiCaller.getOneToOne(token, gradeId, subjectId, originId, minPrice, maxPrice, theListViewUtil.getCurrentPage(), theListViewUtil.getPageSize(), courseHandler);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void clearPref() {
        // Mode 0 opens the file privately, and commit writes synchronously, so the vip_filter_id
        // preferences are empty before onCreateView goes on.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("vip_filter_id", 0).edit();
        editor.clear();
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clearPref();
        // The fragment must be created with arguments that hold token and grade_id.
        token = getArguments().getString("token");
        gradeId = getArguments().getString("grade_id");
        View rootView = inflater.inflate(R.layout.courses_fragment_layout, null);
        searchLayout = rootView.findViewById(R.id.search_course_layout);
        searchInfo = rootView.findViewById(R.id.search_info);
        searchHeader = rootView.findViewById(R.id.search_header);
        footView = rootView.findViewById(R.id.course_listview_footer);

        this.theListViewUtil = new PullRefreshListViewUtil(getActivity());
        this.theListView = (PullToRefreshListView) rootView.findViewById(R.id.course_class_listview);
        this.theListView.onRefreshComplete();
        theListViewUtil.setLoadMore(true);
        this.theListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs only once the list holds at least a full page; with a page size
                // of 10, a list of 6 rows never asks for page 2.
                if (theList != null && theList.size() >= theListViewUtil.getPageSize()) {
                    theListViewUtil.loadMore();
                }
            }
        });
        this.theListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, so courseHandler replaces the list instead
                // of appending to it.
                theListViewUtil.setCurrentPage(1);
                theListViewUtil.loadCurrent();
            }
        });
        this.theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabling the list stops a second tap from opening another detail screen;
                // onResume re-enables it on return.
                parent.setEnabled(false);
                // List positions include header rows, so with one header a tap at position 3 maps
                // to theList index 2.
                int pos = position - theListView.getHeaderViewsCount();
                Intent intent = new Intent(getActivity(), OneToOneDetailActivity.class);
                intent.putExtra("course_id", theList.get(pos).getCourseId());
                startActivity(intent);
            }

        });
        // theList must exist before the adapter is attached, because getCount reads it.
        this.theList = new ArrayList<OneToOneObject>();
        this.adapter = new OneToOneCoursesAdapter(getActivity());
        this.theListView.setAdapter(adapter);
        theListViewUtil.setListView(theListView);
        theListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isLoadHistory) {
                // The page and size are read from the util rather than taken from the callback
                // arguments, and every current filter field is sent.
                ApiCaller.getOneToOne(token, gradeId, subjectId, originId, minPrice, maxPrice, theListViewUtil.getCurrentPage(), theListViewUtil.getPageSize(), courseHandler);
            }
        });
        // The first load asks for page 1 and sets loading, so that the first onResume does not
        // send the same request again.
        theListViewUtil.setCurrentPage(1);
        ((CoursesFilterActivity) getActivity()).showProgress();
        loading = true;
        ApiCaller.getOneToOne(token, gradeId, subjectId, originId, minPrice, maxPrice, theListViewUtil.getCurrentPage(), theListViewUtil.getPageSize(), courseHandler);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!reloadFromResult) {
            this.theListView.setEnabled(true);
        }

        // When the login state differs from the last one seen, the token and grade are taken from
        // the stored user that matches the saved username, and then the list reloads.
        boolean l = MSApp.getInstance().IsLogin();
        if (isLogin != l) {
            isLogin = l;
            ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
            if (users != null && users.size() > 0) {
                token = MSApp.getInstance().appSettings.token;
                gradeId = users.get(0).getGradeid();
            }
            // If the initial request is still pending, loading is true, so only the credentials
            // change and the reload is skipped.
            if (!loading) {
                loading = true;
                ((CoursesFilterActivity) getActivity()).showProgress();
                ApiCaller.getOneToOne(token, gradeId, subjectId, originId, minPrice, maxPrice, theListViewUtil.getCurrentPage(), theListViewUtil.getPageSize(), courseHandler);
            }
        }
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private int dipToPx(float dip) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 7dip at density 1.5 gives 10.5
        // + 0.5 = 11.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Shared by every getOneToOne call. On success it sets the search hints, merges the page into
     * theList and notifies the adapter; on failure it steps the page back by one. In both cases it
     * hides progress and clears loading and reloadFromResult.
     */
    private ApiCaller.ResultHandler<Map<String, Object>> courseHandler = new ApiCaller.ResultHandler<Map<String, Object>>() {
        @Override
        public void doResult(Map<String, Object> result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                loadFinish = true;
                // The response map holds is_exists as a string flag, list as the page of courses,
                // and search as a separate list that decides the hint layout.
                String isUserExists = (String) result.get("is_exists");
                ArrayList<OneToOneObject> list = (ArrayList<OneToOneObject>) result.get("list");
                if (list == null) {
                    list = new ArrayList<OneToOneObject>();
                }
                ArrayList<OneToOneObject> kualiesList = (ArrayList<OneToOneObject>) result.get("search");
                // When search results are present, the search layout shows, and the info line
                // shows only when is_exists is "0". With no search results, an empty page shows
                // both; otherwise both are hidden.
                if (kualiesList.size() > 0) {
                    // show search
                    searchLayout.setVisibility(View.VISIBLE);
                    if ("0".equals(isUserExists)) {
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

                // Page 1 replaces the list object, and the adapter reads the new one through the
                // field; later pages are appended.
                if (theListViewUtil.getCurrentPage() == 1) {
                    theList = list;
                } else {
                    theList.addAll(list);
                }
                // While the info line is shown, the header and footer appear only if there are
                // rows; without it, the header is hidden and the footer shown.
                if (searchInfo.getVisibility() == View.VISIBLE) {
                    if (theList.size() == 0) {
                        searchHeader.setVisibility(View.GONE);
                        footView.setVisibility(View.GONE);
                    } else {
                        searchHeader.setVisibility(View.VISIBLE);
                        footView.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchHeader.setVisibility(View.GONE);
                    footView.setVisibility(View.VISIBLE);
                }
                // Only a first page shorter than the page size passes false. With a page size of
                // 10, a first page of 7 passes false, while a second page of 7 passes true.
                if (list.size() < theListViewUtil.getPageSize() && theListViewUtil.getCurrentPage() == 1) {
                    theListViewUtil.onRefreshComplete(false);
                } else {
                    theListViewUtil.onRefreshComplete(true);
                }

                adapter.notifyDataSetChanged();
            } else {
                // On failure the page counter drops by one so the next load asks for the same page
                // again; a failed page-1 load leaves it at 0, which is the state refreshData
                // checks for.
                if (!MSApp.getInstance().isConnectNet()) {
                    loadFinish = false;
                    theListViewUtil.setCurrentPage(theListViewUtil.getCurrentPage() - 1);
                    theListViewUtil.onRefreshComplete(true);
                } else if (error != null) {
                    loadFinish = false;
                    theListViewUtil.setCurrentPage(theListViewUtil.getCurrentPage() - 1);
                    if (getActivity() != null) {
                        ((CoursesFilterActivity) getActivity()).showToast(error.getMessage());
                    }
                    theListViewUtil.onRefreshComplete(true);
                }
            }
            if (getActivity() != null) {
                ((CoursesFilterActivity) getActivity()).cancelProgress();
            }
            // These steps run after success and after failure, so the list is re-enabled and new
            // loads are allowed again.
            loading = false;
            reloadFromResult = false;
            theListView.setEnabled(true);
        }
    };

    @Override
    public void refreshData(boolean isNetworkConnectFromError) {
        // Retries only after a failed first load (loadFinish false and page at 0 or below) and
        // only when nothing is in flight, restarting at page 1.
        if (!loadFinish && theListViewUtil.getCurrentPage() <= 0 && !loading) {
            loading = true;
            theListViewUtil.setCurrentPage(1);
            ApiCaller.getOneToOne(token, gradeId, subjectId, originId, minPrice, maxPrice, theListViewUtil.getCurrentPage(), theListViewUtil.getPageSize(), courseHandler);
        }
    }

    class OneToOneCoursesAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ImageLoader theImageLoader;

        public OneToOneCoursesAdapter(Context mContext) {
            this.mInflater = LayoutInflater.from(mContext);
            theImageLoader = MSApp.mImageLoader;
        }

        @Override
        public int getCount() {
            // The count comes from the current theList field, so a list replaced on page 1 is
            // picked up after notifyDataSetChanged.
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
            ViewHolder holder;
            // A row is inflated once and its views are cached in a ViewHolder tag, which recycled
            // rows reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cramschool_course_item, null);
                holder = new ViewHolder();
                holder.coverImageV = (ImageView) convertView.findViewById(R.id.cramschool_cover_iv);
                holder.titleTv = (TextView) convertView.findViewById(R.id.cramschool_title_tv);
                holder.gradeAndSubjectTv = (TextView) convertView.findViewById(R.id.cramschool_grade_subject_tv);
                holder.priceTv = (TextView) convertView.findViewById(R.id.cramschool_price_tv);
                holder.lineView = convertView.findViewById(R.id.course_filter_item_line);
                holder.lineView01 = convertView.findViewById(R.id.course_filter_item_line01);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the last row shows the second divider and the other rows show the first;
            // INVISIBLE keeps the hidden divider's space in the layout.
            if (position == theList.size() - 1) {
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.lineView01.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.lineView01.setVisibility(View.INVISIBLE);
            }
            final OneToOneObject obj = theList.get(position);
            theImageLoader.displayImage(obj.getCoverUrl(), holder.coverImageV, getDisplayImageOptions(R.drawable.course_default, R.drawable.course_default));
            holder.titleTv.setText(obj.getName());
            holder.gradeAndSubjectTv.setText(obj.getGrade() + " " + obj.getSubject());
            // The price is the course minimum price rounded to a whole number between the yuan
            // sign and the per-lecture suffix, so 128.6 is shown as "￥129/讲".
            holder.priceTv.setText("￥" + getDoublePrice(obj.getMinPrice()) + "/讲");
            return convertView;
        }

        class ViewHolder {
            ImageView coverImageV;
            TextView titleTv;
            TextView gradeAndSubjectTv;
            TextView priceTv;
            View lineView;
            View lineView01;
        }

        private DisplayImageOptions getDisplayImageOptions(int emptyImage, int failImage) {
            // Images are cached on disk but not in memory, and decoded as RGB_565 at two bytes per
            // pixel instead of four for ARGB_8888; the given drawable is shown for an empty URL or
            // a failed load.
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(false).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(emptyImage)
                    .showImageOnFail(failImage)
                    .build();
        }

        private String getDoublePrice(double price) {
            // The pattern "0" drops every decimal using DecimalFormat's default half-even
            // rounding, so 2.5 gives "2" and 3.5 gives "4".
            DecimalFormat df = new DecimalFormat("0");// 格式化小数
            return df.format(price);
        }
    }
}
