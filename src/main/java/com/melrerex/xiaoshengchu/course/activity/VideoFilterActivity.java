/*
 * Shows a filter screen with four grids (grade, subject, type and origin) whose choices are kept
 * as string ids, where an empty string means nothing is picked. onCreate restores the last saved
 * ids, shows a progress dialog, disables the confirm button and asks ApiCaller for the filter
 * lists. filterHandler then fills all four grids. The chosen grade decides which subjects are
 * greyed out. Confirming returns the four ids with result code 6 and saves them for the next
 * visit.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.course.adapter.CourseFilterAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.Map;

public class VideoFilterActivity extends StatisticsBaseActivity{
	/**
	 * Starts as the empty string, but onCreate sets it from the intent's "grade_id" extra, which
	 * can be null, and then a non-empty saved value replaces it.
	 */
	private String gradeId = "";
	private String subjectId = "";
	private String typeId = "";
	private String originId = "";

	private CourseFilterAdapter gradeAdapter;
	private CourseFilterAdapter subjectAdapter;
	private CourseFilterAdapter typeAdapter;
	private CourseFilterAdapter originAdapter;

	private GridView gradeView;
	private GridView subjectView;
	private GridView typeView;
	private GridView originView;

	private ArrayList<ClassFilter> gradeFilterList;
	private ArrayList<ClassFilter> subjectFilterList;
	private ArrayList<ClassFilter> typeFilterList;
	private ArrayList<ClassFilter> originFilterList;
	/**
	 * Holds the class ids of subjects that cannot be picked for the current grade. It stays null
	 * until a grade id that is not empty has been passed to setSubjectDisableFilterList.
	 */
	private ArrayList<String> subjectDisableFilterList;

	private Button confirmBt;

	private View subTransparentView;

	private ProgressDialog progressDialog;

	/**
	 * Receives the four lists keyed "grade", "subject", "type" and "cource". The confirm button,
	 * disabled while loading, is turned back on and the dialog closed whatever the outcome.
	 */
	private ApiCaller.ResultHandler<Map<String, ArrayList<ClassFilter>>> filterHandler = new ApiCaller.ResultHandler<Map<String, ArrayList<ClassFilter>>>() {

		@Override
		public void doResult(Map<String, ArrayList<ClassFilter>> object, MyError myError) {
			// The lists are applied only when an error object with code OK is passed. A null error
			// or any other code takes the failure branch.
			if (myError != null && myError.getErrorCode() == ErrorCode.OK) {
				gradeFilterList = object.get("grade");
				subjectFilterList = object.get("subject");
				typeFilterList = object.get("type");
				originFilterList = object.get("cource");
				// initGradeView must run before initSubjectView, because it builds the
				// disabled-subject list that the subject adapter is given.
				initGradeView();
				initSubjectView();
				initTypeView();
				initOriginView();
			} else {
				// With no network the screen is closed, and otherwise the server message is shown
				// and the empty grids stay open.
				if (!MSApp.getInstance().isConnectNet()) {
					onBackPressed();
				} else {
					if (myError != null)
						showToast(myError.getMessage());
				}
			}
			confirmBt.setEnabled(true);
			cancelProgress();
		}
	};

	// Fills the list of subjects that cannot be chosen for the given grade
	private void setSubjectDisableFilterList(String theId) {
		// A null or empty id leaves any earlier list untouched instead of clearing it.
		if (theId == null || theId.equals("")) {
			return;
		}
		if (subjectDisableFilterList == null) {
			subjectDisableFilterList = new ArrayList<String>();
		} else {
			subjectDisableFilterList.clear();
		}
		// Grade ids are parsed as integers, so an id that is not numeric throws here. An id
		// outside 1 to 10, such as "0", leaves the list cleared.
		int id = Integer.parseInt(theId);
		switch (id) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// For grades 1 to 6 every subject from position 3 onward is disabled. For example,
			// with 11 subjects, positions 3 through 10 give eight disabled ids.
			for (int i = 3; i < subjectFilterList.size(); i++) {
				subjectDisableFilterList.add((subjectFilterList.get(i)).getClassId());
			}
			break;
		case 7:
			// The fixed positions used below need at least 11 subjects. With fewer, nothing is
			// disabled for this grade.
			if (subjectFilterList.size() >= 11) {
				subjectDisableFilterList.add((subjectFilterList.get(3)).getClassId());
				subjectDisableFilterList.add((subjectFilterList.get(4)).getClassId());
				subjectDisableFilterList.add((subjectFilterList.get(9)).getClassId());
				subjectDisableFilterList.add((subjectFilterList.get(10)).getClassId());
			}
			break;
		case 8:
			if (subjectFilterList.size() >= 11) {
				subjectDisableFilterList.add((subjectFilterList.get(4)).getClassId());
				subjectDisableFilterList.add((subjectFilterList.get(9)).getClassId());
				subjectDisableFilterList.add((subjectFilterList.get(10)).getClassId());
			}
			break;
		case 9:
			if (subjectFilterList.size() >= 11) {
				subjectDisableFilterList.add((subjectFilterList.get(9)).getClassId());
				subjectDisableFilterList.add((subjectFilterList.get(10)).getClassId());
			}
			break;
		case 10:
			if (subjectFilterList.size() >= 11) {
				subjectDisableFilterList.add((subjectFilterList.get(9)).getClassId());
				subjectDisableFilterList.add((subjectFilterList.get(10)).getClassId());
			}
			break;
		default:
			break;
		}
	}

	private void initGradeView() {
		// A grade of "0" is treated like no grade, so no cell starts highlighted. The disabled
		// list is still computed from the raw value.
		if (gradeId != null && !gradeId.equals("") && !gradeId.equals("0")) {

			gradeAdapter = new CourseFilterAdapter(this, gradeFilterList, gradeId);
		} else {
			gradeAdapter = new CourseFilterAdapter(this, gradeFilterList, "");
		}
		gradeView.setAdapter(gradeAdapter);

		setSubjectDisableFilterList(gradeId);
		gradeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gradeId = (gradeFilterList.get(position)).getClassId();
				if (gradeAdapter != null) {
					gradeAdapter.setSelectedId(gradeId);
					gradeAdapter.notifyDataSetChanged();
				}

				// Changing grade can disable the current subject. For example, with 11 subjects, a
				// subject at position 9 followed by a tap on grade 9 resets subjectId to "".
				setSubjectDisableFilterList(gradeId);
				if (subjectAdapter != null) {
					if (subjectDisableFilterList != null) {
						if (isInDisableFilterList()) {
							subjectId = "";
						}
					}
					subjectAdapter.setSelectedId(subjectId);
					subjectAdapter.setDisableViews(subjectDisableFilterList);
					subjectAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Compares subjectId with each disabled id. It relies on subjectId being non-null, which
	 * readFilterPref ensures by defaulting to "".
	 */
	private boolean isInDisableFilterList() {
		boolean isInList = false;
		for (String theId : subjectDisableFilterList) {
			if (subjectId.equals(theId)) {
				isInList = true;
				break;
			}
		}
		return isInList;
	}

	private void initSubjectView() {
		subjectAdapter = new CourseFilterAdapter(this, subjectFilterList, subjectId);
		subjectAdapter.setDisableViews(subjectDisableFilterList);
		subjectView.setAdapter(subjectAdapter);
		subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassFilter filter = subjectFilterList.get(position);
				// Taps on disabled subjects are ignored, so the selection cannot move onto one.
				if (subjectDisableFilterList == null || !subjectDisableFilterList.contains(filter.getClassId())) {
					if (subjectAdapter != null) {
						subjectId = (subjectFilterList.get(position)).getClassId();
						subjectAdapter.setSelectedId(subjectId);
						subjectAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void initTypeView() {
		typeAdapter = new CourseFilterAdapter(this, typeFilterList, typeId);
		typeView.setAdapter(typeAdapter);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (typeAdapter != null) {
					typeId = (typeFilterList.get(position)).getClassId();
					typeAdapter.setSelectedId(typeId);
					typeAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initOriginView() {
		originAdapter = new CourseFilterAdapter(this, originFilterList, originId);
		originView.setAdapter(originAdapter);
		originView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (originAdapter != null) {
					originId = (originFilterList.get(position)).getClassId();
					originAdapter.setSelectedId(originId);
					originAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void showProgress() {
		// The single dialog is created once and reused. An already showing one is dismissed before
		// being shown again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		} else {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	private void cancelProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both click handlers disable their view before leaving, so returning to this screen
		// re-enables them.
		subTransparentView.setEnabled(true);
		confirmBt.setEnabled(true);
		subTransparentView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_filter_layout);
		// This value is only a fallback, because readFilterPref overrides it when a grade was
		// saved earlier.
		gradeId = getIntent().getStringExtra("grade_id");

		gradeView = (GridView) findViewById(R.id.video_filter_grade);
		subjectView = (GridView) findViewById(R.id.video_filter_subject);
		typeView = (GridView) findViewById(R.id.video_filter_type);
		originView = (GridView) findViewById(R.id.video_filter_origin);

		readFilterPref();

		subTransparentView = findViewById(R.id.video_filter_transparent_sub_layout);
		subTransparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				onBackPressed();
			}
		});

		confirmBt = (Button) findViewById(R.id.video_filter_bt);
		confirmBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button guards against a second tap before the screen finishes
				// closing.
				v.setEnabled(false);
				Intent data = new Intent();
				data.putExtra("grade_id", gradeId);
				data.putExtra("subject_id", subjectId);
				data.putExtra("type_id", typeId);
				data.putExtra("origin_id", originId);
				// The result is set and the choices are saved before onBackPressed finishes the
				// activity, so the caller receives them.
				setResult(6, data);
				writeFilterPref();
				onBackPressed();
			}
		});

		showProgress();
		confirmBt.setEnabled(false);
		// The request is sent with the grade after the saved preference has been applied.
		ApiCaller.getVideoFilter(gradeId, filterHandler);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The overlay is hidden during the slide-out animation. onResume shows it again.
		subTransparentView.setVisibility(View.INVISIBLE);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void changeNetworkErrorViewToShow(boolean isShow) {
	}

	private void writeFilterPref() {
		SharedPreferences sp = this.getSharedPreferences("video_filter_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("grade_id", gradeId);
		editor.putString("subject_id", subjectId);
		editor.putString("type_id", typeId);
		editor.putString("origin_id", originId);
		// commit writes synchronously, so the saved ids are on disk before the screen closes.
		editor.commit();
	}

	private void readFilterPref() {
		SharedPreferences sp = this.getSharedPreferences("video_filter_id", Context.MODE_PRIVATE);

		// Only the grade keeps the intent value when nothing was saved. The other three ids are
		// always taken from the preferences, defaulting to "".
		String gradeStr = sp.getString("grade_id", "");
		if (!"".equals(gradeStr)) {
			gradeId = gradeStr;
		}

		subjectId = sp.getString("subject_id", "");
		typeId = sp.getString("type_id", "");
		originId = sp.getString("origin_id", "");
	}
}
