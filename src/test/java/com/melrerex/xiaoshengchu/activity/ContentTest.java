/*
 * Drives the article screen, the image browser and the two web screens as a user would, and checks
 * what the server keeps through Store. article() opens news 101 of category 1 and waits for its
 * page to load. After that, a test can send comments, share, or let the server refuse an expired
 * login. Each web screen is checked through the last URL its WebView loaded, which loaded() reads.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.News;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class ContentTest extends AppTestBase {
	/**
	 * This is the article address without its device part; article() expects it followed by
	 * "&uuid=" and the device id.
	 */
	private static final String PAGE = "http://apps.school-api.example/news/show?catid=1&id=101";

	@Test
	public void articleShowsItsPageTakesACommentAndShares() {
		login();
		ContentActivity content = article();
		assertEquals("高考资讯", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
		// Opening the article leaves category 1's news in the local database, and the first item
		// carries the page's text.
		assertEquals("今年高考报名将于11月开始，考生请留意。", LogicControl.getNewsWithCatId("1").get(0).getContent());

		EditText comment = content.findViewById(R.id.content_comment_et);
		comment.setText("很有用，谢谢");
		content.findViewById(R.id.content_comment_bt).performClick();
		// The comment box empties only when the send succeeds, so the test waits on that before it
		// reads the toast and the store.
		await(() -> comment.getText().length() == 0);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		@SuppressWarnings("unchecked")
		List<Map<String, String>> stored = (List<Map<String, String>>) Store.table("article_comment").get("1:101");
		assertEquals("很有用，谢谢", stored.get(stored.size() - 1).get("content"));

		content.findViewById(R.id.bt_share).performClick();
		await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anEmptyCommentOrAnExpiredLoginIsRefused() {
		// Dropping the login's token from the server's "token" table leaves the app holding a
		// token that the server now refuses.
		Store.table("token").remove(login());
		ContentActivity content = article();
		EditText comment = content.findViewById(R.id.content_comment_et);
		// Blank text counts as empty and is refused before any request, so the toast is read at
		// once with no wait.
		comment.setText("  ");
		content.findViewById(R.id.content_comment_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		comment.setText("好文章");
		content.findViewById(R.id.content_comment_bt).performClick();
		// The server's refusal logs the app out; the dialog's positive button then opens
		// LoginActivity with FromTo "newcontent", so login can lead back here.
		await(() -> !MSApp.getInstance().IsLogin());
		press(ShadowAlertDialog.getLatestAlertDialog());
		Intent login = shadowOf(content).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("newcontent", login.getStringExtra("FromTo"));
	}

	@Test
	public void imageAndWebPagesShowTheirUrl() {
		String image = "http://apps.school-api.example/img/answer1.png";
		// The image comes from the "url" extra and is downloaded, so the drawable is null until
		// the reply lands; a tap on the photo closes the browser.
		ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, new Intent().putExtra("url", image)).setup().get();
		ImageView photo = browser.findViewById(R.id.pt_image);
		await(() -> photo.getDrawable() != null);
		photo.performClick();
		assertTrue(browser.isFinishing());

		String video = "http://apps.school-api.example/video/1.html";
		// VideoWebviewActivity loads the "url" extra exactly as given, with no uuid appended,
		// unlike the article.
		assertEquals(video, loaded(Robolectric.buildActivity(VideoWebviewActivity.class, new Intent().putExtra("url", video)).setup().get()));
		String lecture = "https://apps.courses.example/course/?level=gaokao&siteid=1";
		AskWebviewActivity ask = Robolectric.buildActivity(AskWebviewActivity.class,
				new Intent().putExtra("url", lecture).putExtra("title", "免费讲座")).setup().get();
		assertEquals(lecture, loaded(ask));
		assertEquals("免费讲座", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
	}

	/** The article of news 101 opened from the news list, once its page loads. */
	private static ContentActivity article() {
		News item = new News();
		item.setCatid("1");
		item.setId("101");
		ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
				new Intent().putExtra("news", item).putExtra("title", "高考资讯")).setup().get();
		await(() -> loaded(content) != null);
		assertEquals(PAGE + "&uuid=" + MSApp.getInstance().getDeviceId_2(), loaded(content));
		return content;
	}

	private static String loaded(Activity activity) {
		// Null until the screen's WebView has been asked to load a page, which is what article()
		// waits on.
		return shadowOf((WebView) activity.findViewById(R.id.wv_web)).getLastLoadedUrl();
	}
}
