package com.melrerex.xiaoshengchu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Helpers of the account screens' tests: fresh accounts, typing, clicking, the list picker. */
abstract class AccountTestBase extends AppTestBase {
	private static int next = (int) (System.nanoTime() % 1000000);

	/** A mobile number no account has yet. */
	static synchronized String newMobile() {
		return String.format("137%08d", next++);
	}

	/**
	 * Registers a new account by mobile (password "secret1", nickname "新同学") and logs it in as
	 * the app does after registering: token in AppSettings, the user in LogicControl. Returns the mobile.
	 */
	static String signUp() {
		String mobile = newMobile();
		MyError[] e = new MyError[1];
		ApiCaller.sendCaptcha("sms", mobile, "2", (r, err) -> e[0] = err);
		await(() -> e[0] != null);
		User[] user = new User[1];
		ApiCaller.reg_email_reg_email(true, Store.captcha(mobile), mobile, "新同学", "secret1",
				(r, err) -> ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, (u, err2) -> user[0] = u));
		await(() -> user[0] != null);
		LogicControl.inserOrUpdateUser(user[0]);
		return mobile;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the toast shows text. */
	static void awaitToast(String text) {
		await(() -> text.equals(toast()));
	}

	/** The Intent the screen started for a result, waiting for it; fails if it is not of the class. */
	static Intent awaitStarted(Activity a, Class<?> screen) {
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		await(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		if (!r[0].intent.getComponent().getClassName().equals(screen.getName())) throw new AssertionError("started " + r[0].intent);
		return r[0].intent;
	}

	/** Picks the row showing `item` in the ListPickerActivity the caller opened, and hands its result back. */
	static void pick(Activity caller, String item) {
		Intent intent = awaitStarted(caller, ListPickerActivity.class);
		ListPickerActivity picker = start(ListPickerActivity.class, intent);
		ListView list = (ListView) picker.findViewById(com.melrerex.guangdonggaokao.R.id.lv_list);
		int i = 0;
		while (!item.equals(list.getAdapter().getItem(i))) i++;
		list.performItemClick((View) null, i, list.getAdapter().getItemId(i));
		handBack(caller, picker);
	}
}
