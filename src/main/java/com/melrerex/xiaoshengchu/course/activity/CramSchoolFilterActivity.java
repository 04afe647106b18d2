/*
 * Lets the user pick cram-school course filters (grade, subject, type, level, origin) from five
 * grids and hands the choice back to the caller. onCreate seeds the selected ids from the
 * launching intent and saved preferences, shows a progress dialog and requests the filter options
 * from the server. The result handler fills the five grids, and each grid's click listener updates
 * one id field and its adapter. Picking a grade recomputes which subjects are blocked and clears a
 * subject pick that became blocked. Confirm returns all five ids with result code 4, saves them to
 * preferences and closes the screen.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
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
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.Map;

public class CramSchoolFilterActivity extends StatisticsBaseActivity {

	private GridView gradeView;
	private GridView subjectView;
	private GridView typeView;
	private GridView levelView;
	private GridView originView;
	private View classTypeBt;
	private Button confirmBt;
	private View subTransparentView;
	/**
	 * The five id fields hold the current picks and are passed to the adapters as the selected id;
	 * gradeId can be null when the intent has no grade and nothing is saved.
	 */
	private String gradeId = "";
	private String subjectId = "";
	private String typeId = "";
	private String levelId = "";
	private String originId = "";

	private ArrayList<ClassFilter> gradeFilterList;
	private ArrayList<ClassFilter> subjectFilterList;
	private ArrayList<ClassFilter> typeFilterList;
	private ArrayList<ClassFilter> levelFilterList;
	private ArrayList<ClassFilter> originFilterList;

	private CourseFilterAdapter gradeAdapter;
	private CourseFilterAdapter subjectAdapter;
	private CourseFilterAdapter typeAdapter;
	private CourseFilterAdapter levelAdapter;
	private CourseFilterAdapter originAdapter;

	/**
	 * Class ids of subjects that cannot be picked under the current grade; stays null until a
	 * non-empty grade id reaches setSubjectDisableFilterList.
	 */
	private ArrayList<String> subjectDisableFilterList;

	private ProgressDialog progressDialog;

	/**
	 * Called with the server's filter options keyed by category; it fills the grids on success,
	 * and in every case it re-enables confirm and hides the progress dialog.
	 */
	private ApiCaller.ResultHandler<Map<String, ArrayList<ClassFilter>>> filterHandler = new ApiCaller.ResultHandler<Map<String, ArrayList<ClassFilter>>>() {

		@Override
		public void doResult(Map<String, ArrayList<ClassFilter>> result, MyError error) {
			// The views and dialog belong to a finished screen by now, so nothing is touched.
			if (isDestroyed()) {
				return;
			}
			// A null error counts as a failure too. Without network the screen closes; otherwise
			// the message is shown. Either way the grids stay empty.
			if (error == null || error.getErrorCode() != ErrorCode.OK) {
				if (!MSApp.getInstance().isConnectNet()) {
					onBackPressed();
				} else if (error != null) {
					showToast(error.getMessage());
				}
			} else {
				gradeFilterList = result.get("grade");
				subjectFilterList = result.get("subject");
				typeFilterList = result.get("type");
				levelFilterList = result.get("level");
				// The origin options are read under the key "cource", as the server map is keyed
				// here.
				originFilterList = result.get("cource");

				// Grade must be set up before subject: initGradeView fills
				// subjectDisableFilterList, which initSubjectView then hands to the subject
				// adapter.
				initGradeView();
				initSubjectView();
				initTypeView();
				initLevelView();
				initOriginView();

			}
			// Reached on both success and failure, so confirm never stays disabled after the
			// request returns.
			confirmBt.setEnabled(true);
			cancelProgress();

		}

	};

	/**
	 * Rebuilds the list of subject ids that cannot be chosen for the given grade.
	 */
	private void setSubjectDisableFilterList(String gradeId) {
		// A null or empty grade leaves the list as it was, including any earlier entries.
		if (gradeId != null && !gradeId.equals("")) {
			if (subjectDisableFilterList == null) {
				subjectDisableFilterList = new ArrayList<String>();
			} else {
				subjectDisableFilterList.clear();
			}
			// A grade id that is not numeric throws NumberFormatException here.
			int id = Integer.parseInt(gradeId);
			// Subjects are disabled by their position in subjectFilterList, not by id. For
			// example, grade 8 with 11 or more subjects disables positions 4, 9 and 10.
			switch (id) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Grades 1 to 6 keep only the first three subjects selectable; with 5 subjects,
				// positions 3 and 4 are disabled.
				for (int i = 3; i < subjectFilterList.size(); i++) {
					subjectDisableFilterList.add(subjectFilterList.get(i).getClassId());
				}
				break;
			case 7:
				// The size check keeps get(10) in range; with fewer than 11 subjects, grades 7 to
				// 10 disable nothing.
				if (subjectFilterList.size() >= 11) {
					subjectDisableFilterList.add(subjectFilterList.get(3).getClassId());
					subjectDisableFilterList.add(subjectFilterList.get(4).getClassId());
					subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
					subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
				}
				break;
			case 8:
				if (subjectFilterList.size() >= 11) {
					subjectDisableFilterList.add(subjectFilterList.get(4).getClassId());
					subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
					subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
				}
				break;
			case 9:
				if (subjectFilterList.size() >= 11) {
					subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
					subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
				}
				break;
			case 10:
				if (subjectFilterList.size() >= 11) {
					subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
					subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
				}
				break;
			// Any other grade, "0" included, ends with the list cleared, so every subject is
			// selectable.
			default:
				break;
			}
		}
	}

	private void initGradeView() {
		// "0" is highlighted like no grade, but it still goes on to setSubjectDisableFilterList
		// below.
		if (gradeId == null || gradeId.equals("") || gradeId.equals("0")) {
			gradeAdapter = new CourseFilterAdapter(CramSchoolFilterActivity.this, gradeFilterList, "");
		} else {
			gradeAdapter = new CourseFilterAdapter(CramSchoolFilterActivity.this, gradeFilterList, gradeId);
		}
		gradeView.setAdapter(gradeAdapter);
		setSubjectDisableFilterList(gradeId);
		gradeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes gradeFilterList directly, so the adapter's rows must
				// follow the list's order.
				gradeId = gradeFilterList.get(position).getClassId();
				if (gradeAdapter != null) {
					gradeAdapter.setSelectedId(gradeId);
					gradeAdapter.notifyDataSetChanged();
				}
				setSubjectDisableFilterList(gradeId);

				if (subjectAdapter != null) {
					if (subjectDisableFilterList != null) {
						// When the grade change blocks the current subject, the subject pick is
						// dropped to "".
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
	 * Linear scan of the blocked ids against the current subjectId.
	 */
	private boolean isInDisableFilterList() {
		for (String filterId : subjectDisableFilterList) {
			if (subjectId.equals(filterId)) {
				return true;
			}
		}
		return false;
	}

	private void initSubjectView() {
		subjectAdapter = new CourseFilterAdapter(CramSchoolFilterActivity.this, subjectFilterList, subjectId);
		// The blocked list may still be null here if no grade was known when initGradeView ran.
		subjectAdapter.setDisableViews(subjectDisableFilterList);
		subjectView.setAdapter(subjectAdapter);
		subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassFilter filter = subjectFilterList.get(position);
				// Taps on blocked subjects are ignored and the current pick stays.
				if (subjectDisableFilterList != null) {
					if (subjectDisableFilterList.contains(filter.getClassId())) {
						return;
					}
				}
				if (subjectAdapter != null) {
					subjectId = filter.getClassId();
					subjectAdapter.setSelectedId(subjectId);
					subjectAdapter.notifyDataSetChanged();
				}

			}

		});
	}

	/**
	 * Type, level and origin are plain single-choice grids with no cross-rules; a tap replaces the
	 * stored id and redraws the highlight.
	 */
	private void initTypeView() {
		typeAdapter = new CourseFilterAdapter(CramSchoolFilterActivity.this, typeFilterList, typeId);
		typeView.setAdapter(typeAdapter);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (typeAdapter != null) {
					typeId = typeFilterList.get(position).getClassId();
					typeAdapter.setSelectedId(typeId);
					typeAdapter.notifyDataSetChanged();
				}

			}

		});
	}

	private void initLevelView() {
		levelAdapter = new CourseFilterAdapter(CramSchoolFilterActivity.this, levelFilterList, levelId);
		levelView.setAdapter(levelAdapter);
		levelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (levelAdapter != null) {
					levelId = levelFilterList.get(position).getClassId();
					levelAdapter.setSelectedId(levelId);
					levelAdapter.notifyDataSetChanged();
				}

			}

		});
	}

	private void initOriginView() {
		originAdapter = new CourseFilterAdapter(CramSchoolFilterActivity.this, originFilterList, originId);
		originView.setAdapter(originAdapter);
		originView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (originAdapter != null) {
					originId = originFilterList.get(position).getClassId();
					originAdapter.setSelectedId(originId);
					originAdapter.notifyDataSetChanged();
				}

			}

		});
	}

	/**
	 * One dialog is reused; dismissing before show keeps a second show from stacking on a visible
	 * one.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		} else {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	private void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These views disable themselves when tapped, so they are re-enabled when the user returns
		// here, for example from ClassTypeActivity.
		classTypeBt.setEnabled(true);
		subTransparentView.setEnabled(true);
		// Confirm stays disabled while the filter request is still loading.
		confirmBt.setEnabled(progressDialog == null || !progressDialog.isShowing());
		subTransparentView.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onPause() {
		super.onPause();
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
		// The dialog is dismissed before teardown so it does not outlive the activity's window.
		cancelProgress();
		super.onDestroy();

	}

	@Override
	public void changeNetworkErrorViewToShow(boolean isShowNetworkErrorView) {

	}

	private void writeFilterPref() {
		// commit writes synchronously, so the saved picks are on disk before the screen closes.
		SharedPreferences pref = getSharedPreferences("cramschool_filter_id", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("grade_id", gradeId);
		editor.putString("subject_id", subjectId);
		editor.putString("type_id", typeId);
		editor.putString("level_id", levelId);
		editor.putString("origin_id", originId);
		editor.commit();
		Logger.getLogger().e("write g:" + gradeId + ",s:" + subjectId + ", t:" + typeId + ", l:" + levelId + ",o:" + originId);

	}

	private void readFilterPref() {
		SharedPreferences pref = getSharedPreferences("cramschool_filter_id", MODE_PRIVATE);
		String temp = pref.getString("grade_id", "");
		// A non-empty saved grade overrides the grade from the intent; the other four ids always
		// come from preferences, defaulting to "".
		if (!"".equals(temp)) {
			gradeId = temp;
		}
		subjectId = pref.getString("subject_id", "");
		typeId = pref.getString("type_id", "");
		levelId = pref.getString("level_id", "");
		originId = pref.getString("origin_id", "");
		Logger.getLogger().e("read g:" + gradeId + ",s:" + subjectId + ", t:" + typeId + ", l:" + levelId + ",o:" + originId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cramschool_filter_layout);
		// The intent's grade is read first so readFilterPref can fall back to it when nothing was
		// saved.
		gradeId = getIntent().getStringExtra("grade_id");
		readFilterPref();

		gradeView = (GridView) findViewById(R.id.cramschool_filter_grade);
		subjectView = (GridView) findViewById(R.id.cramschool_filter_subject);
		typeView = (GridView) findViewById(R.id.cramschool_filter_type);
		levelView = (GridView) findViewById(R.id.cramschool_filter_level);
		originView = (GridView) findViewById(R.id.cramschool_filter_origin);
		classTypeBt = findViewById(R.id.cramschool_goto_class_iv);
		classTypeBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button blocks a second tap from starting another
				// ClassTypeActivity.
				v.setEnabled(false);
				Intent intent = new Intent(CramSchoolFilterActivity.this, ClassTypeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			}
		});

		subTransparentView = findViewById(R.id.cramschool_filter_transparent_sub_layout);
		subTransparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transparent area outside the panel acts as a cancel and closes without
				// setting a result.
				v.setEnabled(false);
				onBackPressed();
			}
		});
		confirmBt = (Button) findViewById(R.id.cramschool_filter_bt);
		confirmBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				Intent intent = new Intent();
				intent.putExtra("grade_id", gradeId);
				intent.putExtra("subject_id", subjectId);
				intent.putExtra("type_id", typeId);
				intent.putExtra("level_id", levelId);
				intent.putExtra("origin_id", originId);
				// The result is set before onBackPressed finishes the activity, so the caller
				// receives code 4 with the five ids.
				setResult(4, intent);
				writeFilterPref();
				onBackPressed();
			}
		});

		showProgress();
		confirmBt.setEnabled(false);
		// The request carries the resolved grade id; confirm stays off until filterHandler runs.
		ApiCaller.getCramSchoolFilter(gradeId, filterHandler);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The overlay is hidden while the slide-out animation plays.
		subTransparentView.setVisibility(View.INVISIBLE);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

	}

}
