// Stand-in for the JPush push SDK entry point. No push service is reached: init gives the device
// a local registration id (kept in preferences), the stopped flag is kept in preferences, and
// setAlias reports success (0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_ID = "registration_id";
	private static final String KEY_STOPPED = "stopped";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		if (!prefs(context).contains(KEY_ID)) {
			prefs(context).edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** "" until init has registered the device. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_ID, "");
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}
}
