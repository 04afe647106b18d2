package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;

/**
 * The test (双选) page of an exam-site chapter that is not an article: the server's test page for
 * the chapter id in the "id" extra, under the title in "test_title_info".
 */
public class TestExamWebviewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_exam_webview);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("test_title_info"));
		((Button) findViewById(R.id.bt_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Define.SERVER_URL + "index.php?m=exam_site&c=test&a=index&id=" + getIntent().getStringExtra("id")
				+ "&level=" + Define.PROJECT_TARGET);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
