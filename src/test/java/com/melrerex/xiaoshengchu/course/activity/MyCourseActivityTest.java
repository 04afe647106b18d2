/*
 * Drives the my-courses screen under Robolectric, starting from a paid order with a video, a
 * one-to-one and a class item and an unpaid order with another video. The screen is opened through
 * the settings row, and each of its three tabs is checked in turn. The video tab's comment button
 * opens the comment screen for a result, and returning result 2 with the course id relabels that
 * row. The one-to-one tab's ad opens booking, and a booking row stored before result 1 puts a free
 * trial row first and hides the ad.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.activity.SettingActivity;
import com.melrerex.xiaoshengchu.yuyueactivity.YuyueActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.Store;

public class MyCourseActivityTest extends ShopFixture {
	/**
	 * Waits until a tab is shown and its pipe-joined text contains the fragment, then returns that
	 * text, so callers can assert on a tab that fills in asynchronously.
	 */
	private static String tab(MyCourseActivity courses, String shows) {
		await(() -> shownTab(courses) != null && texts(shownTab(courses)).contains(shows));
		return texts(shownTab(courses));
	}

	@Test
	public void listsTheCoursesOfPaidOrdersByKindAndMarksACommentedOne() throws Exception {
		order(true, "video:31", "onevone:21:1:4", "course:11:111");
		// The unpaid order's video must stay out of the video tab, because only paid orders are
		// listed.
		order(false, "video:32");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.my_courses_layout).performClick();
		MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();

		String videos = tab(courses, "高考数学函数专题精讲");
		assertFalse(videos.contains("高中物理力学入门"));
		assertTrue(videos.contains("|评价|"));
		assertEquals(View.VISIBLE, shownTab(courses).findViewById(R.id.mycourse_start_bt).getVisibility());
		shownTab(courses).findViewById(R.id.mycourse_comment_bt).performClick();
		ShadowActivity.IntentForResult comment = shadowOf(courses).getNextStartedActivityForResult();
		assertEquals(VideoCommentActivity.class.getName(), comment.intent.getComponent().getClassName());
		assertEquals(3, comment.intent.getIntExtra("module_id", 0));
		// Result code 2 with course id 31 marks that video as commented, so its button text
		// changes from the first-comment label to the comment-again label.
		shadowOf(courses).receiveResult(comment.intent, 2, new Intent().putExtra("course_id", "31"));
		tab(courses, "|再次评价|");

		courses.findViewById(R.id.my_course_radio_bt_middle).performClick();
		tab(courses, "高三数学一对一|￥800.00/4讲|天河校区 · 4讲|");
		View ad = shownTab(courses).findViewById(R.id.ad_layout);
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.performClick();
		Intent booking = shadowOf(courses).getNextStartedActivity();
		assertEquals(YuyueActivity.class.getName(), booking.getComponent().getClassName());
		assertTrue(booking.getBooleanExtra("from_mycourse", false));
		// booked (as the find-teacher area keeps it) and back with YuyueActivity's result 1: the trial lesson comes first
		Map<String, String> trial = new HashMap<>(Map.of("bookid", "1", "teacherid", "1", "teachername", "王建国", "grade", "高三", "subject", "数学", "qq", "12345678", "yy", ""));
		// The booking row is stored under the student's phone number before result 1 is delivered,
		// so the tab's refresh can find it.
		Store.table("booking").put("13800000001", trial);
		shadowOf(courses).receiveResult(booking, 1, null);
		// The prefix check shows the trial row, priced 0 for one lesson, listed ahead of the
		// bought one-to-one course.
		assertTrue(tab(courses, "QQ授课").startsWith("1对1免费体验课|￥0/1讲|QQ授课 · 1讲 · 王建国|评价|高三数学一对一|"));
		// Once a trial exists, the booking ad is hidden.
		assertEquals(View.GONE, shownTab(courses).findViewById(R.id.ad_layout).getVisibility());

		// The last tab holds the class from the paid order's course:11:111 item.
		courses.findViewById(R.id.my_course_radio_bt_last).performClick();
		tab(courses, "高三数学冲刺班");
	}
}
