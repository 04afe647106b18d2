// Stand-in for the Umeng update SDK. There is no update server: every check answers "no update"
// (status 1) through the listener on the main thread, so no update dialog is ever shown.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** No dialog is ever shown, so the listener is never called. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
