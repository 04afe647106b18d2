/*
 * Hosts a portrait WebView whose URL and title come from the launching Intent, and lets the loaded
 * page drive the app through custom links. shouldOverrideUrlLoading intercepts every navigation:
 * prefixed links carry a JSON command (exit, back, weixin, pay, share) that is sent to the helper
 * methods below, tel: links open through ACTION_VIEW, and other URLs load in the same view. A
 * progress dialog is shown before the first load and cancelled when a page finishes or fails. A
 * load error sets backHome, so the back key then closes the activity. Payment starts
 * WebPayActivity for a result, and the URL it returns is loaded back into the view.
 */
package com.melrerex.xiaoshengchu.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.PayInfo;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.util.MyCipher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoluntaryReportActivity extends StatisticsBaseActivity {

	// Prefix of URLs the page uses to send JSON commands to the app
	private String prefixString = "js-call://";

	/**
	 * Created in onCreate and used by the key listener, the simulated back press, the screenshot
	 * helper and the payment result.
	 */
	private WebView reportView;

	/**
	 * Kept in a field so the share callback's onComplete can still read the title after the
	 * command handler has returned.
	 */
	private String shareTitle = "";

	/**
	 * Created lazily by showProgress and reused for every later show.
	 */
	private ProgressDialog dialog = null;

	/**
	 * Set only by onReceivedError; once true, back closes the activity instead of stepping back
	 * through the page history.
	 */
	private boolean backHome = false;

	/**
	 * Request code checked again in onActivityResult.
	 */
	private static final int GOTO_PAY = 1;

	@Override
	protected void setNSReceiver() {
		super.setNSReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a still-visible dialog so it does not outlive its activity.
		cancelProgress();
	}

	@Override
	protected void cancelToast() {
		super.cancelToast();
	}

	@Override
	protected void showToast(String msg) {
		super.showToast(msg);
	}

	@Override
	protected DisplayImageOptions getDisplayImageOptions(int emptyDrawableId, int failDrawableId) {
		return super.getDisplayImageOptions(emptyDrawableId, failDrawableId);
	}

	/**
	 * Left empty: in this class, only onReceivedError switches the network-error hint.
	 */
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void cancelProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * The dialog is built once; any showing instance is cancelled before show, so repeated calls
	 * still leave one visible dialog.
	 */
	private void showProgress() {
		if (dialog == null) {
			dialog = new ProgressDialog(VoluntaryReportActivity.this);
			dialog.setMessage("正在加载...");
		}
		cancelProgress();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_layout);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String titleStr = getIntent().getStringExtra("title");

		((TextView) findViewById(R.id.report_title)).setText(titleStr);

		((Button) findViewById(R.id.bt_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		reportView = (WebView) findViewById(R.id.report_view);
		WebSettings set = reportView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setAllowFileAccess(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setLoadsImagesAutomatically(true);
		set.setUseWideViewPort(true);
		set.setAppCacheEnabled(false);
		set.setDatabaseEnabled(true);
		set.setDomStorageEnabled(true);
		set.setSaveFormData(true);
		set.setSupportMultipleWindows(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);

		String userAgentStr = set.getUserAgentString();
		// Appends " ms" + app_class_second + "/" + version_code to the default agent; with values
		// "X" and "12", the string gains " msX/12", so every request from the view carries them.
		userAgentStr += " ms" + getResources().getString(R.string.app_class_second) + "/"
				+ getResources().getString(R.string.version_code);
		set.setUserAgentString(userAgentStr);

		reportView.setDrawingCacheEnabled(true);

		reportView.setOnKeyListener(new View.OnKeyListener() {

			// A back press goes through history when possible, otherwise finishes. Other keys
			// return false and are left to the view.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				Logger.getLogger().e("keycode:" + keyCode);
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// one step per press: the press's up event is only consumed
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					if (backHome) {
						finish();
					} else {
						if (reportView.canGoBack()) {
							reportView.goBack();
						} else {
							finish();
						}
					}
					flag = true;
				}
				return flag;
			}
		});

		reportView.setWebChromeClient(new WebChromeClient());
		reportView.setWebViewClient(new WebViewClient() {

			// Returns true on every path, so the WebView never navigates on its own; ordinary URLs
			// are loaded explicitly below. A malformed command throws JSONException, which is only
			// logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url.startsWith(prefixString)) {

						String jsonStr = url.substring(prefixString.length());

						jsonStr = decode(jsonStr);
						if (!jsonStr.equals("") && jsonStr != null) {
							JSONObject obj = new JSONObject(jsonStr);
							// A missing cmd gives "", which matches no branch, so the link is
							// dropped.
							String cmd = getJSONInfo(obj, "cmd");
							if ("exit".equals(cmd)) {
								finish();
							} else if ("back".equals(cmd)) {
								// Goes through the same key listener as a real press, so backHome
								// is respected.
								sendGoBackKeyEvent();
							} else if ("weixin".equals(cmd)) {
								gotoWeChat();
							} else if ("pay".equals(cmd)) {
								// Pay args are an encrypted string; if the key is absent,
								// getString throws and the command is abandoned.
								String info = obj.getString("args");
								String decryptInfo = MyCipher.decryptByPublic(info);

								Logger.getLogger().e("pay:" + decryptInfo);
								gotoPay(decryptInfo);
							} else if ("share".equals(cmd)) {
								String argsStr = obj.getString("args");
								Logger.getLogger().e("args:" + argsStr);

								argsStr = URLDecoder.decode(URLEncoder.encode(argsStr));
								Logger.getLogger().e("args111:" + argsStr);

								JSONObject args = new JSONObject(argsStr);

								String shareUrl = getJSONInfo(args, "share_url");
								shareTitle = getJSONInfo(args, "share_title");
								String shareContent = getJSONInfo(args, "share_content");
								String shareImgUrl = null;
								// share_img is optional; without it, a null image URL is passed to
								// the share panel.
								if (args.has("share_img")) {
									shareImgUrl = getJSONInfo(args, "share_img");
								}
								
								ShareSDK.initSDK(VoluntaryReportActivity.this);
								OnekeyShare onekeyShare = new OnekeyShare();
								onekeyShare.setTitle(shareTitle);// 分享的标题
								onekeyShare.setTitleUrl(shareUrl); // 标题的超链接
								
								onekeyShare.setImageUrl(shareImgUrl);
								// With content "A", app name "B" and URL "u", the text becomes "A
								// 分享自B u".
								onekeyShare.setText(shareContent + " 分享自"
										+ getResources().getString(com.artifex.mupdfdemo.R.string.app_name) + " "
										+ shareUrl);
								onekeyShare.setUrl(shareUrl);

								onekeyShare.setCallback(new PlatformActionListener() {

									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										onekeyShare.onError(arg0, arg1, arg2);
									}

									@Override
									public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
										
										// Records a "voluntary_report" analytics event whose
										// share_result is the title, a colon and the platform.
										Map<String, String> shareMap = new HashMap<String, String>();
										shareMap.put("share_result", shareTitle + ":" + arg0);
										MobclickAgent.onEvent(VoluntaryReportActivity.this, "voluntary_report",
												shareMap);
									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
								onekeyShare.show(VoluntaryReportActivity.this);
							}
						}
					} else if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("weixin:")) {
						gotoWeChat();
					} else {
						// Any other link is loaded in this view, so navigation stays inside the
						// activity.
						view.loadUrl(url);
					}
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.getLogger().e("onPageStarted:" + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.getLogger().e("onPageFinished:" + url);
				super.onPageFinished(view, url);
				// Each finished page hides the dialog, including pages loaded after the first.
				cancelProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				cancelProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
				// After a failure, the page is hidden, the toolbar and error hint are shown, and
				// back now exits.
				backHome = true;
				view.setVisibility(View.INVISIBLE);
				findViewById(R.id.report_toolbar).setVisibility(View.VISIBLE);
				findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
			}
		});
		// Closed again by onPageFinished or onReceivedError.
		showProgress();
		String url = getIntent().getStringExtra("url");
		// Settings are loaded before zhiyuanFirstStatus is read below.
		MSApp.getInstance().persistLoad();
		if ("zhongkao".equals(Define.PROJECT_TARGET)
				&& "http://www.edu-portal.example/special/p/index.php?m=zkzytb&c=app&a=login".equals(url)) {
			// Only the first visit gets first=1: the flag is cleared and saved at once, so each
			// later visit appends first=0.
			if (MSApp.getInstance().appSettings.zhiyuanFirstStatus) {
				MSApp.getInstance().appSettings.zhiyuanFirstStatus = false;
				MSApp.getInstance().persistSave();
				url += "&first=1";
			} else {
				url += "&first=0";
			}

		}
		reportView.loadUrl(url);
	}

	/**
	 * Returns the input unchanged if a replacement throws.
	 */
	private String decode(String url) {
		String s = url;
		try {
			String test = s.replace("/u", "\\u");
			Logger.getLogger().e("test:" + test);
			test = test.replace("//", "/");
			Logger.getLogger().e("test out:" + test);
			s = test;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Reads userid and goodstype from the decrypted JSON and re-encrypts the user id for PayInfo.
	 * The notify and result URLs are fixed. A missing key throws JSONException, and no payment
	 * screen starts.
	 */
	private void gotoPay(String jsonStr) {
		try {
			Intent intent = new Intent(VoluntaryReportActivity.this, WebPayActivity.class);
			JSONObject obj = new JSONObject(jsonStr);
			PayInfo info = new PayInfo();
			String userId = obj.getString("userid");
			String encodeUserId = MyCipher.encryptByPublic(userId);
			info.setUserId(encodeUserId);
			info.setType(obj.getInt("goodstype"));
			info.setNotifyUrl("http://api.edu-service.example/api/zytb/alipay_notify");
			info.setUrl("http://www.edu-portal.example/special/p/index.php?m=zkzytb&c=app&a=payResult");
			intent.putExtra("pay_obj", info);
			startActivityForResult(intent, GOTO_PAY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Down and up share one timestamp; the listener acts on the down event and consumes the up.
	 */
	private void sendGoBackKeyEvent() {
		long now = SystemClock.uptimeMillis();
		KeyEvent downEvent = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
		KeyEvent upEvent = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
		reportView.dispatchKeyEvent(downEvent);
		reportView.dispatchKeyEvent(upEvent);
	}

	/**
	 * Never returns null: a missing key or a read error yields "".
	 */
	private String getJSONInfo(JSONObject obj, String name) {
		String jsonValue = "";
		try {
			if (obj.has(name)) {
				jsonValue = obj.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jsonValue = "";
		}
		return jsonValue;
	}

	/**
	 * The argument is not read. The bundled asset is decoded, written to share_temp.png in the
	 * picture directory, and that path is returned even if the copy threw.
	 */
	private String saveShareImg(String filePath) {
		String filePathString = MSApp.getInstance().getPicPath() + "share_temp.png";
		try {
			InputStream in = null;

			in = getAssets().open("zhiyuan_share.jpg");

			Bitmap bitmap = BitmapFactory.decodeStream(in);
			BitmapUtils.saveBitmap(filePathString, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePathString;
	}

	/**
	 * Captures the view, replaces any old share_temp.png, then reloads the file through loadBitmap
	 * with 440 and saves it again over the same path.
	 */
	private String saveShareImg() {
		Bitmap bitmap = BitmapUtils.shotScreen(reportView);

		String filePathString = MSApp.getInstance().getPicPath() + "share_temp.png";
		if (new File(filePathString).exists()) {
			new File(filePathString).delete();
		}
		BitmapUtils.saveBitmap(filePathString, bitmap);

		bitmap = BitmapUtils.loadBitmap(VoluntaryReportActivity.this, filePathString, 440);
		BitmapUtils.saveBitmap(filePathString, bitmap);
		return filePathString;
	}

	/**
	 * Launches the fixed package's main activity only when it is installed; otherwise nothing
	 * happens.
	 */
	private void gotoWeChat() {
		PackageManager packageManager = getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
		if (intent != null) {
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(intent);
		}
	}

	/**
	 * For the payment request, a non-null result Intent has its result_url loaded into the view;
	 * null data leaves the page as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GOTO_PAY:
			if (data != null) {
				String url = data.getStringExtra("result_url");
				reportView.loadUrl(url);
			}
			break;
		}
	}

}
