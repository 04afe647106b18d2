/*
 * Drives the teacher-finding screens: FindSirActivity's two tabs with paging, pull-to-refresh,
 * search and filters, and Sir_Details_Activity with its links. filter() taps the filter button,
 * checks which filter screen the current tab starts, and returns it once its subject grid is
 * ready. confirm() taps yes and hands the result back to FindSirActivity, which then reloads the
 * list. classList() finds the second tab's list only after the tab switch has run. scrollTo()
 * forces a layout so the list scrolls to the requested position.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.activity.HomeActivity;
import com.melrerex.xiaoshengchu.activity.LoginActivity;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.course.activity.TeacherCommentActivity;
import com.melrerex.xiaoshengchu.course.activity.TeacherCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FindSirTest extends AppTestBase {

	@Test
	public void listsBothTabsPagedAndPulledToRefresh() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_wish_item).performClick();
		// The finder is built from the intent the home screen started, so the test also checks
		// that the home tile leads here.
		FindSirActivity find = Robolectric.buildActivity(FindSirActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = find.findViewById(R.id.course_class_listview);
		// The first page holds 10 teachers.
		await(() -> rows(list, R.id.name_tv).size() == 10);
		assertEquals(asList("王建国", "李晓梅", "赵敏"), rows(list, R.id.name_tv).subList(0, 3));
		// Scrolling to the last adapter position loads the next page; here it adds one teacher, so
		// the count goes from 10 to 11 and index 10 is 許静's row.
		scrollTo(list, list.getAdapter().getCount() - 1);
		await(() -> rows(list, R.id.name_tv).size() == 11);
		assertEquals("许静", rows(list, R.id.name_tv).get(10));
		scrollTo(list, 0);
		// Pulling at the top reloads from the first page, so the count drops back from 11 to 10.
		pull(list);
		await(() -> rows(list, R.id.name_tv).size() == 10);
		// Position getHeaderViewsCount() is the first data row, past any header views, so the
		// details intent carries sirid "1" and the source "findsir".
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent details = shadowOf(find).getNextStartedActivity();
		assertEquals(Sir_Details_Activity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("sirid"));
		assertEquals("findsir", details.getStringExtra("str"));

		// The first child of the segment container holds the tab buttons; child 1 is the second
		// tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) find.findViewById(R.id.ll_segment_container)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		ListView classes = classList(find);
		await(() -> rows(classes, R.id.name_tv).size() > 0);
		assertEquals(asList("王建国", "陈志强", "周杰"), rows(classes, R.id.name_tv));
	}

	@Test
	public void searchesByName() {
		FindSirActivity find = Robolectric.buildActivity(FindSirActivity.class).setup().get();
		ListView list = find.findViewById(R.id.course_class_listview);
		await(() -> rows(list, R.id.name_tv).size() > 0);
		// The search bar is found through the list, so it is one of the list's own child views
		// rather than a separate control.
		SearchBar bar = list.findViewById(R.id.sb_search);
		bar.getEdSearch().requestFocus();
		// Child 1 of the bar is the search button; with empty text the tap only shows a toast and
		// loads nothing.
		bar.getChildAt(1).performClick();
		assertEquals("老师姓名不能为空", ShadowToast.getTextOfLatestToast());
		bar.getEdSearch().setText("李");
		bar.getChildAt(1).performClick();
		await(() -> rows(list, R.id.name_tv).size() == 1);
		assertEquals("李晓梅", rows(list, R.id.name_tv).get(0));
		bar.getEdSearch().setText("张三");
		bar.getChildAt(1).performClick();
		// A search with no match must place the empty_tv view inside the list and leave no name
		// rows.
		await(() -> list.findViewById(R.id.empty_tv) != null);
		assertTrue(rows(list, R.id.name_tv).isEmpty());
		assertEquals("没有找到该老师", ((TextView) list.findViewById(R.id.empty_tv)).getText().toString());
	}

	@Test
	public void filtersReloadTheTab() {
		FindSirActivity find = Robolectric.buildActivity(FindSirActivity.class).setup().get();
		ListView list = find.findViewById(R.id.course_class_listview);
		await(() -> rows(list, R.id.name_tv).size() > 0);
		// On the first tab, the filter button must open the one-to-one filter screen.
		Activity filter = filter(find, FindSir_onetoonefilter_Activity.class);
		GridView subjects = filter.findViewById(R.id.filter_subject), departments = filter.findViewById(R.id.filter_department);
		subjects.performItemClick(null, 3, 3);
		// 物理 cannot be taught in the primary department (id 1)
		assertFalse(departments.getAdapter().getView(0, null, departments).findViewById(R.id.course_filter_tv).isEnabled());
		// Department position 2 stays enabled for the chosen subject and is picked next.
		assertTrue(departments.getAdapter().getView(2, null, departments).findViewById(R.id.course_filter_tv).isEnabled());
		departments.performItemClick(null, 2, 2);
		((Spinner) filter.findViewById(R.id.area_spinner)).setSelection(1);
		// Idling the looper lets the spinner's selection callback run, which fills the branch
		// layout read below.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup branches = filter.findViewById(R.id.onetoone_second_linewrap_layout);
		assertEquals("越秀校区", ((TextView) branches.getChildAt(0).findViewById(R.id.line_wrap_item_tv)).getText().toString());
		branches.getChildAt(0).performClick();
		// After the filter is confirmed, the first tab must show only 吳芳.
		confirm(find, filter);
		await(() -> rows(list, R.id.name_tv).size() == 1);
		assertEquals("吴芳", rows(list, R.id.name_tv).get(0));

		((ViewGroup) ((ViewGroup) find.findViewById(R.id.ll_segment_container)).getChildAt(0)).getChildAt(1).performClick();
		ListView classes = classList(find);
		await(() -> rows(classes, R.id.name_tv).size() > 0);
		// On the second tab, the same button must open the class-teacher filter screen instead.
		Activity classFilter = filter(find, FindSir_classsirfilter_Activity.class);
		((GridView) classFilter.findViewById(R.id.filter_subject)).performItemClick(null, 1, 1);
		// a branch of 天河区, then another area: the branch goes with its area
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) classFilter.findViewById(R.id.onetoone_second_linewrap_layout)).getChildAt(0).performClick();
		((Spinner) classFilter.findViewById(R.id.area_spinner)).setSelection(1);
		// This idle runs the area change that drops the branch picked before it; the result is
		// then 周杰 alone.
		shadowOf(Looper.getMainLooper()).idle();
		confirm(find, classFilter);
		await(() -> rows(classes, R.id.name_tv).size() == 1);
		assertEquals("周杰", rows(classes, R.id.name_tv).get(0));
	}

	@Test
	public void showsATeachersDetails() {
		Intent intent = new Intent().putExtra("sirid", "1").putExtra("str", "findsir");
		// opened offline: the details come once the network is back
		offline(true);
		Sir_Details_Activity details = Robolectric.buildActivity(Sir_Details_Activity.class, intent).setup().get();
		// reconnect() brings the network back, and the fields below must fill after it.
		reconnect(details);
		await(() -> text(details, R.id.teacher_name_tv).length() > 0);
		String shown = "";
		for (int id : new int[] {R.id.teacher_name_tv, R.id.teacher_class_tv, R.id.teacher_subject_tv, R.id.branch_tv, R.id.count_tv, R.id.teacher_title03, R.id.comment_user_name_tv, R.id.teacher_courses_total_tv}) {
			shown += text(details, id) + "|";
		}
		// The joined header includes the branch, the branch count, the comment count and the
		// course count.
		assertEquals("王建国|高三|数学|天河校区|共2个校区|共3条评价|小红|共2个课程|", shown);
		assertTrue(details.findViewById(R.id.yuyue_layout).isShown());
		assertTrue(details.findViewById(R.id.intro_videoview).isShown());

		details.findViewById(R.id.branch_layout).performClick();
		// The branch screen is built from the intent the branch row started; its list must show
		// two campuses, the second being 越秀校区.
		Activity campuses = Robolectric.buildActivity(Sir_Details_Branch_Activity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		ListView rows = campuses.findViewById(R.id.comment_listview);
		await(() -> rows(rows, R.id.name_tv).size() == 2);
		assertEquals("越秀校区", rows(rows, R.id.name_tv).get(1));

		details.findViewById(R.id.teacher_comment_layout).performClick();
		assertEquals(TeacherCommentActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		((ListView) details.findViewById(R.id.teacher_course_listview)).performItemClick(null, 1, 1);
		// A course row must open TeacherCourseActivity with course_state 2.
		Intent courses = shadowOf(details).getNextStartedActivity();
		assertEquals(TeacherCourseActivity.class.getName(), courses.getComponent().getClassName());
		assertEquals(2, courses.getIntExtra("course_state", -1));
		details.findViewById(R.id.yuyue_layout).performClick();
		// While logged out, booking must open LoginActivity for a result instead of booking.
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
		login();
		// After login, the same tap must start booking for teacher "1".
		details.findViewById(R.id.yuyue_layout).performClick();
		assertEquals("1", shadowOf(details).getNextStartedActivity().getStringExtra("sirid"));
	}

	private static Activity filter(FindSirActivity find, Class<? extends Activity> screen) {
		find.findViewById(R.id.bt_filter).performClick();
		Intent intent = shadowOf(find).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity filter = Robolectric.buildActivity(screen, intent).setup().get();
		// The subject grid has no adapter until its options are set, so callers can tap grid items
		// right after this returns.
		await(() -> ((GridView) filter.findViewById(R.id.filter_subject)).getAdapter() != null);
		return filter;
	}

	private static void confirm(FindSirActivity find, Activity filter) {
		filter.findViewById(R.id.yes_btn).performClick();
		handBack(find, filter);
	}

	private static ListView classList(FindSirActivity find) {
		// Idling first runs the tab switch, so child 1 of content_layout exists before it is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) find.findViewById(R.id.content_layout)).getChildAt(1).findViewById(R.id.course_class_listview);
	}

	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// setSelection alone does not move rows into view without a pass; measuring at an exact
		// 480 by 800 and laying out performs one.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
