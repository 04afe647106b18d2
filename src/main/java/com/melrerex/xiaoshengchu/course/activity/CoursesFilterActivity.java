/*
 * Hosts three course-list fragments (cram school, one-to-one, video) behind a row of three tabs,
 * with a filter button that opens the filter activity matching the selected tab for a result.
 * courseType is the shared state: it is set from the "type" extra, indexes the tab view arrays,
 * picks the first fragment and chooses which filter activity the button starts. getUserInfo has to
 * run before the fragments are built, so that the token and grade id go into their arguments.
 * Filter results are passed straight to curFragment, and network changes toggle the hint and
 * button and refresh the current fragment.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.task.SendEvent;

import java.util.ArrayList;

public class CoursesFilterActivity extends NetworkStatusFragmentActivity implements View.OnClickListener {
	/**
	 * These values double as tab indices into the four view arrays and into the fragment array
	 * built in onCreate.
	 */
	public static final int NORMAL_COURSE_TYPE = 0;
	public static final int VIP_COURSE_TYPE = 1;
	public static final int VIDEO_COURSE_TYPE = 2;

	/**
	 * Chained values: the request codes are 1, 2 and 3, and the result codes are 4, 5 and 6.
	 */
	public static final int REQUEST_CRAMSCHOOL_CODE = 1;
	public static final int REQUEST_ONTTOONE_CODE = REQUEST_CRAMSCHOOL_CODE + 1;
	public static final int REQUEST_VIDEO_CODE = REQUEST_ONTTOONE_CODE + 1;
	public static final int RESULT_CRAMSCHOOL_CODE = REQUEST_VIDEO_CODE + 1;
	public static final int RESULT_ONETOONE_CODE = RESULT_CRAMSCHOOL_CODE + 1;
	public static final int RESULT_VIDEO_CODE = RESULT_ONETOONE_CODE + 1;

	/**
	 * The selected tab. It indexes arrays of length 3, so it must stay 0, 1 or 2, and that
	 * includes the incoming "type" extra.
	 */
	private int courseType = 0;

	/**
	 * Both stay empty when the user is not logged in or has no stored record, and the empty values
	 * are still passed on.
	 */
	private String token = "";
	private String gradeId = "";

	private CramSchoolFragment cramSchoolFragment;
	private OneToOneFragment oneToOneFragment;
	private VideoCourseFragment videoFragment;
	/**
	 * The fragment currently shown. switchFragment keeps it current, and onActivityResult and the
	 * network callback act on it.
	 */
	private RefreshFragment curFragment;

	private ProgressDialog progressDialog;

	/**
	 * Parallel per-tab arrays, where index i holds the views of the tab whose course type is i.
	 */
	private View[] topLayout = new View[3];
	private View[] topSubLayout = new View[3];
	private View[] topImg = new View[3];
	private View[] topTv = new View[3];

	private Button reBackBt;
	private Button filterBt;

	private Toast mToast;

	@Override
	protected void onResume() {
		super.onResume();
		SendEvent.sendCityAndIp(this);
		// Undoes the disabling done on tap, so the button works again once the filter activity
		// returns.
		filterBt.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getUserInfo() {
		if (MSApp.getInstance().IsLogin()) {
			ArrayList<User> users = null;
			// When the user is logged in, only the first matching record's grade id is used.
			users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
			if (users != null && users.size() > 0) {
				token = MSApp.getInstance().appSettings.token;
				gradeId = users.get(0).getGradeid();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.courses_filter_layout);
		super.setNSReceiver();
		getUserInfo();

		reBackBt = (Button) findViewById(R.id.bt_back);
		reBackBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CoursesFilterActivity.this.finish();
			}
		});

		topLayout[0] = findViewById(R.id.course_filter_layout);
		topSubLayout[0] = findViewById(R.id.course_filter_sub_layout);
		topImg[0] = findViewById(R.id.course_filter_sub_img);
		topTv[0] = findViewById(R.id.course_filter_sub_tv);
		setViewOnClick(0);

		topLayout[1] = findViewById(R.id.vip_filter_layout);
		topSubLayout[1] = findViewById(R.id.vip_filter_sub_layout);
		topImg[1] = findViewById(R.id.vip_filter_sub_img);
		topTv[1] = findViewById(R.id.vip_filter_sub_tv);
		setViewOnClick(1);

		topLayout[2] = findViewById(R.id.video_filter_layout);
		topSubLayout[2] = findViewById(R.id.video_filter_sub_layout);
		topImg[2] = findViewById(R.id.video_filter_sub_img);
		topTv[2] = findViewById(R.id.video_filter_sub_tv);
		setViewOnClick(2);

		// The same Bundle instance is set as the arguments of all three fragments.
		Bundle bundle = new Bundle();
		bundle.putString("token", token);
		bundle.putString("grade_id", gradeId);

		String titleStr = "课程报读";
		courseType = getIntent().getIntExtra("type", NORMAL_COURSE_TYPE);
		setVideoStatus(courseType, true);

		cramSchoolFragment = new CramSchoolFragment();
		cramSchoolFragment.setArguments(bundle);
		oneToOneFragment = new OneToOneFragment();
		oneToOneFragment.setArguments(bundle);
		videoFragment = new VideoCourseFragment();
		videoFragment.setArguments(bundle);

		// The first tab shown is the one the "type" extra names (cram school when absent),
		// matching courseType and the selection set above.
		curFragment = new RefreshFragment[] {cramSchoolFragment, oneToOneFragment, videoFragment}[courseType];
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.courses_filter_container, curFragment);
		transaction.commit();

		((TextView) findViewById(R.id.course_filter_title)).setText(titleStr);
		filterBt = (Button) findViewById(R.id.courses_filter_bt);
		filterBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeated taps from launching a second filter activity until onResume
				// re-enables the button.
				filterBt.setEnabled(false);
				switch (courseType) {
				case NORMAL_COURSE_TYPE:
					Intent intent1 = new Intent(CoursesFilterActivity.this, CramSchoolFilterActivity.class);
					intent1.putExtra("grade_id", gradeId);
					startActivityForResult(intent1, REQUEST_CRAMSCHOOL_CODE);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case VIP_COURSE_TYPE:
					Intent intent2 = new Intent(CoursesFilterActivity.this, OneToOneFilterActivity.class);
					intent2.putExtra("grade_id", gradeId);
					startActivityForResult(intent2, REQUEST_ONTTOONE_CODE);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case VIDEO_COURSE_TYPE:
					Intent intent3 = new Intent(CoursesFilterActivity.this, VideoFilterActivity.class);
					intent3.putExtra("grade_id", gradeId);
					startActivityForResult(intent3, REQUEST_VIDEO_CODE);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				}
			}
		});
	}

	/**
	 * A null curFragment means plain add. A different target hides the current fragment, then
	 * either adds the target (first time) or refreshes and shows it. Selecting the same fragment
	 * commits an empty transaction. Fragments are hidden, never removed, so each keeps its state.
	 */
	private void switchFragment(RefreshFragment nextFragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (curFragment == null && nextFragment != null) {
			transaction.add(R.id.courses_filter_container, nextFragment);
		} else if (curFragment != nextFragment) {
			if (!nextFragment.isAdded()) {
				transaction.hide(curFragment).add(R.id.courses_filter_container, nextFragment);
			} else {
				nextFragment.refreshData(false);
				transaction.hide(curFragment).show(nextFragment);
			}
		}
		curFragment = nextFragment;
		transaction.commit();
	}

	private void setViewOnClick(int index) {
		topLayout[index].setOnClickListener(this);
		topSubLayout[index].setOnClickListener(this);
		topImg[index].setOnClickListener(this);
		topTv[index].setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		cancelToast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code goes to the visible fragment. It is the one whose filter was
		// launched, because the button picks its activity from courseType.
		curFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		} else {
			progressDialog.dismiss();
		}
		// Indeterminate and cancelable are reapplied on every show, so a reused dialog always has
		// these settings.
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	public void showToast(String msg) {
		// Cancelling first makes a new message replace the current toast instead of queuing behind
		// it.
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		// Unlike CoursesActivity, every reconnect refreshes the current fragment with no once-only
		// guard.
		if (status == false) {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			filterBt.setVisibility(View.VISIBLE);
			curFragment.refreshData(false);
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
			filterBt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the twelve tab views registered by setViewOnClick arrive here, and tapping the tab
		// already selected returns without change.
		int curType = 0;
		switch (v.getId()) {
		case R.id.course_filter_layout:
		case R.id.course_filter_sub_layout:
		case R.id.course_filter_sub_img:
		case R.id.course_filter_sub_tv:
			if (courseType == NORMAL_COURSE_TYPE) {
				return;
			}
			curType = NORMAL_COURSE_TYPE;
			break;
		case R.id.vip_filter_layout:
		case R.id.vip_filter_sub_layout:
		case R.id.vip_filter_sub_img:
		case R.id.vip_filter_sub_tv:
			if (courseType == VIP_COURSE_TYPE) {
				return;
			}
			curType = VIP_COURSE_TYPE;
			break;
		case R.id.video_filter_layout:
		case R.id.video_filter_sub_layout:
		case R.id.video_filter_sub_img:
		case R.id.video_filter_sub_tv:
			if (courseType == VIDEO_COURSE_TYPE) {
				return;
			}
			curType = VIDEO_COURSE_TYPE;
			break;
		}
		changeFragment(curType);
	}

	/**
	 * Toggles the tab's inner views only, and leaves the outer layout enabled.
	 */
	private void setViewEnable(int index, boolean status) {
		topSubLayout[index].setEnabled(status);
		topImg[index].setEnabled(status);
		topTv[index].setEnabled(status);
	}

	private void setVideoStatus(int index, boolean status) {
		topLayout[index].setSelected(status);
	}

	/**
	 * courseType is updated last because the enable and selection calls before the switch use the
	 * old index. For example, going from 0 to 2 disables tab 0's inner views, deselects tab 0,
	 * selects tab 2, shows videoFragment, re-enables tab 0's views, and then sets courseType to 2.
	 */
	private void changeFragment(int type) {
		Logger.getLogger().e("changeFragment:" + type);
		setViewEnable(courseType, false);
		setVideoStatus(courseType, false);
		setVideoStatus(type, true);

		switch (type) {
		case NORMAL_COURSE_TYPE:
			switchFragment(cramSchoolFragment);
			break;
		case VIP_COURSE_TYPE:
			switchFragment(oneToOneFragment);
			break;
		case VIDEO_COURSE_TYPE:
			switchFragment(videoFragment);
			break;
		// Unknown types leave the fragment unchanged, but courseType still takes the value below.
		default:
			break;
		}
		setViewEnable(courseType, true);
		courseType = type;
	}

}
