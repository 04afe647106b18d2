/*
 * Shows an introductory pager of guide pages with a row of radio buttons marking the current page.
 * initRadioGroup builds one button per page and checks the first; initViewPager inflates each page
 * layout on demand and moves the check whenever a page is selected, with position as the shared
 * current index. Only the last page wires skip and login buttons, and onClick opens the home or
 * login screen and closes this guide.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends Activity implements OnClickListener {
	private RadioGroup guideGroup;
	private ViewPager guidePager;

	/**
	 * The page count and order come from this array; the radio buttons, adapter count and
	 * offscreen limit all follow its length.
	 */
	private int[] guideLayouts = {R.layout.guide_first_layout,
			R.layout.guide_second_layout, R.layout.guide_third_layout};

	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this activity's hash code in a static field of the application class.
		MSApp.activity_hashcode = hashCode();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.getLogger().e("guide oncreate");
		setContentView(R.layout.guide_01);
		
		initRadioGroup();
		initViewPager();
	}

	private void initRadioGroup() {
		guideGroup = (RadioGroup) findViewById(R.id.guide_radio_group);

		
		for (int i = 0; i < guideLayouts.length; i++) {
			LayoutParams lp = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 12 dip margins on both sides space the indicator buttons apart.
			lp.setMargins(dipToPx(12), 0, dipToPx(12), 0);

			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.my_radio_bt, null);
			RadioButton rb = (RadioButton) layout.findViewById(R.id.home_radio_bt);
			// Every button is inflated from the same layout with the same id, so the loop index is
			// added to give each a distinct id within the group.
			rb.setId(rb.getId() + i);
			rb.setLayoutParams(lp);
			guideGroup.addView(rb, i);
		}
		position = 0;
		RadioButton rb = (RadioButton) guideGroup.getChildAt(position);
		rb.setChecked(true);
	}
	
	/**
	 * Rounds to the nearest pixel: at density 2.0, 12 dip gives 12 × 2 + 0.5 = 24.5, cast to 24.
	 */
	private int dipToPx(float dip) {
		final float scale = this.getResources().getDisplayMetrics().density;  
        return (int) (dip * scale + 0.5f); 
	}

	private void initViewPager() {
		guidePager = (ViewPager) findViewById(R.id.guide_pager);
		guidePager.setPageMargin(20);
		guidePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return guideLayouts.length;
			}

			@Override
			public int getItemPosition(Object object) {
			    return super.getItemPosition(object);
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			    if (position == guideLayouts.length - 1) {
			    	((ViewPager) container).removeView((View) object);
			    } else {
			    	((ViewPager) container).removeView((ImageView) object);
			    }
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
			    View layout;
				// Only the last page gets click listeners, since only its layout is searched for
				// bt_skip and bt_login.
				if (position == guideLayouts.length - 1) {
					layout = LayoutInflater.from(GuideActivity.this).inflate(
							guideLayouts[position], null);
					((ViewPager) container).addView(layout, position);
					
					Button skipBt =(Button) layout.findViewById(R.id.bt_skip);
					skipBt.setOnClickListener(GuideActivity.this);
					
					Button loginBt =(Button) layout.findViewById(R.id.bt_login);
					loginBt.setOnClickListener(GuideActivity.this);
				} else {
					layout = LayoutInflater.from(GuideActivity.this).inflate(
							guideLayouts[position], null);
					((ViewPager) container).addView(layout, position);
				}
				return layout;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// With the limit equal to the page count, all pages stay alive once built.
		guidePager.setOffscreenPageLimit(guideLayouts.length);
		guidePager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// The button for the old position is unchecked before position moves to the new
				// index and that button is checked.
				RadioButton rb = (RadioButton) guideGroup.getChildAt(position);
				rb.setChecked(false);

				position = index;
				rb = (RadioButton) guideGroup.getChildAt(position);
				rb.setChecked(true);
			}

		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told of resume and pause so it can track this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_skip:
			intent = new Intent(this, HomeActivity.class);
			
			break;

		case R.id.bt_login:
			intent = new Intent(this, LoginActivity.class);
			// The login screen is told through both extras that it was opened from this guide.
			intent.putExtra("isFromGuideActivity", true);
			intent.putExtra("FromTo", "GuideActivity");
			
			break;

		default:
		    break;
		}
		
		startActivity(intent);
		// The guide is finished so back from the next screen does not return to it.
		finish();
	}

}
