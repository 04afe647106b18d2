// Stand-in for the Baidu location SDK's client. There is no location service: start() reports
// nothing (no fix).
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}
}
