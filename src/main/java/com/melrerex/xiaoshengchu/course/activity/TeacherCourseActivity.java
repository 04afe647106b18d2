/*
 * Shows a teacher's courses as tutoring classes, videos or both, based on the "course_state"
 * extra; a missing extra defaults to both. setTitleBar builds one TeacherCoursesFragment per shown
 * kind and passes each the "teacher_id" extra as an argument. It sets isLeft and then calls
 * switchFragment, which picks the fragment to display. Later radio-group changes and
 * network-status callbacks go back through switchFragment and refreshData on the current fragment.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.logger.Logger;

/** 老师课程页面：补习班、视频课程 */
public class TeacherCourseActivity extends NetworkStatusFragmentActivity {
	/**
	 * Built with course code 1; opens as the left tab or alone when courseState is 0.
	 */
	private TeacherCoursesFragment cramSchoolFragment;
	/**
	 * Built with course code 3; opens as the right tab or alone when courseState is 1.
	 */
	private TeacherCoursesFragment videoFragment;
	/**
	 * Fragment now visible, or null until the first switchFragment adds one.
	 */
	private TeacherCoursesFragment curFragment;
	
	/**
	 * Overwritten in onCreate before setTitleBar reads it.
	 */
	private int courseState = 1;
	// true show left
	private boolean isLeft = true;
	private String teacherId = "";
	private RadioGroup courseRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.teacher_course_layout);
		teacherId = getIntent().getStringExtra("teacher_id");
		// 0 shows only tutoring classes, 1 only videos, and 2 shows both behind a radio group; any
		// other value leaves both fragments null, so switchFragment adds nothing.
		courseState = getIntent().getIntExtra("course_state", 2);
		this.findViewById(R.id.bt_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setTitleBar();
		super.setNSReceiver();
	}

	private void setTitleBar() {
		TextView titleTv = (TextView) this.findViewById(R.id.tc_title);
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.tc_filter_radio_group);
		Bundle bundle = new Bundle();
		// Each case fills the fragments and isLeft that the final switchFragment reads, so that
		// call must stay after the switch.
		switch (courseState) {
		case 0:
			titleTv.setText("补习班");
			titleTv.setVisibility(View.VISIBLE);
			rg.setVisibility(View.GONE);
			cramSchoolFragment = new TeacherCoursesFragment(1);
			bundle.putString("teacher_id", teacherId);
			cramSchoolFragment.setArguments(bundle);
			isLeft=true;
			break;
		case 1:
			titleTv = (TextView) this.findViewById(R.id.tc_title);
			titleTv.setText("视频课程");
			titleTv.setVisibility(View.VISIBLE);
			rg.setVisibility(View.GONE);
			videoFragment = new TeacherCoursesFragment(3);
			bundle.putString("teacher_id", teacherId);
			videoFragment.setArguments(bundle);
			isLeft=false;
			break;
		case 2:
			// Only this case keeps the radio group in a field and listens to it; in the
			// single-kind cases the group is hidden.
			courseRadioGroup = rg;
			courseRadioGroup.setVisibility(View.VISIBLE);
			titleTv.setVisibility(View.GONE);
			isLeft=true;
			cramSchoolFragment = new TeacherCoursesFragment(1);
			videoFragment = new TeacherCoursesFragment(3);
			// One Bundle is shared as arguments by both fragments; both only read the same teacher
			// id from it.
			bundle.putString("teacher_id", teacherId);
			cramSchoolFragment.setArguments(bundle);
			videoFragment.setArguments(bundle);
			courseRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.tc_filter_radio_left:
						isLeft = true;
						switchFragment();
						break;
					case R.id.tc_filter_radio_right:
						isLeft = false;
						switchFragment();
						break;
					default:
						break;
					}
				}
			});
			break;
		}
		switchFragment();
	}

	/**
	 * Fragments are hidden and shown instead of replaced, so each keeps its loaded list and page
	 * while the user toggles tabs.
	 */
	private void switchFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		TeacherCoursesFragment nextFragment;
		if (isLeft)
			nextFragment = cramSchoolFragment;
		else
			nextFragment = videoFragment;
		// On the first call nothing is on screen yet, so the chosen fragment is just added to the
		// container.
		if (curFragment == null && nextFragment != null) {
			fragmentTransaction.add(R.id.teacher_course_fragment, nextFragment);
		} else if (curFragment != nextFragment) {
			if (!nextFragment.isAdded())
				fragmentTransaction.hide(curFragment).add(
						R.id.teacher_course_fragment, nextFragment);
			else {
				fragmentTransaction.hide(curFragment).show(nextFragment);
				// The refresh with false reloads only if that fragment's last first-page load
				// failed, so an ordinary tab switch does not refetch.
				nextFragment.refreshData(false);
			}
		}
		curFragment = nextFragment;
		fragmentTransaction.commit();
	}

	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		Logger.getLogger().e("changeNetworkErrorViewToShow");
		if (status) {
			this.findViewById(R.id.network_error_hint).setVisibility(
					View.VISIBLE);
		} else {
			this.findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			if (curFragment != null) {
				curFragment.refreshData(true);
			}
		}
	}
}
