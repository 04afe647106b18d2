/*
 * Tests ReadPaperActivity as the 数学 paper list opens it. open(row) reuses PapersTest.papers and
 * returns the started intent; row 0 is an image paper and row 1 the PDF paper 202. Image papers
 * page through a ViewPaperGallery and PDFs through a ReaderView, with 试卷详情 plus page and count as
 * the title. Sending to email needs a login and an email on the user, and results from
 * LoginActivity (request 103) and UpdateUserInfoActivity (request 102) are fed back with
 * receiveResult. Store records each mailed paper as id:type under its address and decides the
 * server's refusals.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.ReaderView;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.ViewPaperGallery;
import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class ReadPaperTest extends AccountTestBase {

	@Test
	public void anImagePaperShowsItsPagesThenItsAnswers() {
		Intent open = open(0);
		assertFalse(open.getBooleanExtra("ispdf", true));
		ReadPaperActivity a = Robolectric.buildActivity(ReadPaperActivity.class, open).setup().get();
		ViewPaperGallery gallery = (ViewPaperGallery) ((ViewGroup) a.findViewById(R.id.sub_ll_container)).getChildAt(0);
		assertEquals(2, gallery.getAdapter().getCount());
		loaded(gallery);
		// Item 1 of 2 shows as 2/2: the title counts from one.
		gallery.setCurrentItem(1);
		assertEquals("试卷详情2/2", title(a));

		TextView tips = a.findViewById(R.id.bt_paper_tips);
		// Switching to the answers resets the title to page 1 of 2 and relabels the button; the
		// answer images are then awaited like the pages.
		tips.performClick();
		assertEquals(" 查看题目", tips.getText().toString());
		assertEquals("试卷详情1/2", title(a));
		loaded(gallery);
	}

	/** Waits until the gallery's pages show their images (no load is left to call back later). */
	private static void loaded(final ViewGroup gallery) {
		await(() -> {
			// Any child without a drawable means a load is still pending; an empty gallery also
			// counts as not loaded.
			for (int i = 0; i < gallery.getChildCount(); i++) {
				if (((ImageView) gallery.getChildAt(i)).getDrawable() == null) return false;
			}
			return gallery.getChildCount() > 0;
		});
	}

	@Test
	public void aPdfPaperIsDownloadedOnceAndShownWithItsPageCountAlsoFromASharedLink() {
		Intent open = open(1);
		assertTrue(open.getBooleanExtra("ispdf", false));
		final ReadPaperActivity a = Robolectric.buildActivity(ReadPaperActivity.class, open).setup().get();
		await(() -> "试卷详情1/3".equals(title(a)));
		((ReaderView) ((ViewGroup) a.findViewById(R.id.sub_ll_container)).getChildAt(0)).setDisplayedViewIndex(2);
		assertEquals("试卷详情3/3", title(a));
		final TextView tips = a.findViewById(R.id.bt_paper_tips);
		tips.performClick();
		// Once the button is enabled again, the answers show at page 1 of 3 and their file sits in
		// getPicPath as 202_a.pdf.
		await(() -> tips.isEnabled());
		assertEquals("试卷详情1/3", title(a));
		assertTrue(new File(MSApp.getInstance().getPicPath() + "/202_a.pdf").exists());
		// kept in the picture folder: opened again without a download
		assertEquals("试卷详情1/3", title(Robolectric.buildActivity(ReadPaperActivity.class, open).setup().get()));

		// HomeActivity's extras for a gaokaoshare://papers/301/pdf link
		Intent shared = new Intent().putExtra("from_share", true).putExtra("paper_id", "301").putExtra("ispdf", true);
		// Built from the share extras alone, without the list, the paper still loads and shows
		// 1/3.
		final ReadPaperActivity b = Robolectric.buildActivity(ReadPaperActivity.class, shared).setup().get();
		await(() -> "试卷详情1/3".equals(title(b)));
	}

	@Test
	public void sendingToEmailLogsInFirstBindsAnEmailSendsAndShares() {
		ReadPaperActivity a = read();
		a.findViewById(R.id.bt_send_to_email).performClick();
		// With no login, a dialog offers one; pressing it starts LoginActivity for request 103.
		press(ShadowAlertDialog.getLatestAlertDialog());
		IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		assertEquals(103, toLogin.requestCode);
		// login() signs in before the 201 result arrives, so the screen finds a session and sends
		// 202 as pdf.
		login();
		final List<Object> sent = sent("student@example.com");
		shadowOf(a).receiveResult(toLogin.intent, 201, new Intent("login"));
		await(() -> sent.size() == 1);
		assertEquals("202:pdf", sent.get(0));
		await(() -> dialog("发送成功，请到账户接收") != null);
		press(dialog("发送成功，请到账户接收"));
		await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		// no email on the user: bind one, then the paper goes out and the email is kept
		User user = LogicControl.getUserWithId("13800000001").get(0);
		// With the stored email cleared, the next tap goes to UpdateUserInfoActivity with request
		// 102 instead of the login dialog.
		user.setEmail("");
		LogicControl.inserOrUpdateUser(user);
		a = read();
		a.findViewById(R.id.bt_send_to_email).performClick();
		IntentForResult toBind = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UpdateUserInfoActivity.class.getName(), toBind.intent.getComponent().getClassName());
		assertEquals(Arrays.asList(102, "email", "bindEmail"), Arrays.asList(toBind.requestCode, toBind.intent.getStringExtra("email"), toBind.intent.getStringExtra("bindEmail")));
		// Result 200 with an email extra makes the screen send again and keep the email on the
		// local user.
		shadowOf(a).receiveResult(toBind.intent, 200, new Intent().putExtra("email", "student@example.com"));
		await(() -> sent.size() == 2);
		assertEquals("student@example.com", LogicControl.getUserWithId("13800000001").get(0).getEmail());
	}

	@Test
	public void registeringToSendComesBackToTheSamePaperAndSendsIt() throws Exception {
		// Kept as a controller so the running activity can later receive newIntent.
		ActivityController<ReadPaperActivity> paper = Robolectric.buildActivity(ReadPaperActivity.class, open(1)).setup();
		ReadPaperActivity a = paper.get();
		a.findViewById(R.id.bt_send_to_email).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog());
		LoginActivity login = start(LoginActivity.class, awaitStarted(a, LoginActivity.class));
		click(login, R.id.bt_register);
		RegisterActivity register = start(RegisterActivity.class, awaitStarted(login, RegisterActivity.class));
		click(register, R.id.tv_fogot);
		String email = "u" + newMobile() + "@mail.example";
		// Registers with an email address, so Store keys the captcha by that address.
		VerifyMobileActivity verify = RegisterActivityTest.register(register, email);
		type(verify, R.id.et_code, Store.captcha(email));
		click(verify, R.id.bt_ok);
		pick(verify, "高一");

		// Verify starts the paper screen again; its launch mode hands that intent to the running one
		Intent back = shadowOf(verify).getNextStartedActivity();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		final List<Object> sent = sent(email);
		// Delivering the intent to the original activity makes it send the paper it already shows,
		// once, to the new address.
		paper.newIntent(back);
		await(() -> dialog("发送成功，请到账户接收") != null);
		assertEquals(Arrays.asList("202:pdf"), sent);
	}

	@Test
	public void theServersRefusalsLeadWhereTheCodeSays() {
		// an account with no mobile that has had its 3 papers: NeedGranted offers binding
		sent("nophone@mail.example").addAll(Arrays.asList("201:doc", "202:pdf", "203:doc"));
		// With three papers already recorded for this address, the send is refused and nothing new
		// is added.
		ReadPaperActivity a = sendAs("t-nophone", "nophone@mail.example", "nophone@mail.example");
		await(() -> dialog("需验证手机开启权限") != null);
		press(dialog("需验证手机开启权限"));
		assertEquals(102, shadowOf(a).getNextStartedActivityForResult().requestCode);
		assertEquals(3, sent("nophone@mail.example").size());

		// the server holds no email for the account: EmailError opens binding at once
		final ReadPaperActivity b = sendAs("t-noemail", "", "mine@mail.example");
		await(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
		assertEquals(UpdateUserInfoActivity.class.getName(), shadowOf(b).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// a token the server no longer knows: signed out, then the login screen
		final ReadPaperActivity c = sendAs("t-unknown", null, "mine@mail.example");
		await(() -> dialog("提示") != null);
		AppSettings settings = MSApp.getInstance().appSettings;
		assertEquals(Arrays.asList("", "false"), Arrays.asList(settings.token, settings.login));
		press(dialog("提示"));
		assertEquals(103, shadowOf(c).getNextStartedActivityForResult().requestCode);
	}

	/** The intent PapersActivity starts for the 数学 paper list's row. */
	static Intent open(int row) {
		PapersActivity list = PapersTest.papers();
		ListView lv = list.findViewById(R.id.lv_list);
		lv.performItemClick(null, lv.getHeaderViewsCount() + row, 0);
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	/** Paper 202 (PDF) as the paper list opens it, once shown. */
	private static ReadPaperActivity read() {
		final ReadPaperActivity a = Robolectric.buildActivity(ReadPaperActivity.class, open(1)).setup().get();
		await(() -> "试卷详情1/3".equals(title(a)));
		return a;
	}

	/**
	 * Taps send on paper 202 as a user whose email here is localEmail, signed in with token; the
	 * stand-in knows the token for an account with no mobile and serverEmail (null: token unknown).
	 */
	private static ReadPaperActivity sendAs(String token, String serverEmail, String localEmail) {
		// Only known tokens get an account row, and that row has an email but no mobile.
		if (serverEmail != null) {
			Map<String, String> account = new ConcurrentHashMap<String, String>();
			account.put("email", serverEmail);
			Store.table("token").put(token, account);
		}
		AppSettings settings = MSApp.getInstance().appSettings;
		settings.token = token;
		settings.login = "true";
		settings.username = localEmail;
		// Settings are persisted and a User with localEmail is stored before read(), so the screen
		// starts signed in with that email.
		MSApp.getInstance().persistSave();
		User user = new User();
		user.setEmail(localEmail);
		LogicControl.inserOrUpdateUser(user);
		ReadPaperActivity a = read();
		a.findViewById(R.id.bt_send_to_email).performClick();
		return a;
	}

	/** The papers the stand-in sent to an email, "id:type". */
	@SuppressWarnings("unchecked")
	private static List<Object> sent(String email) {
		// computeIfAbsent gives one list per address, created on first use and shared with Store,
		// so a test can pre-fill it or watch it grow; a CopyOnWriteArrayList lets the test read it
		// while app threads append.
		return (List<Object>) Store.table("paper_mail").computeIfAbsent(email, k -> new java.util.concurrent.CopyOnWriteArrayList<Object>());
	}

	/** The latest dialog if it has this title, else null. */
	private static AlertDialog dialog(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog counts, so an older dismissed dialog with the same title is not
		// returned.
		return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	private static String title(ReadPaperActivity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}
}
