/*
 * Hosts a titleless screen with the yuyueactivity_layout view and hooks into the base class's
 * network-status receiver; the view setup, click handler and network-error hook do nothing.
 */
package com.melrerex.xiaoshengchu.yuyueactivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.course.activity.NetworkStatusFragmentActivity;

public class Yuyue_final_Activity extends NetworkStatusFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuyueactivity_layout);
		initView() ;
		super.setNSReceiver();
	}
	private void initView() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void changeNetworkErrorViewToShow(boolean isShow) {
		
	}

}
