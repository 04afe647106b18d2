package com.melrerex.xiaoshengchu.component;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a paper's page images one per page. Each image is kept in the picture folder under
 * Define.getNameForUrl of its save URL (which the share reads) and shown from there once kept.
 */
public class ViewPaperGallery extends ViewPager {

	public interface ViewPaperGalleryCallback {
		void onPageSeleted(int index);

		void onPageClick(int index);

		void onPageLoadFail();

		void onPageLoadSuccess();
	}

	private ArrayList<String> urls = new ArrayList<String>();
	private ArrayList<String> saveUrls = new ArrayList<String>();
	private ViewPaperGalleryCallback callback;

	public ViewPaperGallery(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (callback != null) {
					callback.onPageSeleted(position);
				}
			}
		});
	}

	public void setViewPaperGalleryCallback(ViewPaperGalleryCallback callback) {
		this.callback = callback;
	}

	/** Shows the images at urls from the first page; saveUrls[i] names the file kept for urls[i]. */
	public void setData(ArrayList<String> urls, ArrayList<String> saveUrls) {
		this.urls = urls;
		this.saveUrls = saveUrls;
		setAdapter(new GalleryAdapter());
		if (urls.isEmpty() && callback != null) {
			callback.onPageLoadFail();
		}
	}

	private void load(ImageView image, int position) {
		final File file = new File(MSApp.getInstance().getPicPath() + Define.getNameForUrl(saveUrls.get(position)));
		String uri = file.exists() ? "file://" + file.getPath() : urls.get(position);
		MSApp.mImageLoader.displayImage(uri, image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (!file.exists()) {
					save(bitmap, file);
				}
				if (callback != null) {
					callback.onPageLoadSuccess();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Logger.getLogger().e("page image failed: " + imageUri);
				if (callback != null) {
					callback.onPageLoadFail();
				}
			}
		});
	}

	private void save(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.getLogger().e("page image not kept: " + e.getMessage());
		}
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (callback != null) {
						callback.onPageClick(position);
					}
				}
			});
			container.addView(image);
			load(image, position);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
