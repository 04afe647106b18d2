/*
 * Drives NewsActivity against news served from Store. Pages arrive asynchronously, so each test
 * polls with await until the tv_title rows reach an expected count. The tests cover the segment
 * tabs and their new-news markers, paging by scrolling to the end, pull-to-refresh, opening an
 * item, and keyword search through SearchBar. They also cover an offline start that shows
 * categories and news cached by an earlier run. tab and search reach into the segment container
 * and the search field the way a user would.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.model.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {

	@Test
	public void tabsMarksPagesRefreshAndItemsComeFromTheServer() {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.lv_list);
		await(() -> rows(list, R.id.tv_title).size() == 10);
		assertEquals("高考资讯", tab(news, 0).getText().toString());
		assertEquals("名校录取", tab(news, 3).getText().toString());
		assertEquals("广东高考报名时间公布", rows(list, R.id.tv_title).get(0));
		// the open tab's news are read; the others have news newer than the (never seen) tab
		assertEquals(View.INVISIBLE, news.findViewById(R.id.ll_new1).getVisibility());
		assertEquals(View.VISIBLE, news.findViewById(R.id.ll_new2).getVisibility());

		// Selecting the last row loads the next page: 10 rows become 12, so the second page held
		// 2.
		list.setSelection(list.getCount() - 1);
		await(() -> rows(list, R.id.tv_title).size() == 12);
		assertEquals("高考考场规则须知", rows(list, R.id.tv_title).get(11));
		// Back at the top, a pull reloads page one alone, and the 12 rows drop back to 10.
		list.setSelection(0);
		await(() -> list.getFirstVisiblePosition() <= 1);
		pull(list);
		await(() -> rows(list, R.id.tv_title).size() == 10);

		tab(news, 1).performClick();
		await(() -> rows(list, R.id.tv_title).size() == 2);
		assertEquals("数学压轴题解题思路", rows(list, R.id.tv_title).get(0));
		// Positions count header views, so the header count plus 1 is the second news row, here
		// the one with id 202.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("202", ((News) open.getSerializableExtra("news")).getId());
		assertEquals("学习方法", open.getStringExtra("title"));
	}

	@Test
	public void searchFindsByKeywordAndAnEmptyKeywordShowsItsMessage() {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.lv_list);
		await(() -> rows(list, R.id.tv_title).size() == 10);
		SearchBar bar = news.findViewById(R.id.sb_search);
		search(bar, "选科");
		await(() -> rows(list, R.id.tv_title).size() == 1);
		assertEquals("新高考选科指导", rows(list, R.id.tv_title).get(0));
		search(bar, "没有这样的文章");
		await(() -> rows(list, R.id.tv_title).size() == 0);
		assertEquals(View.VISIBLE, news.findViewById(R.id.search_result_hint).getVisibility());
		// A blank keyword is refused with a toast before any request, so it is checked without
		// await.
		search(bar, " ");
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheCachedCategoriesAndNews() {
		ActivityController<NewsActivity> first = Robolectric.buildActivity(NewsActivity.class).setup();
		await(() -> rows(first.get().findViewById(R.id.lv_list), R.id.tv_title).size() == 10);
		// The first activity is destroyed only after its first page arrived, so the offline one
		// can start from what it fetched.
		first.destroy();
		offline(true);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.lv_list);
		await(() -> news.findViewById(R.id.network_error_hint).getVisibility() == View.VISIBLE);
		assertEquals("志愿填报", tab(news, 2).getText().toString());
		assertEquals(10, rows(list, R.id.tv_title).size());
		assertEquals("广东高考报名时间公布", rows(list, R.id.tv_title).get(0));
	}

	private static TextView tab(NewsActivity news, int i) {
		ViewGroup segments = (ViewGroup) ((ViewGroup) news.findViewById(R.id.ll_segment_container)).getChildAt(0);
		return (TextView) segments.getChildAt(i);
	}

	private static void search(SearchBar bar, String keyword) {
		bar.getEdSearch().requestFocus();
		bar.getEdSearch().setText(keyword);
		// Fires the editor action on the search field directly, as pressing the keyboard's search
		// key would.
		bar.getEdSearch().onEditorAction(0);
	}
}
