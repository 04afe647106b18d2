/*
 * Tests the paper screens reached from TextQuestionsActivity. A subject row opens PapersActivity
 * with its position, and that screen lists papers in pages of 10 with paging, pull-to-refresh,
 * search and tabs. Filter choices go through FiltersActivity and FilterActivity. papers() builds
 * the 数学 list (position 1) and waits for its first page; choose walks one filter group through
 * FilterActivity, and handBack returns each result to the screen that asked. Papers and filter
 * groups seen online are kept through LogicControl, and the offline checks rely on them.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.component.SearchBar;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PapersTest extends AppTestBase {

	@Test
	public void aSubjectRowOpensThePaperListOfThatSubject() {
		Activity a = Robolectric.buildActivity(TextQuestionsActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_list);
		assertEquals(Arrays.asList("语文", "数学", "英语", "物理", "化学", "政治", "历史", "地理", "生物"), rows(lv, R.id.exam_subject_text));
		// Row 1 is 数学, so position 1 is passed on.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PapersActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", -1));
	}

	@Test
	public void thePaperListPagesRefreshesSearchesSwitchesTabsAndIsKeptForOffline() {
		final PapersActivity a = papers();
		final ListView lv = a.findViewById(R.id.lv_list);
		assertEquals(10, rows(lv, R.id.tv_title).size());
		assertEquals("2025年华南师大附中高三一模数学试卷", rows(lv, R.id.tv_title).get(0));

		int total = lv.getAdapter().getCount();
		((PullToRefreshListView) lv).getSupport().onScroll(lv, 0, total, total);
		await(() -> rows(lv, R.id.tv_title).size() == 11);
		pull(lv);
		await(() -> rows(lv, R.id.tv_title).size() == 10);

		SearchBar search = a.findViewById(R.id.sb_search);
		search.getEdSearch().requestFocus();
		// The search bar's second child acts as its search button; with the field empty it only
		// toasts.
		search.getChildAt(1).performClick();
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		search.getEdSearch().setText("一模");
		search.getChildAt(1).performClick();
		await(() -> rows(lv, R.id.tv_title).size() == 3);
		assertTrue(rows(lv, R.id.tv_title).get(2).contains("2023年深圳中学高三一模"));

		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_segment_container)).getChildAt(0);
		// The second tab reloads the list with that tab's papers only.
		tabs.getChildAt(1).performClick();
		await(() -> rows(lv, R.id.tv_title).size() == 2);
		assertEquals(Arrays.asList("2025年广东高考数学真题", "2024年广东高考数学真题"), rows(lv, R.id.tv_title));

		// 语文 has no 名校考卷: its first, empty page says so
		View none = Robolectric.buildActivity(PapersActivity.class, new Intent().putExtra("position", 0)).setup().get().findViewById(R.id.search_result_hint);
		await(() -> none.getVisibility() == View.VISIBLE);

		// every paper seen is kept; offline the list starts from them (a page holds 10)
		assertEquals(13, LogicControl.getPapers().size());
		offline(true);
		ListView cached = Robolectric.buildActivity(PapersActivity.class, new Intent().putExtra("position", 1)).setup().get().findViewById(R.id.lv_list);
		assertTrue(rows(cached, R.id.tv_title).size() >= 13);
	}

	@Test
	public void filtersNarrowGradesAndApplyOneChoicePerGroupUntilCleared() {
		PapersActivity a = papers();
		final ListView lv = a.findViewById(R.id.lv_list);
		a.findViewById(R.id.bt_filter).performClick();
		Intent toFilters = shadowOf(a).getNextStartedActivityForResult().intent;
		// The filter screen is told typeid 1 for this list.
		assertEquals("1", toFilters.getStringExtra("typeid"));
		FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, toFilters).setup().get();
		final ListView groups = filters.findViewById(R.id.lv_list);
		final List<String> names = Arrays.asList("地区", "年级", "学校", "年份");
		await(() -> rows(groups, R.id.tv_title).equals(names));

		// A pick of -1 only opens the 年级 group to read its values.
		assertEquals(Arrays.asList("高一", "高二", "高三"), choose(filters, 1, -1));
		choose(filters, 1, 1);
		// Choosing 高二 then 高三 in the same group keeps only the last; 地区 index 1 sets 深圳, one
		// choice per group.
		choose(filters, 1, 2);
		choose(filters, 0, 1);
		assertEquals(Arrays.asList("深圳", "高三", "", ""), rows(groups, R.id.tv_choosed));
		filters.findViewById(R.id.bt_ok).performClick();
		// The OK result is handed back to the paper list explicitly, and only then does it reload
		// with the filter.
		handBack(a, filters);
		await(() -> rows(lv, R.id.tv_title).size() == 3);
		for (String title : rows(lv, R.id.tv_title)) assertTrue(title.contains("深圳中学高三"));

		// Clear empties every group and the paper list returns to its unfiltered first page with
		// no further handBack.
		filters.findViewById(R.id.bt_clear).performClick();
		assertEquals(Arrays.asList("", "", "", ""), rows(groups, R.id.tv_choosed));
		await(() -> rows(lv, R.id.tv_title).size() == 10);

		// the groups are kept: offline they show at once
		offline(true);
		// Reuses the same intent, so the cached groups are those for typeid 1.
		FiltersActivity cached = Robolectric.buildActivity(FiltersActivity.class, toFilters).setup().get();
		assertEquals(names, rows((ListView) cached.findViewById(R.id.lv_list), R.id.tv_title));
	}

	/** Opens the group's values (FilterActivity), returns their names, picks the one at pick (>= 0). */
	private static List<String> choose(FiltersActivity filters, int group, int pick) {
		ListView groups = filters.findViewById(R.id.lv_list);
		groups.performItemClick(null, group, 0);
		Intent toFilter = shadowOf(filters).getNextStartedActivityForResult().intent;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
		ListView values = filter.findViewById(R.id.lv_list);
		List<String> names = rows(values, R.id.tv_title);
		// With a negative pick the values are only read; otherwise the chosen Filter's name must
		// match the row before the result goes back to FiltersActivity.
		if (pick >= 0) {
			values.performItemClick(null, pick, 0);
			Intent result = shadowOf(filter).getResultIntent();
			assertEquals(names.get(pick), ((Filter) result.getSerializableExtra("choosed")).getName());
			handBack(filters, filter);
		}
		return names;
	}

	/** The 数学 paper list, as TextQuestionsActivity opens it, once the first page arrived. */
	static PapersActivity papers() {
		PapersActivity a = Robolectric.buildActivity(PapersActivity.class, new Intent().putExtra("position", 1)).setup().get();
		final ListView lv = a.findViewById(R.id.lv_list);
		// Waits only for a nonempty first page, so callers see at least one row but no fixed
		// count.
		await(() -> !rows(lv, R.id.tv_title).isEmpty());
		return a;
	}
}
