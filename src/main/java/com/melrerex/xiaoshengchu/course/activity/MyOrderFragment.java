/*
 * Shows one group of the user's orders in a pull-to-refresh expandable list, ten per page, with
 * each order as a group and its courses as children. The status set by the host chooses the filter
 * sent through ApiCaller.getOrder. PullRefreshListViewUtil holds the page counter: reloadFragment
 * and pull-to-refresh reset it to 1, load-more reuses it, and resultHandler moves it forward after
 * each successful reply while rebuilding the shared courseList. canLoad records whether the last
 * load should be retried when refreshData is called, and a course tap opens its detail screen.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.course.adapter.PayExpandableAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.CourseOrder;
import com.melrerex.xiaoshengchu.model.CramSchoolGood;
import com.melrerex.xiaoshengchu.model.OneToOneGood;
import com.melrerex.xiaoshengchu.view.PullToRefreshExpandableListView;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class MyOrderFragment extends RefreshFragment {

    /**
     * Tab values for the constructor; the request switch tests the literals 0, 1 and 2 that equal
     * the first three, and GOTO_ACTIVITY is the request code for detail screens.
     */
    public static int HAS_PAY_STATUS = 0;
    public static int CAN_PAY_STATUS = 1;
    public static int CANCEL_PAY_STATUS = 2;
    public static int GOTO_ACTIVITY = 3;
    private View emptyView;
    private Toast mToast;
    private PullToRefreshExpandableListView exListView;
    private PayExpandableAdapter expandableAdapter;
    private PullRefreshListViewUtil thePullExpandListViewUtil;
    /**
     * Saved and restored through the instance state, because a recreated fragment is built with
     * the no-argument constructor and would otherwise fall back to HAS_PAY_STATUS.
     */
    private int status = HAS_PAY_STATUS;
    private ArrayList<CourseOrder> courseList = new ArrayList<CourseOrder>();
    /**
     * Set when the last load failed while offline or with a general error, so refreshData(false)
     * retries it; cleared on success or when the server reports no orders.
     */
    public boolean canLoad = true;
    private String token = "";
    /**
     * Gates the load-more gesture; cleared by a short or null later page, set again by
     * pull-to-refresh or a non-empty first page.
     */
    private boolean canLoadMore = true;

    public MyOrderFragment() {
        super();
    }

    public MyOrderFragment(int status) {
        super();
        this.status = status;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt("status", status);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("status", status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_order_fragment_layout, null);
        emptyView = rootView.findViewById(R.id.my_order_empty);
        exListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.my_order_fragment_list);
        thePullExpandListViewUtil = new PullRefreshListViewUtil(getActivity());
        thePullExpandListViewUtil.setListView(exListView);
        exListView.onRefreshComplete();
        thePullExpandListViewUtil.setLoadMore(false);
        // Must match the 10 sent with each request, because resultHandler compares a later page's
        // size with this value to detect the last page.
        thePullExpandListViewUtil.setPageSize(10);
        exListView.setOnLoadMoreListener(new PullToRefreshExpandableListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // loadCurrent asks for the page that resultHandler already advanced, so this
                // fetches the next page rather than repeating the last one.
                if(canLoadMore) {
                    thePullExpandListViewUtil.loadCurrent();
                }
            }
        });
        exListView.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                canLoadMore = true;
                thePullExpandListViewUtil.setCurrentPage(1);
                thePullExpandListViewUtil.loadCurrent();
            }
        });
        thePullExpandListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {

            @Override
            public void execute(int currentcurrentPage, int pagesize, boolean getMore) {

                // The callback's own arguments are ignored and the page comes from the helper;
                // HAS_PAY_STATUS sends "1", CAN_PAY_STATUS sends "0", CANCEL_PAY_STATUS sends
                // "-1", and any other status sends no request.
                switch (status) {
                    case 0:
                        ApiCaller.getOrder(token, "1", thePullExpandListViewUtil.getCurrentPage(), 10, resultHandler);
                        break;
                    case 1:
                        ApiCaller.getOrder(token, "0", thePullExpandListViewUtil.getCurrentPage(), 10, resultHandler);
                        break;
                    case 2:
                        ApiCaller.getOrder(token, "-1", thePullExpandListViewUtil.getCurrentPage(), 10, resultHandler);
                        break;
                }
            }
        });
        ImageView image = (ImageView) rootView.findViewById(R.id.my_order_empty_img);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The empty-state image is a fifth of the screen width with a 131:162 width-to-height
        // ratio; a 1080-pixel screen gives 216 by 216*162/131 = 267 pixels after integer division.
        int wi = dm.widthPixels/5;
        int he = (wi*162)/131;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wi, he);
        lp.setMargins(0, dipToPx(100), 0, 0);
        image.setLayoutParams(lp);
        exListView.setGroupIndicator(null);
        Bundle bundle = getArguments();
        // The host must set arguments holding the token before the view is built, as
        // MyOrdersActivity does.
        token = bundle.getString("token");
        // Cleared before the first request, so the host's network callback does not send a second
        // page-1 request whose reply would be appended as page 2.
        canLoad = false;
        reloadFragment();
        return rootView;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dipToPx(float dip) {
        // Adding 0.5 before truncation rounds to nearest: 100 dp at density 2.0 gives 200.5,
        // stored as 200.
        float scale = getResources().getDisplayMetrics().density;
        int px =  (int) (dip * scale + 0.5f);
        return px;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes resultHandler build a new one for the list view of the next
        // onCreateView, since the old adapter stays bound to the destroyed view.
        expandableAdapter = null;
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
        // Re-enables the list that onChildClick disabled before it opened a detail screen.
        exListView.setEnabled(true);
    }

    /**
     * Rows stay on screen until the page-1 reply succeeds, because resultHandler clears courseList
     * only then.
     */
    public void reloadFragment(){
        thePullExpandListViewUtil.setCurrentPage(1);
        thePullExpandListViewUtil.loadCurrent();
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
        if (mToast != null)
            mToast.cancel();
    }

    protected void showToast(String msg) {
        cancelToast();
        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    @Override
    public void refreshData(boolean fromPayInfo) {
        // Reloads only if the last load failed or the caller forces it after a payment change;
        // otherwise the call does nothing.
        if(canLoad||fromPayInfo)reloadFragment();
    }


    /**
     * On success, page 1 replaces courseList, other pages append, and the helper's page becomes
     * the next one to request: a first reply of 10 orders gives 10 rows and page 2, then a reply
     * of 4 gives 14 rows and page 3 and stops load-more because 4 is under the page size. An empty
     * first page shows the empty view and leaves the page at 1.
     */
    private ApiCaller.ResultHandler<ArrayList<CourseOrder>> resultHandler = new ApiCaller.ResultHandler<ArrayList<CourseOrder>>() {
        @Override
        public void doResult(ArrayList<CourseOrder> result,  MyError myError) {
            if(myError.getErrorCode() == ErrorCode.OK) {
                int page = thePullExpandListViewUtil.getCurrentPage();
                if (page == 1) {
                    courseList.clear();
                    if (result == null || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        canLoadMore = true;
                        courseList.addAll(result);
                        page++;
                    }
                } else {
                    if (result!=null) {
                        if (result.size() < thePullExpandListViewUtil.getPageSize()) {
                            canLoadMore = false;
                        }
                        courseList.addAll(result);
                        page++;
                    } else {
                        canLoadMore = false;
                    }

                }
                thePullExpandListViewUtil.setCurrentPage(page);
                // Created once per view. The adapter holds courseList itself, so clearing and adding
                // to it and then calling notifyDataSetChanged is enough.
                if (expandableAdapter == null) {
                    expandableAdapter = new PayExpandableAdapter(getActivity(), courseList, status);
                    exListView.setAdapter(expandableAdapter);
                    exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                            // Consuming group clicks keeps the groups expanded by the loop below
                            // from being collapsed.
                            return true;
                        }
                    });
                }
                expandableAdapter.notifyDataSetChanged();
                for (int i = 0; i < courseList.size(); i++) {
                    exListView.expandGroup(i);
                }
                if(status!=CANCEL_PAY_STATUS) {
                    exListView.setOnChildClickListener(mOnClickListener);
                }
                canLoad = false;
            }else if(!MSApp.getInstance().isConnectNet()) {
                canLoad = true;
                emptyView.setVisibility(View.GONE);
            }
            else if(myError!=null && myError.getErrorCode() == ErrorCode.OrderNotExist){
                canLoad = false;
                if (thePullExpandListViewUtil.getCurrentPage() == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            else if(myError != null){
                canLoad = true;
                emptyView.setVisibility(View.GONE);
                showToast(myError.getMessage());
            }

            // Whichever branch ran, both the list and the helper leave their refresh state so the
            // indicator stops.
            exListView.onRefreshComplete();
            thePullExpandListViewUtil.onRefreshComplete(true);
        }
    };

    private ExpandableListView.OnChildClickListener mOnClickListener = new ExpandableListView.OnChildClickListener() {
        private long curTime = 0;
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
            // disabled until the fragment resumes, to block repeated clicks
            parent.setEnabled(false);
            CourseGood cGood = courseList.get(groupPosition).getCourses().get(childPosition);
            Intent intent = null;
            // The two subclass checks must come first, since both kinds are also CourseGood and
            // would otherwise reach the video branch; only those two screens get can_empty.
            if (cGood instanceof CramSchoolGood) {
                intent = new Intent(getActivity(), CramSchoolDetailActivity.class);
                intent.putExtra("can_empty", true);
                intent.putExtra("course_id", cGood.getCourseId());
            } else if (cGood instanceof OneToOneGood) {
                intent = new Intent(getActivity(), OneToOneDetailActivity.class);
                intent.putExtra("can_empty", true);
                intent.putExtra("course_id", cGood.getCourseId());
            } else if (cGood instanceof CourseGood) {
                intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("course_id", cGood.getCourseId());
            }
            startActivityForResult(intent, GOTO_ACTIVITY);
            return false;
        }
    };
}
