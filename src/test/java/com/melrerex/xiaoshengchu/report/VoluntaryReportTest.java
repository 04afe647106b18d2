/*
 * Runs VoluntaryReportActivity's web commands: the page's links are fetched and each href is
 * passed to the page's WebViewClient, as a tap inside the page would. They cover share, report
 * generation with payment, first unpaid and then paid, going back and exit.
 */
package com.melrerex.xiaoshengchu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.PayInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class VoluntaryReportTest extends AppTestBase {
	private static final String PAGE = "http://apps.school-api.example/special/zhiyuan.html";

	@Test
	public void thePagesCommandsSharePayGoBackAndExit() throws Exception {
		login();
		VoluntaryReportActivity a = Robolectric.buildActivity(VoluntaryReportActivity.class,
				new Intent().putExtra("url", PAGE).putExtra("title", "2026高考志愿填报指南")).setup().get();
		assertEquals("2026高考志愿填报指南", ((TextView) a.findViewById(R.id.report_title)).getText().toString());
		WebView web = a.findViewById(R.id.report_view);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// Maps each link's text to its href, so each command is chosen by its visible label.
		Map<String, String> links = links();
		WebViewClient page = shadowOf(web).getWebViewClient();
		// the report's share callback only reports the share to analytics, which the stand-in logs
		Logger.getLogger().setDebug(true);
		page.shouldOverrideUrlLoading(web, links.get("分享"));
		await(() -> ShadowLog.getLogsForTag("xiaoshengchu").stream().anyMatch(l -> l.msg.contains("onEvent voluntary_report {share_result=志愿填报:")));

		page.shouldOverrideUrlLoading(web, links.get("生成报告"));
		IntentForResult toPay = shadowOf(a).getNextStartedActivityForResult();
		// The pay screen is started for a result with request code 1 and a PayInfo of type 1.
		assertEquals(1, toPay.requestCode);
		PayInfo info = (PayInfo) toPay.intent.getSerializableExtra("pay_obj");
		assertEquals(1, info.getType());
		int orders = Store.table("report_order").size();
		Activity unpaid = pay(toPay.intent);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unpaid).getResultIntent());
		// An unpaid attempt still adds one report order, shows a toast and sets no result.
		assertEquals(orders + 1, Store.table("report_order").size());

		PayTask.setAnswerPaid(true);
		Intent result = shadowOf(pay(toPay.intent)).getResultIntent();
		String resultUrl = result.getStringExtra("result_url");
		// The result URL is the PayInfo URL with "&orderid=ZY…" appended.
		assertTrue(resultUrl.startsWith(info.getUrl() + "&orderid=ZY"));
		shadowOf(a).receiveResult(toPay.intent, Activity.RESULT_OK, result);
		// Returning that result to the report screen must load the result URL in its web view.
		assertEquals(resultUrl, shadowOf(web).getLastLoadedUrl());

		page.shouldOverrideUrlLoading(web, links.get("返回"));
		assertFalse(a.isFinishing());
		// With no history to go back to, the back command leaves the screen open.
		assertFalse(web.canGoBack());
		page.shouldOverrideUrlLoading(web, links.get("退出"));
		assertTrue(a.isFinishing());
	}

	/** WebPayActivity as the report starts it, once it has finished. */
	private static Activity pay(Intent intent) {
		final Activity pay = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
		// The pay screen finishes itself after payment answers, so the test reads its result only
		// after that.
		await(() -> pay.isFinishing());
		return pay;
	}

	/** The js-call links of the report page the stand-in serves, by their text. */
	private static Map<String, String> links() throws Exception {
		// Captures each link's href and text; a later link with the same text replaces the earlier
		// one in the map.
		Matcher m = Pattern.compile("<a href='([^']*)'>([^<]*)</a>").matcher(fetch(PAGE));
		Map<String, String> links = new HashMap<String, String>();
		while (m.find()) links.put(m.group(2), m.group(1));
		return links;
	}
}
