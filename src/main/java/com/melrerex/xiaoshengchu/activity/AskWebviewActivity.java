package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;

/** 网页（免费讲座等）：标题栏显示 "title"，页面加载 "url" */

public class AskWebviewActivity extends BaseActivity{
	private String URL = "";
	private String title = "";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.ask_webview);
	    if (getIntent().hasExtra("url")) {
            URL = getIntent().getStringExtra("url");
        }
	    if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
	    Button bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(title);
		webView = (WebView) findViewById(R.id.wv_web);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		// Links open inside this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
