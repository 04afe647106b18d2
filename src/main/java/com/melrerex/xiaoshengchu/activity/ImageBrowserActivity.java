/*
 * Shows one image full-screen from the "url" intent extra, loaded by Universal Image Loader into a
 * zoomable PhotoView, and closes on a tap. onCreate drops the title bar, sets the layout, lets
 * init find the views and read the url field, then hands that url to loadURL.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.photoview.PhotoView;
import com.melrerex.xiaoshengchu.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

//图片浏览
public class ImageBrowserActivity extends BaseActivity {

	private Intent intent;
	private String url;
	// view
	private PhotoView pt_image;
	private LinearLayout ll_whole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_browser);
		init();
		// url is assigned only inside init, so this call must come after it.
		loadURL(url);
	}

	private void init() {
		initView();
		initUrl();
	}

	/** 获取地址 */
	private void initUrl() {
		url = intent.getStringExtra("url");
	}

	// init view
	private void initView() {
		pt_image = (PhotoView) findViewById(R.id.pt_image);
		ll_whole = (LinearLayout) findViewById(R.id.ll_whole);
		ll_whole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pt_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Taps on the image itself go through this listener, so taps there also end the activity.
		pt_image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}

	/** 加载 */
	private void loadURL(String url) {
		ImageLoader.getInstance().displayImage(url, pt_image);
	}
}
