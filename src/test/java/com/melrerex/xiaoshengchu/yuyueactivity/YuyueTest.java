package com.melrerex.xiaoshengchu.yuyueactivity;

import static com.melrerex.xiaoshengchu.findsiractivity.FindSirTest.names;
import static com.melrerex.xiaoshengchu.findsiractivity.FindSirYuyueTest.dialog;
import static com.melrerex.xiaoshengchu.findsiractivity.FindSirYuyueTest.next;
import static com.melrerex.xiaoshengchu.findsiractivity.FindSirYuyueTest.pick;
import static com.melrerex.xiaoshengchu.findsiractivity.FindSirYuyueTest.signIn;
import static com.melrerex.xiaoshengchu.findsiractivity.FindSirYuyueTest.text;
import static com.melrerex.xiaoshengchu.findsiractivity.FindSirYuyueTest.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.activity.HomeActivity;
import com.melrerex.xiaoshengchu.course.activity.MyCourseActivity;
import com.melrerex.xiaoshengchu.findsiractivity.Sir_Details_Activity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

public class YuyueTest extends AppTestBase {

	@Test
	public void booksAMatchingTeacherFromHome() {
		signIn();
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
		ListView list = teachers(a);
		assertEquals("体验课老师", text(a, R.id.tv1_tv));
		assertEquals(asList("李晓梅", "周杰"), names(list));
		list.getAdapter().getView(1, null, list).findViewById(R.id.yuyue_tv).performClick();
		assertEquals("2", book(a).get("teacherid"));
	}

	@Test
	public void fromMyCoursesRecommendsTeachersWhenNoneMatchAndTakesTheChoiceFromTheirDetails() {
		signIn();
		Activity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		mine.findViewById(R.id.ad_layout).performClick();
		ShadowActivity.IntentForResult fromMine = shadowOf(mine).getNextStartedActivityForResult();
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
		assertEquals("暂无相关结果，为您推荐以下老师", text(a, R.id.tv1_tv));
		assertEquals(asList("王建国", "周杰"), names(list));
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		Activity details = Robolectric.buildActivity(Sir_Details_Activity.class, asked.intent).setup().get();
		await(() -> details.findViewById(R.id.yuyue_layout).isShown());
		details.findViewById(R.id.yuyue_layout).performClick();
		shadowOf(a).receiveResult(asked.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		Map<?, ?> booked = book(a);
		assertEquals("1|1|物理", booked.get("teacherid") + "|" + booked.get("branchid") + "|" + booked.get("subject"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(a).getResultCode());
	}

	private static ListView teachers(Activity a) {
		next(a);
		ListView list = a.findViewById(R.id.course_class_listview);
		await(() -> names(list).size() > 0);
		return list;
	}

	/** Fills the final step and sends the booking; what the stand-in keeps. */
	private static Map<?, ?> book(Activity a) {
		type(a, R.id.confirm_order_et_username, "王五");
		next(a);
		await(() -> dialog() != null);
		assertEquals("预约成功，稍后将会有老师联系您", dialog());
		return (Map<?, ?>) Store.table("booking").get("13800000001");
	}
}
