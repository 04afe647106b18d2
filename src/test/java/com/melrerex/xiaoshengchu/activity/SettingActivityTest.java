/*
 * Exercises the two settings screens. It logs out from each, opens every entry (logging in first
 * where the screen demands it), and flips SubSettingActivity's push and update switches. The
 * helper opened clicks a row and returns the bare class name of the activity it started. The
 * helper confirmLogout presses a logout button, accepts the dialog, and waits until the
 * server-side token is gone. Login state is read through MSApp's settings and LogicControl's local
 * user records.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.course.activity.MyCourseActivity;
import com.melrerex.xiaoshengchu.course.activity.MyOrdersActivity;
import com.melrerex.xiaoshengchu.course.activity.ShopCarActivity;
import com.melrerex.xiaoshengchu.logic.LogicControl;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Store;

public class SettingActivityTest extends AccountTestBase {
	/**
	 * Cuts everything up to the last dot from the short class name, so the result compares against
	 * plain names such as AboutActivity.
	 */
	private static String opened(Activity from, int id) {
		click(from, id);
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	private static void confirmLogout(Activity screen, int id) {
		// The token is read before clicking because Store.user needs it afterwards to see that the
		// server session was removed.
		String token = MSApp.getInstance().appSettings.token;
		click(screen, id);
		press(ShadowAlertDialog.getLatestAlertDialog());
		await(() -> Store.user(token) == null);
		awaitToast("退出成功");
		assertFalse(MSApp.getInstance().IsLogin());
		// Index 0 expects this logout's broadcast to be the first one recorded, which is why the
		// second round clears broadcast intents before opening SecondSettingActivity.
		assertEquals("logout", shadowOf(MSApp.getInstance()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void logsOutFromBothSettingScreens() {
		login();
		SettingActivity setting = start(SettingActivity.class, new Intent());
		assertEquals(View.GONE, setting.findViewById(R.id.my_login_layout).getVisibility());
		// backing out of the question leaves the button usable
		click(setting, R.id.my_logout);
		// Cancelling the dialog must not log out or leave the logout button disabled.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(setting.findViewById(R.id.my_logout).isEnabled());
		confirmLogout(setting, R.id.my_logout);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.my_login_layout).getVisibility());
		// Logging out also deletes the local user record of the account that was logged in.
		assertTrue(LogicControl.getUserWithId("13800000001").isEmpty());

		login();
		shadowOf(MSApp.getInstance()).clearBroadcastIntents();
		SecondSettingActivity second = start(SecondSettingActivity.class, new Intent(MSApp.getInstance(), SecondSettingActivity.class));
		// The five labels are joined with / so one assertion covers the whole profile of account
		// 13800000001.
		assertEquals("13800000001/student@example.com/小明/高三理/学生", text(second, R.id.tv_username) + "/" + text(second, R.id.tv_mobile)
				+ "/" + text(second, R.id.tv_nickname) + "/" + text(second, R.id.tv_grade) + "/" + text(second, R.id.tv_identity));
		confirmLogout(second, R.id.bt_logout);
		// The login row on the second screen reappears only after the logout finishes, so it is
		// polled.
		await(() -> second.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
	}

	@Test
	public void opensEachScreenLoggingInFirstWhereNeeded() {
		SettingActivity setting = start(SettingActivity.class, new Intent());
		click(setting, R.id.my_courses_layout);
		// My courses needs a login, so the screen opens LoginActivity first; once the login result
		// is handed back it goes on to MyCourseActivity.
		LoginActivity login = start(LoginActivity.class, awaitStarted(setting, LoginActivity.class));
		type(login, R.id.et_username, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		await(login::isFinishing);
		handBack(setting, login);
		assertEquals(MyCourseActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.my_logout).getVisibility());

		// Each opened call takes the next started intent in order, so the names line up with the
		// expected list below.
		String[] screens = {opened(setting, R.id.my_orders_layout), opened(setting, R.id.my_shop_car_layout), opened(setting, R.id.user_info_layout),
				opened(setting, R.id.my_setting_layout), opened(setting, R.id.feedback_layout), opened(setting, R.id.about_layout), opened(setting, R.id.my_register)};
		assertEquals(String.join(",", MyOrdersActivity.class.getSimpleName(), ShopCarActivity.class.getSimpleName(), "UserInfoActivity",
				"SubSettingActivity", "FeedbackActivity", "AboutActivity", "RegisterActivity"), String.join(",", screens));
		assertEquals("V1.0", text(start(AboutActivity.class, new Intent()), R.id.tv_version));
	}

	@Test
	public void subSettingsTogglePushAndCheckForUpdates() {
		SubSettingActivity sub = start(SubSettingActivity.class, new Intent());
		assertEquals("(V1.0)", text(sub, R.id.tv_version));
		click(sub, R.id.setting_push_bt);
		// After the persisted settings are reloaded, the push flag reads 0, so the toggle was
		// saved and not only held in memory.
		MSApp.getInstance().persistLoad();
		assertEquals("0", MSApp.getInstance().appSettings.push);
		assertTrue(JPushInterface.isPushStopped(sub));
		// Clicking the row toggles push back on, undoing the stop from the button.
		click(sub, R.id.setting_push_layout);
		assertFalse(JPushInterface.isPushStopped(sub));
		click(sub, R.id.setting_version_layout);
		awaitToast("已经是最新版本");
	}
}
