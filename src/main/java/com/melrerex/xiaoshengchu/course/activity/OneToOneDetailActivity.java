/*
 * Shows the detail screen for a single one-to-one course and lets the user pick a branch and
 * section count, then add the course to the shopping cart or go straight to it. onResume fetches
 * the course detail through ApiCaller, and detailHandler fills the header, the price, a two-page
 * description pager and a comment summary. A selection comes back from
 * OneToOneSecondFilterActivity through onActivityResult, which fills branchId, levelId and
 * sections and sets canBuy. Buying sends those values through ApiCaller, and addShopCarHandler
 * stores the returned session id and then navigates or opens a dialog. The loadFinish and
 * detailLoading flags together decide when the detail is fetched again.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.OneToOneAttr;
import com.melrerex.xiaoshengchu.model.OneToOneDetail;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * All clickable views in the layout are routed to this class's onClick, which dispatches on the
 * view id.
 */
public class OneToOneDetailActivity extends StatisticsBaseActivity implements View.OnClickListener{
	
	private ViewPager servicePager;
	private ArrayList<View> titleViewArray;
	/**
	 * The pager's page count comes from this array, so titleViewArray, tvList and underLineList
	 * each need exactly this many entries; onCreate and initPageSelectBt build two of each.
	 */
	private String[] titles = { "课程简介", "配套服务" };
	
	/**
	 * tvList and underLineList are indexed by page number. selectedView and selectedImageView hold
	 * the tab label and underline currently highlighted, so selectedPage can switch them off
	 * before highlighting the new page.
	 */
	private ArrayList<View> tvList;
	private ArrayList<View> underLineList;
	private View selectedView;
	private View selectedImageView;

	private ImageView detailImageV;
	private TextView titleTv;
	private TextView tagTv;
	private TextView infoTag;
	private TextView priceTv;

	private View buyBt;
	private View shopCarBt;
	
	private String courseId;
	/**
	 * Only onActivityResult sets this to true, after a branch and section have been chosen; while
	 * false, buyCourse opens the filter screen instead of calling the server.
	 */
	private boolean canBuy = false;
	/**
	 * The button that was tapped sets this value, and addShopCarHandler reads it on success to
	 * choose between opening the cart and showing the success dialog.
	 */
	private boolean goToCar = false;
	private boolean havaFilter = false;

	private RatingBar commentTotalBar;
	private TextView nameTv;
	private TextView dateTv;
	private TextView contentTv;
	private TextView totalTv;
	private View commentView;
	private View commentView01;
	
	private View carBt;
	private View infoBt;
	private View backBt;
	
	/**
	 * onActivityResult accepts a result only when both codes equal 1; buyCourse passes the literal
	 * 1, which matches REQUEST_CODE.
	 */
	private static int REQUEST_CODE = 1;
	private static int RESULT_CODE = 1;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Both values are reloaded from the persisted app settings on every onResume, and sessId is
	 * replaced by the value returned from a successful add-to-cart call.
	 */
	private String sessId = "";
	private String token = "";
	
	/**
	 * These stay empty until a filter result arrives, and they are sent unchanged to both the add
	 * and the overwrite cart calls.
	 */
	private String branchId = "";
	private String levelId = "";
	private String sections = "";
	
	/**
	 * loadFinish marks a successful detail load, and detailLoading marks a request in flight.
	 * onResume and the network-recovery path fetch only when both are false, so one request runs
	 * at a time.
	 */
	private boolean loadFinish = false;
	private boolean detailLoading = false;
	
	/**
	 * When true, detailHandler ignores any branch and section attributes returned by the server
	 * and clears the stored filter preferences.
	 */
	private boolean canEmpty = false;
	
	private String tagStr = "";
	
	private double priceValue = 0;
	
	private double minPrice = 0;
	
	/**
	 * On success the handler restores the chosen tag and price text, stores the returned session
	 * id in the app settings and persists it, then opens the cart or the success dialog. A
	 * CourseInCar error asks whether to overwrite, and any other error shows a toast and restores
	 * the buttons. Buttons are re-enabled in every branch, but their click listeners come back
	 * only through setViewStatus(true) or onResume.
	 */
	private ApiCaller.ResultHandler<String> addShopCarHandler = new ApiCaller.ResultHandler<String>() {
		
		@Override
		public void doResult(String result, MyError error) {
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				if (tagStr != null && !"".equals(tagStr)) {
					infoTag.setText(tagStr);
					priceTv.setText(getTextStyle(priceValue));
				}
				sessId = result;
				MSApp.getInstance().appSettings.sessId = sessId;
				MSApp.getInstance().persistSave();
				if (goToCar) {
					Intent intent = new Intent(OneToOneDetailActivity.this, ShopCarActivity.class);
					startActivity(intent);
				} else {
					showSuccessDialog();
				}
			}else if(error.getErrorCode() == ErrorCode.CourseInCar){
				showFailDialog();
			}else {
				showToast(error.getMessage());
				setViewStatus(true);
			}
			buyBt.setEnabled(true);
			shopCarBt.setEnabled(true);
		}
	};
	
	/**
	 * Pages are not created by the adapter: instantiateItem attaches the pre-inflated view for the
	 * position and returns the view itself. That is why isViewFromObject can compare by identity
	 * and why destroyItem can remove by position.
	 */
	private PagerAdapter servicePagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(titleViewArray.get(position));
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View theView = titleViewArray.get(position);
			((ViewPager) container).addView(theView);
			return theView;
		}
	};

	private ApiCaller.ResultHandler<OneToOneDetail> detailHandler = new ApiCaller.ResultHandler<OneToOneDetail>() {
		public void doResult(OneToOneDetail result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				loadFinish = true;
				// A non-empty video URL turns the header image into a play button that hands the
				// URL to an external player as MP4. Without a video URL, the cover image is loaded
				// instead, with the default drawable used while loading and on failure.
				final String videoUrl = result.getVideoUrl();
				if (videoUrl != null && !"".equals(videoUrl)) {
					detailImageV.setImageResource(R.drawable.course_detail_video);
					detailImageV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
							startActivity(intent);
						}
					});
				} else {
					MSApp.mImageLoader.displayImage(result.getCoverUrl(), detailImageV, getDisplayImageOptions(R.drawable.course_detail_default,
							R.drawable.course_detail_default));
				}
				titleTv.setText(result.getCourseName());
				OneToOneAttr attrs = result.getAttr();
				String branchAttrs = attrs.getBranch();
				String levelAttrs = attrs.getLevel();
				String sectionAttrs = attrs.getSections();
				
				// minPrice is stored before the branch check because it is shown when no selection
				// exists and is also passed to the filter screen.
				minPrice = result.getMinPrice();
				// All of these must hold for the server-side selection to be shown: canEmpty
				// false, branch non-null and non-empty, and level and sections non-null. For
				// example, branch "A" and sections "10" display "A · 10讲" with the final price.
				// Otherwise the stored filter is cleared, canBuy is reset and the minimum price is
				// shown.
				if (!canEmpty && branchAttrs != null && !"".equals(branchAttrs) && levelAttrs != null && sectionAttrs != null) {
					String attStrs = branchAttrs + " · " + sectionAttrs + "讲";
					infoTag.setText(attStrs);
					priceTv.setText(getTextStyle(result.getFinalPrice()));
				} else {
					clearSP();
					infoTag.setText("选择校区、上课时段");
					canBuy = false;
					priceTv.setText(getTextStyle(minPrice));
				}
				
				ImageView view = (ImageView) findViewById(R.id.cramschool_source_iv);
				TextView tvSource = (TextView) findViewById(R.id.cramschool_source_tv);
				tvSource.setText(result.getCourseSource());
				
				// Each tag is followed by two spaces, so ["a","b"] becomes "a  b  ", trailing
				// spaces included.
				String[] tagArr = result.getTagArray();
				StringBuilder sb = new StringBuilder();
				for (String str: tagArr){
					sb.append(str + "  ");
				}
				tagTv.setText(sb);
				
				TextView tvDesc = (TextView) titleViewArray.get(0).findViewById(R.id.course_service_tv);
				tvDesc.setText(result.getCourseDesc());
				TextView tvDesc01 = (TextView) titleViewArray.get(1).findViewById(R.id.course_service_tv);
				String servDesc = result.getCourseServiceDesc();
				tvDesc01.setText(servDesc + "\n※本课程支持7天内退费※\n※最终解释权归示例机构※");
				
				// The adapter is attached only here, after both page texts are filled. The
				// listener keeps the tab highlight in step when the user swipes.
				servicePager.setAdapter(servicePagerAdapter);
				servicePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						selectedPage(position);
					}
				});
				commentTotalBar.setRating(result.getScore());
				// The comment areas become clickable only when there is at least one comment.
				// Otherwise their listeners are removed and a placeholder is shown in the
				// secondary colour.
				if(result.getCommentCount() > 0)
				{
					commentView.setOnClickListener(OneToOneDetailActivity.this);
					commentView01.setOnClickListener(OneToOneDetailActivity.this);
					CommentInfo cInfo = result.getCommentInfo();
					nameTv.setText(cInfo.getUserName());
					dateTv.setText(cInfo.getDate());
					nameTv.setVisibility(View.VISIBLE);
					dateTv.setVisibility(View.VISIBLE);
					contentTv.setTextColor(getResources().getColor(R.color.tv_color01));
					contentTv.setText(cInfo.getCommentStr());	
				}else{
					commentView.setOnClickListener(null);
					commentView01.setOnClickListener(null);
					nameTv.setVisibility(View.GONE);
					dateTv.setVisibility(View.GONE);
					contentTv.setTextColor(getResources().getColor(R.color.tv_color02));
					contentTv.setText("暂无评价");
				}
				totalTv.setText("共" + result.getCommentCount() + "条评价");
			} else if (error != null) {
				if (error.getErrorCode() == ErrorCode.CourseIsInvalid) {
					showInvalidDialog();
				}else{
					showToast(error.getMessage());
				}
			}
			// The progress dialog is closed and detailLoading is cleared on both success and
			// error. A later onResume or network recovery can then retry while loadFinish is still
			// false.
			cancelProgress();
			detailLoading = false;
		}
	};

	/**
	 * The dialog cannot be cancelled, so the only way out is its button, which also finishes the
	 * activity.
	 */
	private void showInvalidDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("该课程已下架")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Choosing yes sends the same course and selection to coverOneToOneInCar with the same
	 * handler, so its outcome runs through the same success and error branches. Choosing no
	 * restores the buy buttons.
	 */
	private void showFailDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("此课程已存在购物车中，是否覆盖购物车的课程？")
				.setPositiveButton("是",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgress();
						ApiCaller.coverOneToOneInCar(token, sessId, courseId, branchId, levelId, sections, addShopCarHandler);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setViewStatus(true);
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Checking out now clears loadFinish before opening the cart, so the detail is fetched again
	 * when this screen resumes.
	 */
	private void showSuccessDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("添加成功！请尽快前去购物车结算。")
				.setPositiveButton("立即结算", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(OneToOneDetailActivity.this, ShopCarActivity.class);
						loadFinish = false;
						startActivity(intent);
					}
				})
				.setNegativeButton("暂时不", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setViewStatus(true);
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cramschool_course_detail);
		
		Intent intent = getIntent();
		courseId = intent.getStringExtra("course_id");
		
		// courseId must be read before this call because the preferences file name includes it.
		clearSP();
		
		canEmpty = intent.getBooleanExtra("can_empty", false);

		backBt = (Button) findViewById(R.id.bt_back);
		backBt.setOnClickListener(this);
		
		carBt = findViewById(R.id.bt_shopcar);
		carBt.setOnClickListener(this);
		
		detailImageV = (ImageView) findViewById(R.id.cramschool_detail_image);
		
		titleTv = (TextView) findViewById(R.id.cramschool_detail_title_tv);
		tagTv = (TextView) findViewById(R.id.cramschool_detail_tag_tv);
		
		infoTag = (TextView) findViewById(R.id.cramschool_course_info_tv);
		
		servicePager = (ViewPager) findViewById(R.id.cramschool_class_pager);
		
		priceTv = (TextView) findViewById(R.id.cramschool_course_price);
		
		buyBt = findViewById(R.id.cramschool_buy_bt);
		buyBt.setOnClickListener(this);
		
		shopCarBt = findViewById(R.id.cramschool_shopping_bt);
		shopCarBt.setOnClickListener(this);
	
		infoBt = findViewById(R.id.cramschool_course_info_layout);
		infoBt.setOnClickListener(this);
		
		commentView = findViewById(R.id.course_comment_total_layout);
		commentView01 = findViewById(R.id.course_comment_sub_layout);
		
		totalTv = (TextView) findViewById(R.id.course_comment_count_tv);
		commentTotalBar = (RatingBar) findViewById(R.id.course_comment_ratingbar);
		nameTv = (TextView) findViewById(R.id.course_comment_user_name_tv);
		nameTv.setVisibility(View.GONE);
		dateTv = (TextView) findViewById(R.id.course_comment_date_tv);
		dateTv.setVisibility(View.GONE);
		contentTv = (TextView) findViewById(R.id.course_comment_content_tv);
		contentTv.setText("暂无评价");
		
		View view = findViewById(R.id.cramschool_page_first);
		view.setOnClickListener(this);
		view = findViewById(R.id.cramschool_page_second);
		// The middle tab is hidden, so only the first and third tabs act, mapping to pages 0 and
		// 1.
		view.setVisibility(View.GONE);
		view = findViewById(R.id.cramschool_page_third);
		view.setOnClickListener(this);
		
		initPageSelectBt();
		
		// The two pages are inflated from the same layout; detailHandler later finds
		// course_service_tv in each by index.
		titleViewArray = new ArrayList<View>();
		View pagerView = getLayoutInflater().inflate(R.layout.course_sevice_pager, null);
		titleViewArray.add(pagerView);
		View pagerView01 = getLayoutInflater().inflate(R.layout.course_sevice_pager, null);
		titleViewArray.add(pagerView01);
		super.setNSReceiver();
	}
	
	/**
	 * Removing the listeners as well as disabling the buttons blocks taps during a request; true
	 * restores both.
	 */
	private void setViewStatus(boolean status) {
		if (status) {
			buyBt.setOnClickListener(this);
			shopCarBt.setOnClickListener(this);
		}else{
			buyBt.setOnClickListener(null);
			shopCarBt.setOnClickListener(null);
		}
		buyBt.setEnabled(status);
		shopCarBt.setEnabled(status);
	}

	/**
	 * The first tab and its underline start out selected, matching pager page 0.
	 */
	private void initPageSelectBt() {
		tvList = new ArrayList<View>();
		View fistBt = findViewById(R.id.cramschool_page_first_tv);
		tvList.add(fistBt);
		
		selectedView = fistBt;
		selectedView.setSelected(true);
		
		fistBt = findViewById(R.id.cramschool_page_third_tv);
		tvList.add(fistBt);
		
		underLineList = new ArrayList<View>();
		fistBt = findViewById(R.id.cramschool_page_first_line);
		underLineList.add(fistBt);
		
		selectedImageView = fistBt;
		selectedImageView.setVisibility(View.VISIBLE);
		
		fistBt = findViewById(R.id.cramschool_page_third_line);
		underLineList.add(fistBt);
	}
	
	/**
	 * DecimalFormat with pattern "0" drops decimals using half-even rounding, so 199.5 gives
	 * "￥200" and 12.5 gives "￥12".
	 */
	private String getTextStyle(double priceValue) {
		DecimalFormat df = new DecimalFormat("0");
		return "￥" + df.format(priceValue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		carBt.setEnabled(true);
		buyBt.setOnClickListener(OneToOneDetailActivity.this);
		shopCarBt.setOnClickListener(OneToOneDetailActivity.this);
		
		commentView.setEnabled(true);
		commentView01.setEnabled(true);
		
		infoBt.setEnabled(true);
		MSApp.getInstance().persistLoad();
		token = MSApp.getInstance().appSettings.token;
		sessId = MSApp.getInstance().appSettings.sessId;
		if (!loadFinish && !detailLoading) {
			detailLoading = true;
			showProgress();
			ApiCaller.getOneToOneDetail(courseId, token, sessId, detailHandler);
		}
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
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearSP();
	}

	// Filter selections are kept per course in their own preferences file
	private void clearSP() {
		// Mode 0 is private mode, and commit writes synchronously before the method returns.
		SharedPreferences sp = getSharedPreferences("o_filter_" + courseId, 0);
		sp.edit().clear().commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_shopcar:
			// Buttons that start another screen disable themselves to prevent a double launch;
			// onResume enables them again.
			carBt.setEnabled(false);
			Intent intentCar = new Intent(this, ShopCarActivity.class);
			startActivity(intentCar);
			// Clearing both flags makes onResume fetch the detail again and lets it use
			// server-side selections.
			canEmpty = false;
			loadFinish = false;
			break;
		case R.id.cramschool_course_info_layout:
			infoBt.setEnabled(false);
			Intent intent = new Intent (this, OneToOneSecondFilterActivity.class);
			intent.putExtra("course_id", courseId);
			intent.putExtra("has_filter", havaFilter);
			intent.putExtra("min_price", minPrice);
			startActivityForResult(intent, REQUEST_CODE);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
		case R.id.course_comment_total_layout:
		case R.id.course_comment_sub_layout:
			commentView.setEnabled(false);
			commentView01.setEnabled(false);
			Intent intent01 = new Intent(OneToOneDetailActivity.this, MyCommentActivity.class);
			intent01.putExtra("course_id", courseId);
			intent01.putExtra("module_id", 2);
			startActivity(intent01);
			break; 

		case R.id.cramschool_page_first:
			selectedPage(0);
			break;

		case R.id.cramschool_page_third:
			selectedPage(1);
			break;
			
		case R.id.cramschool_buy_bt:
			// Listeners are removed before the request starts so repeated taps cannot send
			// duplicates.
			buyBt.setOnClickListener(null);
			shopCarBt.setOnClickListener(null);
			buyCourse(true);
			break;
			
		case R.id.cramschool_shopping_bt:
			buyBt.setOnClickListener(null);
			shopCarBt.setOnClickListener(null);
			buyCourse(false);
			break;	
		case R.id.bt_back:
			backBt.setEnabled(false);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * This is called from the tab clicks and from the pager's page-change listener, so both paths
	 * keep the tabs and the pager in step.
	 */
	private void selectedPage(int page) {
		selectedView.setSelected(false);
		selectedImageView.setVisibility(View.INVISIBLE);
		
		selectedView = tvList.get(page);
		selectedView.setSelected(true);
		selectedImageView = underLineList.get(page);
		selectedImageView.setVisibility(View.VISIBLE);
		
		servicePager.setCurrentItem(page);
	}

	/**
	 * Without a selection, the first call opens the filter without has_filter and sets havaFilter;
	 * later calls send has_filter true. With a selection, the add request goes out and goToCar
	 * records which button triggered it.
	 */
	private void buyCourse(boolean canToCar) {
		if (canBuy) {
			goToCar = canToCar;
			showProgress();
			ApiCaller.addOneToOneGoodToCar(token, sessId, courseId, branchId, levelId, sections, addShopCarHandler);
		}else{
			Intent intent = new Intent(this, OneToOneSecondFilterActivity.class);
			intent.putExtra("course_id", courseId);
			intent.putExtra("min_price", minPrice);
			if (!havaFilter) {
				havaFilter = true;
			} else {
				intent.putExtra("has_filter", true);
			}
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	/**
	 * A single dialog is reused: it is created on first use and otherwise dismissed before it is
	 * shown again.
	 */
	private void showProgress() {
		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		}else{
			progressDialog.dismiss();
		}
		progressDialog.show();
	}
	
	private void cancelProgress() {
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE && data != null) {
			tagStr = data.getStringExtra("branch_name") + " · " + data.getStringExtra("section") + "讲";
			infoTag.setText(tagStr);
			priceValue = data.getDoubleExtra("price", 0);
			priceTv.setText(getTextStyle(priceValue));
			branchId = data.getStringExtra("branch_id");
			levelId = "1";
			sections = data.getStringExtra("section");
			havaFilter = true;
			boolean loadStatus = data.getBooleanExtra("load", false);
			if (loadStatus) {
				loadFinish = false;
				canEmpty = false;
			}
			canBuy = true;
		}
	}
	
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		if (!status) {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			buyBt.setEnabled(true);
			shopCarBt.setEnabled(true);
			if (!loadFinish && !detailLoading) {
				detailLoading = true;
				showProgress();
				ApiCaller.getOneToOneDetail(courseId, token, sessId, detailHandler);
			}
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
			buyBt.setEnabled(false);
			shopCarBt.setEnabled(false);
		}
	}
}
