/*
 * Shows one news item or paper in a WebView and lets the user comment on news and share it. The
 * item comes from a "news" or "paper" extra, or from a data URI whose path supplies a category and
 * id. onCreate requests the detail through ApiCaller, and the matching handler stores the result
 * with LogicControl and calls loadData to open its link. A connectivity receiver shows or hides
 * the network error view, and when the last load failed (isLoad false) it repeats the detail
 * request. One ProgressDialog and one Toast field are reused across all these paths.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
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
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文章详情界面
 */
public class ContentActivity extends BaseActivity {
	/** 标题TextView */
	private TextView titleTv;
	/** 用来展示网页文章内容控件 */
	private WebView wvContent;
	/** 返回按钮 */
	private Button backBt;
	/** 分享按钮 */
	private View shareBt;
	/** 新闻数据对象 */
	private News news;
	/** Paper数据对象 */
	private Paper paper;
	
	/** 弹出式对话框 */
	private ProgressDialog progressDialog;
	
	/** 是否由推送打开，返回时需进入首页 */
	private boolean fromJpush = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private NetworkStatusBroadcastReceiver mReceiver ;
	/**
	 * The toast currently on screen; both showToast overloads cancel it first, so a new message
	 * replaces the old one instead of queuing behind it.
	 */
	private Toast mToast;
	
	/**
	 * Set false after a failed detail fetch or a WebView load error, and true after a successful
	 * fetch. Reconnecting re-requests the detail only while it is false.
	 */
	private boolean isLoad = true;
	
	/** 处理获取新闻详情后返回的结果 */
	private ApiCaller.ResultHandler<News> newsHandler = new ApiCaller.ResultHandler<News>() {

		@Override
		public void doResult(News result, MyError error) {
			// A non-null result is saved, logged as an analytics event of the title bar text plus
			// "——" plus the news title, and then loaded. A null result dismisses the progress
			// dialog and shows the error view if offline, or the "没有数据" toast if online.
			if (result != null) {
				LogicControl.inserOrUpdateNews(result, true);
				news = result;
				Map<String,String> agentMap = new HashMap<String,String>();
				agentMap.put("news_content", titleTv.getText().toString()+"——"+news.getTitle());
				MobclickAgent.onEvent(ContentActivity.this, "news_info",agentMap);
				isLoad = true;
				loadData();				
			} else {
				cancelProgress();
				if (!MSApp.getInstance().isConnectNet()) {
					isLoad = false;
					changeNetworkErrorViewToShow(true);
				}else {
					isLoad = false;
					showToast("没有数据");
				}
			}
		}
	};
	
	
	/** 处理获取Paper详情后返回的结果 */
	private ApiCaller.ResultHandler<Paper> paperHandler = new ApiCaller.ResultHandler<Paper>() {

		@Override
		public void doResult(Paper result, MyError error) {
			// Same flow as the news handler, without the analytics event.
			if (result != null) {
				LogicControl.inserOrUpdatePaper(result, true);
				paper = result;
				isLoad = true;
				loadData();				
			} else {
				cancelProgress();
				if (!MSApp.getInstance().isConnectNet()) {
					isLoad = false;
					changeNetworkErrorViewToShow(true);
				}else {
					isLoad = false;
					showToast("没有数据");
				}
			}
		}
	};
	
	/** 处理发表评论后返回的结果 */
	private ApiCaller.ResultHandler<Integer> commentHandler = new ApiCaller.ResultHandler<Integer>() {
		
		@Override
		public void doResult(Integer result, MyError error) {
			cancelProgress();
			// Only ErrorCode.OK with a result of 1 counts as posted; the input is cleared and the
			// page is reloaded through loadData.
			if (error.getErrorCode() == ErrorCode.OK) {
				if (result == 1) {
					showToast(R.string.content_comment_success);
					commentEt.setText("");
					loadData();
				} else {
					showToast(R.string.content_comment_fail);
				}
			} else {
				if (!MSApp.getInstance().isConnectNet()) {
					changeNetworkErrorViewToShow(true);
				}else {
					// A TokenExpire error is only checked when the device is online; when offline,
					// the network error view wins.
					if (error.getErrorCode() == ErrorCode.TokenExpire) {
						showLoginDialog();
					} else {						
						showToast(error.getMessage());
					}
				}
			}
		}
	};
	
	/**
	 * Reloads the persisted settings, blanks the token and username, sets login to "false", and
	 * saves before asking the user to log in again. Cancelling the dialog still leaves the user
	 * logged out.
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
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ContentActivity.this,LoginActivity.class);
						intent.putExtra("FromTo", "newcontent");
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if the content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content);
		Intent intent = getIntent();
		if (intent != null) {
			fromJpush = intent.getBooleanExtra("from_jpush", false);
		}
		// A "news" extra takes precedence over "paper", and both take precedence over a data URI.
		if(intent!=null && intent.getExtras()!=null && intent.getExtras().containsKey("news")){
			news = (News)intent.getSerializableExtra("news");
			paper = null;
		}else if (intent!=null && intent.getExtras()!=null && intent.getExtras().containsKey("paper")) {
			paper = (Paper)intent.getSerializableExtra("paper");
			news = null;
		} else if (intent!=null && intent.getDataString()!=null) {
			Uri dataUri = intent.getData();
			// An activity opened by URI is treated like a push open, so back and the back button
			// lead to HomeActivity.
			fromJpush = true;
			String path = dataUri.getPath();
			// Drops the leading slash before splitting. For example, path "/a/12/345" becomes
			// ["a","12","345"], giving catid "12" and id "345". The first segment is ignored, and
			// any other segment count leaves both news and paper null.
			String data = (path == null || path.length() == 0) ? "" : path.substring(1);
			String[] newsInfo = data.split("/");
			if (newsInfo.length==3) {
				news = new News();
				news.setCatid(newsInfo[1]);
				news.setId(newsInfo[2]);
				paper = null;
			}
		}
		// initViews opens the progress dialog, so every branch below must eventually dismiss it.
		initViews(intent);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
		mReceiver = new NetworkStatusBroadcastReceiver();
		registerReceiver(mReceiver, filter);  	
		
		if (news != null) {			
			ApiCaller.getNewsDetail(news.getCatid(), news.getId(), newsHandler);
		} else if(paper != null){
			ApiCaller.getPaperDetail(paper.getId(), paperHandler);
		} else {
			// With no item to show, the dialog opened in initViews is dismissed right away.
			cancelProgress();
		}
	}
	
	/**
	 * 初始化控件 <br/>
	 */
	private void initViews(Intent intent) {
		showProgress(false);
		titleTv = (TextView) findViewById(R.id.tv_title);
		if (intent!=null && intent.hasExtra("title")) {
			titleTv.setText(intent.getStringExtra("title"));
		}
		backBt = (Button) findViewById(R.id.bt_back);
		backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ContentActivity.this.fromJpush) {
					Intent myIntent = new Intent(ContentActivity.this,HomeActivity.class);
					ContentActivity.this.startActivity(myIntent);
				}
				hideInputMethod(backBt.getWindowToken());
				ContentActivity.this.finish();
			}
		});
		
		shareBt = findViewById(R.id.bt_share);
		/*
		 * 分享内容、标题、评论等
		 */
		shareBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sharing works only for news; on a paper page the button does nothing.
				if (news == null) {
					return;
				}
				// Scrolls to the top so the screenshot shows the start of the article.
				wvContent.scrollTo(0, 0);
				Bitmap bitmap = BitmapUtils.shotScreen(wvContent);
				// One temporary file is reused for every share. The full screenshot is saved,
				// reloaded through loadBitmap with 440, and written again over the same path
				// before being handed to OnekeyShare.
				String filePathString = MSApp.getInstance().getPicPath() + "share_temp.png";
				if(new File(filePathString).exists()){		
					new File(filePathString).delete();	
				}
				BitmapUtils.saveBitmap(filePathString, bitmap);
				bitmap = BitmapUtils.loadBitmap(ContentActivity.this, filePathString,440);
				BitmapUtils.saveBitmap(filePathString, bitmap);
				ShareSDK.initSDK(ContentActivity.this);
				final OnekeyShare onekeyShare = new OnekeyShare();
				onekeyShare.setTitle(news.getTitle());
				String shareContentStr = "【资讯】  "+news.getTitle()+"  分享自"+ContentActivity.this.getResources().getString(com.artifex.mupdfdemo.R.string.app_name);
				// Every shared link appends "&share=1&level=" plus PROJECT_TARGET with a leading
				// "&", so it relies on news.getLink() already having a query string.
				onekeyShare.setText(shareContentStr+ " " + news.getLink()+"&share=1"+"&level="+Define.PROJECT_TARGET);
				onekeyShare.setImagePath(filePathString);
				onekeyShare.setTitleUrl(news.getLink()+"&share=1"+"&level="+Define.PROJECT_TARGET);
				onekeyShare.setUrl(news.getLink()+"&share=1"+"&level="+Define.PROJECT_TARGET);
				onekeyShare.setFilePath(filePathString);
				onekeyShare.setSiteUrl(news.getLink()+"&share=1"+"&level="+Define.PROJECT_TARGET);
				onekeyShare.setComment(news.getTitle() + " " + news.getLink() + "&share=1"+"&level="+Define.PROJECT_TARGET);
				onekeyShare.setNotification(R.drawable.icon_small,"正在分享...");
				// Each callback forwards to OnekeyShare's own handler; only completion also logs
				// an analytics event with the platform name and the title bar text.
				onekeyShare.setCallback(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						onekeyShare.onError(arg0, arg1, arg2);
					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						onekeyShare.onComplete(arg0, arg1, arg2);	
						 Map<String,String> agentMap = new HashMap<String,String>();
						 agentMap.put("share_news", arg0.getName()+" "+titleTv.getText().toString());
						 MobclickAgent.onEvent(ContentActivity.this, "news_info",agentMap);		
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						onekeyShare.onCancel(arg0, arg1);
					}
				});
				onekeyShare.show(ContentActivity.this);
			}
		});
		
		commentEt = (EditText)findViewById(R.id.content_comment_et);
		
		commentBt = (TextView)findViewById(R.id.content_comment_bt);
		commentBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first. Blank or whitespace-only text shows a hint, and
				// nothing is sent without news. The comment goes out with type 1, the news id and
				// the stored token.
				hideInputMethod(v.getWindowToken());
				String commentStr = commentEt.getText().toString();
				if (commentStr == null || "".equals(commentStr.trim())) {
					showToast(R.string.content_comment_info);
					return;
				}
				if (news == null) {
					return;
				}
				showProgress(false);
				ApiCaller.sendComment(1, news.getId(), MSApp.getInstance().appSettings.token, commentStr, commentHandler);
			}
		});		
		
		// JavaScript, DOM storage, database, app cache and file access are enabled for the article
		// pages.
		wvContent = (WebView) findViewById(R.id.wv_web);
		WebSettings set = wvContent.getSettings();
		set.setAllowFileAccess(true);
		set.setDatabaseEnabled(true);
		set.setDomStorageEnabled(true);
		set.setJavaScriptEnabled(true);
		set.setAppCacheEnabled(true);
		set.setSaveFormData(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		
		inputView = findViewById(R.id.bottom_layout);
		ViewTreeObserver vo1 = inputView.getViewTreeObserver();
		// This outer listener removes itself, so it runs once after the bottom bar is laid out,
		// and then installs a lasting listener on the WebView.
		vo1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				inputView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewTreeObserver vo = wvContent.getViewTreeObserver();
				vo.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// 网页高度扣除底部评论栏的高度
						if (wvContent.getHeight() > webHeight) {
							// Shrinks only when the WebView grows past the last height it was
							// given. For example, a WebView of 1000 with a bar of 120 is set to
							// 880. The next layout reports 880, which is not above 880, so the
							// resize does not loop.
							webHeight = wvContent.getHeight()-inputView.getHeight();
							wvContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, webHeight));
						}
					}
				});
			}
		});
		wvContent.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// A finished page is the normal point where the initial progress dialog closes.
				cancelProgress();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				cancelProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Marking the load failed lets the next reconnect refetch the detail; the page is
				// then blanked and the share button hidden.
				ContentActivity.this.isLoad = false;
				// Only a failed host lookup shows the network error view; other errors just blank
				// the page.
				if (errorCode==ERROR_HOST_LOOKUP) {
					changeNetworkErrorViewToShow(true);
				} 
				view.loadData("<html><body></body></html>", "text/html", "UTF-8");
				if (shareBt.getVisibility()==View.VISIBLE) {
					shareBt.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Returning false lets the WebView still handle the touch for scrolling and clicks after
		// the keyboard is hidden.
		wvContent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInputMethod(v.getWindowToken());
				return false;
			}
		});
	}
	
	private void hideInputMethod(IBinder binderToken) {
		InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow is only called while the input method is active.
		if (im.isActive()) {
			im.hideSoftInputFromWindow(binderToken, 0);
		}
	}

	private void showToast(int msgId) {
		cancelToast();
		mToast = Toast.makeText(this, msgId, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}
	
	private void cancelToast(){
		if (mToast!=null) {
			mToast.cancel();
			mToast = null;
		}		
	}
	
	/**
	 * 加载文章数据
	 */
	private void loadData() {
		// Both fields are checked independently; only news links get "&uuid=" plus the device id
		// appended.
		if (news != null) {
			wvContent.loadUrl(news.getLink()+"&uuid="+MSApp.getInstance().getDeviceId_2());
		} 
		if (paper != null) {
			wvContent.loadUrl(paper.getLink());
		}
	}
	/**
	 * 显示弹出进度框
	 * 
	 * @param cancelable
	 */
	private void showProgress(boolean cancelable) {
		// The dialog is created once and dismissed before being shown again, so repeated calls
		// never stack dialogs; cancelable is reapplied each time.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		} else {
			progressDialog.dismiss();
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/**
	 * 取消等待进度框
	 */
	private void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** 文本评论 */
	private EditText commentEt;
	/** 评论按钮 */
	private TextView commentBt;
	/**
	 * The height last given to the WebView; starting at 0 means the first WebView layout always
	 * triggers a shrink.
	 */
	private int webHeight = 0;
	private View inputView;
	@Override
	public void onStop() {
		// Hides the keyboard tied to the comment field when the activity leaves the screen.
		hideInputMethod(commentEt.getWindowToken());
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the receiver, dialog and toast so none outlive the activity.
		if (mReceiver!=null) {
			unregisterReceiver(mReceiver);
		}
		if (progressDialog!=null && progressDialog.isShowing()) {
			cancelProgress();
		}
		progressDialog = null;
		cancelToast();
		
		super.onDestroy();
	}
	
	/** 由推送打开时返回首页 */
	@Override
	public void onBackPressed() {
		// When opened from a push or URI, HomeActivity is started before the normal finish.
		if (fromJpush) {
			Intent intent = new Intent(ContentActivity.this,HomeActivity.class);
			startActivity(intent);			
		}
		super.onBackPressed();
	}
	
	  /** 
	  * 更改网络错误提示显示状态 <br/> 
	  * @param status	flag true表示显示，反之隐藏
	  */
    private void changeNetworkErrorViewToShow(boolean status) { 
    	// Showing only acts when the view is GONE, so repeated offline broadcasts change nothing.
    	// Hiding refetches first whenever isLoad is false, even if the view is already gone, and
    	// then restores share and comment only if the view was visible.
    	View networkErrorView  = findViewById(R.id.network_error_hint);
		if (status) {
			if (networkErrorView.getVisibility()==View.GONE) {
				networkErrorView.setVisibility(View.VISIBLE);		
				if (shareBt.getVisibility()==View.VISIBLE) {
					shareBt.setVisibility(View.INVISIBLE);
				}
				commentBt.setEnabled(false);
				commentEt.setEnabled(false);
			}
		} else {
			if (!isLoad) {
				if (news != null) {			
					ApiCaller.getNewsDetail(news.getCatid(), news.getId(), newsHandler);
				} else if(paper != null){
					ApiCaller.getPaperDetail(paper.getId(), paperHandler);
				}
			}
			if (networkErrorView.getVisibility()==View.VISIBLE) {
				networkErrorView.setVisibility(View.GONE);
				if (shareBt.getVisibility()==View.INVISIBLE){
					shareBt.setVisibility(View.VISIBLE);
				}
				commentBt.setEnabled(true);
				commentEt.setEnabled(true);
			}
		}
	}
    
    class NetworkStatusBroadcastReceiver extends BroadcastReceiver {

        @Override  
        public void onReceive(Context context, Intent intent) {

            // No active network, or one that is not available, counts as offline.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            	ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            	NetworkInfo info = connManager.getActiveNetworkInfo();
            	if (info != null && info.isAvailable()) {
            		changeNetworkErrorViewToShow(false);
            	} else {
            		changeNetworkErrorViewToShow(true);
            	}
            }

        }

    }
}
