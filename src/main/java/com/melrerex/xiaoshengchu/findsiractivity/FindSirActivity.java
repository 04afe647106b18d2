/*
 * Hosts two teacher-list fragments in one container and switches them with a segmented control at
 * the top. Choosing a tab hides both fragments in one transaction, then adds the chosen one under
 * its tag on first use or shows it again, and records the tab in bywhat as 1 or 2. The filter
 * button opens the filter activity that matches bywhat for a result. A result with code 2 carries
 * branch, department and subject ids plus its own bywhat, which decides which fragment's filter()
 * receives them. Network status callbacks toggle an error hint and the filter button.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.component.SegmentView;
import com.melrerex.xiaoshengchu.course.activity.NetworkStatusFragmentActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;

public class FindSirActivity extends NetworkStatusFragmentActivity implements View.OnClickListener {

    /**
     * Static, but reassigned in initView on every onCreate, so it holds the manager of the most
     * recently created instance.
     */
    private static FragmentManager fragmentManager;
    private int[] high = {R.drawable.tab_full_left_double, R.drawable.tab_full_left_double, R.drawable.tab_full_righ_double, R.drawable.tab_full_left_double};
    private int[] normal = {R.drawable.tab_empty_left_double, R.drawable.tab_empty_left_double, R.drawable.tab_empty_righ_double, R.drawable.tab_empty_left_double};
    private String[] texts = {"1对1老师", "班级老师"};
    private SegmentView segmentView;
    private Button bt_back;
    private Button bt_filter;
    private Toast mToast;

    private OnetoOneFragment onetoonefragment;
    private ClassSirFragment classsirfragment;

    /**
     * 1 while the one-to-one tab is shown and 2 for the class tab; onClick reads it to pick the
     * filter screen.
     */
    private int bywhat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.findsir_layout);
        initView();
        initTopView();
        setNSReceiver();
    }

    private void initView() {
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        bt_filter = (Button) findViewById(R.id.bt_filter);
        bt_filter.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragments already exist under these tags, so looking them up lets
        // setTabSelection show them instead of adding duplicates; the tags must match the ones
        // used in setTabSelection.
        onetoonefragment = (OnetoOneFragment) fragmentManager.findFragmentByTag("onetoone");
        classsirfragment = (ClassSirFragment) fragmentManager.findFragmentByTag("classsir");

        // Shows the one-to-one tab first; this runs before initTopView because setTabSelection
        // does not touch segmentView.
        setTabSelection(0);
    }

    private void initTopView() {
        LinearLayout ll_segment_container = (LinearLayout) findViewById(R.id.ll_segment_container);
        segmentView = new SegmentView(this);
        ll_segment_container.addView(segmentView);
        segmentView.setNormal(normal);
        segmentView.setHigh(high);
        segmentView.setFontNomal(getResources().getColor(R.color.white));
        // The highlighted text colour depends on which project target the build uses.
        if (Define.PROJECT_TARGET.equals(Define.GAOKAO)) {
            segmentView.setFonthigh(getResources().getColor(R.color.news_color2));
        } else {
            segmentView.setFonthigh(getResources().getColor(com.viewpagerindicator.R.color.news_color));
        }
        segmentView.setCallback(new SegmentView.SegmentViewCallback() {
            @Override
            public void onItemClick(int index) {
                setTabSelection(index);
            }
        });

        segmentView.setData(texts);
    }

    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both first leaves only the chosen fragment visible once the transaction commits.
        hideFragments(transaction);
        // An index other than 0 or 1 leaves both fragments hidden and bywhat unchanged.
        switch (index) {
            case 0:
                if (onetoonefragment == null) {
                    onetoonefragment = new OnetoOneFragment();
                    transaction.add(R.id.content_layout, onetoonefragment, "onetoone");
                } else {
                    transaction.show(onetoonefragment);
                }
                bywhat = 1;
                break;
            case 1:
                if (classsirfragment == null) {
                    classsirfragment = new ClassSirFragment();
                    transaction.add(R.id.content_layout, classsirfragment, "classsir");
                } else {
                    transaction.show(classsirfragment);
                }
                bywhat = 2;
                break;
        }
        // Allows the commit even after the state has been saved, at the cost of losing this change
        // if that saved state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (onetoonefragment != null) {
            transaction.hide(onetoonefragment);
        }
        if (classsirfragment != null) {
            transaction.hide(classsirfragment);
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            case R.id.bt_filter:
                Intent intent;
                // Any value other than 1 opens the class-teacher filter.
                if (bywhat == 1) {
                    intent = new Intent(this, FindSir_onetoonefilter_Activity.class);
                } else {
                    intent = new Intent(this, FindSir_classsirfilter_Activity.class);
                }
                // Request code 1 is not checked in onActivityResult; only the result code is used.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 is what the class filter screen sets on confirm, so a back press with no result
        // set applies nothing.
        if (resultCode == 2 && data != null) {

            Bundle bundle = data.getExtras();
            int branchid = bundle.getInt("branchid");
            int departmentid = bundle.getInt("departmentid");
            int subjectid = bundle.getInt("subjectid");
            // This local shadows the field, so routing follows the value sent back by the filter
            // screen, not the tab now shown.
            int bywhat = bundle.getInt("bywhat");
            // The keyword is always empty here; only the three ids narrow the list.
            String keyword = "";
            if (bywhat == 1) {
                onetoonefragment.filter(keyword, branchid, departmentid, subjectid);
            } else if (bywhat == 2) {
                classsirfragment.filter(keyword, branchid, departmentid, subjectid);
            }

            Logger.getLogger().e("branchid:" + branchid + "," + "departmentid:" + departmentid + "," + "subjectid:" + subjectid);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeNetworkErrorViewToShow(boolean isShow) {
        if (!isShow) {
            findViewById(R.id.network_error_hint).setVisibility(View.GONE);
            bt_filter.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's layout space, so the top bar does not shift while the
            // hint is shown.
            bt_filter.setVisibility(View.INVISIBLE);
        }
    }
}
