package com.melrerex.xiaoshengchu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.melrerex.xiaoshengchu.db.DatabaseOpenHelper;
import com.melrerex.xiaoshengchu.logic.LogicBase;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * Base of the app's Robolectric tests: starts the stand-in API server (stubs/server) once per
 * JVM before the first test, so the app's calls and util.MyCipher's key reach it. Tests read what
 * it keeps through standin.Store, e.g. Store.captcha(mobile).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@BeforeClass
	public static void startServer() {
		StandIn.start();
	}

	/**
	 * One process holds one MSApp, but Robolectric keeps static state across tests while it closes
	 * each test's database: give LogicBase this test's database, as a new process would.
	 */
	@Before
	public void openDatabase() throws Exception {
		java.lang.reflect.Field helper = LogicBase.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, new DatabaseOpenHelper(MSApp.getInstance()));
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
}
