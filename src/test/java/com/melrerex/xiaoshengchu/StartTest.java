/*
 * Launches the app twice through AppStart and checks that the first launch opens the guide screen
 * and the second opens home, where the hot-news block fills with the server's items.
 */
package com.melrerex.xiaoshengchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.activity.GuideActivity;
import com.melrerex.xiaoshengchu.activity.HomeActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideThenHomeShowsTheServedHotNews() throws Exception {
		assertEquals(GuideActivity.class, AppStart.launch().getClass());

		Activity home = AppStart.launch();
		assertEquals(HomeActivity.class, home.getClass());
		ViewGroup hots = home.findViewById(R.id.hot_sub_layout);
		// The hot news arrive by HTTP reply on the main looper, so the test waits for both rows
		// before it reads the first title.
		await(() -> hots.getChildCount() == 2);
		TextView title = hots.getChildAt(0).findViewById(R.id.hot_item_title);
		assertTrue(title.getText().toString().contains("广东高考报名时间公布"));
	}
}
