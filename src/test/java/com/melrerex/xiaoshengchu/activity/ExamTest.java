/*
 * Covers the exam site from the subject list down to chapters, articles and test pages, using the
 * seed account 13800000001. ExamActivity asks for a login first, then lists the subjects of the
 * user's grade. A grade chosen on the filter button applies to this screen only. With no grade
 * stored, the grade picker opens first and its choice is saved to the account. Primary grades stay
 * locked until StudyArea grants them. Results are handed back with receiveResult, and lists are
 * awaited because they fill from server replies.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Unit;
import com.melrerex.xiaoshengchu.model.User;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;
import standin.StudyArea;

public class ExamTest extends AppTestBase {

	@Test
	public void theExamSiteAsksForLoginThenListsTheSubjectsOfTheUsersOrAPickedGrade() {
		ExamActivity a = Robolectric.buildActivity(ExamActivity.class).setup().get();
		// With no login, the screen opens this dialog before it asks for any subjects.
		assertEquals("你还没有登录，现在登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog());
		IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		// Login is started for result with request code 300 and FromTo "Exam_Activity", and the
		// test then answers that request.
		assertEquals(Arrays.asList(300, "Exam_Activity"), Arrays.asList(toLogin.requestCode, toLogin.intent.getStringExtra("FromTo")));
		login();
		// login() stores the user first, so the LOGIN_FOR_SUCCESS result finds the user logged in
		// and loads grade 12's subjects.
		shadowOf(a).receiveResult(toLogin.intent, LoginActivity.LOGIN_FOR_SUCCESS, new Intent());
		subjects(a, "语文", "数学", "物理");
		assertEquals("高三理", ((Button) a.findViewById(R.id.bt_filter)).getText().toString());
		((ListView) a.findViewById(R.id.lv_list)).performItemClick(null, 1, 0);
		// Row 1 is the math subject; its SubjectActivity receives grade id 12, grade name, science
		// id 2, the title, subject id 2 and id 1.
		Intent unit = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SubjectActivity.class.getName(), unit.getComponent().getClassName());
		assertEquals(Arrays.asList("12", "高三理", "2", "数学", "2", "1"), Arrays.asList(unit.getStringExtra("gradeid"), unit.getStringExtra("grade_name"),
				unit.getStringExtra("scienceid"), unit.getStringExtra("title"), unit.getStringExtra("subjectid"), unit.getStringExtra("id")));

		// another grade for this screen only
		a.findViewById(R.id.bt_filter).performClick();
		// The filter button opens the grade picker with code 105; the result 200 with grade id 11
		// and science id 1 lists only two subjects.
		IntentForResult toGrade = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(105, toGrade.requestCode);
		shadowOf(a).receiveResult(toGrade.intent, 200, new Intent().putExtra("choosed", "高二文").putExtra("id", "11").putExtra("scienceid", "1"));
		subjects(a, "语文", "历史");
		// The filter's grade is not written back, so the stored user keeps grade 12.
		assertEquals("高三理", LogicControl.getUserWithId("13800000001").get(0).getGrade());

		// no grade yet: the grade picker comes first
		setGrade("", "");
		// With an empty grade, the picker opens on create with code 104 and back_status true.
		a = Robolectric.buildActivity(ExamActivity.class).setup().get();
		toGrade = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Arrays.asList(ListPickerActivity.class.getName(), 104, true),
				Arrays.asList(toGrade.intent.getComponent().getClassName(), toGrade.requestCode, toGrade.intent.getBooleanExtra("back_status", false)));
		shadowOf(a).receiveResult(toGrade.intent, 200, new Intent().putExtra("choosed", "高三理").putExtra("id", "12").putExtra("scienceid", "2"));
		subjects(a, "语文", "数学", "物理");
		// The picked grade also reaches the server, which now holds grade id 12 for the account.
		assertEquals("12", Store.account("13800000001").get("gradeid"));

		// no network: the hint, then the list once the network is back
		setGrade("12", "高三理");
		offline(true);
		a = Robolectric.buildActivity(ExamActivity.class).setup().get();
		// Offline, the subject request fails and the network-error hint shows instead of the list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.network_error_hint).getVisibility());
		// Broadcasting while offline, then again once back online, makes the screen request the
		// subjects again and hide the hint.
		reconnect(a);
		subjects(a, "语文", "数学", "物理");
		assertEquals(View.GONE, a.findViewById(R.id.network_error_hint).getVisibility());
	}

	@Test
	public void primaryGradesNeedTheServersGrant() {
		String token = login();
		// Grade id 3 is a primary grade, and by seed the server has not granted it for exam_site.
		setGrade("3", "三年级");
		ExamActivity a = Robolectric.buildActivity(ExamActivity.class).setup().get();
		await(() -> alert() != null);
		AlertDialog d = alert();
		assertEquals("小学年级的考点内容需购买后才能查看", shadowOf(d).getMessage().toString());
		press(d);
		// Pressing the dialog's button closes the exam screen rather than opening a purchase.
		assertTrue(a.isFinishing());
		Unit unit = new Unit();
		unit.unitid = "301";
		unit.unitname = "第一单元";
		Robolectric.buildActivity(ChapterActivity.class, new Intent().putExtra("unit_name", unit).putExtra("token", token)).setup();
		// The chapters of unit 301 in that grade are refused too, and the screen reports a load
		// failure.
		await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));

		StudyArea.grant("exam_site", "3", true);
		// Once the grant is set, the same screen lists this grade's one subject.
		subjects(Robolectric.buildActivity(ExamActivity.class).setup().get(), "数学");
	}

	@Test
	public void unitsLeadToChaptersThenToAnArticleOrATestPage() throws Exception {
		String token = login();
		Intent subject = new Intent().putExtra("token", token).putExtra("gradeid", "12").putExtra("grade_name", "高三理").putExtra("scienceid", "2")
				.putExtra("title", "数学").putExtra("subjectid", "2").putExtra("id", "1");
		SubjectActivity units = Robolectric.buildActivity(SubjectActivity.class, subject).setup().get();
		final ListView unitList = units.findViewById(R.id.lv_list);
		await(() -> unitList.getAdapter() != null);
		assertEquals(Arrays.asList("第一单元：函数与导数", "第二单元：数列"), rows(unitList, R.id.exam_subject_text));
		// The first unit row is drawn in red; the second is not checked.
		assertEquals(Color.RED, ((TextView) unitList.getAdapter().getView(0, null, unitList).findViewById(R.id.exam_subject_text)).getCurrentTextColor());
		unitList.performItemClick(null, 0, 0);

		ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, shadowOf(units).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("第一单元", ((TextView) chapters.findViewById(R.id.tv_title)).getText().toString());
		final ListView chapterList = chapters.findViewById(R.id.lv_list);
		await(() -> chapterList.getAdapter() != null);
		assertEquals(Arrays.asList("函数的单调性与极值", "单元测试：函数与导数"), rows(chapterList, R.id.exam_subject_text));
		chapterList.performItemClick(null, 0, 0);
		Intent toArticle = shadowOf(chapters).getNextStartedActivityForResult().intent;
		// The article title joins grade name, subject, unit name and chapter name with spaces.
		assertEquals("高三理 数学 第一单元 函数的单调性与极值", toArticle.getStringExtra("content_title_info"));
		ExamContentActivity article = Robolectric.buildActivity(ExamContentActivity.class, toArticle).setup().get();
		final WebView web = article.findViewById(R.id.wv_web);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Like the news article, the exam article's address ends with the device id as uuid.
		assertEquals("http://apps.school-api.example/exam_site/article?id=12011&uuid=" + MSApp.getInstance().getDeviceId_2(), shadowOf(web).getLastLoadedUrl());
		article.findViewById(R.id.content_comment_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) article.findViewById(R.id.content_comment_et)).setText("讲得清楚");
		article.findViewById(R.id.content_comment_bt).performClick();
		await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		article.findViewById(R.id.bt_share).performClick();
		await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		chapterList.performItemClick(null, 1, 0);
		Intent toTest = shadowOf(chapters).getNextStartedActivityForResult().intent;
		// The second chapter is a unit test, so its row starts the test screen with chapter id
		// 12012 instead of an article.
		assertEquals("12012", toTest.getStringExtra("id"));
		WebView test = Robolectric.buildActivity(TestExamWebviewActivity.class, toTest).setup().get().findViewById(R.id.wv_web);
		// The test address carries the id and level=gaokao but no uuid.
		assertEquals("http://apps.example/index.php?m=exam_site&c=test&a=index&id=12012&level=gaokao", shadowOf(test).getLastLoadedUrl());
		// the page served there is that chapter's test
		String page = fetch(shadowOf(test).getLastLoadedUrl());
		assertTrue(page, page.contains("<h1>单元测试：函数与导数</h1>") && page.contains("<li>函数 f(x)=x³−3x 的极小值点是"));
	}

	/** Waits for the exam subjects the server gave the screen. */
	private static void subjects(ExamActivity a, String... names) {
		final ListView lv = a.findViewById(R.id.lv_list);
		// Waits for both the adapter and the exact subject names, since a stale list from an
		// earlier grade can already be set.
		await(() -> lv.getAdapter() != null && rows(lv, R.id.exam_subject_text).equals(Arrays.asList(names)));
	}

	private static void setGrade(String gradeId, String grade) {
		// Only the local user changes here; the server's account keeps its grade.
		User user = LogicControl.getUserWithId("13800000001").get(0);
		user.setGradeid(gradeId);
		user.setGrade(grade);
		LogicControl.inserOrUpdateUser(user);
	}
}
