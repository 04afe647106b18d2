/*
 * Shows one course order and lets the user submit a refund reason for it. onCreate reads a
 * CourseGood from the launching intent and fills the order card according to its module id. The
 * confirm button checks the reason, shows a blocking progress dialog and calls
 * ApiCaller.Refund_Apply with feedbackHandler. On success the handler hides the form and opens a
 * dialog whose button returns result code 2, carrying the order and module ids, then finishes. On
 * failure it shows a toast with the server message or a default text.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.util.TextUtils;

public class MyOrderCancelActivity extends StatisticsBaseActivity implements View.OnClickListener {

	private TextView name_tv;
	private TextView  branch_tv,order_money_tv,order_jiangsu_tv;
	private EditText content_et;
	private LinearLayout all_layout;
	private TextView title_tv;
	private ImageView title_im;
	
	private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	private int moduleId = 0;
	
	private Button makesure_btn;
	
	private ProgressDialog dialog;
	private ProgressDialog mProgress;
	private Toast mToast;

	private String courseId = "";
	private String token = "";

	private CourseGood info = new CourseGood();
	 
	private boolean canLoad = true;
	private boolean canLoadMore = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myordercancelactivity);
		
		// Hides the soft keyboard before finishing, so it does not stay open over the screen
		// underneath.
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content_et.getWindowToken(),0);
				finish();
			}
		});
		// Expects the order under the "obj" extra; every display branch below reads info without a
		// null check.
		info = getIntent().getParcelableExtra("obj");
		
		// onClick does not use this field; it reads its own token at submit time and leaves it
		// empty when the user is not logged in.
		token = MSApp.getInstance().appSettings.token;
		all_layout = (LinearLayout) findViewById(R.id.all_layout);
		title_tv = (TextView) findViewById(R.id.tv_title);
		title_tv.setText("退费理由");
		// title_tv is reused from here on: the header text is already set, and the field now
		// points at the order card's title.
		title_tv = (TextView) findViewById(R.id.order_title_tv);
		title_im = (ImageView) findViewById(R.id.title_im);
		name_tv = (TextView) findViewById(R.id.order_name_tv);
		branch_tv = (TextView) findViewById(R.id.order_branch_tv);
		order_money_tv = (TextView) findViewById(R.id.order_money_tv);
		order_jiangsu_tv = (TextView) findViewById(R.id.order_jiangsu_tv);
		content_et = (EditText) findViewById(R.id.et_content);
		makesure_btn = (Button) findViewById(R.id.makesure_btn);
		makesure_btn.setOnClickListener(this); 
		 
		
		// For module ids other than 1, 2 and 3, no branch runs, so title, icon, price and detail
		// line keep their layout defaults and only the course name is filled.
		if (info.getModuleid() == 1) {
			title_tv.setText("补习班课程");
			title_im.setImageResource(R.drawable.bxb2x);
			
			String teacherstr = info.getTeacher();
			// A null or empty teacher is shown as the placeholder "不限".
			if (teacherstr == null || "".equals(teacherstr)) {
				teacherstr = "不限";
			}
			branch_tv.setText("已选：" + info.getBranch() + " · " + teacherstr + " · "
					+ info.getStartTime() + " · " + info.getTimeSection());
			order_money_tv.setText("￥"+priceFormat(info.getCoursePrice()));
			order_jiangsu_tv.setText("/" + info.getSections() + "讲");
			branch_tv.setVisibility(View.VISIBLE);
		} else if (info.getModuleid() == 2) {
			title_tv.setText("1对1课程");
			title_im.setImageResource(R.drawable.odo2x);
			
			branch_tv.setText("已选：" + info.getBranch());
			order_money_tv.setText("￥"+priceFormat(info.getCoursePrice()));
			order_jiangsu_tv.setText("/" + info.getSections() + "讲");
			branch_tv.setVisibility(View.VISIBLE);
		} else if (info.getModuleid() == 3) {
			title_tv.setText("视频课程");
			title_im.setImageResource(R.drawable.video2x);
			
			order_money_tv.setText("￥"+priceFormat(info.getCoursePrice()));
			order_jiangsu_tv.setText("/" + info.getSections() + "讲");
			branch_tv.setVisibility(View.GONE);
		}
		
		name_tv.setText(info.getCourseName());
	}
	
	// 取消掉Progress
		private void cancelProgress() {
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	/**
	 * Always gives two decimals, for example 1200.5 becomes "1200.50" and 0 becomes "0.00";
	 * DecimalFormat's default HALF_EVEN rounding applies to further digits.
	 */
	private String priceFormat(double d) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}
	
	private void showProgress() {
		// One dialog instance is reused; dismissing first keeps repeated calls from stacking.
		cancelProgress();
		if (mProgress == null) {
			mProgress = new ProgressDialog(MyOrderCancelActivity.this);
		}
		mProgress.setMessage("请稍后...");
		// Not cancelable, so the user cannot close it while the request runs; cancelProgress in
		// the result handler is what dismisses it.
		mProgress.setCancelable(false);
		mProgress.show();
	}
	
	@Override
	protected void showToast(String msg) {
		// Clears the previous toast so a new message replaces it instead of queuing behind it.
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		if (status) {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
		}
	}
	

	private void cancelProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	 
	
	private ApiCaller.ResultHandler<Integer> feedbackHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			cancelProgress();
			// On success the keyboard is hidden and all_layout is removed, leaving only the
			// confirmation dialog.
			if (error.getErrorCode() == ErrorCode.OK) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content_et.getWindowToken(),0);
				all_layout.setVisibility(View.GONE);
				showDialog("您的退费申请已提交,将会有工作人员进行审批",true);
			} else {
				String message = "申请失败";
				// An empty server message falls back to the default failure text.
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				showToast(message);
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.makesure_btn:
			 
			
			// The Apache TextUtils.isEmpty check only rejects zero length, so a reason made only
			// of spaces still passes.
			if (TextUtils.isEmpty(content_et.getText().toString())) {
				showToast("请填写您的退费理由");
				return;
			}
			String token = "";
			if (MSApp.getInstance().IsLogin()) {
				token = MSApp.getInstance().appSettings.token;
			}
			showProgress();
			// Sends the order's module id, its id and the raw reason text; the result arrives in
			// feedbackHandler.
			ApiCaller.Refund_Apply(token, info.getModuleid(), info.getId(), content_et.getText().toString(), this.feedbackHandler);

			
			
			break; 
		}
	}
	
	private void showDialog(String text,final boolean isSuccess){
		final AlertDialog ad = new AlertDialog.Builder(this).setTitle("提示").setMessage(text)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putInt("id", info.getId());
								b.putInt("moduleid", info.getModuleid());
								
								intent.putExtras(b);
								 // Result code 2 with the "id" and "moduleid" extras tells the
								 // calling screen which order's refund was requested.
								 setResult(2,intent);
								finish();
								
							}
						}).create();
		// Skips showing when the activity is already finishing, because the dialog would have no
		// live window.
		if(!isFinishing()){
			ad.show();
		}
		// Set after show, it still takes effect: the back key cannot dismiss the dialog, so only
		// its button, which finishes the activity, closes it.
		ad.setCancelable(false);
	}
}
