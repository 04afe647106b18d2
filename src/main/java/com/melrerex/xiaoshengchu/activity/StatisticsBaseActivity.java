package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the course, teacher and report screens: session statistics, one toast at a time, and
 * a connectivity receiver that tells the screen when the network is lost or back.
 */
public abstract class StatisticsBaseActivity extends Activity {

	private Toast mToast;
	private BroadcastReceiver networkReceiver;

	/** Shows or hides the screen's network error view; true when there is no network. */
	public abstract void changeNetworkErrorViewToShow(boolean status);

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
		cancelToast();
		super.onDestroy();
	}

	protected void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	/** Registers the connectivity receiver; later calls keep the one already registered. */
	protected void setNSReceiver() {
		if (networkReceiver != null) {
			return;
		}
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connManager.getActiveNetworkInfo();
				changeNetworkErrorViewToShow(info == null || !info.isAvailable());
			}
		};
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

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
