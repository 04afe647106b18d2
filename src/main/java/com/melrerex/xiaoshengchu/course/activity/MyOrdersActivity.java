/*
 * Hosts three MyOrderFragment tabs chosen through a radio group. On its first selection a tab
 * builds its fragment with its status and the saved token, and switchFragment adds it or shows it
 * while hiding the current one. A result with request code 1 and result code 2 reloads the visible
 * tab at once and sets flags that make the other tabs reload when they are next selected. Network
 * changes reported by the base class reach the visible tab through refreshData(false), and an
 * entry from a push notification opens HomeActivity on leaving.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.HomeActivity;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.umeng.analytics.MobclickAgent;

public class MyOrdersActivity extends NetworkStatusFragmentActivity {

    private ProgressDialog progressDialog;
    private RadioGroup coursesRadioGroup;
    private MyOrderFragment coursesPayFragment;
    private MyOrderFragment coursesCancelPayFragment;
    private MyOrderFragment coursesPaidFragment;
    /**
     * The fragment now in the container, which receives every hide, refresh and network retry; it
     * is null before the first tab is selected.
     */
    private RefreshFragment curFragment;
    /**
     * Set by onActivityResult; each makes its already built tab reload the next time it is
     * selected, then is cleared.
     */
    private boolean paidReload;
    private boolean payReload;
    private boolean cancelPayReload = false;

    private Button reBackBt;
    private String token;

    private boolean fromJpush = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Only the paid-orders tab reloads on each resume, and only while it is the visible one.
        if(coursesPaidFragment != null && coursesPaidFragment.isVisible()){
            coursesPaidFragment.reloadFragment();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_orders_layout);
        token = MSApp.getInstance().appSettings.token;
        reBackBt = (Button) findViewById(R.id.bt_back);
        reBackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromJpush){
                    Intent intent = new Intent(MyOrdersActivity.this,HomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        coursesRadioGroup = (RadioGroup) findViewById(R.id.my_course_radio_group);
        coursesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String mobclickEvent = "";
                // Each branch builds its fragment on first selection, passing the token in
                // arguments because the fragment reads it in onCreateView; later selections reload
                // it only if its flag is set.
                switch (checkedId) {
                    case R.id.my_course_radio_bt_first:
                        mobclickEvent = "had_paid";
                        if (coursesPaidFragment == null) {
                            coursesPaidFragment = new MyOrderFragment(MyOrderFragment.HAS_PAY_STATUS);
                            Bundle bundle = new Bundle();
                            bundle.putString("token", token);
                            coursesPaidFragment.setArguments(bundle);
                        } else if (paidReload) {
                            coursesPaidFragment.reloadFragment();
                            paidReload = false;
                        }
                        switchFragment(coursesPaidFragment);
                        break;
                    case R.id.my_course_radio_bt_middle:
                        mobclickEvent = "can_pay";
                        if (coursesPayFragment == null) {
                            coursesPayFragment = new MyOrderFragment(MyOrderFragment.CAN_PAY_STATUS);
                            Bundle bundle = new Bundle();
                            bundle.putString("token", token);
                            coursesPayFragment.setArguments(bundle);
                        } else if (payReload) {
                            coursesPayFragment.reloadFragment();
                            payReload = false;
                        }
                        switchFragment(coursesPayFragment);
                        break;
                    case R.id.my_course_radio_bt_last:
                        mobclickEvent = "cancel_pay";
                        if (coursesCancelPayFragment == null) {
                            coursesCancelPayFragment = new MyOrderFragment(MyOrderFragment.CANCEL_PAY_STATUS);
                            Bundle bundle = new Bundle();
                            bundle.putString("token", token);
                            coursesCancelPayFragment.setArguments(bundle);
                        } else if (cancelPayReload) {
                            coursesCancelPayFragment.reloadFragment();
                            cancelPayReload = false;
                        }
                        switchFragment(coursesCancelPayFragment);
                        break;
                }
                MobclickAgent.onEvent(MyOrdersActivity.this, mobclickEvent);
            }
        });
        super.setNSReceiver();
        // Tab fragments restored after recreation are removed, so the selection below starts from
        // an empty container.
        if (savedInstanceState != null) {
            Fragment restored;
            // executePendingTransactions applies each removal at once, so findFragmentById moves
            // on to the next fragment instead of finding the same one again.
            while ((restored = getSupportFragmentManager().findFragmentById(R.id.my_courses_fragment_layout)) != null) {
                getSupportFragmentManager().beginTransaction().remove(restored).commit();
                getSupportFragmentManager().executePendingTransactions();
            }
        }
        curFragment = null;
        // When check changes the selection it runs the listener above, which builds the fragment
        // and adds it; an "order" extra opens the payable tab instead of the first one.
        if(getIntent().hasExtra("order")){
            coursesRadioGroup.check(R.id.my_course_radio_bt_middle);
        }else {
            coursesRadioGroup.check(R.id.my_course_radio_bt_first);
        }

        fromJpush = getIntent().getBooleanExtra("from_jpush",false);
    }

    private void switchFragment(RefreshFragment nextFragment) {
        // The first call only adds. Switching to a fragment not yet added hides the current one
        // and adds it, and its onCreateView loads page 1. Switching to one already added shows it
        // and calls refreshData(false), which reloads only if its last load failed. Choosing the
        // tab already shown commits an empty transaction.
        FragmentTransaction transection = getSupportFragmentManager().beginTransaction();
        if (curFragment == null && nextFragment != null) {
            transection.add(R.id.my_courses_fragment_layout, nextFragment);
        } else if (curFragment != nextFragment) {
            if (!nextFragment.isAdded()) {
                transection.hide(curFragment).add(R.id.my_courses_fragment_layout, nextFragment);
            } else {
                transection.hide(curFragment).show(nextFragment);
                nextFragment.refreshData(false);
            }
        }
        curFragment = nextFragment;
        transection.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    public void onBackPressed(){
        // Opens the home screen before the usual back handling finishes this activity, as the back
        // button does.
        if(fromJpush){
            Intent intent = new Intent(MyOrdersActivity.this,HomeActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    public void showProgress() {
        // The dialog is built once and reused; an already showing one is dismissed before it is
        // shown again.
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

    public void cancelProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        Logger.getLogger().e("requestCode:"+requestCode+"resultCode:"+resultCode);
        // The visible tab reloads at once because refreshData(true) ignores its canLoad flag, and
        // the three flags make the other tabs reload when they are selected.
        if(requestCode == 1 && resultCode == 2){
            paidReload = true;
            payReload = true;
            cancelPayReload = true;
            curFragment.refreshData(true);
            coursesRadioGroup.check(coursesRadioGroup.getCheckedRadioButtonId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeNetworkErrorViewToShow(boolean status) {
        // Hiding the hint also lets the visible tab retry a failed load; refreshData(false) does
        // nothing if its last load succeeded.
        if(!status){
            findViewById(R.id.network_error_hint).setVisibility(View.GONE);
            curFragment.refreshData(false);
        }else{
            findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
        }
    }
}
