/*
 * Tests trial-class booking on FindSir_Yuyue_Activity for one teacher and on YuyueActivity, which
 * matches teachers by subject, study type, place and time. Each step advances with next(), which
 * clears toasts, taps next_btn and returns the toast that tap raised, so each validation message
 * is asserted in turn. pick() taps a control and then a row of the popup list it opens; dialog()
 * reads the latest dialog that is not a progress dialog. Saved bookings are read back from Store's
 * "booking" table under 13800000001.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.activity.HomeActivity;
import com.melrerex.xiaoshengchu.course.activity.MyCourseActivity;
import com.melrerex.xiaoshengchu.yuyueactivity.YuyueActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class FindSirYuyueTest extends AppTestBase {

	@Test
	public void booksATrialOnlineWithTheTeacher() {
		login();
		// Both screens for teacher "2" are opened before any booking; the second is used at the
		// end to meet the server's one-trial rule.
		Activity a = open("2"), again = open("2");
		assertEquals("李晓梅|高三|广州|越秀区|越秀校区", text(a, R.id.sir_name_tv) + "|" + text(a, R.id.grade_tv) + "|" + text(a, R.id.shi_tv)
				+ "|" + text(a, R.id.qu_tv) + "|" + text(a, R.id.dizhi_tv));
		assertEquals("未选择上课时间", next(a));
		pick(a, R.id.time_layout, R.id.listView1, 0);
		// The time popup has two lists, so this pick passes null and taps listView2 of the popup
		// that is already open; row 1 puts "下午" after the comma in time_tv.
		pick(null, 0, R.id.listView2, 1);
		assertEquals("下午", text(a, R.id.time_tv).split(",")[1]);
		assertEquals("未选择学习方式", next(a));
		pick(a, R.id.studytype_layout, R.id.listView1, 0);
		assertEquals("请输入你的QQ号", next(a));
		type(a, R.id.yyorqq_et, "1234");
		// With QQ chosen, "1234" is refused as a QQ number.
		assertEquals("请输入正确的QQ号", next(a));
		a.findViewById(R.id.studytype_yy_tv).performClick();
		type(a, R.id.yyorqq_et, "1abcdef");
		// After switching to YY, "1abcdef" is refused and "abcdef1" below is accepted, so the step
		// passes and next() returns null.
		assertEquals("请输入正确的YY号", next(a));
		type(a, R.id.yyorqq_et, "abcdef1");
		assertNull(next(a));
		// The phone field starts with the mobile of the logged-in account.
		assertEquals("13800000001", text(a, R.id.confirm_order_et_password));
		// Each row holds a name, a phone and the toast expected for them; only the last row, with
		// 张三 and 13912345678, passes and sends the booking.
		String[][] steps = {{"", "", "请填写姓名"}, {"Tom", "", "请填写中文名字"}, {"张", "", "请填写中文名字且不少于两个字"},
				{"张三", "", "请填写手机号码"}, {"张三", "17012345678", "请填写正确的手机号码"}, {"张三", "13912345678", null}};
		for (String[] s : steps) {
			type(a, R.id.confirm_order_et_username, s[0]);
			type(a, R.id.confirm_order_et_password, s[1]);
			assertEquals(s[2], next(a));
		}
		await(() -> dialog() != null);
		assertEquals("预约成功，稍后将会有老师联系您", dialog());
		@SuppressWarnings("unchecked")
		Map<String, String> booked = (Map<String, String>) Store.table("booking").get("13800000001");
		// The saved record must carry teacher 2, the subject, the study type, the YY id, the
		// phone, the name and the section.
		assertEquals("2|英语|1|abcdef1|13912345678|张三|2", booked.get("teacherid") + "|" + booked.get("subject") + "|" + booked.get("study_type") + "|"
				+ booked.get("yy") + "|" + booked.get("stdmobile") + "|" + booked.get("stdname") + "|" + booked.get("studysection"));

		// a second screen opened before that booking: the server's one-trial rule answers
		pick(again, R.id.time_layout, R.id.listView1, 0);
		// The second screen goes through the same steps with a QQ number, and its send is refused
		// with a toast.
		pick(null, 0, R.id.listView2, 0);
		pick(again, R.id.studytype_layout, R.id.listView1, 0);
		type(again, R.id.yyorqq_et, "12345678");
		next(again);
		type(again, R.id.confirm_order_et_username, "张三");
		next(again);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您已参与1对1免费体验课程", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void booksATrialAtAChosenBranchOnce() {
		login();
		Activity a = open("7");
		// Teacher "7" comes with no city, so the city, district and branch must each be picked
		// before the step passes.
		assertEquals("", text(a, R.id.shi_tv));
		pick(a, R.id.time_layout, R.id.listView1, 1);
		pick(null, 0, R.id.listView2, 0);
		pick(a, R.id.studytype_layout, R.id.listView1, 1);
		assertEquals("请选择市", next(a));
		pick(a, R.id.shi_tv, R.id.listView1, 0);
		assertEquals("请选择区", next(a));
		pick(a, R.id.qu_tv, R.id.listView1, 1);
		assertEquals("请选择校区", next(a));
		pick(a, R.id.dizhi_tv, R.id.listView1, 0);
		assertNull(next(a));
		type(a, R.id.confirm_order_et_username, "李四");
		next(a);
		await(() -> dialog() != null);
		// The chosen branch is saved as branchid "2".
		assertEquals("2", ((Map<?, ?>) Store.table("booking").get("13800000001")).get("branchid"));
		// sent a second time: refused, and its progress goes away
		next(a);
		// Sending the same form again must bring the refusal toast.
		await(() -> "您已参与1对1免费体验课程".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the latest dialog, the progress dialog, must not be showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Resetting the dialogs keeps dialog() from finding the success dialog again.
		ShadowAlertDialog.reset();
		open("1");
		// Once a trial is booked, opening the screen for another teacher must show the refusal in
		// a dialog at once.
		assertEquals("您已参与1对1免费体验课程", dialog());
	}

	private static Activity open(String sirid) {
		Activity a = Robolectric.buildActivity(FindSir_Yuyue_Activity.class, new Intent().putExtra("sirid", sirid)).setup().get();
		// A refused user gets a dialog instead of filled fields, so either one ends the wait.
		await(() -> text(a, R.id.sir_name_tv).length() > 0 || dialog() != null);
		return a;
	}

	/** Taps the control (none: the picker is open) and then a row of the picker's list. */
	private static void pick(Activity a, int control, int list, int row) {
		if (a != null) a.findViewById(control).performClick();
		// The picker is a popup window, so its list is taken from the application's latest popup,
		// not from the activity.
		ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
		// The row's own view is passed in so that a click listener which reads the view receives a
		// real one.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the latest dialog other than a progress dialog, or null. */
	private static String dialog() {
		AlertDialog d = alert();
		// Returns null when there is no dialog yet, which is what the callers' waits rely on.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps the step button; the toast it showed, or null. */
	private static String next(Activity a) {
		// Clearing toasts first means a tap that shows no toast returns null, not an older
		// message.
		ShadowToast.reset();
		a.findViewById(R.id.next_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void booksAMatchingTeacherFromHome() {
		login();
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.yuyue_layout).performClick();
		Activity a = Robolectric.buildActivity(YuyueActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		await(() -> text(a, R.id.grade_tv).length() > 0);
		assertEquals("高三", text(a, R.id.grade_tv));
		assertEquals("未选择科目", next(a));
		pick(a, R.id.subject_layout, R.id.listView1, 2);
		pick(a, R.id.studytype_layout, R.id.listView1, 0);
		type(a, R.id.yyorqq_et, "12345678");
		assertEquals("未选择上课时间", next(a));
		pick(a, R.id.time_layout, R.id.listView1, 0);
		pick(null, 0, R.id.listView2, 0);
		// teachers() taps next on the time step and returns the result list once it has rows.
		ListView list = teachers(a);
		assertEquals("体验课老师", text(a, R.id.tv1_tv));
		assertEquals(asList("李晓梅", "周杰"), rows(list, R.id.name_tv));
		// The book button in row 1 must choose 周杰's entry, saved as teacherid "2".
		list.getAdapter().getView(1, null, list).findViewById(R.id.yuyue_tv).performClick();
		assertEquals("2", book(a).get("teacherid"));
	}

	@Test
	public void fromMyCoursesRecommendsTeachersWhenNoneMatchAndTakesTheChoiceFromTheirDetails() {
		login();
		Activity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		mine.findViewById(R.id.ad_layout).performClick();
		ShadowActivity.IntentForResult fromMine = shadowOf(mine).getNextStartedActivityForResult();
		// The booking screen opened from My Courses must carry from_mycourse true.
		assertTrue(fromMine.intent.getBooleanExtra("from_mycourse", false));
		Activity a = Robolectric.buildActivity(YuyueActivity.class, fromMine.intent).setup().get();
		await(() -> text(a, R.id.grade_tv).length() > 0);
		pick(a, R.id.subject_layout, R.id.listView1, 3);
		pick(a, R.id.studytype_layout, R.id.listView1, 1);
		pick(a, R.id.shi_tv, R.id.listView1, 0);
		pick(a, R.id.qu_tv, R.id.listView1, 0);
		pick(a, R.id.dizhi_tv, R.id.listView1, 0);
		pick(a, R.id.time_layout, R.id.listView1, 0);
		pick(null, 0, R.id.listView2, 2);
		ListView list = teachers(a);
		// With no matching teacher, the heading switches to the recommendation text and two
		// recommended teachers are listed.
		assertEquals("暂无相关结果，为您推荐以下老师", text(a, R.id.tv1_tv));
		assertEquals(asList("王建国", "周杰"), rows(list, R.id.name_tv));
		// Tapping a recommended teacher opens their details for a result instead of booking at
		// once.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		Activity details = Robolectric.buildActivity(Sir_Details_Activity.class, asked.intent).setup().get();
		await(() -> details.findViewById(R.id.yuyue_layout).isShown());
		details.findViewById(R.id.yuyue_layout).performClick();
		// The book button on the details screen chooses that teacher; handBack() returns that
		// choice to the booking screen.
		handBack(a, details);
		Map<?, ?> booked = book(a);
		// The booking must name teacher 1 at branch 1 for 物理.
		assertEquals("1|1|物理", booked.get("teacherid") + "|" + booked.get("branchid") + "|" + booked.get("subject"));
		press(ShadowAlertDialog.getLatestAlertDialog());
		// Pressing the success dialog's button must set result code 1 for My Courses.
		assertEquals(1, shadowOf(a).getResultCode());
	}

	private static ListView teachers(Activity a) {
		next(a);
		ListView list = a.findViewById(R.id.course_class_listview);
		await(() -> rows(list, R.id.name_tv).size() > 0);
		return list;
	}

	/** Fills the final step and sends the booking; what the stand-in keeps. */
	private static Map<?, ?> book(Activity a) {
		// The name is filled last, after all the other steps have passed.
		type(a, R.id.confirm_order_et_username, "王五");
		next(a);
		await(() -> dialog() != null);
		assertEquals("预约成功，稍后将会有老师联系您", dialog());
		return (Map<?, ?>) Store.table("booking").get("13800000001");
	}
}
