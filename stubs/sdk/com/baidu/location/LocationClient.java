// Stand-in for the Baidu location SDK's client. There is no location service: start() reports
// nothing (no fix), unless a test has set a fixed point with setTestFix, which start() then
// reports once to the listeners on the main thread (unless stop() comes first).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation testFix;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	/** For tests: the point that later start() calls report. */
	public static void setTestFix(double latitude, double longitude) {
		testFix = new BDLocation(latitude, longitude);
	}

	/** For tests: back to no fix. */
	public static void clearTestFix() {
		testFix = null;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		final BDLocation fix = testFix;
		if (fix == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
