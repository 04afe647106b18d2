/*
 * Shows a teacher's profile page. onCreate binds the views and asks ApiCaller for the teacher's
 * data, and detailHandler fills the header, rating, intro text, latest comment and course list
 * from the result. The video player is built only when that result carries a non-empty video URL.
 * changeToLandscape and changeToPortrait resize the player and switch orientation, sharing
 * isFullscreen and stopPosition with the back handling and lifecycle methods so playback can
 * resume where it stopped. Clicks on the comment and course sections open follow-up screens with
 * teacherId, and a failed load is retried through changeNetworkErrorViewToShow while loadFinish is
 * false.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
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
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.course.adapter.TeacherCourseAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.TeacherIntroInfo;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TeacherIntroActivity extends StatisticsBaseActivity implements OnClickListener {

	private PolyvSDKClient mPolyvSDKClient;
	// 播放器Controller
	private IjkMediaController mMediaController;

	private RelativeLayout videoLayout;
	private PreviewIjkVideoView teacherVideoView;
	private View subLayoutView;

	// 老师头像
	private ImageView teacherImgV;

	private TextView nameTv;
	private TextView subjectTv;
	private ImageView sourceImgV;
	private TextView sourceTv;
	private RatingBar theRatingBar;
	private TextView subTitleTv;
	private TextView introTv;
	private ImageView introImgV;
	private View commentView;
	private TextView teacherTitleView;

	private TextView commentNameTv;
	private RatingBar commentRatingBar;
	private TextView commentContentTv;
	private TextView videoTotalTv;
	private ListView courseListV;
	private View goBack;
	private ProgressDialog mProgress;

	/**
	 * Playback position in milliseconds saved by onPause and the orientation switches; -1 means
	 * nothing saved, and onResume seeks only when it is above zero.
	 */
	private int stopPosition = -1;
	private int fullWidth;
	private int fullHeight;
	private int smallHeight;
	/**
	 * Flipped, never assigned, by each orientation switch, so it stays correct only while the two
	 * switch methods alternate.
	 */
	private boolean isFullscreen = false;

	private String teacherId;

	private ArrayList<CourseGood> courseList = new ArrayList<CourseGood>();

	// 动画
	private boolean loadShortStr = true;
	/**
	 * Set true only after a successful detail response; while false, clearing the network error
	 * view triggers a new request.
	 */
	private boolean loadFinish = false;

	private String introStr01;

	private String introStr02;

	/**
	 * Course status from the detail response, passed on to TeacherCourseActivity as
	 * "course_state".
	 */
	private int courseState = 0;

	/**
	 * Called from detailHandler only when a video URL exists, so mMediaController stays null on
	 * pages without video. The views must already be bound by onCreate.
	 */
	private void inintPolyvSDK(String videoID) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		fullWidth = dm.widthPixels;
		fullHeight = dm.heightPixels;
		// Inline player height is three fifths of the screen width, e.g. a 1080-pixel-wide screen
		// gives a 648-pixel-high box.
		smallHeight = fullWidth * 3 / 5;

		// 保利威视SDK
		mPolyvSDKClient = PolyvSDKClient.getInstance();
		mPolyvSDKClient.setReadtoken("YOUR_POLYV_READ_TOKEN");
		mPolyvSDKClient.setWritetoken("YOUR_POLYV_WRITE_TOKEN");
		mPolyvSDKClient.setPrivatekey("YOUR_POLYV_PRIVATE_KEY");
		mPolyvSDKClient.setUserId("YOUR_POLYV_USER_ID");
		// 设置是否对视频信息进行签名
		mPolyvSDKClient.setSign(true);

		// The cast requires videoLayout's parent to be a LinearLayout; any other parent makes this
		// throw ClassCastException.
		LayoutParams params = (LayoutParams) videoLayout.getLayoutParams();
		params.width = fullWidth;
		params.height = smallHeight;
		videoLayout.setLayoutParams(params);

		// 创建media controller
		mMediaController = new IjkMediaController(TeacherIntroActivity.this,
				false);
		// 设置media controller
		teacherVideoView.setMediaController(mMediaController);
		// The controller's fullscreen button drives these callbacks, which swap between the two
		// layout methods below.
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
		// Once the stream is ready the loading spinner is hidden and the player is paused, so
		// playback waits for the user to press play.
		teacherVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				findViewById(R.id.progressbar).setVisibility(View.GONE);
				teacherVideoView.pause();
			}
		});

		mMediaController
				.setOnVideoChangeListener(new IjkMediaController.OnVideoChangeListener() {
					@Override
					public void onVideoChange(int layout) {
						teacherVideoView.setVideoLayout(layout);
					}
				});
		// videoID holds the full video URL from the detail response, parsed directly into the
		// player's URI.
		teacherVideoView.setVideoUri(Uri.parse(videoID));
	}

	class MyListener extends PolyvOnPreparedListener {

		public MyListener(String path, String videoId) {
			super(path, videoId);
		}

		@Override
		public void onPrepared(IMediaPlayer mp) {
			if (teacherVideoView.isPlaying())
				teacherVideoView.pause();
		}

	}

	/**
	 * Hides the info section under the player, blacks out the scroll background and stretches the
	 * player over the rotated screen.
	 */
	public void changeToLandscape() {
		Logger.getLogger().e("changeToLandscape");
		subLayoutView.setVisibility(View.GONE);
		findViewById(R.id.teacher_scrollview).setBackgroundColor(
				getResources().getColor(R.color.black));
		LayoutParams p = (LayoutParams) videoLayout.getLayoutParams();
		// Width and height are swapped because the display metrics were read in portrait, so the
		// old height becomes the landscape width.
		p.width = fullHeight;
		p.height = fullWidth;
		videoLayout.setLayoutParams(p);
		// Saved before the orientation request so onResume can seek back if the activity is
		// recreated.
		stopPosition = teacherVideoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		isFullscreen = !isFullscreen;
		teacherVideoView.setVideoLayout(1);
	}

	/**
	 * Reverses changeToLandscape, restoring the inline size computed in inintPolyvSDK and showing
	 * the info section again.
	 */
	public void changeToPortrait() {
		Logger.getLogger().e("changeToPortrait");
		findViewById(R.id.teacher_scrollview).setBackgroundColor(
				getResources().getColor(R.color.detail_selector_bg));
		subLayoutView.setVisibility(View.VISIBLE);
		LayoutParams p = (LayoutParams) videoLayout.getLayoutParams();
		p.width = fullWidth;
		p.height = smallHeight;
		videoLayout.setLayoutParams(p);
		stopPosition = teacherVideoView.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isFullscreen = !isFullscreen;
	}

	/**
	 * A null comment shows a grey placeholder and removes the click listener, so the comment
	 * screen can only be opened when at least one comment exists.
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

	/**
	 * Safe to call repeatedly; the dialog reference is cleared either way so a later showProgress
	 * starts from scratch.
	 */
	private void cancelProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		mProgress = null;
	}

	/**
	 * Any existing dialog is dismissed first, so at most one non-cancelable loading dialog is
	 * shown at a time.
	 */
	private void showProgress() {
		cancelProgress();

		mProgress = new ProgressDialog(this);
		mProgress.setMessage("正在加载");
		mProgress.setCancelable(false);
		mProgress.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.getLogger().e("teacherVideoView");
		commentView.setEnabled(true);
		// The comment block is re-enabled here because onClick disables it to block a second
		// launch while the comment screen opens.
		if (teacherVideoView != null && stopPosition > 0) {
			Logger.getLogger().e("teacherVideoView 11");
			teacherVideoView.seekTo(stopPosition);
			teacherVideoView.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Position is saved only while playing, so a paused video keeps whatever position was
		// stored earlier.
		if (teacherVideoView != null && teacherVideoView.isPlaying()) {
			stopPosition = teacherVideoView.getCurrentPosition();
			teacherVideoView.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelProgress();

		// The view reference is nulled after stopping, which is why the lifecycle methods check it
		// for null.
		if (teacherVideoView != null) {
			teacherVideoView.stopPlayback();
			teacherVideoView = null;
		}
	}

	/**
	 * Hides the controller after a rotation; the null check covers pages where no video was
	 * loaded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// if the screen orientation changes
		if (mMediaController != null)
			mMediaController.hide();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Teacher id supplied by the caller; it is used for the detail request and forwarded to
		// every screen opened from here.
		teacherId = getIntent().getStringExtra("teacher_id");
		setContentView(R.layout.teacher_intro_layout);
		goBack = findViewById(R.id.goback);
		goBack.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		// 视频相关
		videoLayout = (RelativeLayout) findViewById(R.id.teacher_video_layout);
		teacherVideoView = (PreviewIjkVideoView) findViewById(R.id.intro_videoview);
		subLayoutView = findViewById(R.id.intro_sub_layout);
		teacherImgV = (ImageView) findViewById(R.id.teacher_iv);
		nameTv = (TextView) findViewById(R.id.teacher_name_tv);
		subjectTv = (TextView) findViewById(R.id.teacher_subject_tv);
		sourceImgV = (ImageView) findViewById(R.id.teacher_course_iv);
		sourceTv = (TextView) findViewById(R.id.teacher_course_tv);
		theRatingBar = (RatingBar) findViewById(R.id.teacher_ratingbar);
		subTitleTv = (TextView) findViewById(R.id.class_tv);
		introTv = (TextView) findViewById(R.id.intro_content_tv);
		introImgV = (ImageView) findViewById(R.id.teacher_intro_img);
		commentView = findViewById(R.id.teacher_comment_layout);
		teacherTitleView = (TextView) findViewById(R.id.teacher_title03);
		commentNameTv = (TextView) findViewById(R.id.comment_user_name_tv);
		commentRatingBar = (RatingBar) findViewById(R.id.comment_ratingbar);
		commentContentTv = (TextView) findViewById(R.id.teacher_comment_content_tv);

		videoTotalTv = (TextView) findViewById(R.id.teacher_courses_total_tv);
		courseListV = (ListView) findViewById(R.id.teacher_course_listview);
		// Consuming ACTION_MOVE stops the list from scrolling by drag, while taps still reach it
		// and fire item clicks.
		courseListV.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					return true;
				}
				return false;
			}
		});
		setNSReceiver();

		showProgress();
		// The dialog shown above is closed by detailHandler when the response arrives.
		ApiCaller.getTeacherIntro2(teacherId, detailHandler);
	}

	private ResultHandler<TeacherIntroInfo> detailHandler = new ResultHandler<TeacherIntroInfo>() {

		@Override
		public void doResult(TeacherIntroInfo resultModel, MyError error) {
			cancelProgress();
			// error is read without a null check, so the API layer must always pass an error
			// object, OK on success.
			if (error.getErrorCode() == ErrorCode.OK) {
				// Every failure path, including a null bitmap or a cancelled load, falls back to
				// the default user icon.
				ImageLoader.getInstance().displayImage(
						resultModel.getImgUrl(),
						teacherImgV,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								((ImageView) view)
										.setImageResource(R.drawable.other_user_icon);
							}

							@Override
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

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								((ImageView) view)
										.setImageResource(R.drawable.other_user_icon);
							}
						});
				courseState = resultModel.getCourseStatus();
				Logger.getLogger().e("courseState++++" + String.valueOf(courseState));
				// With a video, the player box and overlay back button replace the toolbar;
				// without one, the player is hidden and the toolbar shown.
				if (resultModel.getVideoUrl() != null
						&& !"".equals(resultModel.getVideoUrl())) {
					videoLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.rl_toolbar).setVisibility(View.GONE);
					goBack.setVisibility(View.VISIBLE);
					inintPolyvSDK(resultModel.getVideoUrl());
					teacherVideoView.findViewById(R.id.btn_video).setVisibility(
							View.VISIBLE);
					teacherVideoView.findViewById(R.id.ijkvideoview).setBackgroundResource(R.drawable.course_detail_default);
				} else {
					teacherVideoView.setVisibility(View.GONE);
					findViewById(R.id.rl_toolbar).setVisibility(View.VISIBLE);
					goBack.setVisibility(View.GONE);
				}
				nameTv.setText(resultModel.getName());
				subjectTv.setText(resultModel.getSubject());
				sourceTv.setText(resultModel.getCourseSource());
				theRatingBar.setRating(resultModel.getCommentValue());
				subTitleTv.setText(resultModel.getGrades());
				loadShortStr = true;
				introStr01 = resultModel.getDescription();
				findViewById(R.id.teacher_intro_content_layout)
						.setOnClickListener(TeacherIntroActivity.this);
				introTv.setText(introStr01);
				introImgV.setVisibility(View.VISIBLE);
				teacherTitleView.setText("共" + resultModel.getCommentCount()
						+ "条评价");
				loadCommentInfo(resultModel.getCommentInfo());
				// Clearing before addAll makes a retried load replace the list instead of
				// appending duplicates.
				courseList.clear();
				courseList.addAll(resultModel.getCoursesList());

				videoTotalTv.setText("共" + resultModel.getClassCount() + "个课程");
				// The course section only becomes clickable when at least one course was returned.
				if (courseList.size() > 0) {
					findViewById(R.id.teacher_course_sub_layout)
							.setOnClickListener(TeacherIntroActivity.this);
				}
				courseListV.setAdapter(new TeacherCourseAdapter(
						TeacherIntroActivity.this, courseList));
				// Every row opens the same teacher course list; the clicked position is not passed
				// on.
				courseListV.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(TeacherIntroActivity.this,
								TeacherCourseActivity.class);
						intent.putExtra("teacher_id", teacherId);
						intent.putExtra("course_state", courseState);
						startActivity(intent);
					}

				});
				loadFinish = true;
			} else {
				// Without a connection the network error view is shown for a later retry;
				// otherwise the server message is shown as a toast.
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

	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		// Ignored while fullscreen. Passing false hides the hint and, if no load has succeeded
		// yet, repeats the detail request.
		if (status) {
			if (!isFullscreen)
				findViewById(R.id.network_error_hint).setVisibility(
						View.VISIBLE);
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
	 * 显示动画
	 */
	private void showImageAnimation() {
		Animation rotateAnim;
		// loadShortStr is read before onClick flips it, so the left rotation plays when expanding
		// and the right one when collapsing.
		if (loadShortStr) {
			rotateAnim = AnimationUtils.loadAnimation(this,
					R.anim.img_left_rotate);
		} else {
			rotateAnim = AnimationUtils.loadAnimation(this,
					R.anim.img_right_rotate);
		}
		// 让ImageView显示最后旋转的样子
		rotateAnim.setFillAfter(true);
		introImgV.startAnimation(rotateAnim);
	}

	@Override
	public void onBackPressed() {
		// In fullscreen the back key returns to the inline player instead of leaving the screen.
		if (isFullscreen)
			changeToPortrait();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
		case R.id.goback:
			if (isFullscreen)
				changeToPortrait();
			else
				finish();
			break;
		case R.id.teacher_intro_content_layout:
			// The intro toggles between ten and two visible lines; loadShortStr true means the
			// text is currently short and about to expand.
			if (loadShortStr) {
				introTv.setMaxLines(10);
			} else {
				introTv.setMaxLines(2);
			}
			showImageAnimation();
			loadShortStr = !loadShortStr;
			break;
		case R.id.teacher_comment_layout:
			// Disabled until onResume so fast repeated taps cannot start several comment screens.
			v.setEnabled(false);
			Intent intent = new Intent(this, TeacherCommentActivity.class);
			intent.putExtra("teacher_id", teacherId);
			startActivity(intent);
			break;
		case R.id.teacher_course_sub_layout:
			Intent inten01 = new Intent(TeacherIntroActivity.this,
					TeacherCourseActivity.class);
			inten01.putExtra("teacher_id", teacherId);
			inten01.putExtra("course_state", courseState);
			startActivity(inten01);
			break;
		}

	}

}
