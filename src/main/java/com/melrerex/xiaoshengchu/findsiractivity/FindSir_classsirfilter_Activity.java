/*
 * Filter screen for class teachers that loads its options from the server and returns the chosen
 * ids to the caller. onCreate sets up the views and calls ApiCaller.getFindSirFilter with 1; the
 * handler stores the subject, area and department lists and builds the subject grid, area spinner
 * and department grid. Selecting an area loads that area's branch names into the wrapping layout.
 * Taps on grid items and branches write their ids into fields. Confirm packs those ids with bywhat
 * 2 under result code 2 and finishes; a tap on the transparent area closes the screen without a
 * result.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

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

public class FindSir_classsirfilter_Activity extends StatisticsBaseActivity implements View.OnClickListener {
    private View subTransparentView;
    private GridView subjectView;
    private Button makesure;
    private LinearLayout classsir_layout, onetoone_layout;
    private GridView departmentView;
    private LineWrapLayout branchView;
    private Spinner spinner;
    private Button button1;
    private TextView textView1, textView2, textView3, textView4, textView5;
    private FindSirFilter_Subject_Adapter subjectadapter;
    private FindSirFilter_Department_Adapter departmentadapter;
    private FindSir_area_Adapter spinneradapter;
    private FindSirFilter_Area_Adapter areaadapter;

    private List<SirFilter_subject> subjectlist = new ArrayList<SirFilter_subject>();
    private List<SirFilter_area> arealist = new ArrayList<SirFilter_area>();
    private List<SirFilter_department> departmentlist = new ArrayList<SirFilter_department>();
    private List<SirFilter_branch> branch_list = new ArrayList<SirFilter_branch>();

    /**
     * Each id stays 0 until the user taps a matching item, and 0 is sent back as-is for anything
     * not chosen.
     */
    private int areaid;
    private int departmentid;
    private int subjectid;
    private int branchid;

    /**
     * Position of the area shown in the spinner; 0 on first load, updated by each selection.
     */
    private int currentAreaIndex = 0;

    private ApiCaller.ResultHandler<SirFilter_Object> filterHandler = new ApiCaller.ResultHandler<SirFilter_Object>() {

        @Override
        public void doResult(SirFilter_Object result, MyError error) {
            // Lists are filled only when an error object arrives with code OK; when the device is
            // offline the screen closes, and otherwise the server message is toasted.
            if (error != null && error.getErrorCode() == ErrorCode.OK) {

                subjectlist = result.getSubject_list();
                arealist = result.getArea_list();
                departmentlist = result.getDepartment_list();
                // initsubject runs before initdepartment, which is why the subject click listener
                // checks departmentadapter for null.
                initsubject();
                initspinner();
                initdepartment();
            } else if (!MSApp.getInstance().isConnectNet()) {
                onBackPressed();
            } else if (error != null) {
                showToast(error.getMessage());
            }
        }
    };


    private void initsubject() {
        subjectadapter = new FindSirFilter_Subject_Adapter(FindSir_classsirfilter_Activity.this, subjectlist);
        subjectView.setAdapter(subjectadapter);
        subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (subjectadapter != null) {
                    // The tapped subject's id is given to both the subject and department adapters
                    // before being stored in subjectid.
                    subjectadapter.setSelectedId(subjectlist.get(position).getId());
                    subjectadapter.notifyDataSetChanged();
                }
                if (departmentadapter != null) {
                    departmentadapter.setSelectedId(subjectlist.get(position).getId());
                    departmentadapter.notifyDataSetChanged();
                }
                subjectid = subjectlist.get(position).getId();
            }
        });
    }

    private void initdepartment() {
        departmentadapter = new FindSirFilter_Department_Adapter(FindSir_classsirfilter_Activity.this, departmentlist);
        departmentView.setAdapter(departmentadapter);
        departmentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (departmentadapter != null) {
                    // The department adapter is marked through setSelectedOwnId, separate from the
                    // subject id it receives from the subject grid.
                    departmentadapter.setSelectedOwnId(departmentlist.get(position).getId());
                    departmentadapter.notifyDataSetChanged();
                }
                departmentid = departmentlist.get(position).getId();
            }
        });
    }

    private void initspinner() {
        spinneradapter = new FindSir_area_Adapter(FindSir_classsirfilter_Activity.this, arealist);
        spinner.setAdapter(spinneradapter);
        spinner.setSelection(currentAreaIndex, true);
        // Fills the branch row for the first area; since currentAreaIndex starts at 0 this matches
        // the spinner's first item.
        initarea(arealist.get(0).getAreaid());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentAreaIndex = position;
                // areaid only chooses which branches to show; it is not put in the result bundle.
                areaid = arealist.get(position).getAreaid();
                branchid = 0;// 换了地域，原校区作废
                initarea(areaid);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void initarea(int areaid) {
        // Linear search by area id; if several areas match, the last one wins, and if none match
        // branch_list keeps its previous contents.
        for (int i = 0; i < arealist.size(); i++) {
            if (areaid == arealist.get(i).getAreaid()) {
                branch_list = arealist.get(i).getBranch_list();
            }
        }
        initBranchAdapter();
    }

    private void initBranchAdapter() {
        ArrayList<String> theList = new ArrayList<String>();
        // Names go in list order so the position LineWrapLayout reports in its click indexes
        // branch_list directly.
        for (int i = 0; i < branch_list.size(); i++) {
            String str = branch_list.get(i).getName();
            theList.add(str);
        }
        // Clears the previous area's branch views before the new names are set.
        branchView.removeAllViews();
        branchView.setData(theList);
        branchView.setOnItemClickListener(new LineWrapLayout.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                branchid = branch_list.get(position).getBranchid();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content is set.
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
                // Disabling the view first stops a second tap from calling onBackPressed again
                // while the screen closes.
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

    private void initNet() {
        ApiCaller.getFindSirFilter(1, filterHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes_btn:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("branchid", branchid);
                bundle.putInt("departmentid", departmentid);
                bundle.putInt("subjectid", subjectid);
                // 2 tells FindSirActivity to pass the ids to the class-teacher fragment.
                bundle.putInt("bywhat", 2);
                intent.putExtras(bundle);
                // Result code 2 is the value FindSirActivity checks before reading the bundle.
                this.setResult(2, intent);
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed starts closing the screen: the overlay is hidden and the
        // reverse slide animation replaces the default one.
        subTransparentView.setVisibility(View.INVISIBLE);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * This screen has no network error view, so status changes are ignored.
     */
    @Override
    public void changeNetworkErrorViewToShow(boolean isShow) {
    }
}
