/*
 * Signs in and opens QuestionsActivity, which lists the user's questions one subject at a time and
 * opens each in QuestionDetailActivity. detail taps a row, builds the detail screen from the
 * intent the list started, and waits for the answer text. That text differs by state: answered
 * with an image that opens ImageBrowserActivity, still waiting, or rejected with tv_feedback
 * shown.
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
import com.melrerex.xiaoshengchu.logic.LogicControl;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuestionsTest extends AppTestBase {

	@Test
	public void questionsListPerSubjectAndOpenWithTheirAnswerInItsState() {
		login();
		QuestionsActivity a = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
		final ListView lv = a.findViewById(R.id.lv_list);
		await(() -> rows(lv, R.id.tv_content).size() == 2);
		assertEquals("《赤壁赋》中“哀吾生之须臾”一句如何理解？", rows(lv, R.id.tv_content).get(0));

		View answered = detail(a, 0, "表达了作者对人生短暂的感慨。");
		answered.findViewById(R.id.iv_attach).performClick();
		Intent image = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://apps.school-api.example/img/answer501.png", image.getStringExtra("url"));
		detail(a, 1, "专家正在解答中，等候时间可能稍长，建议您先浏览Apps的其他内容…");

		((ViewGroup) ((ViewGroup) a.findViewById(R.id.idc_subjects)).getChildAt(0)).getChildAt(1).performClick();
		await(() -> rows(lv, R.id.tv_content).equals(Arrays.asList("求函数f(x)=x³-3x的极值。", "这道题看不清")));
		View rejected = detail(a, 1, "很遗憾，问题不清晰或不完整，请查看问题或者照片的清晰度。如有任何使用上的疑问，请随时反馈给我们，谢谢你的支持！");
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.tv_feedback).getVisibility());
		// Both subjects' questions, 2 each, are kept locally, so the count is 4 after visiting
		// both.
		assertEquals(4, LogicControl.getQuestions().size());
	}

	/** Opens the question at row and returns its answer view once it shows text. */
	private static View detail(QuestionsActivity a, int row, final String answer) {
		ListView lv = a.findViewById(R.id.lv_list);
		// Header views shift positions, so the row index is offset by the header count.
		lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
		QuestionDetailActivity d = Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Child 1 of ll_detail is the answer block; its tv_content fills in asynchronously, hence
		// the await.
		final View view = ((ViewGroup) d.findViewById(R.id.ll_detail)).getChildAt(1);
		await(() -> answer.equals(((TextView) view.findViewById(R.id.tv_content)).getText().toString()));
		return view;
	}
}
