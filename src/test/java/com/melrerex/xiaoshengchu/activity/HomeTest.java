/*
 * Checks the home screen against what the server serves: two hot news items, the projects, and
 * banners that open screens or a browser. Each tile is clicked and the next started intent is read
 * back. Push extras and gaokaoshare links given to home through newIntent start their screens. The
 * exam and order links work only after a login. With no network, home offers the settings and
 * loads once connectivity is broadcast back. open() waits for the hot news before any test uses
 * the screen.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.course.activity.CoursesFilterActivity;
import com.melrerex.xiaoshengchu.course.activity.MyOrdersActivity;
import com.melrerex.xiaoshengchu.findsiractivity.FindSirActivity;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.report.VoluntaryReportActivity;
import com.melrerex.xiaoshengchu.yuyueactivity.YuyueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

	@Test
	public void homeShowsTheServedContentAndEachTileOpensItsScreen() {
		HomeActivity home = open(new Intent());
		// Before login the radio group holds two entries.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.home_radio_group)).getChildCount());
		assertEquals("高考专题：冲刺一百天", text(home, R.id.home_subject_sub_layout, R.id.home_subject_content));
		// Tiles and screens pair by index: the ninth tile, the lecture layout, opens
		// AskWebviewActivity, while booking opens LoginActivity until someone logs in.
		int[] tiles = {R.id.ll_courses_item, R.id.ll_question_item, R.id.ll_papers_item, R.id.ll_news_item, R.id.home_more_bt,
				R.id.ll_wish_item, R.id.ll_setting_item, R.id.yuyue_layout, R.id.jiangzuo_layout};
		Class<?>[] screens = {CoursesFilterActivity.class, ExamActivity.class, TextQuestionsActivity.class, NewsActivity.class,
				NewsActivity.class, FindSirActivity.class, SettingActivity.class, LoginActivity.class, AskWebviewActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
		}
		// The lecture tile is clicked again here to check that the URL it passes ends with the
		// gaokao level and site 1.
		home.findViewById(R.id.jiangzuo_layout).performClick();
		assertTrue(started(home).getStringExtra("url").endsWith("?level=gaokao&siteid=1"));

		// logged in: the user is refreshed from the server and booking opens
		login();
		// The nickname is overwritten locally so that the server's "小明" arriving proves home
		// refreshed the user.
		User stale = LogicControl.getUserWithId("13800000001").get(0);
		stale.setNickname("旧昵称");
		LogicControl.inserOrUpdateUser(stale);
		home = open(new Intent());
		await(() -> "小明".equals(LogicControl.getUserWithId("13800000001").get(0).getNickname()));
		// Home broadcasts a "login" action when it refreshes a logged-in user.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(b -> "login".equals(b.getAction())));
		home.findViewById(R.id.yuyue_layout).performClick();
		assertEquals(YuyueActivity.class.getName(), started(home).getComponent().getClassName());
	}

	@Test
	public void bannersProjectsAndHotItemsOpenTheirPages() throws Exception {
		HomeActivity home = open(new Intent());
		ViewGroup hots = home.findViewById(R.id.hot_sub_layout);
		// The second hot item opens news 102 in ContentActivity, titled with its category.
		hots.getChildAt(1).performClick();
		Intent hot = started(home);
		assertEquals(ContentActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("102", ((News) hot.getSerializableExtra("news")).getId());
		assertEquals("高考资讯", hot.getStringExtra("title"));

		((ViewGroup) home.findViewById(R.id.home_subject_sub_layout)).getChildAt(0).performClick();
		Intent project = started(home);
		assertEquals(VoluntaryReportActivity.class.getName(), project.getComponent().getClassName());
		assertTrue(project.getStringExtra("url").endsWith("special/sprint.html"));
		assertEquals("高考专题：冲刺一百天", project.getStringExtra("title"));

		// The first banner opens an in-app page; the next one opens an outside address in a
		// browser.
		android.support.v4.view.ViewPager pager = home.findViewById(R.id.advert_pager);
		banner(pager).performClick();
		Intent inApp = started(home);
		assertEquals(VoluntaryReportActivity.class.getName(), inApp.getComponent().getClassName());
		assertTrue(inApp.getStringExtra("url").endsWith("special/zhiyuan.html"));
		assertEquals("2026高考志愿填报指南", inApp.getStringExtra("title"));
		// Home ignores a second banner tap within 800 ms of the last, so 850 ms must pass first.
		Thread.sleep(850); // the banners take one tap in 800 ms
		// Jumping without animation moves scrollX; the wait lets banner() find the child now
		// aligned with it.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		await(() -> banner(pager) != null);
		banner(pager).performClick();
		Intent browser = started(home);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("special/open.html"));
	}

	@Test
	public void pushesAndShareLinksOpenTheirScreens() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gaokaoshare://xueshengbang/1/101"));
		// Resolving the link against the manifest shows gaokaoshare links are routed to
		// HomeActivity.
		assertEquals(HomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);
		News pushed = new News();
		pushed.setId("201");
		// A "news" extra at start opens that news at once, before any link.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("news", pushed)).setup();
		assertEquals("201", ((News) next(home, ContentActivity.class).getSerializableExtra("news")).getId());
		home.newIntent(link);
		News news = (News) next(home, ContentActivity.class).getSerializableExtra("news");
		assertEquals("1", news.getCatid());
		assertEquals("101", news.getId());
		home.newIntent(new Intent().putExtra("question", new Question()));
		assertNotNull(next(home, QuestionDetailActivity.class).getSerializableExtra("question"));
		home.newIntent(new Intent().putExtra("test_question", true));
		next(home, ExamActivity.class);
		home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gaokaoshare://papers/7/pdf")));
		Intent paper = next(home, ReadPaperActivity.class);
		assertEquals("7", paper.getStringExtra("paper_id"));
		assertTrue(paper.getBooleanExtra("ispdf", false));

		String token = login();
		// The order and exam routes are checked only after login, and the exam link carries the
		// stored token.
		home.newIntent(new Intent().putExtra("order", true));
		assertTrue(next(home, MyOrdersActivity.class).getBooleanExtra("order", false));
		home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gaokaoshare://exam/5")));
		Intent exam = next(home, ExamContentActivity.class);
		assertEquals("5", ((ChapterText) exam.getSerializableExtra("chapter_text")).id);
		assertEquals(token, exam.getStringExtra("token"));
	}

	@Test
	public void withNoNetworkHomeOffersTheSettingsAndLoadsOnceBack() {
		offline(true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Offline, home shows a dialog instead of content; the network is turned back on before
		// the dialog is pressed.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		offline(false);
		// The banner background placeholder stays visible while no banners have loaded.
		assertEquals(View.VISIBLE, home.findViewById(R.id.advert_pager_bg).getVisibility());
		press(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog's positive button opens the system settings.
		assertEquals(Settings.ACTION_SETTINGS, started(home).getAction());

		// The connectivity broadcast makes home load again, and the two hot items arrive.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ViewGroup hots = home.findViewById(R.id.hot_sub_layout);
		await(() -> hots.getChildCount() == 2);
	}

	/** Home started with the intent, once the server's banners, projects and hot news show. */
	private static HomeActivity open(Intent intent) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		ViewGroup hots = home.findViewById(R.id.hot_sub_layout);
		await(() -> hots.getChildCount() == 2);
		// The first hot item's title doubles as a check that the content came from the server.
		assertEquals("广东高考报名时间公布", text(home, R.id.hot_sub_layout, R.id.hot_item_title));
		return home;
	}

	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent next(ActivityController<HomeActivity> home, Class<?> screen) {
		// Each call takes the next started intent off the queue, so calls must follow the order of
		// the clicks and links.
		Intent intent = started(home.get());
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int list, int view) {
		// Reads the view from the first child of the given container.
		return ((TextView) ((ViewGroup) activity.findViewById(list)).getChildAt(0).findViewById(view)).getText().toString();
	}

	/** The banner the pager shows. */
	private static View banner(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's scroll offset; a
			// pager mid-jump may match none and return null.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		return null;
	}
}
