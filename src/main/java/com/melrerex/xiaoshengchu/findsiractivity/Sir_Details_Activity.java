/*
 * Shows one teacher's detail screen. On creation it reads a teacher id and an origin tag from the
 * launching Intent, shows a blocking progress dialog and requests the teacher profile through
 * ApiCaller. The result handler then fills the header, branch row, introduction, latest comment,
 * course list and booking bar. When the profile carries a video URL, the ijk player is set up in
 * an inline frame and can switch to landscape full screen; isFullscreen tracks which mode is
 * active, and stopPosition carries the playback position across pause, resume and orientation
 * switches. A failed load is requested again when the network returns, as long as loadFinish is
 * still false.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkMediaController;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.ijk.PolyvOnPreparedListener;
import com.easefun.polyvsdk.ijk.PreviewIjkVideoView;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.LoginActivity;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.course.activity.TeacherCommentActivity;
import com.melrerex.xiaoshengchu.course.activity.TeacherCourseActivity;
import com.melrerex.xiaoshengchu.course.adapter.TeacherCourse_sirdetails_Adapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.TeacherIntroInfo;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements OnClickListener so every clickable region registered in onCreate and in the result
 * handler is routed to the single onClick switch by view id.
 */
public class Sir_Details_Activity extends StatisticsBaseActivity implements
		View.OnClickListener {

	/** 上层布局 */
	private View subLayoutView;

	/**
	 * Always finishes the screen, even in full screen, unlike the title back button.
	 */
	private ImageView back_im;

	/**
	 * Opens the branch list; its click listener is removed when the profile reports a branch count
	 * of "0".
	 */
	private LinearLayout branch_layout;

	/** 屏幕宽度 */
	private int fullWidth;
	/** 屏幕高度 */
	private int fullHeight;
	/**
	 * Height of the inline video frame, three fifths of the screen width in integer pixels; a
	 * 1080-pixel-wide screen gives 648.
	 */
	private int smallHeight;

	/** video区域 */
	private RelativeLayout videoLayout;

	private LinearLayout jian_layout;

	/** 教师头像 */
	private ImageView teacherImgV;
	/** 老师名字 */
	private TextView nameTv;

	/** 年级 */
	private TextView classTv;
	/** 科目 */
	private TextView subjectTv;

	/**
	 * Shows the branch name from the profile.
	 */
	private TextView branchTv;
	/**
	 * Shows the branch count text, or stays blank when the count is "0".
	 */
	private TextView countTv;

	/**
	 * Hidden when the branch name is an empty string.
	 */
	private ImageView branchIm;
	/**
	 * Hidden when there are no branches, along with removing the row's click listener.
	 */
	private ImageView branch_arrow_im;

	/** 评价星级 */
	private RatingBar theRatingBar;

	/** 老师介绍的文字部分 */
	private TextView introTv;
	/** 介绍部分的图片 */
	private ImageView introImgV;

	/** 老师评价的部分 */
	private View commentView;
	/** 评论人名字 */
	private TextView commentNameTv;
	/** 评论人评价的星级数 */
	private RatingBar commentRatingBar;
	/** 评论人的评价内容 */
	private TextView commentContentTv;

	/** 老师评价的总条数 */
	private TextView teacherTitleView;
	/** 老师课程的总数 */
	private TextView videoTotalTv;
	/** 课程列表布局区域 */
	private ListView courseListV;
	/**
	 * Shown in place of the course list when the profile has no courses.
	 */
	private TextView teacher_course_empty;

	private ImageView goBack;

	/**
	 * Booking bar: visible for ctype 2, hidden for ctype 1; any other ctype leaves the visibility
	 * set by the layout file.
	 */
	private LinearLayout yuyue_layout;

	/**
	 * At most one dialog exists at a time: showProgress dismisses any earlier one before creating
	 * a new one, and cancelProgress clears the field.
	 */
	private ProgressDialog mProgress;

	private LinearLayout yuyue_btn;

	private TextView yuyue_tv;

	/** 播放的宝利视频 --- start */
	/** 视频控制Controller */
	private IjkMediaController mMediaController;
	/** 是否全屏播放，默认为false */
	private boolean isFullscreen = false;
	/** PolyvSDKClient 对象 */
	private PolyvSDKClient mPolyvSDKClient;

	/**
	 * Set to null in onDestroy after playback stops, which is why the lifecycle methods check it
	 * for null.
	 */
	private PreviewIjkVideoView teacherVideoView;
	/** 界面显示的时候，视频停留的位置 */
	private int stopPosition = -1;
	/** 宝利视频播放 --- end */

	private ArrayList<CourseGood> courseList = new ArrayList<CourseGood>();

	/** 介绍部分的文字描述 */
	private String introStr01;
	/** 介绍部分的文字描述 */
	private String introStr02;
	/**
	 * 介绍部分的文字描述是否是短文字描述，因为后续会切换文字，所以这里需要一个标识符
	 * true代表 introStr01为短文字描述
	 */
	private boolean loadShortStr = true;

	/** 老师的Id */
	private String teacherId;
	/** 指示数据是否已经加载完成 */
	private boolean loadFinish = false;
	/** 老师的课程的状态 courseState*/
	private int courseState = 0;
	
	/**
	 * Origin tag from the Intent; the booking click compares it with "yuyue" and "findsir", and
	 * any other value makes the click do nothing for a logged-in user.
	 */
	private String str;

	/**
	 * Binds all views, then starts the profile request; the views must be bound first because the
	 * handler writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been set.
		Sir_Details_Activity.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The teacher id under "sirid" is used for the profile request and forwarded to every
		// screen opened from here.
		teacherId = getIntent().getStringExtra("sirid");
		str=getIntent().getStringExtra("str");
		Logger.getLogger().e("@@@@@@@@@@@@@@@@@@@@ data:" + teacherId);
		setContentView(R.layout.sir_detail_layout);
		
		back_im = (ImageView) findViewById(R.id.back_im);
		back_im.setOnClickListener(this);
		
		findViewById(R.id.title_back).setOnClickListener(this);
		videoLayout = (RelativeLayout) findViewById(R.id.teacher_video_layout);
		teacherVideoView = (PreviewIjkVideoView) findViewById(R.id.intro_videoview);
		subLayoutView = findViewById(R.id.intro_sub_layout);

		teacherImgV = (ImageView) findViewById(R.id.teacher_iv);
		nameTv = (TextView) findViewById(R.id.teacher_name_tv);
		classTv = (TextView) findViewById(R.id.teacher_class_tv);
		jian_layout = (LinearLayout) findViewById(R.id.jian_layout);

		subjectTv = (TextView) findViewById(R.id.teacher_subject_tv);
		theRatingBar = (RatingBar) findViewById(R.id.teacher_ratingbar);

		branchTv = (TextView) findViewById(R.id.branch_tv);
		branchIm = (ImageView) findViewById(R.id.branch_im);
		branch_arrow_im = (ImageView) findViewById(R.id.branch_arrow_im);
		countTv = (TextView) findViewById(R.id.count_tv);

		branch_layout = (LinearLayout) findViewById(R.id.branch_layout);
		branch_layout.setOnClickListener(this);

		introTv = (TextView) findViewById(R.id.intro_content_tv);
		introImgV = (ImageView) findViewById(R.id.teacher_intro_img);

		commentView = findViewById(R.id.teacher_comment_layout);
		teacherTitleView = (TextView) findViewById(R.id.teacher_title03);
		commentNameTv = (TextView) findViewById(R.id.comment_user_name_tv);
		commentRatingBar = (RatingBar) findViewById(R.id.comment_ratingbar);
		commentContentTv = (TextView) findViewById(R.id.teacher_comment_content_tv);

		videoTotalTv = (TextView) findViewById(R.id.teacher_courses_total_tv);
		courseListV = (ListView) findViewById(R.id.teacher_course_listview);
		teacher_course_empty = (TextView) findViewById(R.id.teacher_course_tv_empty);

		yuyue_layout = (LinearLayout) findViewById(R.id.yuyue_layout);
		// An alpha of 200 out of 255 leaves the booking bar background about 78 percent opaque.
		yuyue_layout.getBackground().setAlpha(200);
		yuyue_layout.setOnClickListener(this);

		yuyue_tv = (TextView) findViewById(R.id.yuyue_tv);
		yuyue_tv.setText(" 免费预约体验课");

		setNSReceiver();
		// The dialog is non-cancelable; detailHandler dismisses it first on every outcome.
		showProgress();
		ApiCaller.getTeacherIntro2(teacherId, detailHandler);

	}

	/**
	 * true shows the network hint; false hides it and repeats the profile request only if no load
	 * has succeeded, so reconnecting after a good load does not reload. While in full screen,
	 * neither branch does anything.
	 */
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		if (status) {
			if (!isFullscreen) {
				findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
			}
		} else {
			if (!isFullscreen) {
				findViewById(R.id.network_error_hint).setVisibility(View.GONE);
				if (!loadFinish) {
					showProgress();
					ApiCaller.getTeacherIntro2(teacherId, detailHandler);
				}
			}
		}
	}

	/**
	 * 显示老师具体信息：1.老师简介、2.名校校区信息、3.该老师的评价、4.老师所有的课程信息
	 */
	private ApiCaller.ResultHandler<TeacherIntroInfo> detailHandler = new ApiCaller.ResultHandler<TeacherIntroInfo>() {

		// Closes the progress dialog first, so it disappears on success and on error alike. On
		// success the views are filled; on failure an offline device gets the network hint and an
		// online one gets a toast, and loadFinish stays false so a reconnect can retry.
		@Override
		public void doResult(TeacherIntroInfo result, MyError error) {
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				
				// A failed or cancelled load, or a completed load with no bitmap, falls back to
				// the default user icon.
				ImageLoader.getInstance().displayImage(result.getImgUrl(),
						teacherImgV, new ImageLoadingListener() {

							public void onLoadingStarted(String imageUri,
									View view) {

							}

							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								((ImageView) view)
										.setImageResource(R.drawable.other_user_icon);
							}

							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									((ImageView) view)
											.setImageBitmap(loadedImage);
								} else {
									((ImageView) view)
											.setImageResource(R.drawable.other_user_icon);
								}
							}

							public void onLoadingCancelled(String imageUri,
									View view) {
								((ImageView) view)
										.setImageResource(R.drawable.other_user_icon);
							}
						});
				
				courseState = result.getCourseStatus();
				Logger.getLogger().e("courseState++++"+String.valueOf(courseState));

				// A null or empty video URL hides the player and shows the plain toolbar;
				// otherwise the video frame replaces the toolbar and the player is configured.
				if (result.getVideoUrl() == null
						|| "".equals(result.getVideoUrl())) {
					teacherVideoView.setVisibility(View.GONE);
					findViewById(R.id.rl_toolbar).setVisibility(View.VISIBLE);

				} else {
					videoLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.rl_toolbar).setVisibility(View.GONE);
					inintPolyvSDK(result.getVideoUrl());
					teacherVideoView.findViewById(R.id.btn_video).setVisibility(
							View.VISIBLE);
					teacherVideoView.findViewById(R.id.ijkvideoview)
							.setBackgroundResource(
									R.drawable.course_detail_default);

				}
				

				nameTv.setText(result.getName());
				classTv.setText(result.getGrades());
				theRatingBar.setRating(result.getCommentValue());
				subjectTv.setText(result.getSubject());
				branchTv.setText(result.getBranchname());

				// The branch count is compared as the string "0": the count text is cleared, the
				// arrow hidden and the row's listener removed, so tapping it does nothing.
				if (result.getBranch_count().equals("0")) {
					countTv.setText("");
					branch_arrow_im.setVisibility(View.GONE);
					branch_layout.setOnClickListener(null);
				} else {
					countTv.setText("共" + result.getBranch_count() + "个校区");
				}
				if (result.getBranchname().equals("")) {
					branchIm.setVisibility(View.GONE);
				}

				// 首先获取老师的文字描述，然后保存
				loadShortStr = true;
				// An empty description is replaced by a placeholder shown at 14sp.
				if (TextUtils.isEmpty(result.getDescription())) {
					introStr01 = "暂无简介";
					introTv.setText(introStr01);
					introTv.setTextSize(14);
				} else {
					introStr01 = result.getDescription();
					introTv.setText(introStr01);
				}
				

				// Descriptions under 30 characters stay on one line with no expand arrow or click
				// listener; longer ones show the arrow and make the intro area toggle between 2
				// and 10 lines. A 12-character description, for example, takes the first branch.
				if (introStr01 != null && introStr01.length() < 30) {

					introImgV.setVisibility(View.GONE);

					introTv.setLines(1);
				} else {
					introImgV.setVisibility(View.VISIBLE);
					

					introTv.getLineCount();
					findViewById(R.id.teacher_intro_content_layout)
							.setOnClickListener(Sir_Details_Activity.this);
				}

				teacherTitleView.setText("共" + result.getCommentCount() + "条评价");

				loadCommentInfo(result.getCommentInfo());

				// Clearing before adding keeps a repeated load from duplicating courses; the
				// adapter below receives this same list instance.
				courseList.clear();
				courseList.addAll(result.getCoursesList());

				if (result.getCoursesList().size() == 0) {
					teacher_course_empty.setVisibility(View.VISIBLE);
					courseListV.setVisibility(View.GONE);
				} else {
					teacher_course_empty.setVisibility(View.GONE);
					courseListV.setVisibility(View.VISIBLE);
				}
				Logger.getLogger().e(
						"courseList.size:" + String.valueOf(courseList.size()));

				videoTotalTv.setText("共" + result.getClassCount() + "个课程");

				// setCompoundDrawables draws nothing unless the drawable has bounds, so the icon
				// is sized to its intrinsic minimum before being placed left of the label.
				if(result.getCtype()==2){
					Drawable drawable= getResources().getDrawable(R.drawable.book2x);  
					  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					  yuyue_tv.setCompoundDrawables(drawable, null, null, null); 
					yuyue_layout.setVisibility(View.VISIBLE);
				}else if(result.getCtype()==1){
					yuyue_layout.setVisibility(View.GONE);
				}
				
				// The course section header becomes clickable only when there is at least one
				// course.
				if (courseList.size() > 0) {
					findViewById(R.id.teacher_course_sub_layout)
							.setOnClickListener(Sir_Details_Activity.this);
				}

				 courseListV.setAdapter(new TeacherCourse_sirdetails_Adapter(Sir_Details_Activity.this, 
						 courseList)); 
				
				// Every row opens the same full course list for this teacher; the tapped position
				// is not used.
				courseListV
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								Intent intent = new Intent(
										Sir_Details_Activity.this,
										TeacherCourseActivity.class);
								intent.putExtra("teacher_id", teacherId);
								intent.putExtra("course_state", courseState);
								startActivity(intent);
							}

						});

				// Set only after all views are filled; from then on changeNetworkErrorViewToShow
				// no longer repeats the request.
				loadFinish = true;
			} else {
				if (!MSApp.getInstance().isConnectNet()) {
					loadFinish = false;
					changeNetworkErrorViewToShow(true);
				} else {
					loadFinish = false;
					showToast(error.getMessage());
				}
			}
		}
	};

	/** 初始化宝利视频播放器 */
	private void inintPolyvSDK(String polyvvideoid) {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		fullWidth = dm.widthPixels;
		fullHeight = dm.heightPixels;
		// Integer arithmetic: a 720-pixel width gives 720 * 3 / 5 = 432.
		smallHeight = fullWidth * 3 / 5;

		mPolyvSDKClient = PolyvSDKClient.getInstance();
		mPolyvSDKClient.setReadtoken("YOUR_POLYV_READ_TOKEN");
		mPolyvSDKClient.setWritetoken("YOUR_POLYV_WRITE_TOKEN");
		mPolyvSDKClient.setPrivatekey("YOUR_POLYV_PRIVATE_KEY");
		mPolyvSDKClient.setUserId("YOUR_POLYV_USER_ID");
		mPolyvSDKClient.setSign(true);

		// The cast requires the video frame's parent to be a LinearLayout; the frame is set to
		// full width and smallHeight.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) videoLayout
				.getLayoutParams();
		p.width = fullWidth;
		p.height = smallHeight;
		videoLayout.setLayoutParams(p);

		mMediaController = new IjkMediaController(this, false);

		teacherVideoView.setMediaController(mMediaController);
		// The controller's onPortrait callback switches to landscape full screen and onLandscape
		// switches back to the inline frame.
		mMediaController
				.setOnBoardChangeListener(new IjkMediaController.OnBoardChangeListener() {

					@Override
					public void onPortrait() {
						changeToLandscape();
					}

					@Override
					public void onLandscape() {
						changeToPortrait();
					}
				});
		// When the video is prepared, the spinner is hidden and playback paused, so the video
		// waits for the user instead of starting on its own.
		teacherVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mp) {
				Sir_Details_Activity.this.findViewById(R.id.progressbar)
						.setVisibility(View.GONE);
				teacherVideoView.pause();
			}
		});
		mMediaController
				.setOnVideoChangeListener(new IjkMediaController.OnVideoChangeListener() {

					@Override
					public void onVideoChange(int layout) {
						// 在本界面上，直接切换视频大小
						teacherVideoView.setVideoLayout(layout);
					}
				});

		teacherVideoView.setVideoUri(Uri.parse(polyvvideoid));
	}

	/** 转变为全屏播放 */
	public void changeToLandscape() {
		Logger.getLogger().e("changeToLandscape");
		subLayoutView.setVisibility(View.GONE);
		findViewById(R.id.teacher_scrollview).setBackgroundColor(
				getResources().getColor(R.color.black));
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) videoLayout
				.getLayoutParams();
		p.width = fullHeight;
		p.height = fullWidth;
		videoLayout.setLayoutParams(p);

		// Saves the position before the orientation request, so onResume can seek back if the
		// activity is recreated.
		stopPosition = teacherVideoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		isFullscreen = !isFullscreen;
		teacherVideoView.setVideoLayout(1);
	}

	/** 转换为非全屏播放 */
	public void changeToPortrait() {
		Logger.getLogger().e("changeToPortrait");
		findViewById(R.id.teacher_scrollview).setBackgroundColor(
				getResources().getColor(R.color.detail_selector_bg));
		subLayoutView.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) videoLayout
				.getLayoutParams();
		p.width = fullWidth;
		p.height = smallHeight;
		videoLayout.setLayoutParams(p);

		stopPosition = teacherVideoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		isFullscreen = !isFullscreen;
	}

	/**
	 * With no comment, shows a grey placeholder and removes the click listener; otherwise shows
	 * name, stars and text in the normal colour and makes the area open the full comment list.
	 */
	private void loadCommentInfo(CommentInfo commentInfo) {
		if (commentInfo == null) {
			commentNameTv.setVisibility(View.GONE);
			commentRatingBar.setVisibility(View.GONE);
			commentContentTv.setGravity(Gravity.LEFT);
			commentContentTv.setTextColor(getResources().getColor(
					R.color.tv_color02));
			commentContentTv.setText("暂无评价");
			commentView.setOnClickListener(null);
		} else {
			commentNameTv.setVisibility(View.VISIBLE);
			commentRatingBar.setVisibility(View.VISIBLE);
			commentContentTv.setGravity(Gravity.LEFT);
			commentNameTv.setText(commentInfo.getUserName());
			commentRatingBar.setRating(commentInfo.getCourseStars());
			commentContentTv.setText(commentInfo.getCommentStr());
			commentContentTv.setTextColor(getResources().getColor(
					R.color.tv_color01));
			commentView.setOnClickListener(this);
		}
	}

	/** 介绍部分的图片添加旋转动画 */
	private void showImageAnimation() {
		Animation rotateAnim;
		if (loadShortStr) {
			rotateAnim = AnimationUtils.loadAnimation(this,
					R.anim.img_left_rotate);
		} else {
			rotateAnim = AnimationUtils.loadAnimation(this,
					R.anim.img_right_rotate);
		}
		rotateAnim.setFillAfter(true);
		introImgV.startAnimation(rotateAnim);
	}

	/**
	 * Callable when no dialog exists: it dismisses only a showing dialog and always clears the
	 * field.
	 */
	private void cancelProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		mProgress = null;
	}

	private void showProgress() {
		cancelProgress();
		mProgress = new ProgressDialog(this);
		mProgress.setMessage("正在加载");
		mProgress.setCancelable(false);
		mProgress.show();
	}

	/**
	 * Re-enables the comment area that onClick disabled, and seeks back only when a positive
	 * position was saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.getLogger().e("teacherVideoView");
		commentView.setEnabled(true);
		if (null != teacherVideoView && stopPosition > 0) {
			Logger.getLogger().e("teacherVideoView 11");
			teacherVideoView.seekTo(stopPosition);
			teacherVideoView.setEnabled(true);
		}
	}

	/**
	 * Saves the position only while playing; a video already paused keeps the value saved earlier.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (null != teacherVideoView && teacherVideoView.isPlaying()) {
			stopPosition = teacherVideoView.getCurrentPosition();
			teacherVideoView.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Dismisses the dialog so it does not outlive the window, then stops playback and drops the
	 * view reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelProgress();
		if (teacherVideoView != null) {
			teacherVideoView.stopPlayback();
			teacherVideoView = null;
		}
	}

	/**
	 * Hides the controller after each rotation so it is shown again fresh in the new layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mMediaController != null)
			mMediaController.hide();
	}

	/**
	 * In full screen, Back returns to the inline video instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (isFullscreen) {
			changeToPortrait();
		} else {
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Dispatches by view id; ids registered as listeners but not matched here fall through to
	 * default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			if (isFullscreen) {
				changeToPortrait();
			} else {
				finish();
			}
			break;

		case R.id.back_im:
			finish();
			break;

		case R.id.branch_layout:
			Intent intent = new Intent(this, Sir_Details_Branch_Activity.class);
			intent.putExtra("teacher_id", teacherId);
			startActivity(intent);
			break;

		// Toggles between 10 and 2 visible lines, runs the arrow animation while the old state is
		// still set, and only then flips loadShortStr.
		case R.id.teacher_intro_content_layout:

			if (loadShortStr) {
				introTv.setMaxLines(10);
			} else {
				introTv.setMaxLines(2);
			}
			showImageAnimation();

			loadShortStr = !loadShortStr;
			break;

		// The comment area stays disabled until onResume, so repeated taps cannot open the comment
		// screen more than once.
		case R.id.teacher_comment_layout:
			v.setEnabled(false);
			Intent intent2 = new Intent(this, TeacherCommentActivity.class);
			intent2.putExtra("teacher_id", teacherId);
			startActivity(intent2);
			break;

		case R.id.teacher_course_sub_layout:
			Intent intent3 = new Intent(this, TeacherCourseActivity.class);
			intent3.putExtra("teacher_id", teacherId);
			intent3.putExtra("course_state", courseState);
			startActivity(intent3);

			break;

		// A logged-in user opened with "yuyue" gets result code 2 carrying the teacher id and the
		// screen closes; one opened with "findsir" goes to the booking screen. A user who is not
		// logged in is sent to login with request code 1 and the "sir_details" origin tag.
		case R.id.yuyue_layout:
			
			if (MSApp.getInstance().IsLogin()) {
				if(str.equals("yuyue")){
				Intent intent1 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("sirid", teacherId);
				intent1.putExtras(bundle);
				setResult(2, intent1);
				finish();
				
			} else if(str.equals("findsir")){
				Intent intent1 = new Intent(this, FindSir_Yuyue_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sirid", teacherId);
				intent1.putExtras(bundle);
				startActivity(intent1);
			}
			} else {
				Intent intent1 = new Intent(this, LoginActivity.class);
				intent1.putExtra("FromTo", "sir_details");
				startActivityForResult(intent1, 1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Polyv prepared listener that pauses the teacher video if it is already playing once
	 * preparation finishes, so playback starts only when the user asks.
	 */
	class MyListener extends PolyvOnPreparedListener {
		public MyListener(String uid, String vid) {
			super(uid, vid);
		}

		@Override
		public void onPrepared(IMediaPlayer mp) {
			if (teacherVideoView.isPlaying()) {
				teacherVideoView.pause();// 等待视频准备好时，暂停播放
			}
		}
	}

}
