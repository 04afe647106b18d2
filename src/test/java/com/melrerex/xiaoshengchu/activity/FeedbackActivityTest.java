/*
 * Sends feedback as the logged-in seed account, first checking three input errors, each refused at
 * once with a toast. A valid send closes the screen. The server then holds the feedback with the
 * email, device model, Android release, app version and account number.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Build;

import com.melrerex.guangdonggaokao.R;

import java.util.Map;

import org.junit.Test;

import standin.Store;

public class FeedbackActivityTest extends AccountTestBase {
	@Test
	public void sendsFeedbackWithEmailSystemAndVersion() {
		login();
		FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
		// Each case gives content, email and expected toast: blank content, a missing email, then
		// an email with no dot in its domain.
		String[][] cases = {{" ", "", "反馈内容不能为空"}, {"题目解析有错别字", "", "请留下您的邮箱"}, {"题目解析有错别字", "reader@mail", "请填写正确的邮箱地址"}};
		for (String[] c : cases) {
			type(feedback, R.id.et_content, c[0]);
			type(feedback, R.id.email_et, c[1]);
			click(feedback, R.id.bt_send);
			assertEquals(c[2], toast());
		}
		// The nanosecond suffix lets the sent entry be found among the server's feedback by its
		// content.
		String content = "解析有错别字" + System.nanoTime();
		type(feedback, R.id.et_content, content);
		type(feedback, R.id.email_et, "reader@example.com");
		click(feedback, R.id.bt_send);
		await(feedback::isFinishing);
		assertEquals("发送成功", toast());
		Map<?, ?> sent = Store.table("feedback").values().stream().map(f -> (Map<?, ?>) f).filter(f -> content.equals(f.get("content"))).findFirst().get();
		assertEquals("reader@example.com/" + Build.MODEL + "-" + Build.VERSION.RELEASE + "/1.0/13800000001",
				sent.get("email") + "/" + sent.get("system") + "/" + sent.get("version") + "/" + sent.get("account"));
	}
}
