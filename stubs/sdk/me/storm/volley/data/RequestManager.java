// Stand-in for the volley helper module's RequestManager: keeps the app's charset setting and
// hands init on to Volley's request queue (com.mcxiaoke.volley).
package me.storm.volley.data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	public static String CHAR_CODE = "UTF-8";

	private static RequestQueue requestQueue;

	/** A queue from an earlier init (another Application instance) is stopped first. */
	public static void init(Context context) {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		requestQueue = Volley.newRequestQueue(context);
	}
}
