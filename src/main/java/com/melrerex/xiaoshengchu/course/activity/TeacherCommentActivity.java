/*
 * Lists the comments for one teacher, taken from the teacher_id extra, ten per page in a
 * pull-to-refresh list. Each page request goes through the list util's callback to
 * ApiCaller.getTeacherComments with module 3. resultHandler replaces the rows on page 1, appends
 * them on later pages, and stops load-more once a page comes back short. Two flags govern retries:
 * canLoadMore gates paging, and canLoad marks a failed load so that
 * changeNetworkErrorViewToShow(false) can reload page 1.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class TeacherCommentActivity extends StatisticsBaseActivity {
    private TextView title_tv;
    /**
     * Module id sent with every comment request.
     */
    private int moduleId = 3;
    private PullToRefreshListView commentListView;
    private PullRefreshListViewUtil commentListViewUtil;
    private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
    private ProgressDialog mProgress;
    private CommentAdapter adapter;
    private String teacherId = "";
    private String token = "";
    /**
     * canLoad turns true after a failed load and allows one page-1 reload when the error view is
     * hidden; canLoadMore turns false when a page returns fewer rows than the page size.
     */
    private boolean canLoad = true;
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycomment_layout);
        teacherId = getIntent().getStringExtra("teacher_id");
        token = MSApp.getInstance().appSettings.token;
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.commentListViewUtil = new PullRefreshListViewUtil(this);
        this.commentListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
        this.commentListView.onRefreshComplete();
        commentListViewUtil.setLoadMore(true);
        this.commentListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging stops after a short page, for example 7 rows on page 3 with a size of 10.
                if (canLoadMore) {
                    commentListViewUtil.loadMore();
                }
            }
        });
        this.commentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging and restarts at page 1, which resultHandler treats as a
                // replace.
                canLoadMore = true;
                commentListViewUtil.setCurrentPage(1);
                commentListViewUtil.setLoadMore(false);
                commentListViewUtil.loadCurrent();
            }
        });
        // The list stays disabled until the first response arrives.
        commentListView.setEnabled(false);
        this.adapter = new CommentAdapter();
        this.commentListView.setAdapter(adapter);
        commentListViewUtil.setListView(commentListView);
        commentListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentPage, int pageSize, boolean isLoadHistory) {
                ApiCaller.getTeacherComments(moduleId, teacherId, currentPage, pageSize, resultHandler);
            }
        });
        commentListViewUtil.setCurrentPage(1);
        // Every page-size check in resultHandler compares against this value of 10.
        commentListViewUtil.setPageSize(10);
        // canLoad stays false during the first load, so the network-restore path in
        // changeNetworkErrorViewToShow cannot start a duplicate.
        canLoad = false;
        commentListViewUtil.setLoadMore(false);
        showProgress();
        commentListViewUtil.loadCurrent();
        this.title_tv = (TextView) findViewById(R.id.tv_title);
        title_tv.setText("课程评价");
    }

    private ApiCaller.ResultHandler<ArrayList<CommentInfo>> resultHandler = new ApiCaller.ResultHandler<ArrayList<CommentInfo>>() {
        @Override
        public void doResult(ArrayList<CommentInfo> result, MyError error) {
            // Progress is dismissed first on every response, whether it succeeded or failed.
            cancelProgress();
            if (error.getErrorCode() == ErrorCode.OK) {
                // Page 1 clears the existing rows before adding, so a refresh replaces the list.
                if (commentListViewUtil.getCurrentPage() == 1) {
                    commentList.clear();
                }
                commentList.addAll(result);
                // A page shorter than 10 rows ends paging; a second page of 4 rows sets
                // canLoadMore to false.
                if (result.size() < commentListViewUtil.getPageSize()) {
                    canLoadMore = false;
                }
                adapter.notifyDataSetChanged();
            } else {
                // A failure rolls the page back only when it is above 1, so the counter never
                // drops below 1 and the page-1 check in changeNetworkErrorViewToShow can still
                // pass.
                if (!MSApp.getInstance().isConnectNet()) {
                    canLoad = true;
                    // An offline failure shows the network error view instead of a toast.
                    changeNetworkErrorViewToShow(true);
                    if (commentListViewUtil.getCurrentPage() > 1) {
                        commentListViewUtil.setCurrentPage(commentListViewUtil.getCurrentPage() - 1);
                    }
                } else if (error != null) {
                    canLoad = true;
                    showToast(error.getMessage());
                    if (commentListViewUtil.getCurrentPage() > 1) {
                        commentListViewUtil.setCurrentPage(commentListViewUtil.getCurrentPage() - 1);
                    }
                }
            }
            // After every response the list is re-enabled and the refresh indicator is finished.
            commentListView.setEnabled(true);
            commentListViewUtil.onRefreshComplete(true);
        }
    };

    private void cancelProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void showProgress() {
        // Any dialog already showing is dismissed first and the single instance is reused; because
        // it cannot be cancelled by the user, only cancelProgress closes it.
        cancelProgress();
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
        }
        mProgress.setMessage("正在加载...");
        mProgress.setCancelable(false);
        mProgress.show();
    }

    class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TeacherCommentActivity.this).inflate(R.layout.my_comment_item_layout, null);
                holder = new CommentHolder();
                holder.rBar = (RatingBar) convertView.findViewById(R.id.comment_star_bar);
                holder.nameTv = (TextView) convertView.findViewById(R.id.comment_user_name_tv);
                holder.conentTv = (TextView) convertView.findViewById(R.id.comment_content);
                holder.dateTv = (TextView) convertView.findViewById(R.id.comment_date);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }
            CommentInfo info = commentList.get(position);
            holder.nameTv.setText(info.getUserName());
            holder.dateTv.setText(info.getDate());
            holder.conentTv.setText(info.getCommentStr());
            // The star bar gets a maximum of 5 and the teacher's star count as its progress, so a
            // value of 4 sets progress to 4 of 5.
            holder.rBar.setMax(5);
            holder.rBar.setProgress(info.getTeacherStars());


            return convertView;
        }

        class CommentHolder {
            RatingBar rBar;
            TextView nameTv;
            TextView dateTv;
            TextView conentTv;
        }
    }

    @Override
    public void changeNetworkErrorViewToShow(boolean isShow) {
        if (isShow) {
            findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.network_error_hint).setVisibility(View.GONE);
            // Hiding the error view reloads page 1 only after a failed load while still on page 1;
            // canLoad is cleared first, so repeated calls start just one reload.
            if (canLoad && commentListViewUtil.getCurrentPage() == 1) {
                canLoad = false;
                canLoadMore = true;
                commentListViewUtil.setLoadMore(false);
                commentListViewUtil.loadCurrent();
            }
        }
    }

}
