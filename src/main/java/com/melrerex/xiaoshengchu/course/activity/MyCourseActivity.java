/*
 * Shows the user's courses under three radio tabs (video, one-to-one and class), each backed by a
 * MyCourseFragment for one course kind that is created on first selection and kept afterwards.
 * switchFragment swaps them inside one container by hiding the current fragment and adding or
 * showing the next one, and curFragment records which one is visible. Listeners must be registered
 * before the initial check() call, because checking a tab fires the listener that builds and
 * attaches the first fragment. Network-status changes and activity results for request code 1 are
 * forwarded to curFragment.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.HomeActivity;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的课程
 */
public class MyCourseActivity extends NetworkStatusFragmentActivity {
	
	private RadioGroup coursesRadioGroup;
	
	private Button reBackBt;
	
	private MyCourseFragment videoCoursesFragment;//视频
	private MyCourseFragment vipCoursesFragment;
	private MyCourseFragment normalCoursesFragment;
	
	private RefreshFragment curFragment;
	
	private ProgressDialog progressDialog;
	
	private String token;
	
	/**
	 * When a flag is true and its tab's fragment already exists, selecting that tab reloads the
	 * fragment and clears the flag.
	 */
	private boolean vipReload, normalReload = false, videoReload;
	
	/**
	 * Read from the launching intent at the end of onCreate and used by both back paths.
	 */
	private boolean fromJpush = false;
	
	protected void onResume() {
		super.onResume();
	};
	
	protected void onPause() {
		super.onPause();
	};
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_orders_layout);
		((TextView) findViewById(R.id.my_course_title)).setText("我的课程");
		((RadioButton) findViewById(R.id.my_course_radio_bt_first)).setText("视频课程");
		((RadioButton) findViewById(R.id.my_course_radio_bt_middle)).setText("1对1");
		((RadioButton) findViewById(R.id.my_course_radio_bt_last)).setText("补习班");
		
		// Every fragment receives this token in its arguments bundle under the key "token".
		token = MSApp.getInstance().appSettings.token;
		
		reBackBt = (Button) findViewById(R.id.bt_back);
		reBackBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A screen launched with from_jpush set opens HomeActivity before it finishes.
				if (fromJpush) {
					Intent intent = new Intent(MyCourseActivity.this, HomeActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		
		coursesRadioGroup = (RadioGroup) findViewById(R.id.my_course_radio_group);
		coursesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String mobclickEventStr = "";
				switch (checkedId) {
				case R.id.my_course_radio_bt_first:// 视频
					mobclickEventStr = "myvideo";
					// The first selection creates the fragment with its kind and token; later
					// selections reuse the same instance.
					if (videoCoursesFragment == null) {
						videoCoursesFragment = new MyCourseFragment(MyCourseFragment.VIDEO_STATUS);
						Bundle bundle = new Bundle();
						bundle.putString("token", token);
						videoCoursesFragment.setArguments(bundle);
					} else if (videoReload ) {
						videoCoursesFragment.reloadFragment();
						videoReload = false;
					}
					switchFragment(videoCoursesFragment);
					
					break;
				case R.id.my_course_radio_bt_middle:// vip
					mobclickEventStr = "myvip";
					if (vipCoursesFragment == null) {
						vipCoursesFragment = new MyCourseFragment(MyCourseFragment.VIP_STATUS);
						Bundle bundle = new Bundle();
						bundle.putString("token", token);
						vipCoursesFragment.setArguments(bundle);
					} else if (vipReload ) {
						vipCoursesFragment.reloadFragment();
						vipReload = false;
					}
					switchFragment(vipCoursesFragment);
					break;
				case R.id.my_course_radio_bt_last:// 普通
					mobclickEventStr = "mynormal";
					if (normalCoursesFragment == null) {
						normalCoursesFragment = new MyCourseFragment(MyCourseFragment.NORMAL_STATUS);
						Bundle bundle = new Bundle();
						bundle.putString("token", token);
						normalCoursesFragment.setArguments(bundle);
					} else if (normalReload ) {
						normalCoursesFragment.reloadFragment();
						normalReload = false;
					}
					switchFragment(normalCoursesFragment);
					break;
				default:
					break;
				}
				// One analytics event per tab change, named for the selected tab.
				MobclickAgent.onEvent(MyCourseActivity.this, mobclickEventStr);
			}
		});

		super.setNSReceiver();
		// Cleared before the first check() so that switchFragment takes its initial add branch.
		curFragment = null;
		// An intent carrying the "order" extra opens on the one-to-one tab, and any other intent
		// opens on the video tab.
		if (!this.getIntent().hasExtra("order")) {
			coursesRadioGroup.check(R.id.my_course_radio_bt_first);
		} else {// 是从vip页面调用过来的
			coursesRadioGroup.check(R.id.my_course_radio_bt_middle);
		}
		
		fromJpush = getIntent().getBooleanExtra("from_jpush", false);
	}
	
	/***
	 * 添加布局
	 * 
	 * @param nextFragment
	 *            下一个布局
	 */
	private void switchFragment(RefreshFragment nextFragment) {
		// Three cases: with nothing shown yet, next is added; for a fragment never added, the
		// current one is hidden and next is added; for one added earlier, it is shown again and
		// asked to refresh, which reloads only if its last load failed. Reselecting the current
		// fragment commits an empty transaction.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (curFragment == null && nextFragment != null) {
			transaction.add(R.id.my_courses_fragment_layout, nextFragment);
		} else if (curFragment != nextFragment) {

			if (!nextFragment.isAdded()) {
				transaction.hide(curFragment).add(R.id.my_courses_fragment_layout, nextFragment);
			} else {
				transaction.hide(curFragment).show(nextFragment);
				nextFragment.refreshData(false);
			}
		}
		curFragment = nextFragment;
		transaction.commit();
	}	
	
	protected void onStart() {
		super.onStart();
	};
	
	protected void onStop() {
		super.onStop();
	};
	
	protected void onDestroy() {
		super.onDestroy();
		
	};
	
	@Override
	public void onBackPressed() {
		if (fromJpush) {
			Intent intent = new Intent(MyCourseActivity.this, HomeActivity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	
	/**
	 * @see #cancelProgress()
	 */
	public void showProgress() {
		// One dialog is reused, and it is dismissed before being shown again so repeated calls
		// leave only one on screen.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("正在加载...");
		} else {
			progressDialog.dismiss();
		}
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	/**
	 * @see #showProgress()
	 */
	public void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.getLogger().e("requestCode:" + requestCode + "resultCode:" + resultCode);
		// Only request code 1 with result 1 or 2 reaches the visible fragment, which either marks
		// a course as commented or reloads.
		if (requestCode == 1 && (resultCode == 2 || resultCode == 1)) {
			curFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		// A status of true means the network is down. When the hint is hidden again, the visible
		// fragment retries only if its previous load failed.
		if (!status) {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			curFragment.refreshData(false);
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		}
	}
}
