package com.melrerex.xiaoshengchu.activity;

import android.graphics.Bitmap;

import com.melrerex.xiaoshengchu.course.activity.NetworkStatusFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base of the course, teacher and report screens: session statistics, one toast at a time and
 * the connectivity receiver (NetworkStatusFragmentActivity), plus their image options.
 */
public abstract class StatisticsBaseActivity extends NetworkStatusFragmentActivity {

	/** Disk cache only, RGB_565; the given drawables show for an empty URI and on failure. */
	protected DisplayImageOptions getDisplayImageOptions(int emptyDrawableId, int failDrawableId) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(emptyDrawableId)
				.showImageOnFail(failDrawableId).build();
	}
}
