/*
 * Exercises the three teacher screens of the course area: the intro screen's header fields and
 * links, the comment list's order, and the course screen's two tabs. Each test builds its activity
 * with the extra teacher_id "1" and waits until data reaches a view. It then compares what the
 * views show with the intents that taps start.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeacherTest extends AppTestBase {

	@Test
	public void showsTheTeacherIntro() {
		Activity a = Robolectric.buildActivity(TeacherIntroActivity.class, new Intent().putExtra("teacher_id", "1")).setup().get();
		// A non-empty name field is taken as the sign that the intro data has arrived, so every
		// other field is read only after this.
		await(() -> text(a, R.id.teacher_name_tv).length() > 0);
		String shown = "";
		// Each field is followed by "|", so one assertion covers the whole header, and an empty or
		// missing field shows up as a shifted or doubled separator.
		for (int id : new int[] {R.id.teacher_name_tv, R.id.teacher_subject_tv, R.id.teacher_course_tv, R.id.class_tv, R.id.teacher_title03, R.id.comment_user_name_tv, R.id.teacher_courses_total_tv}) {
			shown += text(a, id) + "|";
		}
		assertEquals("王建国|数学|名师原创|高三|共3条评价|小红|共2个课程|", shown);
		assertTrue(a.findViewById(R.id.intro_videoview).isShown());
		// The comment area must open the comment screen for the same teacher, so the started
		// intent carries teacher_id "1".
		a.findViewById(R.id.teacher_comment_layout).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("teacher_id"));
		ListView courses = a.findViewById(R.id.teacher_course_listview);
		assertEquals(2, courses.getAdapter().getCount());
		// Tapping position 1 of the course list must start the course screen with course_state 2;
		// a missing extra would read as -1 and fail.
		courses.performItemClick(null, 1, 1);
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("course_state", -1));
	}

	@Test
	public void listsTheTeachersCommentsNewestFirst() {
		Activity a = Robolectric.buildActivity(TeacherCommentActivity.class, new Intent().putExtra("teacher_id", "1")).setup().get();
		ListView list = a.findViewById(R.id.comment_listview);
		// The three reviewer names must come back in this order, newest first.
		await(() -> rows(list, R.id.comment_user_name_tv).size() > 0);
		assertEquals(List.of("小红", "小刚", "家长张"), rows(list, R.id.comment_user_name_tv));
	}

	@Test
	public void listsTheTeachersCoursesAndVideos() {
		Intent intent = new Intent().putExtra("teacher_id", "1").putExtra("course_state", 2);
		Activity a = Robolectric.buildActivity(TeacherCourseActivity.class, intent).setup().get();
		ListView cram = a.findViewById(R.id.my_course_volid_list);
		await(() -> rows(cram, R.id.cramschool_title_tv).size() > 0);
		assertEquals("高三数学冲刺班", rows(cram, R.id.cramschool_title_tv).get(0));
		// The right radio button swaps in the video fragment, and idling the main looper runs that
		// pending swap; without the idle, child 1 of teacher_course_fragment would not exist yet
		// when the next line looks it up.
		a.findViewById(R.id.tc_filter_radio_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView videos = ((ViewGroup) a.findViewById(R.id.teacher_course_fragment)).getChildAt(1).findViewById(R.id.my_course_volid_list);
		await(() -> rows(videos, R.id.cramschool_title_tv).size() > 0);
		assertEquals("高考数学函数专题精讲", rows(videos, R.id.cramschool_title_tv).get(0));
		// Tapping a video row must open VideoDetailActivity, not a course screen, carrying that
		// video's course_id "31".
		videos.performItemClick(null, 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("31", detail.getStringExtra("course_id"));
	}
}
