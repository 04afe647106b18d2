package com.melrerex.xiaoshengchu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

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

	/** Runs the main looper, where the replies arrive, until done holds; fails after 10 s. */
	protected static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("no reply from the stand-in server in 10 s");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
