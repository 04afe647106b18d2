/*
 * Shows one article in a WebView and lets the user comment on it or share a screenshot of it.
 * onCreate builds the views, registers a connectivity receiver, shows a progress dialog and calls
 * loadData, which fetches the article by the chapter id from the launching intent.
 * infoArticleHandler then loads the article link into the web view, and the WebViewClient
 * callbacks close the progress dialog. The isError flag is shared by the handler, the
 * WebViewClient and changeNetworkErrorViewToShow: once a load fails, the next "network available"
 * broadcast calls loadData again. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.InfoArticle;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExamContentActivity extends BaseActivity {

	/**
	 * Stays null until the first successful fetch, and the share and comment clicks check for that
	 * before using it.
	 */
	private InfoArticle mInfoArticle;
	private WebView wvContent;
	private TextView titleTv;
	private String titleInfo;
	private EditText commentEt;
	private TextView commentBt;
	private Toast mToast;
	private View inputView;
	/**
	 * Height last forced onto the web view. It starts at 0, so the first layout pass always
	 * shrinks the view.
	 */
	private int webHeight;
	private View shareBt;
	private Button backBt;
	private ProgressDialog progressDialog;
	private NetworkStatusBroadcastReceiver myReceiver;
	/**
	 * Set when a fetch or page load fails, and reset by a successful fetch.
	 */
	private boolean isError = false;

	/************************ ApiCaller Handler *******************************/
	private ResultHandler<InfoArticle> infoArticleHandler = new ResultHandler<InfoArticle>() {

		@Override
		public void doResult(final InfoArticle result, final MyError error) {
			// Success needs a non-null error object with code OK. A null error is not treated as
			// success.
			if (error != null && error.getErrorCode() == ErrorCode.OK) {
				mInfoArticle = result;
				isError = false;
				Logger.getLogger().e("link:" + mInfoArticle.link + "&uuid=" + MSApp.getInstance().getDeviceId_2());
			
				// The uuid is joined with "&" and no "?". For example, "x?id=5" becomes
				// "x?id=5&uuid=<device id>". The progress dialog stays up until onPageFinished or
				// onReceivedError.
				wvContent.loadUrl(mInfoArticle.link + "&uuid=" +MSApp.getInstance().getDeviceId_2());
			} else {
				// When offline, the hint is shown, share is hidden and commenting is disabled.
				// isError stays true, so a later connectivity broadcast reloads the article.
				if(!MSApp.getInstance().isConnectNet()){
					cancelProgress();
					isError = true;
					changeNetworkErrorViewToShow(true);
				}else if(error != null){
					isError = true;
					// Loading a blank page clears any earlier content and still triggers
					// onPageFinished, which closes the progress dialog.
					wvContent.loadData("<html><body></body></html>", "text/html", "UTF-8");
				}
			}
		}

	};

	/**
	 * The stored token, login flag and username are cleared and saved before the dialog appears,
	 * so the user is logged out even if they press cancel. Confirm opens LoginActivity with the
	 * "FromTo" extra; cancel only closes the dialog.
	 */
	private void showLoginDialog() {
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.token_error);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ExamContentActivity.this, LoginActivity.class);
						intent.putExtra("FromTo", "examcontent");
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * A result of 1 means the comment was accepted, so the input is cleared and the article is
	 * fetched again. Being offline is checked before token expiry, so with no network only the
	 * network hint is shown.
	 */
	private ResultHandler<Integer> commentHandler = new ResultHandler<Integer>() {

		@Override
		public void doResult(final Integer result, final MyError error) {

			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {

				if (result == 1) {
					showToast(R.string.content_comment_success);
					commentEt.setText("");
					loadData();
				} else {
					// 评论失败
					showToast(R.string.content_comment_fail);
				}

			} else if(!MSApp.getInstance().isConnectNet()){
				changeNetworkErrorViewToShow(true);
			} else if (error.getErrorCode() == ErrorCode.TokenExpire) {
				showLoginDialog();
			} else {
				// 评论失败
				showToast(error.getMessage());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content);
		initViews();
		IntentFilter mFilter = new IntentFilter(); 
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
        myReceiver = new NetworkStatusBroadcastReceiver(); 
        registerReceiver(myReceiver , mFilter);
		// The dialog is not cancelable. It is closed by cancelProgress from onPageFinished,
		// onReceivedError or the offline branch of infoArticleHandler.
		showProgress(false);
		loadData();

	}

	/** 显示系统提示框 */
	private void showToast(int msgId) {
		// Cancelling the previous toast first makes a new message replace the old one instead of
		// waiting behind it.
		cancelToast();
		mToast = Toast.makeText(ExamContentActivity.this, msgId,
				Toast.LENGTH_LONG);
		mToast.show();
	}

	/** 显示系统提示框 */
	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(ExamContentActivity.this, msg,
				Toast.LENGTH_LONG);
		mToast.show();
	}

	/** 取消系统提示框 */
	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	/** 显示进度条 */
	private void showProgress(boolean cancelable) {

		// The dialog is created once and reused. Each call only updates whether it can be
		// cancelled.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ExamContentActivity.this);
			progressDialog.setMessage("正在加载");
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/** 取消进度条 */
	private void cancelProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Reads the token and chapter from the intent on every call, so reloads after a comment or
	 * when the network returns fetch the same article. The "chapter_text" extra must be present.
	 */
	public void loadData() {
		String token = getIntent().getStringExtra("token");
		ChapterText chapterText = (ChapterText) getIntent()
				.getSerializableExtra("chapter_text");
		ApiCaller.getArticle(token, chapterText.id, infoArticleHandler);
	}

	@SuppressWarnings("deprecation")
	private void hideInputMethod(IBinder binderToken) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input method is hidden only when isActive() reports it as active.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(binderToken, 0);
		}
	}

	public void initViews() {
		// The title text is fixed. titleInfo is used only to build the share text.
		titleInfo = getIntent().getStringExtra("content_title_info");
		titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText("文章详情");

		backBt = (Button) findViewById(R.id.bt_back);
		backBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod(v.getWindowToken());
				finish();
			}
		});

		shareBt = findViewById(R.id.bt_share);

		shareBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInfoArticle == null) {
					return;
				}
				// Scrolling to the top first makes the screenshot show the start of the article.
				wvContent.scrollTo(0, 0);

				Bitmap bmp = BitmapUtils.shotScreen(wvContent);
				final String sharePic = MSApp.getInstance().getPicPath()
						+ "share_temp.png";
				
				// Any old temp file is deleted, the full screenshot is saved, reloaded through
				// loadBitmap with 440, and saved again over the same path.
				if(new File(sharePic).exists())
					new File(sharePic).delete();
				BitmapUtils.saveBitmap(sharePic, bmp);
				bmp = BitmapUtils.loadBitmap(ExamContentActivity.this, sharePic, 440);
				BitmapUtils.saveBitmap(sharePic, bmp);
				ShareSDK.initSDK(ExamContentActivity.this);
				final OnekeyShare onekeyShare = new OnekeyShare();

				String shareStr = "";
				// The part of titleInfo before the article title is used, with spaces removed. For
				// example, titleInfo "Math Unit 1 Functions" with title "Functions" gives index 12
				// and "MathUnit1". An index of 0 or -1 uses all of titleInfo without spaces.
				if (titleInfo != null && !"".equals(titleInfo)) {
					int index = titleInfo.indexOf(mInfoArticle.title);
					if (index > 0)
						shareStr = titleInfo.substring(0, index).replaceAll(" ", "");
					else
						shareStr = titleInfo.replaceAll(" ", "");

				}
				onekeyShare.setTitle(shareStr + "复习提示");
				onekeyShare.setTitleUrl(mInfoArticle.shareLink);
				onekeyShare.setUrl(mInfoArticle.shareLink);
				onekeyShare.setComment(mInfoArticle.title + " "
						+ mInfoArticle.shareLink);

				String contentString = "【复习提示】" + shareStr
						+ " 分享自"
						+ getResources().getString(com.artifex.mupdfdemo.R.string.app_name)
						+ mInfoArticle.shareLink;
				onekeyShare.setText(contentString);

				onekeyShare.setImagePath(sharePic);
				onekeyShare.setFilePath(sharePic);
				onekeyShare.setNotification(R.drawable.icon_small, "正在分享...");
				
				// Each callback forwards to OnekeyShare's own handler. A completed share also
				// sends a "exam_info" analytics event carrying the platform name under the key
				// "share".
				onekeyShare.setCallback(new PlatformActionListener() {
					 
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						onekeyShare.onError(arg0, arg1, arg2);
						
					}
					 
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						onekeyShare.onComplete(arg0, arg1, arg2);
						Map<String, String> map = new HashMap<String, String>();
						map.put("share", arg0.getName() + " " + "titleInfo");
						MobclickAgent.onEvent(ExamContentActivity.this,
								"exam_info", map);
					}
					 
					@Override
					public void onCancel(Platform arg0, int arg1) {
						onekeyShare.onCancel(arg0, arg1);
					}
				});

				onekeyShare.show(ExamContentActivity.this);

			}
		});

		commentEt = (EditText) findViewById(R.id.content_comment_et);
		commentBt = (TextView) findViewById(R.id.content_comment_bt);
		commentBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInputMethod(v.getWindowToken());

				String comment = commentEt.getText().toString();
				// The checks run in this order: empty or blank text, then no stored token (opens
				// the login dialog), then no article loaded yet. Only after all three pass is the
				// request sent.
				if (comment == null || "".equals(comment.trim())) {

					showToast(R.string.content_comment_info);
					return;
				}

				if ("".equals(MSApp.getInstance().appSettings.token)) {

					showLoginDialog();
					return;
				}

				if (mInfoArticle == null) {
					showToast(R.string.content_comment_fail);
					return;
				}
				// commentHandler closes this dialog when the reply arrives.
				showProgress(false);
				ApiCaller.sendComment(2, mInfoArticle.articleid,
						MSApp.getInstance().appSettings.token, comment,
						commentHandler);
			}
		});

		wvContent = (WebView) findViewById(R.id.wv_web);
		inputView = findViewById(R.id.bottom_layout);

		// Shrink the web view so the comment bar below it stays visible
		ViewTreeObserver observer = inputView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				inputView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewTreeObserver webViewObsever = wvContent
						.getViewTreeObserver();
				webViewObsever
						.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {

								if (wvContent.getHeight() > webHeight) {
									webHeight = wvContent.getHeight()
											- inputView.getHeight();
									wvContent
											.setLayoutParams(new FrameLayout.LayoutParams(
													LayoutParams.MATCH_PARENT,
													webHeight));
								}
							}
						});
			}
		});
		// 开启JavaScript支持
		WebSettings setting = wvContent.getSettings();
		setting.setAllowFileAccess(true);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAppCacheEnabled(true);
		setting.setSaveFormData(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setPluginState(PluginState.ON);

		wvContent.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.getLogger().e("no activity for link:" + url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				cancelProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				cancelProgress();
				isError = true;
				// A blank page replaces the error page, and isError makes the next "available"
				// broadcast fetch the article again.
				view.loadData("<html><body></body></html>", "text/html", "UTF-8");
				// Only a failed host lookup brings up the network hint.
				if (errorCode == ERROR_HOST_LOOKUP) {
					changeNetworkErrorViewToShow(true);
				}
			}

		});
		wvContent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod(v.getWindowToken());
				return false;
			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	/**
	 * An inner class, so it can call changeNetworkErrorViewToShow on this activity.
	 */
	class NetworkStatusBroadcastReceiver extends BroadcastReceiver { 

	    @Override 
	    public void onReceive(Context context, Intent intent) { 

	        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) { 
	            ConnectivityManager conMngr =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	            NetworkInfo netInfo = conMngr.getActiveNetworkInfo();  
	            // A null or unavailable active network shows the hint. An available one hides it
	            // and reloads if the last load failed.
	            if(netInfo != null && netInfo.isAvailable()) {
	            	changeNetworkErrorViewToShow(false);
	            } else { 
	            	changeNetworkErrorViewToShow(true);
	            } 
	        } 
	    } 
	}
	
	/**
	 * Showing acts only when the hint is GONE, so repeated calls do nothing. It hides the share
	 * button with INVISIBLE, which keeps its space, and disables the comment box. Hiding restores
	 * only a share button that is INVISIBLE and re-enables commenting.
	 */
	private void changeNetworkErrorViewToShow(boolean show) {
		View errorView = findViewById(R.id.network_error_hint);
		if(show) {
			if (errorView.getVisibility() == View.GONE) {
				errorView.setVisibility(View.VISIBLE);
				if (shareBt.getVisibility() == View.VISIBLE) {
					shareBt.setVisibility(View.INVISIBLE);
				}
				commentBt.setEnabled(false);
				commentEt.setEnabled(false);
			}
		} else {
			// This reload runs even when the hint is not visible. An example is a page error other
			// than a host lookup followed by a connectivity broadcast.
			if (isError) {
				loadData();
			} 
			if (errorView.getVisibility() == View.VISIBLE) {
				errorView.setVisibility(View.GONE);
				if (shareBt.getVisibility() == View.INVISIBLE) {
					shareBt.setVisibility(View.VISIBLE);
				}
				commentBt.setEnabled(true);
				commentEt.setEnabled(true);
			}
		}
	}
}
