/*
 * Lets the user pick a grade, a subject, an origin and a price range for one-to-one courses, then
 * hands them back to the calling screen and saves them for the next visit. onCreate restores the
 * last saved choices before it requests the filter options from ApiCaller, and filterHandler fills
 * the three grids from that reply. The chosen ids live in the gradeId, subjectId and originId
 * fields, which the grid click listeners, the result intent and writeFilterPref all share.
 * Choosing a grade recomputes which subjects are disabled. Layout resize events pass through
 * mHandler, which tidies the two price fields.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.course.adapter.CourseFilterAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.view.MyResizeLayout;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class OneToOneFilterActivity extends StatisticsBaseActivity {

	private GridView gradeView;
	private GridView subjectView;
	private GridView originView;

	private EditText minPriceEt;
	private EditText maxPriceEt;
	private Button confirmBt;
	
	private CourseFilterAdapter gradeAdapter;
	private CourseFilterAdapter subjectAdapter;
	private CourseFilterAdapter originAdapter;
	
	private ArrayList<ClassFilter> gradeFilterList;
	private ArrayList<ClassFilter> subjectFilterList;
	private ArrayList<ClassFilter> originFilterList;
	
	private ArrayList<String> subjectDisableFilterList;
	
	private String gradeId = "";
	private String subjectId = "";
	private String originId = "";
	
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	
	private ProgressDialog progressDialog;
	
	private View transparentView;
	
	/**
	 * Handles resize messages only when the layout did not shrink, which is usually when the soft
	 * keyboard closes. SMALLER messages do nothing.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_RESIZE:
				{
					if (msg.arg1 == BIGGER)
					{
						String minPrice = minPriceEt.getText().toString();
						String maxPrice = maxPriceEt.getText().toString();
						
						// Both prices are rewritten as parsed integers, and max is raised to min
						// when it is smaller. For example, "050" and "30" become "50" and "50",
						// and "007" alone becomes "7".
						if ((minPrice != null && ! "".equals(minPrice)) && (maxPrice != null && !"".equals(maxPrice)))
						{
							int min,max;
							min = Integer.parseInt(minPrice);
							max = Integer.parseInt(maxPrice);
							if (min > max)
							{
								max = min;
							}
							minPriceEt.setText(min+"");
							maxPriceEt.setText(max+"");
						}
						else if (minPrice != null && ! "".equals(minPrice))
						{
							int min = Integer.parseInt(minPrice);
							minPriceEt.setText(min+"");
						}
						else if (maxPrice != null && ! "".equals(maxPrice))
						{
							int max = Integer.parseInt(maxPrice);
							maxPriceEt.setText(max+"");
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The caller's grade is only a fallback, because readFilterPref below replaces it with any
		// non-empty saved grade.
		gradeId = getIntent().getStringExtra("grade_id");
		
		setContentView(R.layout.onetoone_filter_layout);
		
		transparentView = findViewById(R.id.onetoone_filter_transparent_sub_layout);
		// Tapping the see-through area closes the screen. Disabling the view stops repeated taps
		// from calling onBackPressed again, and onResume turns it back on.
		transparentView.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				onBackPressed();
			}
		});

		gradeView = (GridView) findViewById(R.id.onetoone_filter_grade);
		subjectView = (GridView) findViewById(R.id.onetoone_filter_subject);
		originView = (GridView) findViewById(R.id.onetoone_filter_origin);
		minPriceEt = (EditText) findViewById(R.id.onetoone_min_price_et);
		maxPriceEt = (EditText) findViewById(R.id.onetoone_max_price_et);
		
		// Must run after the price fields are found, because it writes the saved prices into them.
		readFilterPref();
		
		MyResizeLayout layout = (MyResizeLayout) findViewById(R.id.onetoone_filter_resize_layout);
		layout.setOnResizeListener(new MyResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Equal heights count as BIGGER, so only a real shrink is reported as SMALLER.
				int change = BIGGER;
				if (h < oldh)
				{
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
			
		});

		confirmBt = (Button) findViewById(R.id.onetoone_filter_bt);
		confirmBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Disabled to block double submits. The button is turned back on only when
				// validation fails, since success closes the screen.
				v.setEnabled(false);
				
				String minPriceStr = minPriceEt.getText().toString();
				String maxPriceStr = maxPriceEt.getText().toString();
				
				// A min price without a max is refused. A max alone, or both fields empty, is
				// accepted as is.
				if ((minPriceStr != null && ! "".equals(minPriceStr)) && (maxPriceStr == null || "".equals(maxPriceStr)))
				{
					showToast("请输入最大价格");
					v.setEnabled(true);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("min_price", minPriceEt.getText().toString());
					intent.putExtra("max_price", maxPriceEt.getText().toString());
					intent.putExtra("grade_id", gradeId);
					intent.putExtra("subject_id", subjectId);
					intent.putExtra("origin_id", originId);
					// Result code 5 carries every current choice. The prices are sent as the raw
					// field text, and empty ids mean nothing was chosen.
					setResult(5, intent);
					
					// Saved before closing so the next opening restores the same selections
					// through readFilterPref.
					writeFilterPref();
					onBackPressed();
				}
			}
		});
		
		// Confirm stays disabled until filterHandler has the reply, because the grids and their
		// ids are not set up yet.
		showProgress();
		confirmBt.setEnabled(false);
		
		ApiCaller.getOneToOneFilter(gradeId, filterHandler);
	}
	
	/**
	 * Keeps a single dialog. If it already exists, it is dismissed first so show starts it again
	 * instead of stacking a new one.
	 */
	private void showProgress()
	{
		if (progressDialog == null) 
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		} 
		else
		{
			progressDialog.dismiss();
		}
		
		progressDialog.show();
	}
	
	private void cancelProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Success requires a non-null error object whose code is OK. In that case the "grade",
	 * "subject" and "cource" lists are stored and the grids are built.
	 */
	private ApiCaller.ResultHandler<Map<String, ArrayList<ClassFilter>>> filterHandler = new ApiCaller.ResultHandler<Map<String,ArrayList<ClassFilter>>>() {

		@Override
		public void doResult(final Map<String, ArrayList<ClassFilter>> result, MyError error) {
			
			if (error != null && error.getErrorCode() == ErrorCode.OK)
			{
				gradeFilterList = result.get("grade");
				subjectFilterList = result.get("subject");
				originFilterList = result.get("cource");
			
				// Grade goes first because it fills subjectDisableFilterList, and initSubjectView
				// passes that list to the subject adapter.
				initGradeView();
				initSubjectView();
				initOriginView();
			}
			else
			{
				// With no network the screen simply closes. Otherwise the server message is shown
				// if there is one. Either way, confirm is re-enabled and the dialog dismissed.
				if (!MSApp.getInstance().isConnectNet()) {
					onBackPressed();
				} else if (error != null) {
					showToast(error.getMessage());
				}
			}
			
			confirmBt.setEnabled(true);
			cancelProgress();
		}
	};
	
	private void initGradeView()
	{
		// An empty id or "0" means no grade is preselected, so the adapter gets an empty
		// selection.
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
				
				gradeId = gradeFilterList.get(position).getClassId();
				if (gradeAdapter != null) {
					gradeAdapter.setSelectedId(gradeId);
					gradeAdapter.notifyDataSetChanged();
				}
				
				// After a grade change, the current subject is cleared if the new grade disables
				// it. The adapter then gets the new selection and the new disabled set.
				setSubjectDisableFilterList(gradeId);
				if (subjectAdapter != null) {
					
					if (subjectDisableFilterList != null && isInDisableFilterList()) {
						subjectId = "";
					}
					
					subjectAdapter.setSelectedId(subjectId);
					subjectAdapter.setDisableViews(subjectDisableFilterList);
					subjectAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}
	
	/**
	 * Linear scan for subjectId among the disabled ids. Only called when that list is not null.
	 */
	private boolean isInDisableFilterList()
	{
		for (Iterator<String> iterator = subjectDisableFilterList.iterator(); iterator.hasNext();) {
			String classId = iterator.next();
			if (subjectId.equals(classId))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Disables subjects by their position in subjectFilterList, not by their id values. An empty
	 * or null id returns at once and leaves the previous set unchanged. Any other id clears the
	 * set first, so ids outside 1 to 10 disable nothing.
	 */
	private void setSubjectDisableFilterList(String theId)
	{
		if (theId == null || theId.equals(""))
		{
			return;
		}
		
		if (subjectDisableFilterList == null)
		{
			subjectDisableFilterList = new ArrayList<String>();
		}
		else
		{
			subjectDisableFilterList.clear();
		}
		int id = Integer.parseInt(theId);
		
		switch(id)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Grades 1 to 6 keep only the first three subjects. With 8 subjects, positions 3 to 7
			// are disabled.
			for (int i=3; i<subjectFilterList.size(); ++i)
			{
				subjectDisableFilterList.add(subjectFilterList.get(i).getClassId());
			}
			break;
		case 7:
			// Grades 7 to 10 disable fixed positions only when there are at least 11 subjects.
			// Otherwise nothing is disabled. Grade 7 disables 3, 4, 9 and 10. Grade 8 disables 3,
			// 9 and 10. Grades 9 and 10 disable 9 and 10.
			if (subjectFilterList.size() >= 11)
			{
				subjectDisableFilterList.add(subjectFilterList.get(3).getClassId());
				subjectDisableFilterList.add(subjectFilterList.get(4).getClassId());
				subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
				subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
			}
			break;
		case 8:
			if (subjectFilterList.size() >= 11)
			{
				subjectDisableFilterList.add(subjectFilterList.get(3).getClassId());
				subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
				subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
			}
			break;
		case 9:
			if (subjectFilterList.size() >= 11)
			{
				subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
				subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
			}
			break;
		case 10:
			if (subjectFilterList.size() >= 11)
			{
				subjectDisableFilterList.add(subjectFilterList.get(9).getClassId());
				subjectDisableFilterList.add(subjectFilterList.get(10).getClassId());
			}
			
		}
	}
	
	
	private void initSubjectView()
	{
		// Built with the restored subjectId as its selection, together with the disabled set from
		// initGradeView.
		subjectAdapter = new CourseFilterAdapter(this, subjectFilterList, subjectId);
		subjectAdapter.setDisableViews(subjectDisableFilterList);
		subjectView.setAdapter(subjectAdapter);
		subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				final ClassFilter focusedItem = subjectFilterList.get(position);
				
				// disabled subjects cannot be selected
				if (subjectDisableFilterList != null && subjectDisableFilterList.contains(focusedItem.getClassId())) {
				} else if (subjectAdapter != null) {
						
					subjectId = focusedItem.getClassId();
					subjectAdapter.setSelectedId(subjectId);
					subjectAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}
	
	private void initOriginView()
	{
		// Origin choices have no dependency on the grade, so a click only updates the selection.
		originAdapter = new CourseFilterAdapter(this, originFilterList, originId);
		originView.setAdapter(originAdapter);
		originView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (originAdapter != null)
				{
					originId = originFilterList.get(position).getClassId();
					originAdapter.setSelectedId(originId);
					originAdapter.notifyDataSetChanged();
				}
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Turns back on the views that a click disabled, so the screen works again when it returns
		// to the foreground.
		transparentView.setEnabled(true);
		confirmBt.setEnabled(true);
		transparentView.setVisibility(View.VISIBLE);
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
	
	/**
	 * Closes the screen first, then hides the keyboard if a view has focus. It also hides the
	 * overlay and plays a slide-out-to-the-right animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView != null) {
			im.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		}
		transparentView.setVisibility(View.INVISIBLE);
		
		overridePendingTransition(R.anim.in_from_left , R.anim.out_to_right);
	}

	
	/**
	 * Saves all five choices in the private "vip_filter_id" preferences. commit writes them
	 * synchronously before the screen closes.
	 */
	private void writeFilterPref()
	{
		SharedPreferences sharedPref = getSharedPreferences("vip_filter_id", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("grade_id", gradeId);
		editor.putString("subject_id", subjectId);
		editor.putString("min_price", minPriceEt.getText().toString());
		editor.putString("max_price", maxPriceEt.getText().toString());
		editor.putString("origin_id", originId);
		editor.commit();
	}
	
	/**
	 * The grade is replaced only by a non-empty saved value. Subject, origin and prices are always
	 * overwritten, with an empty default when nothing has been saved.
	 */
	private void readFilterPref()
	{
		SharedPreferences sharedPref = getSharedPreferences("vip_filter_id", MODE_PRIVATE);
		String gradeStr = sharedPref.getString("grade_id", "");
		if (! "".equals(gradeStr))
		{
			gradeId = gradeStr;
		}
		subjectId = sharedPref.getString("subject_id", "");
		minPriceEt.setText(sharedPref.getString("min_price", ""));
		maxPriceEt.setText(sharedPref.getString("max_price", ""));
		originId = sharedPref.getString("origin_id", "");
	}
	
	/**
	 * Left empty, so network state changes do not alter this screen's views.
	 */
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		
	}
}
