package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrerex.xiaoshengchu.define.Define;

/**
 * The test (双选) page of an exam-site chapter that is not an article: the server's test page for
 * the chapter id in the "id" extra, under the title in "test_title_info".
 */
public class TestExamWebviewActivity extends AskWebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("title", intent.getStringExtra("test_title_info"));
		intent.putExtra("url", Define.SERVER_URL + "index.php?m=exam_site&c=test&a=index&id=" + intent.getStringExtra("id")
				+ "&level=" + Define.PROJECT_TARGET);
		super.onCreate(savedInstanceState);
	}
}
