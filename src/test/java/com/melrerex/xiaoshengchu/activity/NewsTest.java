package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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
		await(() -> rows(list) == 10);
		assertEquals("高考资讯", tab(news, 0).getText().toString());
		assertEquals("名校录取", tab(news, 3).getText().toString());
		assertEquals("广东高考报名时间公布", title(list, 0));
		// the open tab's news are read; the others have news newer than the (never seen) tab
		assertEquals(View.INVISIBLE, news.findViewById(R.id.ll_new1).getVisibility());
		assertEquals(View.VISIBLE, news.findViewById(R.id.ll_new2).getVisibility());

		list.setSelection(list.getCount() - 1);
		await(() -> rows(list) == 12);
		assertEquals("高考考场规则须知", title(list, 11));
		list.setSelection(0);
		await(() -> list.getFirstVisiblePosition() <= 1);
		pull(list);
		await(() -> rows(list) == 10);

		tab(news, 1).performClick();
		await(() -> rows(list) == 2);
		assertEquals("数学压轴题解题思路", title(list, 0));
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
		await(() -> rows(list) == 10);
		SearchBar bar = news.findViewById(R.id.sb_search);
		search(bar, "选科");
		await(() -> rows(list) == 1);
		assertEquals("新高考选科指导", title(list, 0));
		search(bar, "没有这样的文章");
		await(() -> rows(list) == 0);
		assertEquals(View.VISIBLE, news.findViewById(R.id.search_result_hint).getVisibility());
		search(bar, " ");
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheCachedCategoriesAndNews() {
		ActivityController<NewsActivity> first = Robolectric.buildActivity(NewsActivity.class).setup();
		await(() -> rows(first.get().findViewById(R.id.lv_list)) == 10);
		first.destroy();
		HomeTest.offline(true);
		try {
			NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
			ListView list = news.findViewById(R.id.lv_list);
			await(() -> news.findViewById(R.id.network_error_hint).getVisibility() == View.VISIBLE);
			assertEquals("志愿填报", tab(news, 2).getText().toString());
			assertEquals(10, rows(list));
			assertEquals("广东高考报名时间公布", title(list, 0));
		} finally {
			HomeTest.offline(false);
		}
	}

	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount();
	}

	static String title(ListView list, int row) {
		View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) v.findViewById(R.id.tv_title)).getText().toString();
	}

	private static TextView tab(NewsActivity news, int i) {
		ViewGroup segments = (ViewGroup) ((ViewGroup) news.findViewById(R.id.ll_segment_container)).getChildAt(0);
		return (TextView) segments.getChildAt(i);
	}

	private static void search(SearchBar bar, String keyword) {
		bar.getEdSearch().requestFocus();
		bar.getEdSearch().setText(keyword);
		bar.getEdSearch().onEditorAction(0);
	}

	/** Drags the list down from its top by 200dp and lets go. */
	private static void pull(ListView list) {
		float d = 200 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + d, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + d, 0));
	}
}
