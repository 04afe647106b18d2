package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.PreviewIjkVideoView;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseGood;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeacherTest extends AppTestBase {

	@Test
	public void showsTheTeacherIntro() {
		Activity a = Robolectric.buildActivity(TeacherIntroActivity.class, new Intent().putExtra("teacher_id", "1")).setup().get();
		await(() -> text(a, R.id.teacher_name_tv).length() > 0);
		String shown = "";
		for (int id : new int[] {R.id.teacher_name_tv, R.id.teacher_subject_tv, R.id.teacher_course_tv, R.id.class_tv, R.id.teacher_title03, R.id.comment_user_name_tv, R.id.teacher_courses_total_tv}) {
			shown += text(a, id) + "|";
		}
		assertEquals("王建国|数学|名师原创|高三|共3条评价|小红|共2个课程|", shown);
		PreviewIjkVideoView video = a.findViewById(R.id.intro_videoview);
		assertTrue(video.isShown());
		video.findViewById(R.id.btn_video).performClick();
		assertTrue(video.isPlaying());
		a.findViewById(R.id.teacher_comment_layout).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("teacher_id"));
		ListView courses = a.findViewById(R.id.teacher_course_listview);
		assertEquals(2, courses.getAdapter().getCount());
		courses.performItemClick(null, 1, 1);
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("course_state", -1));
	}

	@Test
	public void listsTheTeachersCommentsNewestFirst() {
		Activity a = Robolectric.buildActivity(TeacherCommentActivity.class, new Intent().putExtra("teacher_id", "1")).setup().get();
		ListView list = a.findViewById(R.id.comment_listview);
		await(() -> rows(list).size() > 0);
		String shown = "";
		for (Object o : rows(list)) shown += ((CommentInfo) o).getUserName() + ((CommentInfo) o).getTeacherStars() + "|";
		assertEquals("小红5|小刚5|家长张4|", shown);
	}

	@Test
	public void listsTheTeachersCoursesAndVideos() {
		Intent intent = new Intent().putExtra("teacher_id", "1").putExtra("course_state", 2);
		Activity a = Robolectric.buildActivity(TeacherCourseActivity.class, intent).setup().get();
		ListView cram = a.findViewById(R.id.my_course_volid_list);
		await(() -> rows(cram).size() > 0);
		assertEquals("高三数学冲刺班", ((CourseGood) rows(cram).get(0)).getCourseName());
		a.findViewById(R.id.tc_filter_radio_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView videos = ((ViewGroup) a.findViewById(R.id.teacher_course_fragment)).getChildAt(1).findViewById(R.id.my_course_volid_list);
		await(() -> rows(videos).size() > 0);
		assertEquals("高考数学函数专题精讲", ((CourseGood) rows(videos).get(0)).getCourseName());
		videos.performItemClick(null, 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("31", detail.getStringExtra("course_id"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<Object> rows(ListView list) {
		List<Object> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(list.getAdapter().getItem(i));
		}
		return out;
	}
}
