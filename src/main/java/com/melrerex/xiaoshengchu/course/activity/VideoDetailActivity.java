/*
 * Shows one video course, identified by the "course_id" intent extra, and lets the user put it in
 * the shop car. onCreate binds the views, reloads the persisted token and session id, shows a
 * progress dialog and requests the details; resultHandler then fills in the cover, text fields,
 * intro images, outline, teacher avatars and comment summary. Both buy buttons go through
 * buyCourse, whose reply reaches addToCarHandler; that handler saves the returned session id and
 * then opens the shop car or offers to settle, or offers to overwrite when the course is already
 * in the car. The buy buttons are disabled while a request runs, and setViewStatus(true), onResume
 * or the network error view enables them again.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.findsiractivity.Sir_Details_Activity;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.TeacherInfo;
import com.melrerex.xiaoshengchu.model.VideoDetailInfo;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Each button, tab and comment area is registered with this activity as its listener, so the
 * single onClick below dispatches them all by view id.
 */
public class VideoDetailActivity extends StatisticsBaseActivity implements View.OnClickListener {
    private ImageView     coverImgV;
    /**
     * Header shop car button; it is disabled when tapped and enabled again in onResume, so it
     * responds to only one tap per visit to this screen.
     */
    private View          carBt;
    /**
     * Bound to videocourse_buy_bt, which calls buyCourse(true): on success the shop car opens
     * directly.
     */
    private View          addToShopCarBt;
    /**
     * Bound to videocourse_shopping_bt, which calls buyCourse(false): on success a dialog asks
     * whether to settle now.
     */
    private View          addAndGotoShopCarBt;
    private TextView      priceTv;
    /**
     * First child is the intro page, second the outline page; the two tabs move between them with
     * showPrevious and showNext.
     */
    private ViewSwitcher  theViewSwitcher;
    private View          introView;
    private View          introUnderLineView;
    private View          outlineView;
    private View          outlineUnderLineView;
    private RatingBar     commentTotalBar;
    private LinearLayout  outlineLayout;
    private TextView      titleTv;
    private TextView      tagTv;
    private TextView      sourceTv;
    private TextView      timeTv;
    private TextView      videoCountTv;
    private TextView      nameTv;
    private TextView      dateTv;
    private TextView      contentTv;
    /**
     * Both comment areas open the comment list, but they get a click listener only when the loaded
     * course has at least one comment.
     */
    private View          commentView;
    private View          commentView01;
    private TextView      totalTv;

    /**
     * At most one progress dialog exists at a time; showProgress dismisses the old one first, and
     * the field is null when none is showing.
     */
    private ProgressDialog mProgressDialog;
    private VideoDetailInfo detailInfo;
    private LinearLayout teacherLayout;
    private ArrayList<TeacherInfo> teachers;
    private LinearLayout introLayout;
    private View teacherScrollView;
    /**
     * Written by buyCourse and read by addToCarHandler on success. The overwrite request reuses
     * that handler and leaves this flag unchanged, so the original button choice still decides
     * what happens next.
     */
    private boolean goToCar = false;
    /**
     * The token and session id come from the app settings; the session id is replaced by the
     * server's result after each successful add.
     */
    private String token;
    private String sessId;
    private String videoId;
    /**
     * Set in initIntroLayout before any intro image loads, because the image listeners read it to
     * size each ImageView.
     */
    private int screenWidth = 0;
    /**
     * Becomes true once the details have loaded. Hiding the network error view reloads the details
     * only while this is false, and opening the shop car resets it to false.
     */
    private boolean loadFinish = false;

    /**
     * Handles the reply to both the add request and the overwrite request.
     */
    private ApiCaller.ResultHandler<String> addToCarHandler = new ApiCaller.ResultHandler<String>() {
        @Override
        public void doResult(String result, MyError error) {
            // The progress dialog is dismissed before branching, so it closes on success and on
            // every error path.
            cancelProgress();
            if(error.getErrorCode() == ErrorCode.OK) {
                // The returned string becomes the session id, both in this activity and in the
                // shared settings; persistSave is called right after.
                sessId = result;
                MSApp.getInstance().appSettings.sessId = sessId;
                MSApp.getInstance().persistSave();
                if(goToCar) {
                    Intent intent = new Intent(VideoDetailActivity.this, ShopCarActivity.class);
                    startActivity(intent);
                } else {
                    showSuccessDialog();
                }
            } else {
                // With no connection the network error view is shown, and it keeps the buy buttons
                // disabled.
                if(!MSApp.getInstance().isConnectNet()) {
                    changeNetworkErrorViewToShow(true);
                } else {
                    // When the course is already in the car, the buttons stay disabled until the
                    // user answers the overwrite prompt.
                    if(error.getErrorCode() == ErrorCode.CourseInCar) {
                        showFailDialog();
                    } else {
                        showToast(error.getMessage());
                        // For any other error the message is shown and both buy buttons are usable
                        // again.
                        setViewStatus(true);
                    }
                }
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the user must choose. "Yes" sends coverVideoInCar through
     * addToCarHandler, which then settles exactly like a normal add; "No" enables the buy buttons
     * again.
     */
    private void showFailDialog() {
        AlertDialog dialog = new AlertDialog.Builder(VideoDetailActivity.this).setTitle("提示").setMessage("此课程已存在购物车中，是否覆盖购物车的课程？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgress("正在加载");
                ApiCaller.coverVideoInCar(videoId, sessId, token, addToCarHandler);
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setViewStatus(true);
                dialog.dismiss();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fills every detail view from the loaded course. It needs the views bound in onCreate, since
     * it writes to them directly.
     */
    private ApiCaller.ResultHandler<VideoDetailInfo> resultHandler = new ApiCaller.ResultHandler<VideoDetailInfo>() {
        @Override
        public void doResult(VideoDetailInfo result, MyError error) {
            cancelProgress();
            if(error.getErrorCode() == ErrorCode.OK) {
                detailInfo = result;
                // Once this is set, hiding the network error view no longer triggers a reload.
                loadFinish = true;
                // The cover falls back to course_detail_default when loading fails, is cancelled
                // or yields a null bitmap.
                ImageLoader.getInstance().displayImage(detailInfo.getImgUrl(), coverImgV, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImageView) view).setImageResource(R.drawable.course_detail_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(loadedImage != null) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        } else {
                            ((ImageView) view).setImageResource(R.drawable.course_detail_default);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ((ImageView) view).setImageResource(R.drawable.course_detail_default);
                    }
                });
                titleTv.setText(detailInfo.getName());
                tagTv.setText(detailInfo.getTag());
                sourceTv.setText(detailInfo.getVideoSource());
                timeTv.setText(detailInfo.getTheDate());
                videoCountTv.setText("课时数："+detailInfo.getTotalVideo());
                // The price is rounded to a whole number by mDoubleFormat.
                priceTv.setText(mDoubleFormat(detailInfo.getPrice()));

                // The teacher list is stored in a field first because initTeacherImageView reads
                // that field rather than taking a parameter.
                teachers = result.getTeachers();
                initIntroLayout(result.getIntroImageUrls());
                initOutlineListView(result.getOutlineList());
                initTeacherImageView();

                commentTotalBar.setRating(result.getScore());
                // With a count above zero the comment areas become clickable. If no comment object
                // came back, the name, date and content keep their earlier state, which after
                // onCreate is hidden fields and the placeholder text.
                if(result.getCommentCount() > 0) {
                    commentView.setOnClickListener(VideoDetailActivity.this);
                    commentView01.setOnClickListener(VideoDetailActivity.this);
                    CommentInfo cInfo = result.getCommentInfo();
                    if(cInfo != null) {
                        nameTv.setText(cInfo.getUserName());
                        dateTv.setText(cInfo.getDate());
                        nameTv.setVisibility(View.VISIBLE);
                        dateTv.setVisibility(View.VISIBLE);
                        contentTv.setTextColor(getResources().getColor(R.color.tv_color01));
                        contentTv.setText(cInfo.getCommentStr());
                    }
                } else {
                    // With no comments, the click listeners are removed, the name and date are
                    // hidden, and the placeholder is drawn in the second text color.
                    commentView.setOnClickListener(null);
                    commentView01.setOnClickListener(null);
                    nameTv.setVisibility(View.GONE);
                    dateTv.setVisibility(View.GONE);
                    contentTv.setTextColor(getResources().getColor(R.color.tv_color02));
                    contentTv.setText("暂无评价");
                }
                totalTv.setText("共" + result.getCommentCount() + "条评价");
            } else {
                // A failed load shows the network error view when offline and otherwise shows a
                // toast; loadFinish stays false, so a later network recovery can retry.
                if(!MSApp.getInstance().isConnectNet()) {
                    changeNetworkErrorViewToShow(true);
                } else {
                    showToast(error.getMessage());
                }
            }
        }
    };

    /**
     * Builds one item per URL, each holding the fixed refund note and an image. Each image is
     * sized to the screen width minus 28 px, with its height scaled to keep the bitmap's aspect
     * ratio.
     */
    private void initIntroLayout(ArrayList<String> imageUrls) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Clearing the container first keeps a reload from appending duplicate items.
        introLayout.removeAllViews();
        for(int i=0; i<imageUrls.size(); i++) {
            Logger.getLogger().e("index:"+i+",url:" + imageUrls.get(i));
            View introView;
            introView = LayoutInflater.from(this).inflate(R.layout.intro_image_layout, null);
            final ImageView introImageView = (ImageView) introView.findViewById(R.id.intro_iv);
            TextView tv = (TextView) introView.findViewById(R.id.textView1);
            tv.setText("\n※本课程支持7天内退费※\n※最终解释权归示例机构※");
            // The image loader's memory cache is cleared before each intro image is requested.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().displayImage(imageUrls.get(i), introImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // On failure the bundled intro_default bitmap is shown, sized by the same rule as
                // a loaded image.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_default);
                    Bitmap loadedImage = drawable.getBitmap();
                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();
                    ImageView iv = (ImageView) view;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.width = screenWidth - 28;
                    // Worked example: screen width 1080 gives width 1052; a 600×400 bitmap then
                    // gets height 1052 × 400 / 600 = 701, because integer division drops the
                    // fraction.
                    params.height = params.width * bitmapHeight / bitmapWidth;
                    iv.setLayoutParams(params);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Logger.getLogger().e("onLoadingComplete");
                    // A null bitmap is replaced by intro_default so that the size computation
                    // below always has a bitmap to measure.
                    if(loadedImage == null) {
                        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_default);
                        loadedImage = drawable.getBitmap();
                    }
                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();
                    ImageView iv = (ImageView) view;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.width = screenWidth - 28;
                    params.height = params.width * bitmapHeight / bitmapWidth;
                    iv.setLayoutParams(params);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_default);
                    Bitmap loadedImage = drawable.getBitmap();
                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();
                    ImageView iv = (ImageView) view;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.width = screenWidth - 28;
                    params.height = params.width * bitmapHeight / bitmapWidth;
                    iv.setLayoutParams(params);
                    iv.setImageBitmap(loadedImage);
                }
            });

            introLayout.addView(introView);
        }
    }

    /**
     * Adds one row per outline entry, numbered from 1: index 0 is labelled "[第1讲]", followed by
     * the entry text.
     */
    private void initOutlineListView(ArrayList<String> outlineList) {//课程大纲列表
        outlineLayout.removeAllViews();
        for(int i=0; i<outlineList.size(); i++) {
            View theLayout = LayoutInflater.from(this).inflate(R.layout.syllabus_layout01, null);
            TextView tv01 = (TextView) theLayout.findViewById(R.id.syllabus_item_tv_one01);
            TextView tv02= (TextView) theLayout.findViewById(R.id.syllabus_item_tv_second01);
            tv01.setText("[第" + (i+1) + "讲]");
            tv02.setText(outlineList.get(i));
            outlineLayout.addView(theLayout);
        }

    }

    /**
     * Rebuilds the avatar row. A null or empty list returns early, leaving the row empty and
     * videocourse_info_layout at whatever visibility the layout gives it; otherwise that section
     * is made visible.
     */
    private void initTeacherImageView() {//老师的头像布局
        teacherLayout.removeAllViews();
        if(teachers == null || teachers.size() == 0) {
            return;
        } else {
            findViewById(R.id.videocourse_info_layout).setVisibility(View.VISIBLE);
        }
        for(int i=0; i<teachers.size(); i++) {
            TeacherInfo info = teachers.get(i);
            View theSubView = LayoutInflater.from(this).inflate(R.layout.teacher_image_layout, null);
            ImageView iv = (ImageView) theSubView.findViewById(R.id.teacher_iv);
            ImageLoader.getInstance().displayImage(info.getImgUrl(), iv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ((ImageView) view).setImageResource(R.drawable.other_user_icon);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage != null) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                    } else {
                        ((ImageView) view).setImageResource(R.drawable.other_user_icon);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ((ImageView) view).setImageResource(R.drawable.other_user_icon);
                }
            });
            // The teacher id is stored as the view's tag, and the click handler reads it back as a
            // String to pass on as the "sirid" extra.
            theSubView.setTag(info.getTeacherId());
            theSubView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id=(String) v.getTag();
                   Logger.getLogger().e("id:"+id);
                    Intent intent=new Intent(VideoDetailActivity.this, Sir_Details_Activity.class);
                    // The details screen also receives "str" set to "findsir".
                    intent.putExtra("sirid", id);
                    intent.putExtra("str", "findsir");
                    startActivity(intent);
                }
            });
            teacherLayout.addView(theSubView);
        }
    }

    /**
     * Reached only after a successful add with goToCar false. "立即结算" opens the shop car; "暂时不"
     * enables the buy buttons again. The dialog cannot be cancelled, so one of the two always
     * runs.
     */
    private void showSuccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(VideoDetailActivity.this).setTitle("提示").setMessage("添加成功！请尽快前去购物车结算。")
                .setPositiveButton("立即结算", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(VideoDetailActivity.this, ShopCarActivity.class);
                startActivity(intent);
            }
        }).setNegativeButton("暂时不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setViewStatus(true);
                dialog.dismiss();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Attaches or detaches this activity as the listener of both buy buttons and sets their
     * enabled state to match.
     */
    private void setViewStatus(boolean status) {
        if(status) {
            addToShopCarBt.setOnClickListener(this);
            addAndGotoShopCarBt.setOnClickListener(this);
        } else {
            addToShopCarBt.setOnClickListener(null);
            addAndGotoShopCarBt.setOnClickListener(null);
        }
        addToShopCarBt.setEnabled(status);
        addAndGotoShopCarBt.setEnabled(status);
    }

    /**
     * Resetting the field to null after the dismiss means a later call does nothing and
     * showProgress always starts from a fresh dialog.
     */
    private void cancelProgress() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Any dialog already showing is dismissed first, so repeated calls never stack dialogs.
     */
    private void showProgress(String msg) {
        cancelProgress();
        mProgressDialog = new ProgressDialog(VideoDetailActivity.this);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * The "0" pattern keeps no decimals and rounds half-even by default: 99.6 becomes "￥100" and
     * 198.5 becomes "￥198".
     */
    private String mDoubleFormat(double price) {//格式化
        DecimalFormat df = new DecimalFormat("0");
        return "￥"+df.format(price);
    }

    /**
     * Enables everything that a tap disabled (car button, both buy buttons, both comment areas),
     * so returning from the shop car or the comment list restores them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        carBt.setEnabled(true);
        addToShopCarBt.setEnabled(true);
        addToShopCarBt.setOnClickListener(this);
        addAndGotoShopCarBt.setEnabled(true);
        addAndGotoShopCarBt.setOnClickListener(this);
        commentView.setEnabled(true);
        commentView01.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dismissing the progress dialog here is safe even if a reply arrives later, since
     * cancelProgress sees a null field and does nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancelProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the views before the detail request, because resultHandler writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The course id arrives as the "course_id" extra and is reused for every request and for
        // the comment list.
        videoId = getIntent().getStringExtra("course_id");
        token = MSApp.getInstance().appSettings.token;
        sessId = MSApp.getInstance().appSettings.sessId;
        setContentView(R.layout.video_detail_layout);
        teacherLayout = (LinearLayout) findViewById(R.id.videocourse_teacher_layout);

        carBt = findViewById(R.id.bt_shopcar);
        carBt.setOnClickListener(this);
        ((Button)findViewById(R.id.bt_back)).setOnClickListener(this);
        priceTv = (TextView) findViewById(R.id.videocourse_course_price);
        addToShopCarBt = findViewById(R.id.videocourse_buy_bt);
        addToShopCarBt.setOnClickListener(this);
        addAndGotoShopCarBt = findViewById(R.id.videocourse_shopping_bt);
        addAndGotoShopCarBt.setOnClickListener(this);
        theViewSwitcher = (ViewSwitcher) findViewById(R.id.videocourse_class_switcher);
        introLayout = (LinearLayout) findViewById(R.id.video_sub_add_layout);
        outlineLayout = (LinearLayout) findViewById(R.id.video_sub_add_list);

        coverImgV = (ImageView) findViewById(R.id.videocourse_detail_image);

        titleTv = (TextView) findViewById(R.id.videocourse_detail_title_tv);
        tagTv = (TextView) findViewById(R.id.video_detail_tag_tv);
        sourceTv = (TextView) findViewById(R.id.video_source_tv);
        timeTv = (TextView) findViewById(R.id.video_label02_tv);
        videoCountTv = (TextView) findViewById(R.id.video_label04_tv);

        commentView = findViewById(R.id.videocourse_comment_total_layout);
        commentView01 = findViewById(R.id.videocourse_comment_sub_layout);

        totalTv = (TextView) findViewById(R.id.videocourse_comment_count_tv);
        commentTotalBar = (RatingBar) findViewById(R.id.videocourse_comment_ratingbar);
        nameTv = (TextView) findViewById(R.id.videocourse_comment_user_name_tv);
        nameTv.setVisibility(View.GONE);
        dateTv = (TextView) findViewById(R.id.videocourse_comment_date_tv);
        dateTv.setVisibility(View.GONE);
        contentTv = (TextView) findViewById(R.id.videocourse_comment_content_tv);
        contentTv.setText("暂无评价");
        teacherScrollView = findViewById(R.id.videocourse_teacher_scrollview);
        initViewSwitcherSub();

        setNSReceiver();
        // After persistLoad the token and session id are read again, replacing the values taken a
        // few lines earlier.
        MSApp.getInstance().persistLoad();
        token = MSApp.getInstance().appSettings.token;
        sessId = MSApp.getInstance().appSettings.sessId;
        showProgress("正在加载");
        // Loading ends in resultHandler, which dismisses the progress dialog shown just above.
        ApiCaller.getVideoDetail(videoId, sessId, token, resultHandler);
    }

    /**
     * The intro tab starts selected with its underline visible, matching the switcher's first
     * child being shown.
     */
    private void initViewSwitcherSub() {//图文详情
        introView = findViewById(R.id.videocourse_page_left);
        introView.setSelected(true);
        introView.setOnClickListener(this);
        introUnderLineView = findViewById(R.id.videocourse_page_left_line);
        introUnderLineView.setVisibility(View.VISIBLE);
        outlineView = findViewById(R.id.videocourse_page_right);
        outlineView.setSelected(false);
        outlineView.setOnClickListener(this);
        outlineUnderLineView = findViewById(R.id.videocourse_page_right_line);
        outlineUnderLineView.setVisibility(View.INVISIBLE);
    }

    /**
     * true shows the hint and disables both buy buttons. false hides the hint, reloads the details
     * if they never loaded, and enables both buttons.
     */
    @Override
    public void changeNetworkErrorViewToShow(boolean status) {
        if(status) {
            findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
            addToShopCarBt.setEnabled(false);
            addAndGotoShopCarBt.setEnabled(false);
        } else {
            findViewById(R.id.network_error_hint).setVisibility(View.GONE);
            if(!loadFinish) {
                showProgress("正在加载");
                ApiCaller.getVideoDetail(videoId, sessId, token, resultHandler);
            }
            addToShopCarBt.setEnabled(true);
            addAndGotoShopCarBt.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.bt_shopcar:
            carBt.setEnabled(false);
            intent = new Intent(this, ShopCarActivity.class);
            startActivity(intent);
            // Resetting the flag lets the next network recovery reload the details after the user
            // returns from the shop car.
            loadFinish = false;
            break;
        case R.id.bt_back:
            finish();
            break;
        case R.id.videocourse_comment_total_layout://评论列表
        case R.id.videocourse_comment_sub_layout:
            // Both comment areas stay disabled until onResume, so a double tap opens only one
            // comment list; the list receives module_id 3.
            commentView.setEnabled(false);
            commentView01.setEnabled(false);
            intent = new Intent(this, MyCommentActivity.class);
            intent.putExtra("course_id", videoId);
            intent.putExtra("module_id", 3);
            startActivity(intent);
            break;
        case R.id.videocourse_page_left:
            // The switch runs only when the other tab is active, so showPrevious is never called
            // twice in a row; both animations are shortened to 100 ms.
            if(!introView.isSelected()){
                introView.setSelected(true);
                introUnderLineView.setVisibility(View.VISIBLE);
                outlineUnderLineView.setVisibility(View.INVISIBLE);
                outlineView.setSelected(false);
                Animation in = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
                Animation out = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
                in.setDuration(100);
                out.setDuration(100);
                theViewSwitcher.setInAnimation(in);
                theViewSwitcher.setOutAnimation(out);
                theViewSwitcher.showPrevious();
            }
            break;
        case R.id.videocourse_page_right:
            // Mirror of the intro case: it moves to the outline page with right-to-left
            // animations.
            if(!outlineView.isSelected()) {
                introView.setSelected(false);
                outlineView.setSelected(true);
                outlineUnderLineView.setVisibility(View.VISIBLE);
                introUnderLineView.setVisibility(View.INVISIBLE);
                Animation in = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
                Animation out = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
                in.setDuration(100);
                out.setDuration(100);
                theViewSwitcher.setInAnimation(in);
                theViewSwitcher.setOutAnimation(out);
                theViewSwitcher.showNext();
            }
            break;
        case R.id.videocourse_buy_bt:
            // Both buy buttons are disabled before the request, so they cannot send a second add
            // while the first is still pending.
            addToShopCarBt.setEnabled(false);
            addAndGotoShopCarBt.setEnabled(false);
            buyCourse(true);
            break;
        case R.id.videocourse_shopping_bt:
            addToShopCarBt.setEnabled(false);
            addAndGotoShopCarBt.setEnabled(false);
            buyCourse(false);
            break;
        default:
            break;
        }
    }

    /**
     * Records which flow to follow on success, shows progress and sends the add request with the
     * current token, session id and course id.
     */
    private void buyCourse(boolean status) {
        goToCar = status;
        showProgress("正在加载");
        ApiCaller.addVideoGoodToCar(token, sessId, videoId, addToCarHandler);
    }
}
