/*
 * Lets the user pick a subject, a department and an area and campus for a filter, then hands those
 * ids back to the calling screen. onCreate builds the views and starts one filter request; the
 * handler fills the three lists, and only then are the subject grid, area spinner and department
 * grid bound to adapters. Picking an area reloads the campus row from that area's branch list. The
 * selected ids live in fields that the item listeners update, and the confirm button packs them
 * into the result intent.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.adapter.FindSirFilter_Area_Adapter;
import com.melrerex.xiaoshengchu.adapter.FindSirFilter_Department_Adapter;
import com.melrerex.xiaoshengchu.adapter.FindSirFilter_Subject_Adapter;
import com.melrerex.xiaoshengchu.adapter.FindSir_area_Adapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.SirFilter_Object;
import com.melrerex.xiaoshengchu.model.SirFilter_area;
import com.melrerex.xiaoshengchu.model.SirFilter_branch;
import com.melrerex.xiaoshengchu.model.SirFilter_department;
import com.melrerex.xiaoshengchu.model.SirFilter_subject;
import com.melrerex.xiaoshengchu.view.LineWrapLayout;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FindSir_onetoonefilter_Activity extends StatisticsBaseActivity
		implements View.OnClickListener {

	private GridView subjectView;// 科目

	private GridView departmentView;// 院校担当

	private LineWrapLayout branchView;// 学校名

	private LinearLayout classsir_layout;// 班主任布局

	private LinearLayout onetoone_layout;

	private TextView textView1;

	private TextView textView2;

	private TextView textView3;

	private TextView textView4;

	private TextView textView5;

	private Button makesure;// 确认

	private Button button1;

	private Spinner spinner;

	private FindSir_area_Adapter spinneradapter;

	private FindSirFilter_Subject_Adapter subjectadapter;// 科目适配器

	private FindSirFilter_Department_Adapter departmentadapter;// 院校适配器

	private FindSirFilter_Area_Adapter areaadapter;// 地域适配器

	private List<SirFilter_subject> subjectlist = new ArrayList<SirFilter_subject>();// 科目信息

	private List<SirFilter_area> arealist = new ArrayList<SirFilter_area>();// 地域和院校信息

	private List<SirFilter_department> departmentlist = new ArrayList<SirFilter_department>();// 所属院系信息

	private List<SirFilter_branch> branch_list = new ArrayList<SirFilter_branch>();

	private int subjectid;// 科目id

	private int departmentid;// 院系id

	private int areaid;// 地域id

	private int branchid;// 校区id

	private View subTransparentView;

	/**
	 * Empty on purpose in this screen, so network errors show no error view here.
	 */
	@Override
	public void changeNetworkErrorViewToShow(boolean blShow) {

	}

	/**
	 * Spinner position restored when the spinner is rebuilt; it is updated on every area
	 * selection.
	 */
	private int currentAreaIndex = 0;

	/**
	 * Runs when the filter request returns; views are bound only on success, so the grids and
	 * spinner stay empty until then.
	 */
	private ApiCaller.ResultHandler<SirFilter_Object> filterHandler = new ApiCaller.ResultHandler<SirFilter_Object>() {

		public void doResult(SirFilter_Object jo, MyError error) {
			// Only a non-null error carrying ErrorCode.OK counts as success; a null error falls to
			// the else branch and shows no toast.
			if (error != null
					&& error.getErrorCode() == ErrorCode.OK) {

				subjectlist = jo.getSubject_list();

				arealist = jo.getArea_list();

				departmentlist = jo.getDepartment_list();

				// The spinner must be built before the department grid and after the lists are
				// replaced, since initspinner reads arealist at once.
				initsubject();
				initspinner();
				
				initdepartment();
			
			} else {

				// With no network the screen closes itself instead of showing a message.
				if (!MSApp.getInstance().isConnectNet()) {
					onBackPressed();
				} else {
					if (error != null)
						showToast(error.getMessage());
				}

			}
		}
	};

	private void initsubject() {
		subjectadapter = new FindSirFilter_Subject_Adapter(
				FindSir_onetoonefilter_Activity.this, subjectlist);
		subjectView.setAdapter(subjectadapter);

		subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (subjectadapter != null) {
					// The clicked subject's id is marked as selected in both the subject and the
					// department adapters before the field is stored.
					subjectadapter.setSelectedId(subjectlist.get(arg2).getId());
					subjectadapter.notifyDataSetChanged();
				}

				if (departmentadapter != null) {
					departmentadapter.setSelectedId(subjectlist.get(arg2)
							.getId());
					departmentadapter.notifyDataSetChanged();
				}

				subjectid = subjectlist.get(arg2).getId();
				

			}
		});
	}

	private void initdepartment() {
		departmentadapter = new FindSirFilter_Department_Adapter(
				FindSir_onetoonefilter_Activity.this, departmentlist);
		departmentView.setAdapter(departmentadapter);

		departmentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (departmentadapter != null) {
					// The department grid marks its own selection with setSelectedOwnId, separate
					// from the subject id set by the subject grid.
					departmentadapter.setSelectedOwnId(departmentlist.get(arg2)
							.getId());
					departmentadapter.notifyDataSetChanged();
				}
				
				departmentid = departmentlist.get(arg2).getId();
				

				
			}
		});
	}

	private void initspinner() {
		spinneradapter = new FindSir_area_Adapter(
				FindSir_onetoonefilter_Activity.this, arealist);
		spinner.setAdapter(spinneradapter);
		// The second argument animates the move; the listener set below is not yet attached, so
		// this call does not reach it.
		spinner.setSelection(currentAreaIndex, true);

		// Loads the campuses of the first area regardless of currentAreaIndex, and assumes the
		// area list has at least one entry; areaid stays unset until the user picks an area.
		initarea(arealist.get(0).getAreaid());

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				
				// 级联设置
				currentAreaIndex = arg2;
				// For example, picking the third area sets currentAreaIndex to 2 and shows only
				// that area's campuses.
				areaid = arealist.get(arg2).getAreaid();
				branchid = 0;// 换了地域，原校区作废
				initarea(areaid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Scans every area without stopping, so if two areas share the id the last one wins; if none
	 * matches, the previous branch_list is kept.
	 */
	private void initarea(int id) {
		for (int i = 0; i < arealist.size(); i++) {
			if (id == arealist.get(i).getAreaid()) {
				branch_list = arealist.get(i).getBranch_list();
			}
		}
		
		initBranchAdapter();
		
	}

	private void initBranchAdapter() {
		ArrayList<String> theList = new ArrayList<String>();
		for (int i = 0; i < branch_list.size(); i++) {
			String str = branch_list.get(i).getName();
			theList.add(str);
		}
		// Old campus buttons are cleared first so a new area does not add to the previous area's
		// row.
		branchView.removeAllViews();
		branchView.setData(theList);
		
		branchView.setOnItemClickListener(new LineWrapLayout.OnItemClickListener() {
			
			@Override
			public void onClick(View view, int position) {
				// Position indexes branch_list, which matches the order of the names passed to
				// setData.
				branchid = branch_list.get(position).getBranchid();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findsir_filter_layout);
		initView();
		initNet();

	}

	private void initView() {
		subjectView = (GridView) findViewById(R.id.filter_subject);
		subTransparentView = findViewById(R.id.cramschool_filter_transparent_sub_layout);
		subTransparentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the overlay stops a second tap from calling onBackPressed twice.
				v.setEnabled(false);
				onBackPressed();
			}
		});
		spinner = (Spinner) findViewById(R.id.area_spinner);
		branchView = (LineWrapLayout) findViewById(R.id.onetoone_second_linewrap_layout);
		departmentView = (GridView) findViewById(R.id.filter_department);
		makesure = (Button) findViewById(R.id.yes_btn);
		makesure.setOnClickListener(this);

	}

	/**
	 * The request argument 3 is passed as given; its result reaches filterHandler.
	 */
	private void initNet() {
		// 拿到网络数据
		ApiCaller.getFindSirFilter(3, filterHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_btn:
			// Any id the user never chose is sent as 0, the field default, and bywhat is always 1
			// for this screen.
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("branchid", branchid);
			b.putInt("departmentid", departmentid);
			b.putInt("subjectid", subjectid);
			b.putInt("bywhat", 1);
			intent.putExtras(b);
			// Result code 2 is what the caller must check to read these extras.
			setResult(2, intent);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The overlay is hidden and the slide-out animation set after the default back handling
		// has started closing the screen.
		super.onBackPressed();
		subTransparentView.setVisibility(View.INVISIBLE);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
