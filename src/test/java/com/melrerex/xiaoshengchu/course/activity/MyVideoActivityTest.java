/*
 * Buys a video course, starts it from the my-courses screen and checks the player screen. The
 * checks cover the lesson list, playback of a chosen lesson, a use row reported for the order item
 * when playback resumes, and the comments tab. A comment written through the comment screen, with
 * a course rating of 5 and a teacher rating of 4, is added to the list. Every comment row's star
 * bar is then checked to show that comment's own course rating.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.easefun.polyvsdk.ijk.PreviewIjkVideoView;
import com.melrerex.guangdonggaokao.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

public class MyVideoActivityTest extends ShopFixture {
	@Test
	@SuppressWarnings("unchecked")
	public void playsTheLessonsOfABoughtVideoReportsTheirUseAndShowsItsComments() throws Exception {
		String orderid = order(true, "video:31");
		MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		await(() -> shownTab(courses) != null && shownTab(courses).findViewById(R.id.mycourse_start_bt) != null);
		shownTab(courses).findViewById(R.id.mycourse_start_bt).performClick();
		Intent play = shadowOf(courses).getNextStartedActivity();
		MyVideoActivity video = Robolectric.buildActivity(MyVideoActivity.class, play).setup().get();
		ListView lessons = (ListView) video.findViewById(R.id.my_video_listview);
		await(() -> texts(lessons).equals("[第1讲]|第一讲 函数的性质|[第2讲]|第二讲 导数的应用|[第3讲]|第三讲 综合训练|"));

		PreviewIjkVideoView player = (PreviewIjkVideoView) video.findViewById(R.id.videoview);
		// Picking the second lesson starts playback, and the test waits until the player reports
		// it is playing.
		shadowOf(lessons).performItemClick(1);
		await(player::isPlaying);
		player.pause();
		// After a pause, the player's button resumes playback and a use row for the order item is
		// recorded; the later check confirms it is playing again.
		player.findViewById(R.id.btn_video).performClick();
		// The item id is read from the stored order, so the use row is matched by its real id.
		String itemid = (String) ((List<Map<String, Object>>) stored(orderid).get("items")).get(0).get("itemid");
		await(() -> Store.table("video_use").values().stream().anyMatch(u -> itemid.equals(((Map<?, ?>) u).get("id"))));
		assertTrue(player.isPlaying());

		video.findViewById(R.id.my_video_right).performClick();
		View comments = video.findViewById(R.id.my_comments_listview);
		await(() -> texts(comments).matches(".*小刚\\|[^|]*\\|视频很实用。\\|.*"));
		video.findViewById(R.id.my_comment_bt).performClick();
		ShadowActivity.IntentForResult write = shadowOf(video).getNextStartedActivityForResult();
		assertEquals(3, write.intent.getIntExtra("module_id", 0));
		VideoCommentActivity comment = Robolectric.buildActivity(VideoCommentActivity.class, write.intent).setup().get();
		((RatingBar) comment.findViewById(R.id.course_ratingbar)).setRating(5);
		((RatingBar) comment.findViewById(R.id.teacher_ratingbar)).setRating(4);
		((EditText) comment.findViewById(R.id.course_content_et)).setText("例题讲得透彻");
		comment.findViewById(R.id.comment_commit_bt).performClick();
		// A progress dialog shows while the comment is sent; the first dialog of any other kind is
		// the result message, and pressing it closes the screen.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		press(ShadowAlertDialog.getLatestAlertDialog());
		await(comment::isFinishing);
		// Hands the comment screen's result back, so the video screen reloads its comments.
		handBack(video, comment);
		await(() -> texts(comments).matches(".*小明\\|[^|]*\\|例题讲得透彻\\|.*"));
		// each row shows its comment's own course stars: the new 5, 小刚's 4
		ListView rows = (ListView) comments;
		String stars = "";
		// getView with no recycled view builds every row, including rows off screen, and rows
		// without a star bar are skipped.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (row.findViewById(R.id.comment_star_bar) != null) stars += ((RatingBar) row.findViewById(R.id.comment_star_bar)).getProgress() + "|";
		}
		assertEquals("5|4|", stars);
	}
}
