package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.web.ApiCaller;

/**
 * Explains the cram school class types (opened from the cram school filter): the text comes from
 * the server's type explanation. A failed load is retried when the network comes back.
 */
public class ClassTypeActivity extends StatisticsBaseActivity {

	private TextView explainTv;
	private ProgressDialog progressDialog;
	private boolean loading = false;
	private boolean loadFinish = false;

	private ApiCaller.ResultHandler<String> explainHandler = new ApiCaller.ResultHandler<String>() {

		@Override
		public void doResult(String result, MyError error) {
			loading = false;
			cancelProgress();
			// A known error code from the server comes with a null error.
			if (error != null && error.getErrorCode() == ErrorCode.OK) {
				loadFinish = true;
				explainTv.setText(result);
			} else if (!MSApp.getInstance().isConnectNet()) {
				changeNetworkErrorViewToShow(true);
			} else {
				showToast(error != null ? error.getMessage() : ErrorCode.Error.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_type_layout);
		((TextView) findViewById(R.id.tv_title)).setText("班型说明");
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		explainTv = (TextView) findViewById(R.id.class_type_explain_tv);
		setNSReceiver();
		loadExplain();
	}

	private void loadExplain() {
		loading = true;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		}
		progressDialog.show();
		ApiCaller.getTypeExplain(explainHandler);
	}

	private void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		cancelProgress();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The filter screen opened this one sliding in from the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		if (status) {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			if (!loadFinish && !loading) {
				loadExplain();
			}
		}
	}
}
