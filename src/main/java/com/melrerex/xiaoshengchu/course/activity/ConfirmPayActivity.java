package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.Map;

/**
 * Pays one order. Extras: "order" (the order id) and "course_code" (0 no video, 1 has video, 2
 * video only). Shows the order's pay parameters, pays through the pay SDK and, once paid, confirms
 * the payment with the server and shows the order's verification code (not for video-only orders).
 * The result is 2 once paid.
 */
public class ConfirmPayActivity extends StatisticsBaseActivity implements View.OnClickListener {

	/** The pay SDK's answer contains this only when the order was paid. */
	private static final String PAID_STATUS = "resultStatus={9000}";

	private String token;
	private String orderId;
	private int courseCode;
	private Map<String, String> payParams;
	/** Paid through the SDK; a later tap on the pay button only retries the server confirmation. */
	private boolean paid = false;

	private Button payBt;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_pay_layout);
		token = MSApp.getInstance().appSettings.token;
		orderId = getIntent().getStringExtra("order");
		courseCode = getIntent().getIntExtra("course_code", 0);
		((TextView) findViewById(R.id.tv_title)).setText("确认支付");
		findViewById(R.id.bt_back).setOnClickListener(this);
		((TextView) findViewById(R.id.confirm_pay_order_tv)).setText(orderId);
		payBt = (Button) findViewById(R.id.confirm_pay_bt);
		payBt.setOnClickListener(this);
		super.setNSReceiver();
		showProgress("正在加载...");
		ApiCaller.getPayParams(token, orderId, paramsHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.confirm_pay_bt:
			payBt.setEnabled(false);
			if (paid) {
				showProgress("正在确认...");
				ApiCaller.confrimPay(token, orderId, confirmHandler);
				break;
			}
			showProgress("正在支付...");
			final String orderInfo = getOrderInfo();
			// PayTask.pay blocks until the payment ends, so it runs off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String result = new PayTask(ConfirmPayActivity.this).pay(orderInfo, true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onPayResult(result);
						}
					});
				}
			}).start();
			break;
		}
	}

	/** The pay SDK's order string: the order's pay parameters as key="value" pairs joined by '&'. */
	private String getOrderInfo() {
		return "out_trade_no=\"" + payParams.get("out_trade_no") + "\"&subject=\"" + payParams.get("subject")
				+ "\"&body=\"" + payParams.get("body") + "\"&total_fee=\"" + payParams.get("total_fee")
				+ "\"&notify_url=\"" + Define.NOTIFIY_URL + "\"&_input_charset=\"" + payParams.get("input_charset") + "\"";
	}

	private void onPayResult(String result) {
		Logger.getLogger().d("pay result:" + result);
		if (result != null && result.contains(PAID_STATUS)) {
			paid = true;
			ApiCaller.confrimPay(token, orderId, confirmHandler);
		} else {
			cancelProgress();
			payBt.setEnabled(true);
			showToast("支付未完成");
		}
	}

	private void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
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

	private ApiCaller.ResultHandler<Map<String, String>> paramsHandler = new ApiCaller.ResultHandler<Map<String, String>>() {
		@Override
		public void doResult(Map<String, String> result, MyError error) {
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				payParams = result;
				((TextView) findViewById(R.id.confirm_pay_subject_tv)).setText(result.get("subject"));
				((TextView) findViewById(R.id.confirm_pay_body_tv)).setText(result.get("body"));
				((TextView) findViewById(R.id.confirm_pay_price_tv)).setText("￥" + result.get("total_fee"));
				payBt.setEnabled(true);
			} else {
				showToast(error.getMessage());
			}
		}
	};

	private ApiCaller.ResultHandler<Map<String, String>> confirmHandler = new ApiCaller.ResultHandler<Map<String, String>>() {
		@Override
		public void doResult(Map<String, String> result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				ApiCaller.getPayDealid(token, orderId, dealIdHandler);
			} else {
				// Paid but not confirmed: the button now only retries the confirmation.
				cancelProgress();
				payBt.setText("重新确认");
				payBt.setEnabled(true);
				showToast(error.getMessage());
			}
		}
	};

	private ApiCaller.ResultHandler<String> dealIdHandler = new ApiCaller.ResultHandler<String>() {
		@Override
		public void doResult(String result, MyError error) {
			cancelProgress();
			setResult(2);
			payBt.setVisibility(View.GONE);
			String text = "支付成功";
			if (courseCode != 2) {
				if (error.getErrorCode() == ErrorCode.OK) {
					text += "\n验证码: " + result;
				} else {
					showToast(error.getMessage());
				}
			}
			TextView resultTv = (TextView) findViewById(R.id.confirm_pay_result_tv);
			resultTv.setText(text);
			resultTv.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		findViewById(R.id.network_error_hint).setVisibility(status ? View.VISIBLE : View.GONE);
	}
}
