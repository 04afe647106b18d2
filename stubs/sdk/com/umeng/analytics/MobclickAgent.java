// Stand-in for the Umeng analytics SDK. Nothing is uploaded: page and event calls are written
// to the app's log.
package com.umeng.analytics;

import android.content.Context;

import com.melrerex.xiaoshengchu.logger.Logger;

import java.util.Map;

public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
		Logger.getLogger().d("MobclickAgent onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Logger.getLogger().d("MobclickAgent onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Logger.getLogger().d("MobclickAgent onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Logger.getLogger().d("MobclickAgent onEvent " + eventId + " " + map);
	}
}
