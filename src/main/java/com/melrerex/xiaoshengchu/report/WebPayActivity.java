/*
 * Runs one payment behind a progress dialog that cannot be cancelled: onCreate asks the server for
 * an order, orderHandler passes its id and price to pay, Alipay's PayTask runs on a worker thread,
 * and its outcome returns to the UI thread, where finishPay closes the dialog and the activity.
 */
package com.melrerex.xiaoshengchu.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.BaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.PayInfo;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.HashMap;

/**
 * Pays for the report goods in the "pay_obj" extra: creates the order, pays it through Alipay and,
 * when paid, returns the page to show as "result_url". Unpaid or failed, it returns no data.
 */
public class WebPayActivity extends BaseActivity {

	private PayInfo payInfo;
	private ProgressDialog dialog;

	private ApiCaller.ResultHandler<HashMap<String, String>> orderHandler = new ApiCaller.ResultHandler<HashMap<String, String>>() {
		@Override
		public void doResult(HashMap<String, String> result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				// A failed order request never reaches Alipay; its error message is shown as a
				// toast.
				pay(result.get("orderid"), result.get("price"));
			} else {
				finishPay(error.getMessage(), null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		payInfo = (PayInfo) getIntent().getSerializableExtra("pay_obj");
		dialog = ProgressDialog.show(this, null, "正在支付...", true, false);
		// Runs before appSettings.token is read for the order request.
		MSApp.getInstance().persistLoad();
		ApiCaller.getReportOrder(MSApp.getInstance().appSettings.token, payInfo.getType(), orderHandler);
	}

	private void pay(final String orderId, String price) {
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"志愿填报\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + payInfo.getNotifyUrl() + "\"";
		// PayTask.pay blocks until the payment ends, so it runs off the UI thread.
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(WebPayActivity.this).pay(orderInfo, true);
				// finishPay touches the dialog and shows toasts, so the outcome is handed back to
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.contains("resultStatus={9000}")) {
							// Only a result holding resultStatus={9000} counts as paid; userId is
							// encoded so its characters cannot break the query string.
							finishPay(null, payInfo.getUrl() + "&orderid=" + orderId + "&userid=" + Uri.encode(payInfo.getUserId()));
						} else {
							finishPay("支付未完成", null);
						}
					}
				});
			}
		}.start();
	}

	private void finishPay(String message, String resultUrl) {
		dialog.dismiss();
		if (resultUrl != null) {
			setResult(RESULT_OK, new Intent().putExtra("result_url", resultUrl));
		} else {
			// Without a result set, the caller sees the default RESULT_CANCELED and no extras.
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
