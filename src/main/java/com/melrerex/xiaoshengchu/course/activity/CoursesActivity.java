/*
 * Shows the list of course categories loaded by ApiCaller.getProductType, and opens
 * CoursesFilterActivity for the category the user taps. The request is made in onCreate, and again
 * when the network comes back if no load has succeeded yet. courseHandler fills coursesList, binds
 * the adapter and installs the click listener. The canLoad flag is shared between the handler and
 * changeNetworkErrorViewToShow, and it decides whether a reconnect refetches. The progress dialog
 * is shown before each request and dismissed in both branches of the handler.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.course.adapter.CoursesAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CourseClassObject;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class CoursesActivity extends StatisticsBaseActivity {

	private ProgressDialog progressDialog;

	private ArrayList<CourseClassObject> coursesList = new ArrayList<CourseClassObject>();
	private ListView coursesListView;

	/**
	 * Stays true until a request succeeds, and goes back to true after a failure, so a reconnect
	 * retries only when there is no good result.
	 */
	private boolean canLoad = true;

	private ApiCaller.ResultHandler<ArrayList<CourseClassObject>> courseHandler = new ApiCaller.ResultHandler<ArrayList<CourseClassObject>>() {

		@Override
		public void doResult(ArrayList<CourseClassObject> result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				// Cleared even when the result is null or empty, so an empty category list is not
				// requested again on reconnect.
				canLoad = false;
				if (result != null && result.size() > 0) {
					// Clearing first makes a repeated successful response replace the list instead
					// of appending to it.
					coursesList.clear();
					coursesList.addAll(result);
					coursesListView.setAdapter(new CoursesAdapter(CoursesActivity.this, coursesList));

					coursesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							final CourseClassObject obj = coursesList.get(position);

							Intent intent;
							// The literal is the receiver of equals, so a null code falls to the
							// else branch. For example, "onevone" sends type 1, "video" sends 2,
							// and any other code sends 0, matching CoursesFilterActivity's VIP,
							// VIDEO and NORMAL constants.
							if ("onevone".equals(obj.getCode())) {
								intent = new Intent(CoursesActivity.this, CoursesFilterActivity.class);
								intent.putExtra("type", 1);
							} else if ("video".equals(obj.getCode())) {
								intent = new Intent(CoursesActivity.this, CoursesFilterActivity.class);
								intent.putExtra("type", 2);
							} else {
								intent = new Intent(CoursesActivity.this, CoursesFilterActivity.class);
								intent.putExtra("type", 0);
							}
							startActivity(intent);

						}
					});

				}
				cancelProgress();
			} else {
				// Re-arms loading so the next network-restored callback runs the request again.
				canLoad = true;
				cancelProgress();
				showToast(error.getMessage());
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MSApp.activity_hashcode = hashCode();
		setContentView(R.layout.courses_layout);

		((TextView) findViewById(R.id.tv_title)).setText("课程报读");
		coursesListView = (ListView) findViewById(R.id.courses_listview);
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CoursesActivity.this.finish();
			}
		});
		setNSReceiver();

		showProgress();
		ApiCaller.getProductType(courseHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any pending toast so it does not stay on screen after the activity is left.
		cancelToast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showProgress() {
		// One dialog is reused, and an existing one is dismissed before show so repeated calls do
		// not stack dialogs.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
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
	public void changeNetworkErrorViewToShow(boolean status) {
		Logger.getLogger().e("changeNetworkErrorViewToShow");
		// False hides the error hint, and a reload is then started only while canLoad is still
		// set.
		if (status == false) {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			if (canLoad) {
				showProgress();
				ApiCaller.getProductType(courseHandler);
			}
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		}

	}

}
