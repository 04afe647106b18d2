package com.melrerex.xiaoshengchu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.melrerex.xiaoshengchu.db.DatabaseOpenHelper;
import com.melrerex.xiaoshengchu.logic.LogicBase;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.HttpUtil;

import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIn;
import standin.Store;

/**
 * Base of the app's Robolectric tests: starts the stand-in API server (stubs/server) once per
 * JVM before the first test, so the app's calls and util.MyCipher's key reach it, and starts each
 * test from the seed state. Tests read what it keeps through standin.Store, e.g.
 * Store.captcha(mobile). The helpers read and drive screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The stand-in's tables that tests write; the accounts and tokens stay. */
	private static final String[] WRITTEN = {"cart", "cartof", "order", "refund", "video_use", "comment", "article_comment", "booking",
			"feedback", "reset", "paper_mail", "grade_grant", "report_order", "captcha", "tp"};
	private static boolean off;

	@BeforeClass
	public static void startServer() {
		StandIn.start();
	}

	/**
	 * One process holds one MSApp, but Robolectric keeps static state across tests while it closes
	 * each test's database: give LogicBase this test's database, as a new process would. The
	 * stand-in's store and the pay stand-in are back at their seed state.
	 */
	@Before
	public void openDatabase() throws Exception {
		java.lang.reflect.Field helper = LogicBase.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, new DatabaseOpenHelper(MSApp.getInstance()));
		for (String t : WRITTEN) Store.table(t).clear();
		PayTask.setAnswerPaid(false);
	}

	/** Replies still on their way reach this test's screens, not the next test's setup. */
	@After
	public void backOnline() {
		awaitQuiet();
		if (off) offline(false);
	}

	/**
	 * Logs the seed account (stubs/data/account.json) in as LoginActivity does: ApiCaller.login
	 * stores the token, then the user from getUserInfo goes into LogicControl. Returns the token.
	 */
	protected static String login() {
		final User[] user = new User[1];
		ApiCaller.login("13800000001", "123456", (r, e) -> ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, (u, e2) -> user[0] = u));
		await(() -> user[0] != null);
		LogicControl.inserOrUpdateUser(user[0]);
		return MSApp.getInstance().appSettings.token;
	}

	/** Runs the main looper, where the replies arrive, until done holds; fails after 10 s. */
	protected static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("awaited condition not met in 10 s");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app's HTTP client runs no request, then lets the last replies reach the screens. */
	protected static void awaitQuiet() {
		await(() -> ((ThreadPoolExecutor) http().getThreadPool()).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The texts a user sees in a view, each followed by '|'. */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "|" : "";
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The text of view id in each row of the list (headers and footers left out). */
	protected static List<String> rows(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Drags a pull-to-refresh list down from its top and lets go. */
	protected static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		float down = 10, up = down + 600 * list.getResources().getDisplayMetrics().density;
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, down, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, up, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, up, 0));
	}

	/** Taps the dialog's positive button (its click reaches the listener through the main looper). */
	protected static void press(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result the finished screen set back to the caller that started it. */
	protected static void handBack(Activity caller, Activity done) {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/**
	 * Takes the device off the network (true) or back on: no connected network for MSApp, and the
	 * app's HTTP client reaches no server (a closed port as its proxy, no retries). Back on after
	 * each test.
	 */
	protected static void offline(boolean go) {
		ConnectivityManager cm = (ConnectivityManager) MSApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, !go,
				go ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(go ? null : mobile);
		AsyncHttpClient client = http();
		if (go) {
			client.setProxy("127.0.0.1", 1);
			client.setMaxRetriesAndTimeout(0, 0);
		} else {
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		}
		off = go;
	}

	/** Tells a screen opened offline that the network is gone, then brings the network back and tells it again. */
	protected static void reconnect(Activity screen) {
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		offline(false);
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The latest dialog, or null when there is none or it is a progress dialog. */
	protected static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog ? null : d;
	}

	/** The page the server answers at url. */
	protected static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The app's HTTP client (web.HttpUtil's). */
	private static AsyncHttpClient http() {
		try {
			java.lang.reflect.Field f = HttpUtil.class.getDeclaredField("client");
			f.setAccessible(true);
			return (AsyncHttpClient) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
