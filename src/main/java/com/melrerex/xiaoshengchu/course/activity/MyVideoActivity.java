/*
 * Shows one course's video lessons in an embedded player and the course's comments on a second
 * page. onCreate reads the intent extras, sizes the player to 16:9, wires listeners and requests
 * the course's video list. resultHandler fills videoList and plays the first video that has a vid,
 * then plays whichever row is tapped. The radio group switches a ViewSwitcher between the video
 * list and the comments, which PullRefreshListViewUtil pages through getCourseComments into
 * commentHandler. Shared fields tie these together: curPosition links the playing video to its
 * highlighted row, autoPlayer picks the first-play path, and stopPosition with canPlay carry
 * playback across pause and resume.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkMediaController;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.ijk.PreviewIjkVideoView;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.VideoCourseInfo;
import com.melrerex.xiaoshengchu.model.VideoInfo;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.lang.reflect.Field;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 点播详细界面
 *
 */
public class MyVideoActivity extends StatisticsBaseActivity implements View.OnClickListener {

    /**
     * Result code the comment screen must return for onActivityResult to reload comments from page
     * 1.
     */
    public static int COMMENT_RESULT_SUCCESS = 2;
    /**
     * Request code passed to startActivityForResult for the comment screen and checked again in
     * onActivityResult.
     */
    private int COMMENT_REQUEST = 1;

    /**
     * Container holding the player; its layout params switch between full width at 16:9 and the
     * swapped full-screen size.
     */
    private RelativeLayout videoLayout;

    private View detailView;

    private TextView titleTv;

    private View headerView;

    /**
     * Current loading dialog; showProgress dismisses any earlier one first, so at most one is
     * shown.
     */
    private ProgressDialog mProgress;

    private PolyvSDKClient mPolyvSDKClient;
    private String courseId;

    /**
     * onResume and onPause check this for null because onDestroy may clear it.
     */
    private PreviewIjkVideoView mVideoView;
    /**
     * Parsed from the "id" extra and sent with video_use each time the player's own play button is
     * pressed.
     */
    private int id;

    private String token;

    /**
     * Playback position saved by onPause and by both orientation switches, and restored with
     * seekTo in onResume.
     */
    private int stopPosition = 0;

    /**
     * Each orientation method flips this flag rather than setting it, so the two calls must
     * alternate to stay in step with the layout.
     */
    private boolean isFullscreen = false;
    /**
     * Set only when onPause stopped a video that was playing, which lets onResume resume playback.
     */
    private boolean canPlay = false;
    /**
     * False until the first prepared video has been paused on its preview; after that,
     * initVideoPlayer starts videos directly.
     */
    private boolean autoPlayer = false;
    private IjkMediaController mMediaController;
    private ListView videoCourseListView;
    private MyVideoAdapter mVideoAdapter;
    private MyCommentAdapter mCommentAdapter;

    private ViewSwitcher mViewSwitcher;

    /**
     * Screen size captured once in onCreate and reused for both orientations.
     */
    private int fullWidth;
    private int fullHeight;

    /**
     * Portrait player height, 9/16 of the width; for example, 1080 px wide gives 1080 * 9 / 16 =
     * 607, since integer division truncates 607.5.
     */
    private int smallHeight;
    private PullToRefreshListView commentListView;
    private RadioGroup videoRadioGroup;

    private ArrayList<VideoInfo> videoList = new ArrayList<>();
    private ArrayList<CommentInfo> commentList = new ArrayList<>();
    private PullRefreshListViewUtil commentListViewUtil;

    /**
     * Index of the playing and highlighted video, or -1 when the first video has no vid.
     */
    private int curPosition = -1;

    /**
     * Stays true until a first comment page loads, so switching to the comments tab loads them
     * automatically only once.
     */
    private boolean canLoadComment = true;
    /**
     * Set false once a page returns fewer items than the page size; load-more is ignored while it
     * is false.
     */
    private boolean canLoadMore = true;
    /**
     * Last vid given to initVideoPlayer; the prepared callback reads it when it fires, so it uses
     * the latest vid.
     */
    private String curVid = "";

    /**
     * Builds the controller once and attaches it to the player. Each board callback switches to
     * the other orientation, and the video-layout callback passes the chosen layout mode on to the
     * view.
     */
    private void initMediaController() {
        mMediaController = new IjkMediaController(this, false);
        mVideoView.setMediaController(mMediaController);
        mMediaController.setOnBoardChangeListener(new IjkMediaController.OnBoardChangeListener() {

            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }

        });
        mMediaController.setOnVideoChangeListener(new IjkMediaController.OnVideoChangeListener() {

            @Override
            public void onVideoChange(int layout) {
                mVideoView.setVideoLayout(layout);
            }
        });
    }

    /**
     * Does nothing without network. On the first path (autoPlayer false) it sets the vid and a
     * prepared listener. Once the player is playing, that listener loads the preview for curVid,
     * pauses, and flips autoPlayer, so every later call takes the else branch and starts the new
     * vid at once.
     */
    private void initVideoPlayer(String vid) {
        if (MSApp.getInstance().isConnectNet()) {
            curVid = vid;
            if (mMediaController == null) {
                initMediaController();
            }
            if (!autoPlayer) {
                mVideoView.findViewById(R.id.ijkvideoview).setBackgroundColor(getResources().getColor(R.color.black));
                mVideoView.setVideoId(vid);
                mVideoView.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        Logger.getLogger().e("onPrepared");
                        // If preparation finishes without playback, autoPlayer stays false and the
                        // next call goes through this preview path again.
                        if (mVideoView.isPlaying() && !autoPlayer) {
                            mVideoView.initPreview(curVid);
                            mVideoView.pause();
                            autoPlayer = !autoPlayer;
                        }
                    }
                });
            } else {
                mVideoView.setVideoId(vid);
                mVideoView.start();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to the position saved in onPause before starting, so playback continues where
        // it stopped.
        if (canPlay && mVideoView != null) {
            mVideoView.seekTo(stopPosition);
            mVideoView.setEnabled(true);
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before stopPlayback, because it is taken from the running player;
        // nothing is saved when the video was not playing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            stopPosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
            canPlay = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    /**
     * Order matters here: the window feature must be requested before setContentView, and the SDK
     * client is configured before any vid is set on the view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //屏幕保持常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        token = MSApp.getInstance().appSettings.token;
        courseId = getIntent().getStringExtra("course_id");
        // The caller must pass "id" as a numeric string; Integer.valueOf throws
        // NumberFormatException otherwise.
        id = Integer.valueOf(getIntent().getStringExtra("id"));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        fullWidth = metrics.widthPixels;
        fullHeight = metrics.heightPixels;
        smallHeight = fullWidth * 9 / 16;

        // Shared SDK client, given account credentials and request signing before playback is
        // used.
        mPolyvSDKClient = PolyvSDKClient.getInstance();

        mPolyvSDKClient.setReadtoken("YOUR_POLYV_READ_TOKEN");
        mPolyvSDKClient.setWritetoken("YOUR_POLYV_WRITE_TOKEN");
        mPolyvSDKClient.setPrivatekey("YOUR_POLYV_PRIVATE_KEY");
        mPolyvSDKClient.setUserId("YOUR_POLYV_USER_ID");
        mPolyvSDKClient.setSign(true);

        setContentView(R.layout.my_video_layout);
        headerView = findViewById(R.id.rl_toolbar);
        titleTv = (TextView) findViewById(R.id.video_detail_title);
        titleTv.setText(getIntent().getStringExtra("course_name"));
        videoLayout = (RelativeLayout) findViewById(R.id.my_video_layout);
        // Sizes the player container for portrait: full width by smallHeight.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        params.width = fullWidth;
        params.height = smallHeight;
        videoLayout.setLayoutParams(params);

        detailView = findViewById(R.id.video_detail_sub_layout);

        mVideoView = (PreviewIjkVideoView) findViewById(R.id.videoview);
        // Returning true marks every player error as handled, so the player's default error
        // handling is skipped.
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        // getDeclaredField looks only at the exact runtime class of the view, so "btn_video" must
        // be declared there. Any failure is only printed, and the button keeps its default
        // behaviour.
        try {
            // 通过反射取得播放器内部的播放按钮
            Field videoBtField = mVideoView.getClass().getDeclaredField("btn_video");
            videoBtField.setAccessible(true);
            ImageButton videoStartBt = (ImageButton) videoBtField.get(mVideoView);
            videoStartBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports use of this video with id and token (the result goes to
                    // videouuseHandler), then starts playback.
                    ApiCaller.video_use(id, token, videouuseHandler);
                    mVideoView.start();
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        ((Button) findViewById(R.id.bt_back)).setOnClickListener(this);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.my_video_switcher);


        videoCourseListView = (ListView) findViewById(R.id.my_video_listview);

        // Paging helper; the callback set below performs the actual comment request.
        commentListViewUtil = new PullRefreshListViewUtil(this);
        commentListViewUtil.setLoadMore(true);
        commentListView = (PullToRefreshListView) findViewById(R.id.my_comments_listview);
        commentListView.onRefreshComplete();

        //底部滑动加载更多
        commentListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    commentListViewUtil.loadMore();
                }
            }
        });
        //下拉刷新数据
        commentListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1, so commentHandler clears the old comments before adding the
                // fresh ones.
                commentListViewUtil.setCurrentPage(1);
                commentListViewUtil.loadCurrent();
            }
        });

        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        commentListViewUtil.setListView(commentListView);
        commentListViewUtil.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
            @Override
            public void execute(int currentcurrentPage, int pagesize, boolean isDirection) {
                // Uses the helper's current page and page size rather than the callback arguments;
                // module 3 matches the id sent to the comment screen.
                ApiCaller.getCourseComments(3, courseId, commentListViewUtil.getCurrentPage(),
                        commentListViewUtil.getPageSize(), commentHandler);
            }
        });

        // Header with the write-comment button, added before any adapter is set, which older
        // ListView versions require.
        View lvHeaderView = LayoutInflater.from(this).inflate(R.layout.comment_header_layout, null);
        lvHeaderView.findViewById(R.id.my_comment_bt).setOnClickListener(this);
        commentListView.addHeaderView(lvHeaderView);
        // Stays disabled until commentHandler re-enables it after the first response.
        commentListView.setEnabled(false);
        videoRadioGroup = (RadioGroup) findViewById(R.id.my_video_detail_group);
        videoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The switcher has two pages: showPrevious shows the video list and showNext shows
                // the comments.
                switch (checkedId) {
                    case R.id.my_video_left:
                        mViewSwitcher.showPrevious();
                        break;
                    case R.id.my_video_right:
                        // Only the first switch to comments shows progress and loads page 1; later
                        // switches just flip the page.
                        if (canLoadComment) {
                            showProgress();
                            commentListViewUtil.setCurrentPage(1);
                            commentListViewUtil.setLoadMore(false);
                            commentListViewUtil.loadCurrent();
                        }
                        mViewSwitcher.showNext();
                        break;

                    default:
                        break;
                }
            }
        });
        // The listener is already installed, so this selection runs the left-tab branch.
        videoRadioGroup.check(R.id.my_video_left);

        setNSReceiver();
        showProgress();
        // Starts the video-list request; resultHandler dismisses the dialog shown just above.
        ApiCaller.getMyVideoInfo(token, courseId, resultHandler);
    }

    /**
     * Safe to call repeatedly: the field is nulled after dismissing.
     */
    private void cancelProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    private void showProgress() {
        cancelProgress();
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("正在加载");
        mProgress.setCancelable(false);
        mProgress.show();
    }

    @Override
    public void changeNetworkErrorViewToShow(boolean isShow) {
        if (isShow) {
            if (isFullscreen) {
                changeToPortrait();
            }
            findViewById(R.id.my_video_network_error).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.my_video_network_error).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the comment screen for a result, passing module 3, the course id and the shown
            // title.
            case R.id.my_comment_bt:
                Intent commentIntent = new Intent(this, VideoCommentActivity.class);
                commentIntent.putExtra("module_id", 3);
                commentIntent.putExtra("course_id", courseId);
                commentIntent.putExtra("course_name", titleTv.getText());
                startActivityForResult(commentIntent, COMMENT_REQUEST);
                break;
            case R.id.bt_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen instead of closing the screen.
        if (isFullscreen) {
            changeToPortrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The container gets the portrait-measured sizes swapped; for example, 1080x1920 metrics give
     * a 1920x1080 container. The position is saved before the orientation request, and then the
     * flag flips.
     */
    public void changeToLandscape() {
        headerView.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        p.width = fullHeight;
        p.height = fullWidth;
        videoLayout.setLayoutParams(p);
        stopPosition = mVideoView.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        isFullscreen = !isFullscreen;
        mVideoView.setVideoLayout(1);
    }

    /**
     * Reverse of changeToLandscape: restores the header, details and the 16:9 portrait size; it
     * does not reset the view's video layout.
     */
    public void changeToPortrait() {
        headerView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        p.width = fullWidth;
        p.height = smallHeight;
        videoLayout.setLayoutParams(p);
        stopPosition = mVideoView.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        isFullscreen = !isFullscreen;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hides the controller on any configuration change, such as the rotations requested above.
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }

    /**
     * 获取点播视频信息回调
     */
    private ApiCaller.ResultHandler<VideoCourseInfo> resultHandler = new ApiCaller.ResultHandler<VideoCourseInfo>() {
        @Override
        public void doResult(VideoCourseInfo result, MyError error) {
            // The dialog is dismissed whether the request succeeded or failed.
            cancelProgress();
            if (error.getErrorCode() == ErrorCode.OK) {
                // Replaces the list on each successful response rather than appending.
                videoList.clear();
                videoList.addAll(result.getVideoInfos());
                if (videoList.size() > 0) {
                    // Reset so the first video goes through initVideoPlayer's preview-and-pause
                    // path.
                    autoPlayer = false;
                    String vId = videoList.get(0).getvId();
                    // Only the first video is checked. With no vid, it shows a placeholder
                    // background, hides the progress bar and highlights nothing.
                    if (vId == null || "".equals(vId)) {
                        curPosition = -1;
                        findViewById(R.id.ijkvideoview).setBackgroundResource(R.drawable.video_player_default);
                        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
                    } else {
                        curPosition = 0;
                        initVideoPlayer(vId);
                    }
                }
                // A new adapter and click listener are installed on each success.
                mVideoAdapter = new MyVideoAdapter();
                videoCourseListView.setAdapter(mVideoAdapter);
                videoCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps are ignored on the current row, when offline, or on rows without a
                        // vid. Otherwise the controller is hidden, the highlight moves and the
                        // tapped video plays.
                        if (position != curPosition) {
                            if (!MSApp.getInstance().isConnectNet()) {
                                return;
                            }
                            String vid = videoList.get(position).getvId();
                            if (vid == null || "".equals(vid)) {
                                return;
                            }
                            if (mMediaController != null && mMediaController.isShowing()) {
                                mMediaController.hide();
                            }
                            curPosition = position;
                            mVideoAdapter.notifyDataSetChanged();
                            initVideoPlayer(videoList.get(position).getvId());
                        }
                    }
                });
            } else if (!MSApp.getInstance().isConnectNet()) {
                changeNetworkErrorViewToShow(true);
            } else if (error != null) {
                showToast(error.getMessage());
            }
        }
    };

    /**
     * Rows for videoList; the row at curPosition gets the highlighted icon and text colour, and
     * all others get the plain ones.
     */
    class MyVideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows through the tagged holder, inflating only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyVideoActivity.this).inflate(R.layout.myvideo_item_layout, null);
                holder = new ViewHolder();
                holder.videoPlayerIv = (ImageView) convertView.findViewById(R.id.video_play_iv);
                holder.title01 = (TextView) convertView.findViewById(R.id.video_title_tv01);
                holder.title02 = (TextView) convertView.findViewById(R.id.video_title_tv02);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VideoInfo info = videoList.get(position);
            if (curPosition == position) {
                holder.videoPlayerIv.setImageResource(R.drawable.video_play_img);
                holder.title01.setTextColor(getResources().getColor(com.viewpagerindicator.R.color.news_color));
                holder.title02.setTextColor(getResources().getColor(com.viewpagerindicator.R.color.news_color));
            } else {
                holder.videoPlayerIv.setImageResource(R.drawable.video_play_img01);
                holder.title01.setTextColor(getResources().getColor(R.color.tv_color01));
                holder.title02.setTextColor(getResources().getColor(R.color.tv_color01));
            }
            holder.title02.setText(info.getName());
            // The lesson label is 1-based: position 0 shows "[第1讲]".
            holder.title01.setText("[" + "第" + (position + 1) + "讲" + "]");
            return convertView;
        }

        class ViewHolder {
            ImageView videoPlayerIv;
            TextView title01;
            TextView title02;

        }
    }

    private ApiCaller.ResultHandler<Integer> videouuseHandler = new ApiCaller.ResultHandler<Integer>() {
        @Override
        public void doResult(Integer result, MyError error) {
            error.getErrorCode();
        }
    };

    /**
     * Merges comment pages. Page 1 clears the list, re-enables paging and turns off the automatic
     * first load. A short page, such as 7 results for a page size of 10, ends paging. The adapter
     * is created on the first success and notified after that.
     */
    private ApiCaller.ResultHandler<ArrayList<CommentInfo>> commentHandler = new ApiCaller.ResultHandler<ArrayList<CommentInfo>>() {
        @Override
        public void doResult(ArrayList<CommentInfo> result, MyError error) {
            cancelProgress();
            if (error.getErrorCode() == ErrorCode.OK) {
                if (commentListViewUtil.getCurrentPage() == 1) {
                    canLoadComment = false;
                    commentList.clear();
                    canLoadMore = true;
                }
                if (result.size() < commentListViewUtil.getPageSize()) {
                    canLoadMore = false;
                }
                commentList.addAll(result);
                if (mCommentAdapter == null) {
                    mCommentAdapter = new MyCommentAdapter();
                    commentListView.setAdapter(mCommentAdapter);
                } else {
                    mCommentAdapter.notifyDataSetChanged();
                }
            } else if (!MSApp.getInstance().isConnectNet()) {
                // A failed page above 1 rolls the page number back by one, so the helper's page
                // matches the last page actually loaded; for example, a failed page 3 leaves it at
                // 2.
                if (commentListViewUtil.getCurrentPage() > 1) {
                    commentListViewUtil.setCurrentPage(commentListViewUtil.getCurrentPage() - 1);
                }
                changeNetworkErrorViewToShow(true);
            } else if (error != null) {
                if (commentListViewUtil.getCurrentPage() > 1) {
                    commentListViewUtil.setCurrentPage(commentListViewUtil.getCurrentPage() - 1);
                }
                showToast(error.getMessage());
            }

            // Runs after every response, so the list is enabled and the refresh indicator cleared
            // even on failure.
            commentListView.setEnabled(true);
            commentListViewUtil.onRefreshComplete(true);
        }
    };

    /**
     * Rows for commentList, showing the name, date, text and star rating.
     */
    class MyCommentAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyVideoActivity.this).inflate(R.layout.my_comment_item_layout, null);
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
            // The maximum is fixed at 5, so a star value of 3 fills three fifths of the bar.
            holder.rBar.setMax(5);
            holder.rBar.setProgress(info.getCourseStars());
            return convertView;
        }


        class CommentHolder {
            RatingBar rBar;
            TextView nameTv;
            TextView conentTv;
            TextView dateTv;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMENT_REQUEST && resultCode == COMMENT_RESULT_SUCCESS) {
            showProgress();
            commentListViewUtil.setCurrentPage(1);
            ApiCaller.getCourseComments(3, courseId, commentListViewUtil.getCurrentPage(),
                    commentListViewUtil.getPageSize(), commentHandler);
        }
    }

}
