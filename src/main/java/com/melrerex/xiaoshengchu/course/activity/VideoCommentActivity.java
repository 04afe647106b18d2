/*
 * Lets the user rate a course and its teacher, write a comment and post them with
 * ApiCaller.sendCourseComment. onCreate reads the course id, name and module id from the launching
 * intent. onClick validates the input, then sets commitPending and shows a modal progress dialog
 * before sending. resultHandler clears that state and either hands the course id back to the
 * caller or reports the failure. The click, lifecycle and result code all share commitPending,
 * mProgress and the submit button's enabled state.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.web.ApiCaller;

public class VideoCommentActivity extends StatisticsBaseActivity implements View.OnClickListener{
	
	private String token;
	private TextView titleTv;
	private EditText contentEt;
	private RatingBar courseRatingBar;
	private RatingBar teacherRatingBar;
	private View commitBt;
	private String courseId;
	private int moduleId;
	/**
	 * True from the moment a comment is sent until resultHandler runs; onResume and onStart read
	 * it to restore the progress dialog and keep the button disabled.
	 */
	private boolean commitPending;
	
	@Override
	public void changeNetworkErrorViewToShow(boolean b) {
		if(b){
			commitBt.setEnabled(false);
			this.findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		}else{
			this.findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			commitBt.setEnabled(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause dismisses and nulls mProgress, so a screen that returns while the request is
		// still out gets a fresh dialog here.
		if(commitPending && null == this.mProgress) {
			showProgress("正在发表评论");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelProgress();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onClick leaves the button disabled after a submit, so coming back to the screen
		// re-enables it unless a request is still pending or the network error hint is shown.
		if(!commitPending && this.findViewById(R.id.network_error_hint).getVisibility() != View.VISIBLE) {
			commitBt.setEnabled(true);
		}
	}

	private void cancelProgress() {
		if(null != this.mProgress) {
			this.mProgress.dismiss();
			this.mProgress = null;
		}
	}
	
	private ProgressDialog mProgress;
	/**
	 * Dismisses any earlier dialog first so mProgress holds at most one; setCancelable(false)
	 * keeps the user from backing out of a pending submit.
	 */
	private void showProgress(String msg) {
		cancelProgress();
		this.mProgress = new ProgressDialog(this);
		this.mProgress.setMessage(msg);
		this.mProgress.setCancelable(false);
		this.mProgress.show();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_video_comment_layout);
		Intent intent = this.getIntent();
		token = MSApp.getInstance().appSettings.token;
		courseId = intent.getStringExtra("course_id");
		moduleId = intent.getIntExtra("module_id", 0);
		titleTv = (TextView) this.findViewById(R.id.course_title_tv);
		titleTv.setText(intent.getStringExtra("course_name"));
		contentEt = (EditText) this.findViewById(R.id.course_content_et);
		courseRatingBar = (RatingBar) this.findViewById(R.id.course_ratingbar);
		teacherRatingBar = (RatingBar) this.findViewById(R.id.teacher_ratingbar);
		// Module 2 hides the teacher rating and module 4 the course rating; onClick skips the
		// check for the hidden bar using the same ids.
		if(moduleId == 2){
			findViewById(R.id.teacher_layout).setVisibility(View.GONE);
		}else if(moduleId == 4){
			findViewById(R.id.course_layout).setVisibility(View.GONE);
		}
		commitBt = this.findViewById(R.id.comment_commit_bt);
		commitBt.setOnClickListener(this);
		this.findViewById(R.id.bt_back).setOnClickListener(this);
		setNSReceiver();
	}

	private void hideInputMethod(IBinder binderToken) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im.isActive()) {
			im.hideSoftInputFromWindow(binderToken, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every click disables the tapped view first, so a double tap cannot send two comments;
		// each validation failure re-enables it, while a sent request leaves it off until
		// resultHandler runs.
		v.setEnabled(false);
		hideInputMethod(v.getWindowToken());
		switch (v.getId()) {
		case R.id.comment_commit_bt:
			if(moduleId != 4 && courseRatingBar.getRating() == 0.0f){
				showToast("您还没有对本课程评分");
				v.setEnabled(true);
				break;
			}
			if(moduleId != 2 && teacherRatingBar.getRating() == 0.0f){
				showToast("您还没有对主讲老师评分");
				v.setEnabled(true);
				break;
			}
			if(contentEt.getText() == null || "".equals(contentEt.getText().toString().trim())){
				showToast("评论内容不能为空");
				v.setEnabled(true);
				break;
			}
			showProgress("正在发表评论");
			commitPending = true;
			// Ratings are truncated, so 3.5 stars is sent as 3; the hidden bar is still sent with
			// whatever it holds.
			ApiCaller.sendCourseComment(moduleId, courseId, token, contentEt.getText().toString(), (int)courseRatingBar.getRating(), (int)teacherRatingBar.getRating(), resultHandler);
			break;
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private ApiCaller.ResultHandler<Integer> resultHandler = new ApiCaller.ResultHandler<Integer>(){
		@Override
		public void doResult(Integer result, MyError error) {
			// Clears the pending flag and dialog before anything else, so onResume will not bring
			// the dialog back.
			commitPending = false;
			cancelProgress();
			commitBt.setEnabled(true);
			if(ErrorCode.OK == error.getErrorCode()){
				new AlertDialog.Builder(VideoCommentActivity.this).setTitle("提示").setMessage(R.string.comment_success_msg).setPositiveButton(R.string.comment_dialog_bt_msg, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int which) {
	                	   Intent intent = new Intent();
	                	   intent.putExtra("course_id", courseId);
	                	   setResult(MyVideoActivity.COMMENT_RESULT_SUCCESS, intent);
	                	   finish();
	                   }
	               }).show();
			}else{
				if (MSApp.getInstance().isConnectNet()) {
					new AlertDialog.Builder(VideoCommentActivity.this).setTitle("提示").setMessage(R.string.comment_fail_msg).setPositiveButton(R.string.comment_dialog_bt_msg, new DialogInterface.OnClickListener() {
		                   @Override
		                   public void onClick(DialogInterface dialog, int which) {
		                	   dialog.dismiss();
		                	   commitBt.setEnabled(true);
		                   }
		               }).show();
				} else {
					// An offline failure shows the network hint instead of a dialog, which
					// disables the button again right after the re-enable above.
					changeNetworkErrorViewToShow(true);
				}
			}
		}
	};
}
