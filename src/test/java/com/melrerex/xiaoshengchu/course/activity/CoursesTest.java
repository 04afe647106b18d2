/*
 * Drives the course shop in Robolectric against the Store-backed server. It covers browsing the
 * three course kinds and their filters, the cram and one-to-one detail pickers, adding each kind
 * to the cart, the video detail page, and writing and paging comments. Screens are built with
 * Robolectric.buildActivity from the intents the previous screen started, and results go back
 * through handBack. Because loads are asynchronous, nearly every check polls with await. shows and
 * shownList read the list of whichever tab is visible in courses_filter_container; pickClass walks
 * the cram class choice in its required order.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.HomeActivity;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.findsiractivity.Sir_Details_Activity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * The unchecked warnings come from casting Store's cart entry to a list of string maps.
 */
@SuppressWarnings("unchecked")
public class CoursesTest extends AppTestBase {

	@Test
	public void browsesTheThreeKindsForTheUsersGradeAndOpensATypeFromTheTypeList() {
		login();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_courses_item).performClick();
		// The courses item on the home screen starts CoursesFilterActivity; its intent is reused
		// to build the browser.
		Intent fromHome = shadowOf(home).getNextStartedActivity();
		CoursesFilterActivity browse = Robolectric.buildActivity(CoursesFilterActivity.class, fromHome).setup().get();
		shows(browse, "高三物理培优班", "高三数学冲刺班", "高三物理精品班");
		ListView cram = shownList(browse.findViewById(R.id.courses_filter_container));
		// After a pull the header row shows the refreshing text, clears once the reload ends, and
		// the same three titles come back.
		pull(cram);
		View pullHeader = cram.getAdapter().getView(0, null, cram);
		assertEquals("正在刷新...|", texts(pullHeader));
		await(() -> texts(pullHeader).isEmpty());
		shows(browse, "高三物理培优班", "高三数学冲刺班", "高三物理精品班");
		// Positions count header views, so header count plus 1 is the second row, 高三数学冲刺班, whose
		// id is 11.
		cram.performItemClick(null, cram.getHeaderViewsCount() + 1, 0);
		assertEquals("11", shadowOf(browse).getNextStartedActivity().getStringExtra("course_id"));
		// Switching to the one-to-one tab reloads the shown list with that kind.
		browse.findViewById(R.id.vip_filter_sub_tv).performClick();
		shows(browse, "高三数学一对一");

		CoursesActivity types = Robolectric.buildActivity(CoursesActivity.class).setup().get();
		ListView typeList = types.findViewById(R.id.courses_listview);
		await(() -> typeList.getAdapter() != null);
		assertEquals(List.of("补习班", "一对一", "视频课程"), rows(typeList, R.id.courses_item_tv));
		// Position 2 is 视频课程; the intent it starts opens the browser on the video tab.
		typeList.performItemClick(null, 2, 0);
		Intent video = shadowOf(types).getNextStartedActivity();
		CoursesFilterActivity videos = Robolectric.buildActivity(CoursesFilterActivity.class, video).setup().get();
		shows(videos, "高考数学函数专题精讲");
	}

	@Test
	public void filtersReloadTheirTabWithWhatTheServerMatched() {
		login();
		CoursesFilterActivity browse = Robolectric.buildActivity(CoursesFilterActivity.class).setup().get();
		shows(browse, "高三物理培优班", "高三数学冲刺班", "高三物理精品班");
		IntentForResult open = openFilter(browse);
		CramSchoolFilterActivity cram = Robolectric.buildActivity(CramSchoolFilterActivity.class, open.intent).setup().get();
		GridView grades = cram.findViewById(R.id.cramschool_filter_grade), subjects = cram.findViewById(R.id.cramschool_filter_subject);
		await(() -> subjects.getAdapter() != null);
		// Grade cell 2 starts selected before any tap.
		assertTrue(cell(grades, 2).isSelected());
		grades.performItemClick(null, 0, 0);
		subjects.performItemClick(null, 9, 0);
		// Subject 9 is disabled under grade 0, so tapping it leaves it unselected; choosing grade
		// 2 again enables it.
		assertFalse(cell(subjects, 9).isEnabled() || cell(subjects, 9).isSelected());
		grades.performItemClick(null, 2, 0);
		assertTrue(cell(subjects, 9).isEnabled());
		subjects.performItemClick(null, 3, 0);
		((GridView) cram.findViewById(R.id.cramschool_filter_type)).performItemClick(null, 1, 0);
		cram.findViewById(R.id.cramschool_goto_class_iv).performClick();
		ClassTypeActivity types = Robolectric.buildActivity(ClassTypeActivity.class, shadowOf(cram).getNextStartedActivity()).setup().get();
		TextView explain = types.findViewById(R.id.class_type_explain_tv);
		// The class-type screen loads its explanation asynchronously, recognised by its 精品班：
		// prefix.
		await(() -> explain.getText().toString().startsWith("精品班："));
		chosen(browse, cram, R.id.cramschool_filter_bt);
		// The server's match for the chosen grade, subject and type leaves only 高三物理培优班.
		shows(browse, "高三物理培优班");

		browse.findViewById(R.id.vip_filter_sub_tv).performClick();
		shows(browse, "高三数学一对一");
		open = openFilter(browse);
		OneToOneFilterActivity vip = Robolectric.buildActivity(OneToOneFilterActivity.class, open.intent).setup().get();
		await(() -> ((GridView) vip.findViewById(R.id.onetoone_filter_grade)).getAdapter() != null);
		((EditText) vip.findViewById(R.id.onetoone_min_price_et)).setText("100");
		vip.findViewById(R.id.onetoone_filter_bt).performClick();
		// A minimum price without a maximum is refused with a toast before the filter is applied.
		assertEquals("请输入最大价格", ShadowToast.getTextOfLatestToast());
		((EditText) vip.findViewById(R.id.onetoone_max_price_et)).setText("150");
		chosen(browse, vip, R.id.onetoone_filter_bt);
		// After the price search the shown tab displays its search header and search info.
		await(() -> shown(browse, R.id.search_header));
		assertTrue(shown(browse, R.id.search_info));
		shows(browse, "高三数学一对一");

		browse.findViewById(R.id.video_filter_sub_tv).performClick();
		shows(browse, "高考数学函数专题精讲");
		open = openFilter(browse);
		VideoFilterActivity video = Robolectric.buildActivity(VideoFilterActivity.class, open.intent).setup().get();
		GridView videoGrades = video.findViewById(R.id.video_filter_grade);
		await(() -> videoGrades.getAdapter() != null);
		videoGrades.performItemClick(null, 0, 0);
		chosen(browse, video, R.id.video_filter_bt);
		// Grade cell 0 on the video filter swaps the list to 高中物理力学入门.
		shows(browse, "高中物理力学入门");
	}

	@Test
	public void cramDetailLeadsThroughTheClassChoiceOrJoiningMidTerm() {
		login();
		CramSchoolDetailActivity detail = Robolectric.buildActivity(CramSchoolDetailActivity.class, new Intent().putExtra("course_id", "15")).setup().get();
		await(() -> text(detail, R.id.cramschool_detail_title_tv).equals("高三物理培优班"));
		assertEquals("选择校区、主讲老师、上课时段", text(detail, R.id.cramschool_course_info_tv));
		assertEquals("￥1000", text(detail, R.id.cramschool_course_price));
		detail.findViewById(R.id.cramschool_course_info_layout).performClick();
		IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		// With checkOrder set, pickClass also checks that each missing choice is named in order
		// before it is made.
		CramSchoolSecondFilterActivity pick = pickClass(open.intent, 0, true);
		assertEquals("￥1050", text(pick, R.id.cramschool_second_course_price));
		// tapping the chosen teacher again keeps the whole choice
		((GridView) pick.findViewById(R.id.cramschool_second_teacher_gridview)).performItemClick(null, 1, 0);
		// Back with a complete choice returns it as the result, which handBack delivers to the
		// detail screen.
		pick.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		handBack(detail, pick);
		// The date at position 0 is expected two weeks from today, computed with LocalDate so the
		// test does not depend on the run date.
		assertEquals("天河校区 · 陈志强 · " + LocalDate.now().plusDays(14) + " · 周六 09:00-11:00", text(detail, R.id.cramschool_course_info_tv));
		assertEquals("￥1050", text(detail, R.id.cramschool_course_price));

		// Date position 1 leads to the join list of ten lessons; buying before a lesson is chosen
		// is refused.
		CramSchoolSecondFilterActivity join = pickClass(open.intent, 1, false);
		ListView lessons = join.findViewById(R.id.join_class_lv);
		await(() -> lessons.getAdapter().getCount() == 10);
		assertTrue(texts(lessons.getAdapter().getView(3, null, lessons)).startsWith("第4讲  万有引力"));
		join.findViewById(R.id.cramschool_second_buy_bt).performClick();
		assertEquals("未选择插班课程", ShadowToast.getTextOfLatestToast());
		lessons.performItemClick(null, 3, 0);
		// Picking the fourth lesson lowers the price shown from 1050 to 750.
		assertEquals("￥750", text(join, R.id.cramschool_second_course_price));

		CramSchoolDetailActivity withdrawn = Robolectric.buildActivity(CramSchoolDetailActivity.class, new Intent().putExtra("course_id", "14")).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该课程已下架", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog());
		// Course 14 is withdrawn: the dialog says so and pressing it finishes the screen.
		await(withdrawn::isFinishing);
	}

	/**
	 * Opens the class choice for course 15 and picks 天河校区, 陈志强, the start date at
	 * datePosition and its time, checking (when told) that each missing step is named first.
	 */
	private static CramSchoolSecondFilterActivity pickClass(Intent open, int datePosition, boolean checkOrder) {
		CramSchoolSecondFilterActivity pick = Robolectric.buildActivity(CramSchoolSecondFilterActivity.class, open).setup().get();
		ViewGroup branches = pick.findViewById(R.id.cramschool_second_linewrap_layout);
		GridView teachers = pick.findViewById(R.id.cramschool_second_teacher_gridview), dates = pick.findViewById(R.id.cramschool_second_time_gridview);
		View buy = pick.findViewById(R.id.cramschool_second_buy_bt);
		// Branches and teachers load asynchronously, so nothing is tapped until one branch and two
		// teachers exist.
		await(() -> branches.getChildCount() == 1 && teachers.getAdapter().getCount() == 2);
		String[] missing = {"未选择校区", "未选择老师", "未选择开课日期", "未选择上课时间"};
		// steps[i] makes exactly the choice named by missing[i], so before step i the buy button
		// must report missing[i].
		Runnable[] steps = {() -> branches.getChildAt(0).performClick(), () -> teachers.performItemClick(null, 1, 0),
				() -> dates.performItemClick(null, datePosition, 0), () -> ((GridView) pick.findViewById(R.id.cramschool_second_section_gridview)).performItemClick(null, 0, 0)};
		for (int i = 0; i < steps.length; i++) {
			if (checkOrder) {
				buy.performClick();
				assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			}
			steps[i].run();
			// Dates load only after a teacher is chosen, so after step 1 it waits for both date
			// cells.
			if (i == 1) await(() -> dates.getAdapter().getCount() == 2);
		}
		return pick;
	}

	@Test
	public void oneToOneDetailTakesABranchAndALessonCountInItsRange() {
		login();
		OneToOneDetailActivity detail = Robolectric.buildActivity(OneToOneDetailActivity.class, new Intent().putExtra("course_id", "21")).setup().get();
		await(() -> text(detail, R.id.cramschool_detail_title_tv).equals("高三数学一对一"));
		assertEquals("选择校区、上课时段", text(detail, R.id.cramschool_course_info_tv));
		assertEquals("￥200", text(detail, R.id.cramschool_course_price));
		detail.findViewById(R.id.cramschool_course_info_layout).performClick();
		IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
		OneToOneSecondFilterActivity pick = Robolectric.buildActivity(OneToOneSecondFilterActivity.class, open.intent).setup().get();
		ViewGroup branches = pick.findViewById(R.id.onetoone_second_linewrap_layout);
		await(() -> branches.getChildCount() == 1);
		// The hint shows the allowed lesson count range, 2 to 20.
		assertEquals("【填写范围：2-20】", text(pick, R.id.onetoone_min_max_price_hint));
		pick.findViewById(R.id.onetoone_second_price_add_bt).performClick();
		// One step up from the minimum gives 3 lessons, and 3 × 200 = 600.
		assertEquals("￥600", text(pick, R.id.onetoone_second_course_price));
		EditText count = pick.findViewById(R.id.onetoone_second_price_et);
		// an emptied count goes on from the minimum
		count.setText("");
		pick.findViewById(R.id.onetoone_second_price_add_bt).performClick();
		// From an empty count, adding one yields 3, the same as stepping up from the minimum of 2.
		assertEquals("3", count.getText().toString());
		count.setText("25");
		pick.findViewById(R.id.onetoone_second_shopping_bt).performClick();
		assertEquals("购买课时最大值为20", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 25 exceeds the maximum: a dialog names 20 and the field is clamped to 20, so the detail
		// later shows 20 × 200 = 4000.
		assertEquals("20", count.getText().toString());
		branches.getChildAt(0).performClick();
		// Tapping the transparent area closes the picker and returns the choice as its result.
		pick.findViewById(R.id.onetoone_second_transparent_view).performClick();
		handBack(detail, pick);
		assertEquals("天河校区 · 20讲", text(detail, R.id.cramschool_course_info_tv));
		assertEquals("￥4000", text(detail, R.id.cramschool_course_price));
	}

	@Test
	public void addsEachKindToTheCartKeepingItsSessidAndCoversOneAlreadyThere() {
		login();
		VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("course_id", "31")).setup().get();
		await(() -> text(video, R.id.videocourse_detail_title_tv).length() > 0);
		video.findViewById(R.id.videocourse_shopping_bt).performClick();
		answer("添加成功！请尽快前去购物车结算。", DialogInterface.BUTTON_NEGATIVE);
		// The session id issued by the first add must stay the same across every later add.
		String sessid = MSApp.getInstance().appSettings.sessId;

		// Opens the class picker directly with the price and other_price extras that otherwise
		// come from the detail screen.
		CramSchoolSecondFilterActivity join = pickClass(new Intent().putExtra("course_id", "15").putExtra("price", 1000.0).putExtra("other_price", 50.0), 1, false);
		ListView lessons = join.findViewById(R.id.join_class_lv);
		await(() -> lessons.getAdapter().getCount() == 10);
		lessons.performItemClick(null, 3, 0);
		join.findViewById(R.id.cramschool_second_shopping_bt).performClick();
		answer("添加成功！请尽快前去购物车结算。", DialogInterface.BUTTON_NEGATIVE);

		for (String lessonCount : new String[] {"2", "3"}) {
			OneToOneSecondFilterActivity vip = Robolectric.buildActivity(OneToOneSecondFilterActivity.class, new Intent().putExtra("course_id", "21").putExtra("min_price", 200.0)).setup().get();
			ViewGroup branches = vip.findViewById(R.id.onetoone_second_linewrap_layout);
			await(() -> branches.getChildCount() == 1);
			branches.getChildAt(0).performClick();
			// The second pass adds the same one-to-one course with 3 lessons.
			if (lessonCount.equals("3")) vip.findViewById(R.id.onetoone_second_price_add_bt).performClick();
			shadowOf(vip).setCurrentFocus(vip.findViewById(R.id.onetoone_second_price_et));
			vip.findViewById(R.id.onetoone_second_shopping_bt).performClick();
			// Because course 21 is already in the cart, the server asks to overwrite; confirming
			// replaces that entry.
			if (lessonCount.equals("3")) answer("此课程已存在购物车中，是否覆盖购物车的课程？", DialogInterface.BUTTON_POSITIVE);
			answer("添加成功！请尽快前去购物车结算。", DialogInterface.BUTTON_NEGATIVE);
		}
		assertEquals(sessid, MSApp.getInstance().appSettings.sessId);
		List<String> items = new ArrayList<>();
		for (Map<String, String> it : (List<Map<String, String>>) Store.table("cart").get(sessid)) {
			// Each entry becomes its kind and id, then its class, section, branch and lesson-count
			// fields run together, matching the expected strings below.
			items.add(it.get("kind") + " " + it.get("id") + " " + it.get("classid") + it.get("section_id") + it.get("branchid") + it.get("sections"));
		}
		// The one-to-one course appears once: the overwrite replaced the 2-lesson entry instead of
		// adding a second.
		assertEquals(List.of("video 31 ", "course 15 1524", "onevone 21 13"), items);
	}

	@Test
	public void videoDetailShowsItsIntroOutlineTeachersAndComments() {
		VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("course_id", "31")).setup().get();
		await(() -> text(video, R.id.videocourse_detail_title_tv).equals("高考数学函数专题精讲"));
		assertEquals("课时数：3", text(video, R.id.video_label04_tv));
		assertEquals("有效时间：365天", text(video, R.id.video_label02_tv));
		assertEquals(1, ((ViewGroup) video.findViewById(R.id.video_sub_add_layout)).getChildCount());
		ViewGroup outline = video.findViewById(R.id.video_sub_add_list);
		assertEquals(3, outline.getChildCount());
		// The texts helper joins a view's texts with |, so the second outline row reads as lesson
		// 2's label and title.
		assertEquals("[第2讲]|第二讲 导数的应用|", texts(outline.getChildAt(1)));
		assertEquals("共1条评价\n小刚", text(video, R.id.videocourse_comment_count_tv) + "\n" + text(video, R.id.videocourse_comment_user_name_tv));
		ViewGroup teachers = video.findViewById(R.id.videocourse_teacher_layout);
		assertEquals(1, teachers.getChildCount());
		teachers.getChildAt(0).performClick();
		Intent teacher = shadowOf(video).getNextStartedActivity();
		// Tapping the only teacher opens Sir_Details_Activity with sirid 1 and str findsir.
		assertEquals(Sir_Details_Activity.class.getName() + " 1 findsir", teacher.getComponent().getClassName() + " " + teacher.getStringExtra("sirid") + " " + teacher.getStringExtra("str"));
		video.findViewById(R.id.videocourse_comment_total_layout).performClick();
		Intent comments = shadowOf(video).getNextStartedActivity();
		// The comments row passes the course id and module 3, the module used for video comments.
		assertEquals("31 3", comments.getStringExtra("course_id") + " " + comments.getIntExtra("module_id", 0));
	}

	@Test
	public void commentsAreCheckedPerModuleSentAndListedAPageAtATime() {
		login();
		VideoCommentActivity write = Robolectric.buildActivity(VideoCommentActivity.class,
				new Intent().putExtra("course_id", "32").putExtra("module_id", 3).putExtra("course_name", "高中物理力学入门")).setup().get();
		assertEquals("高中物理力学入门", text(write, R.id.course_title_tv));
		View commit = write.findViewById(R.id.comment_commit_bt);
		Runnable[] fills = {() -> ((RatingBar) write.findViewById(R.id.course_ratingbar)).setRating(4), () -> ((RatingBar) write.findViewById(R.id.teacher_ratingbar)).setRating(5),
				() -> ((EditText) write.findViewById(R.id.course_content_et)).setText("受力分析讲得透彻")};
		String[] missing = {"您还没有对本课程评分", "您还没有对主讲老师评分", "评论内容不能为空"};
		// fills[i] supplies what missing[i] names, so each commit before it is refused with that
		// toast: course rating, then teacher rating, then content.
		for (int i = 0; i < fills.length; i++) {
			commit.performClick();
			assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			fills[i].run();
		}
		commit.performClick();
		answer("评论成功，感谢您的评价！", DialogInterface.BUTTON_POSITIVE);
		// After the success dialog is accepted, the writer reports COMMENT_RESULT_SUCCESS to its
		// caller.
		assertEquals(MyVideoActivity.COMMENT_RESULT_SUCCESS, shadowOf(write).getResultCode());

		VideoCommentActivity oneToOne = Robolectric.buildActivity(VideoCommentActivity.class, new Intent().putExtra("course_id", "21").putExtra("module_id", 2)).setup().get();
		// A module 2 comment on course 21 hides the teacher rating, so with a course rating only
		// the empty content is refused.
		assertEquals(View.GONE, oneToOne.findViewById(R.id.teacher_layout).getVisibility());
		((RatingBar) oneToOne.findViewById(R.id.course_ratingbar)).setRating(5);
		oneToOne.findViewById(R.id.comment_commit_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		for (int i = 0; i < 10; i++) {
			// Map.of gives an immutable map, so it is copied into a HashMap before putAll adds the
			// score and teacher fields.
			Map<String, Object> older = new HashMap<>(Map.of("module", "3", "mid", "32", "username", "同学" + i, "content", "第" + i + "条", "addtime", 1700000000L + i));
			older.putAll(Map.of("course_score", 3, "teacher_score", 3, "teacherid", "3"));
			// Ten older comments on video 32, module 3, are stored with addtime values before the
			// new comment, which must list first.
			Store.table("comment").put("older" + i, older);
		}
		MyCommentActivity list = Robolectric.buildActivity(MyCommentActivity.class, new Intent().putExtra("course_id", "32").putExtra("module_id", 3)).setup().get();
		PullToRefreshListView rows = list.findViewById(R.id.comment_listview);
		// With the new comment and the ten older ones the first load shows 11 adapter rows.
		await(() -> rows.getAdapter().getCount() == 11);
		assertTrue(texts(rows.getAdapter().getView(1, null, rows)).startsWith("小明|"));
		// Reporting the last of 11 items as visible triggers the next load, which adds one row.
		rows.getSupport().onScroll(rows, 0, 11, 11);
		await(() -> rows.getAdapter().getCount() == 12);
	}

	/** Waits for the dialog saying msg and presses its button. */
	private static void answer(String msg, int button) {
		// The message goes through String.valueOf so a dialog without a message compares as the
		// text null instead of throwing.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& msg.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs what the button posted before the caller's next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static IntentForResult openFilter(CoursesFilterActivity browse) {
		browse.findViewById(R.id.courses_filter_bt).performClick();
		return shadowOf(browse).getNextStartedActivityForResult();
	}

	/** Confirms a filter screen and hands its result to the browsing screen. */
	private static void chosen(CoursesFilterActivity browse, Activity filter, int confirm) {
		filter.findViewById(confirm).performClick();
		handBack(browse, filter);
	}

	private static boolean shown(CoursesFilterActivity browse, int id) {
		ViewGroup c = browse.findViewById(R.id.courses_filter_container);
		for (int i = 0; i < c.getChildCount(); i++) {
			// Only the first visible child counts as the shown tab; if none is visible the result
			// is false.
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) return c.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE;
		}
		return false;
	}

	private static TextView cell(GridView grid, int position) {
		// Builds a fresh cell view from the adapter to read its selected and enabled state.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.course_filter_tv);
	}

	/** Waits until the shown tab's list shows these titles (each row's first line). */
	private static void shows(Activity a, String... titles) {
		View container = a.findViewById(R.id.courses_filter_container);
		await(() -> {
			ListView list = shownList(container);
			// The list may be missing or still loading, so the check polls until it exists and its
			// titles equal the given ones in order.
			return list != null && rows(list, R.id.cramschool_title_tv).equals(List.of(titles));
		});
	}

	/** The list of the fragment shown in the container. */
	private static ListView shownList(View container) {
		ViewGroup c = (ViewGroup) container;
		for (int i = 0; i < c.getChildCount(); i++) {
			// Returns the first visible child's list, or null while no child of the container is
			// visible.
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) return c.getChildAt(i).findViewById(R.id.course_class_listview);
		}
		return null;
	}
}
