/*
 * Shows a video explanation page in a full-screen WebView. onCreate takes a URL, a title and an
 * info string from the launch Intent, hides the toolbar and loads the URL. Each finished page load
 * reports info to analytics. The WebView follows the activity's pause, resume and destroy.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** 视频讲解的webview */

public class VideoWebviewActivity extends BaseActivity{
	/**
	 * Stays empty when the url extra is missing and is loaded as it is.
	 */
	String URL = "";
	String title = "";
	WebView webView;
	Context context;
	TextView tv_title;
	private RelativeLayout toolBaRelativeLayout;
	/**
	 * Used as the analytics label. When the extra is absent the event text starts with null, due
	 * to string concatenation.
	 */
	private String info;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    context = this;
	    setContentView(R.layout.ask_webview);
	    Intent intent = getIntent();
	    if (intent != null && intent.hasExtra("url")) {
            URL = intent.getExtras().getString("url");
        }
	    if (intent != null && intent.hasExtra("title")) {
            title = intent.getExtras().getString("title");
        }
	    info = intent.getStringExtra("info");
	    init();
	}
	
	private void init(){
	    initView();
	    // The shared layout's toolbar is not used on this screen.
	    toolBaRelativeLayout.setVisibility(View.GONE);
	    loadURL();
	}
	private void initView(){
		Button bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((Activity) context).finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		toolBaRelativeLayout = (RelativeLayout)findViewById(R.id.rl_toolbar);
		webView = (WebView) findViewById(R.id.wv_web);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setAllowFileAccess(true);//设置WebView是否允许访问文件（默认值 允许）
		set.setJavaScriptCanOpenWindowsAutomatically(true); //设置js可以直接打开窗口，如window.open()，默认为false
		set.setLoadsImagesAutomatically(true); //支持自动加载图片
		set.setUseWideViewPort(true);//设置此属性，可任意比例缩放
		
		set.setAppCacheEnabled(true); //启用H5 的缓存
		set.setDatabaseEnabled(true); //启用数据库
		set.setDomStorageEnabled(true); //开启 DOM storage 功能
		set.setSaveFormData(true);//set 保存密码
		set.setSupportMultipleWindows(true);//设置J\S多窗口
		
		// Appends webview to the default user agent string, which the loaded pages can check.
		String ua = set.getUserAgentString();
		set.setUserAgentString(ua+"webview");
		set.setPluginState(WebSettings.PluginState.ON);
		
		webView.setDrawingCacheEnabled(true);
		
		webView.setWebViewClient(new WebViewClient(){
			// Runs after every finished load, including later navigations inside the page, so the
			// event can fire more than once.
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				 Map<String,String> test = new HashMap<String,String>();
				 test.put("test", info+" 视频");
				 MobclickAgent.onEvent(context, "exam_info", test);
			}
		});
		// Passes custom-view show and hide requests to the default handling.
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view,
                    CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }
        });
	}
	
	/**
	 * Forwards pause and resume to the WebView, so its media and animations stop while the screen
	 * is hidden.
	 */
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	private void loadURL(){
		webView.loadUrl(URL);
	}
	
	@Override
	protected void onDestroy() {
		// Clears the cache, including disk files, before destroying the WebView. The WebView must
		// not be used after destroy.
		super.onDestroy();
		if (webView != null) {
			webView.clearCache(true);
			webView.clearView();
			webView.freeMemory();
			webView.destroy();
		}
	}
}
