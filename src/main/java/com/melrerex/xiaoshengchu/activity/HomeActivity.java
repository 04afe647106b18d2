/*
 * Builds the home screen. It lays out the menu tiles, starts a location client that fills a shared
 * data-analysis record, and registers receivers for login/logout broadcasts and connectivity
 * changes. It also requests banner data, and that request's handler builds the looping advert
 * pager, the topic list and the hot-news list. Tile, advert and row clicks start other activities,
 * and incoming extras or share-scheme URIs are routed by handleIntent. The canLoad flag ties a
 * failed banner request to retries from onResume and the network receiver. sureSend, canSend and
 * mHandler send the city-and-IP report only while the activity is resumed, deferring it to the
 * next onResume if it becomes ready while paused.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.course.activity.CoursesFilterActivity;
import com.melrerex.xiaoshengchu.course.activity.MyOrdersActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.findsiractivity.FindSirActivity;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.AdvertObject;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.HotObject;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.report.VoluntaryReportActivity;
import com.melrerex.xiaoshengchu.task.GetIPTask;
import com.melrerex.xiaoshengchu.task.SendEvent;
import com.melrerex.xiaoshengchu.view.AutoScrollViewPager;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.yuyueactivity.YuyueActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends JpushBaseActivity implements View.OnClickListener {
	/**
	 * Set to this activity in onCreate and used for registering the login receiver and for
	 * building intents.
	 */
	private Context context;
	private AutoScrollViewPager advertPager;
	private View advertBgView;
	
	private RadioGroup advertRadioGroup;

	private View coursesLayout;
	private View papersLayout;
	private View newsLayout;
	private View questionLayout;
	private View wishLayout;
	private View settingLayout;
	private View subjectLayout;
	private View yuyueLayout;
	private View jiangzuoLayout;
	private View moreLayout;
	private MyBroacastReceivier mReceiver;
	private LocationClient mLocClient;

	/**
	 * Created in setDAta, filled by the location listener, published through MSApp.setDataAnalysis
	 * and passed to ExamActivity as the "DAta" extra.
	 */
	private DataAnalysis DAta; // 数据分析
	private ArrayList<AdvertObject> advertList;
	private ArrayList<AdvertObject> subjectList;
	private ArrayList<HotObject> hotArray;
	private NetworkStatusBroadcastReceiver nsReceiver;
	/**
	 * Last connectivity state seen by the network receiver, so a reload is attempted only on a
	 * change from unavailable to available, not on every broadcast.
	 */
	private boolean keepStataus = false;
	private String TAG = "xiaoshengchu";
	
	private User user = null;
	/**
	 * Index of the currently checked indicator dot, always between 0 and radioCount - 1 while the
	 * pager has more than one advert.
	 */
	private int position = 0;
	/**
	 * True after a banner request failed; onResume and a connectivity return both re-request the
	 * banner while it stays true, and a successful result clears it.
	 */
	private boolean canLoad = false ; 
	/**
	 * Number of adverts as returned by the server, taken before the two-item list is doubled, so
	 * duplicated pages share the original dots.
	 */
	private int radioCount = 0;
	/**
	 * True only between onResume and onPause; the handler checks it before sending the report.
	 */
	private boolean canSend = false;
	/**
	 * 0 makes onResume start the IP lookup, 1 makes onResume post the send message directly, and 2
	 * means the report was sent and onResume does nothing more.
	 */
	private int sureSend = 0;
	

	/**
	 * Message 0 comes from the IP lookup task, which receives this handler, or from onResume; if
	 * the activity is paused at that moment the report is deferred by resetting sureSend to 1.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (canSend)
				{
					SendEvent.sendCityAndIp(HomeActivity.this);
					sureSend = 2;
				}
				else
					sureSend = 1;
				break;

			default:
				break;
			}
		}
	};
	
	public static void setUpdateOnlyWifi(boolean status) {
	}

	/**
	 * The result map is read by the keys "adverts", "projects" and "hots". Any non-empty result
	 * rebuilds all three sections. Otherwise the advert placeholder is shown, the topic section
	 * hidden and canLoad set so a later retry happens.
	 */
	private ApiCaller.ResultHandler<HashMap<String, Object>> homeResultHandler = new ApiCaller.ResultHandler<HashMap<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void doResult(HashMap<String, Object> result, MyError error) {
			if (result != null && result.size() > 0)
			{
				canLoad = false;
				initAdvert((ArrayList<AdvertObject>) result.get("adverts"));
				initProject((ArrayList<AdvertObject>) result.get("projects"));
				initHots((ArrayList<HotObject>) result.get("hots"));
			}
			else
			{
				// The settings dialog is offered only when the app reports no connection; with a
				// connection, the views change only if an error object came back.
				if (!MSApp.getInstance().isConnectNet()) {
					canLoad = true;
					advertBgView.setVisibility(View.VISIBLE);
					subjectLayout.setVisibility(View.GONE);
					showNetworkDialog();
				} else {
					// With a connection, no result and no error, the views and canLoad are left
					// unchanged.
					if (null != error) {
						advertBgView.setVisibility(View.VISIBLE);
						subjectLayout.setVisibility(View.GONE);
						canLoad = true;
					}
				}
			}
		}
		
	};
	
	/**
	 * A null list shows only the static placeholder behind the pager. A list of one advert gets an
	 * adapter but no dots, page listener or auto-scroll.
	 */
	private void initAdvert(ArrayList<AdvertObject> theList)
	{
		if (null != theList)
		{
			advertList = theList;
			radioCount = advertList.size();
			// Two adverts become four, e.g. [A, B] becomes [A, B, A', B'] while radioCount stays
			// 2. Each page reuses one fixed view, and with only two views the current page and
			// both neighbours would need the same view at once.
			if (advertList.size() == 2) {
				AdvertObject obj = advertList.get(0).clone();
				AdvertObject obj2 = advertList.get(1).clone();
				advertList.add(obj);
				advertList.add(obj2);
			}
			advertPager.setAdapter(new AdvertPagerAdapter());
			if (advertList.size() > 1)
			{
				initRadioGroup();
				advertPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}

					@Override
					public void onPageSelected(int arg0) {
						// Maps the virtual page to a dot, e.g. radioCount 2 and page 401 give 401
						// % 2 = 1, so dot 0 is unchecked and dot 1 checked.
						if (arg0 % radioCount != position)
						{
							((RadioButton)advertRadioGroup.getChildAt(position)).setChecked(false);
							position = arg0 % radioCount;
							((RadioButton)advertRadioGroup.getChildAt(position)).setChecked(true);
						}
					}});
				// Starts far into the huge virtual range so the user can swipe backwards as well.
				// With four items this is page 200, and 200 % 2 = 0 matches dot 0 checked next.
				// The list size is always a multiple of radioCount, so the start page always maps
				// to dot 0.
				advertPager.setCurrentItem(advertList.size()*50);
				((RadioButton)advertRadioGroup.getChildAt(0)).setChecked(true);
				advertPager.setCycle(true);
				advertPager.setInterval(5000);
				advertPager.startAutoScroll(5000);
			}
		}
		else
		{
			advertBgView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A null or empty list hides the whole topic section; otherwise every row is rebuilt in list
	 * order.
	 */
	private void initProject(ArrayList<AdvertObject> theList)
	{
		if (null != theList && theList.size() > 0)
		{
			subjectList =  theList;
			subjectLayout.setVisibility(View.VISIBLE);
			LinearLayout subjectSubLayout = (LinearLayout)findViewById(R.id.home_subject_sub_layout);
			// Clearing first keeps repeated banner loads from stacking duplicate rows; the same
			// holds for the hot list below.
			subjectSubLayout.removeAllViews();
			for (int i=0;i<subjectList.size();i++)
			{
				boolean showUnderLine = true;
				if (i == subjectList.size() - 1) {
					showUnderLine = false;
				}
				subjectSubLayout.addView(addSubjectView(showUnderLine, i));
			}
		
		}
		else
		{
			subjectLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null or empty list leaves the previously shown hot items and hotArray untouched.
	 */
	private void initHots(ArrayList<HotObject> theList)
	{
		if (null != theList && theList.size() > 0)
		{
			hotArray = theList;
	
			LinearLayout hotSubLayout = (LinearLayout) findViewById(R.id.hot_sub_layout);
			hotSubLayout.removeAllViews();
			for (int i = 0; i < hotArray.size(); i ++) {
					hotSubLayout.addView(addHotItemView(i));
				}
			}
		}

	/**
	 * The parameter shadows the pager's position field. The click listener looks up hotArray at
	 * click time, so it opens whatever item is at that index then. The chosen News and its
	 * category name go to ContentActivity.
	 */
	private View addHotItemView(int position) {
		View rootView = LayoutInflater.from(this).inflate(
				R.layout.hot_item_layout, null);
	
		TextView titleTv = (TextView) rootView.findViewById(R.id.hot_item_title);
		TextView inputTimeTv = (TextView) rootView.findViewById(R.id.hot_item_input_time);
		ImageView thumbImage = (ImageView) rootView.findViewById(R.id.hot_item_thumb);
		
		News news = hotArray.get(position).getNews();
		titleTv.setText(news.getTitle());
		inputTimeTv.setText(news.getInputtime());
		loadImageForImageView(news.getThumb(), thumbImage,
				R.drawable.hot_default);
	
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, ContentActivity.class);
				HotObject hotObj = hotArray.get(position);
				News news = hotObj.getNews();
				intent.putExtra("news", news);
				intent.putExtra("title", hotObj.getCateName());
				HomeActivity.this.startActivity(intent);
			}
	
		});
		return rootView;
	}
	
		/**
		 * Like the hot rows, the click handler reads subjectList at click time and passes the
		 * topic's URL and title to VoluntaryReportActivity. The underline flag is accepted but not
		 * read here.
		 */
		private View addSubjectView(boolean showUnderLine, final int position)
		{
			AdvertObject obj = subjectList.get(position);
			View rootView = LayoutInflater.from(this).inflate(R.layout.home_subject_item_layout, null);
			
			TextView tv = (TextView)rootView.findViewById(R.id.home_subject_content);
			tv.setText(obj.getTitle());
			
			ImageView iv = (ImageView)rootView.findViewById(R.id.home_subject_iv);
			loadScaleImageForImageView(obj.getImageUrl(), iv,R.drawable.zhuanti_bg);

			
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(HomeActivity.this, VoluntaryReportActivity.class);
					intent.putExtra("url", subjectList.get(position).getUrl());
					intent.putExtra("title", subjectList.get(position).getTitle());
					HomeActivity.this.startActivity(intent);
				}
			});
			return rootView;
			}
		
		
	/**
	 * Shows the image scaled to the screen width minus 16 dp, keeping its aspect ratio. The
	 * default drawable is used, at the same scaling, on failure, cancellation or a null bitmap.
	 */
	private void loadScaleImageForImageView(String imageUrl,
			final ImageView imageView,final int defaultDrawableId) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// The cast requires the default resource to be a bitmap drawable; any
						// other drawable type would throw here.
						BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(defaultDrawableId);
						Bitmap loadedImage = drawable.getBitmap();
						loadImageForView((ImageView)arg1, loadedImage);

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						if (null == arg2) {
							BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(defaultDrawableId);
							arg2 = drawable.getBitmap();
							
						}
						loadImageForView((ImageView)arg1, arg2);

					}
					
					// 按屏幕宽度等比缩放图片
					private void loadImageForView(ImageView view, Bitmap loadedImage)
					{
						int bitmapWidth = loadedImage.getWidth();
						int bitmapHeight = loadedImage.getHeight();
						ImageView iv = (ImageView) view;
						ViewGroup.LayoutParams params = iv.getLayoutParams();
						int width = getResources().getDisplayMetrics().widthPixels;
						width -= dipToPx(16.0f);
						// Example: a 1080 px wide screen at density 3 gives 16 dp = 48 px and a
						// width of 1032. A 600x200 bitmap then gets a height of 1032 * 200 / 600 =
						// 344 px. Integer division truncates.
						params.height = width * bitmapHeight / bitmapWidth;
						params.width = width;
						iv.setLayoutParams(params);
						iv.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(defaultDrawableId);
						Bitmap loadedImage = drawable.getBitmap();
						loadImageForView((ImageView)arg1, loadedImage);
					}

				});
		}
		
	/**
	 * Unlike the scaled variant, this leaves the view's size alone and only swaps in the default
	 * resource on failure, cancellation or a null bitmap.
	 */
	private void loadImageForImageView(String imageUrl, ImageView imageView,
	int defaultDrawableId) {
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						((ImageView) arg1).setImageResource(defaultDrawableId);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						if (null == arg2) {
							((ImageView) arg1).setImageResource(defaultDrawableId);
						} else
							((ImageView) arg1).setImageBitmap(arg2);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						((ImageView) arg1).setImageResource(defaultDrawableId);
					}
				});
	}
	
	/**
	 * The positive button opens the system settings screen, and the negative one only dismisses.
	 * Back also closes the dialog because it is cancelable.
	 */
	private void showNetworkDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").
				setMessage(R.string.network_error_str).
				setPositiveButton("设置",new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);  
						HomeActivity.this.startActivity(intent); 
					}
					
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
					
				}).create();
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Adds one dot per real advert with 4 dp side margins and checks the first. It adds to the
	 * group without clearing it first.
	 */
	private void initRadioGroup() {
		for (int i = 0; i< radioCount; i++)
		{
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(dipToPx(4.0f), 0, dipToPx(4.0f), 0);
			View radioLayout = LayoutInflater.from(this).inflate(R.layout.my_radio_bt, null);
			RadioButton rb = (RadioButton) radioLayout.findViewById(R.id.home_radio_bt);
			
			// Offsetting the inflated id by the index gives each button in the group a distinct
			// id. Otherwise the RadioGroup would treat them as one button.
			rb.setId(rb.getId() + i);
			rb.setLayoutParams(lp);
			advertRadioGroup.addView(rb,i);
		}
		position = 0;
		((RadioButton)advertRadioGroup.getChildAt(position)).setChecked(true);
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 4 dp at density 2.75 gives 11.0 + 0.5, truncated to 11,
	 * and at density 2.625 gives 10.5 + 0.5 = 11.
	 */
	private int dipToPx(float dip)
	{
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip*scale + 0.5f);
	}
	
	/**
	 * Views must be bound before loadBanner, because the banner handler touches advertPager,
	 * advertBgView and subjectLayout. Receivers registered here are unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		HomeActivity.setUpdateOnlyWifi(false);
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener(){

			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus) {
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener(){

			@Override
			public void onClick(int status) {
				switch (status) {
				default:
					break;
				}
			}
			
		});
		// Stores this activity's hash code in a static field of the application class.
		MSApp.activity_hashcode = hashCode();

		initViews();
		initData();
		// The user-info handler saves the returned user and broadcasts "login".
		// MyBroacastReceivier registered just below catches that broadcast and refreshes.
		if (MSApp.getInstance().IsLogin()) {
			ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token,
					userinfoHandler);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login");
		intentFilter.addAction("logout");
		intentFilter.addAction("golddisplay");

		mReceiver = new MyBroacastReceivier();
		context.registerReceiver(mReceiver, intentFilter);
		handleIntent(getIntent());
		setDAta();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		nsReceiver = new NetworkStatusBroadcastReceiver();
		registerReceiver(nsReceiver, filter);
		
		loadBanner();
		ApiCaller.clearFilterCache();
		
		// If SendEvent.canMark is false, onResume skips the IP lookup and posts the send message
		// directly.
		sureSend = SendEvent.canMark(this)?0:1;
		
	}

	/**
	 * Loads persisted settings, then configures the location client for GPS, bd09ll coordinates
	 * and full address. The listener records version, device model and coordinates into DAta and
	 * publishes it on every fix. The first fix also clears the markFirst setting and saves it.
	 */
	private void setDAta() {
		MSApp.getInstance().persistLoad();
		DAta = new DataAnalysis();
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setProdName(Define.PROJECT_TARGET);// 设置产品线名称.
		option.setAddrType("all");// 设置地址信息
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				try {
					if (MSApp.getInstance().appSettings.markFirst) {
						MSApp.getInstance().appSettings.markFirst = false;
						MSApp.getInstance().persistSave();
					}

					PackageInfo pi = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					DAta.setVersion(pi.versionName);// 程序版本号
					DAta.setEquipment(android.os.Build.MODEL);// 设备型号
					DAta.setLat(new StringBuilder(String.valueOf(location
							.getLatitude())).toString());
					DAta.setLng(new StringBuilder(String.valueOf(location
							.getLongitude())).toString());
					MSApp.setDataAnalysis(DAta);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("数据分析失败：" + e.toString());
				}
			}

		});
		mLocClient.start();
	}

	private void updateWithNewLocation(Location location) {
		if (null != location) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			DAta.setLat(String.valueOf(lat));
			DAta.setLng(String.valueOf(lng));
		} else {
			DAta.setLat("0");
			DAta.setLng("0");
		}
	}

	/**
	 * A true status means the network is gone and nothing happens. The banner is reloaded only
	 * when the network is back and the last load failed.
	 */
	private void changeNetworkErrorViewToShow(boolean status) {
		if (!status && canLoad) {
			loadBanner();
		}
	}

	/**
	 * Binds every tile and sets this activity as their click listener. The subject layout gets no
	 * listener because its rows handle clicks.
	 */
	public void initViews() {
		moreLayout = findViewById(R.id.home_more_bt);
		moreLayout.setOnClickListener(this);
		advertBgView = findViewById(R.id.advert_pager_bg);
		advertPager = (AutoScrollViewPager) findViewById(R.id.advert_pager);
		ViewGroup.LayoutParams params= advertPager.getLayoutParams();
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		// The advert area keeps a 320:170 ratio to the screen width, e.g. 1080 px gives 1080 * 170
		// / 320 = 573 px. The same params object is applied to the placeholder so both match.
		params.height = metrics.widthPixels*170/320;  
		advertPager.setLayoutParams(params);
		advertBgView.setLayoutParams(params);
		advertRadioGroup = (RadioGroup) findViewById(R.id.home_radio_group);
		coursesLayout = findViewById(R.id.ll_courses_item);
		coursesLayout.setOnClickListener(this);
		papersLayout = findViewById(R.id.ll_papers_item);
		papersLayout.setOnClickListener(this);
		newsLayout = findViewById(R.id.ll_news_item);
		newsLayout.setOnClickListener(this);
		questionLayout = findViewById(R.id.ll_question_item);
		questionLayout.setOnClickListener(this);
		wishLayout = findViewById(R.id.ll_wish_item);
		wishLayout.setOnClickListener(this);
		settingLayout = findViewById(R.id.ll_setting_item);
		settingLayout.setOnClickListener(this);
		subjectLayout = findViewById(R.id.home_subject_layout);
		yuyueLayout = findViewById(R.id.yuyue_layout);
		yuyueLayout.setOnClickListener(this);
		jiangzuoLayout = findViewById(R.id.jiangzuo_layout);
		jiangzuoLayout.setOnClickListener(this);
	}

	/**
	 * Each tile except the appointment tile disables itself before starting its activity, so a
	 * double tap cannot open two copies. onResume enables them again.
	 */
	@Override
	public void onClick(View view) {
		
		
		switch (view.getId()) {
		case R.id.ll_courses_item: {
			coursesLayout.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this,
					CoursesFilterActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_question_item: {
			questionLayout.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
			intent.putExtra("DAta", DAta);
			startActivity(intent);
			break;
		}
		case R.id.ll_papers_item: {
			papersLayout.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this,
					TextQuestionsActivity.class);
			startActivity(intent);
			break;
		}
		// Having no break, the more button also disables the news tile and opens NewsActivity.
		case R.id.home_more_bt:
			moreLayout.setEnabled(false);
		case R.id.ll_news_item: {
			newsLayout.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this, NewsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_wish_item: {
			wishLayout.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this, FindSirActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ll_setting_item: {
			settingLayout.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.yuyue_layout:
		{
			// The appointment screen needs a login, so logged-out users are sent to LoginActivity
			// instead.
			if (!MSApp.getInstance().IsLogin()) {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this,YuyueActivity.class);
				startActivity(intent);
			}
			break;
		}
		case R.id.jiangzuo_layout:
			jiangzuoLayout.setEnabled(false);
			Intent intent = new Intent(HomeActivity.this,AskWebviewActivity.class);
			String url = "https://apps.courses.example/course/?level="+Define.PROJECT_TARGET+"&siteid="+Define.PROJECT_SITEID;
			// The token is appended only when logged in and non-empty, so logged-out users get the
			// plain lecture URL.
			if (MSApp.getInstance().IsLogin() && !MSApp.getInstance().appSettings.token.equals("")) {
				url = url +"&token="+MSApp.getInstance().appSettings.token;
			}
			intent.putExtra("url", url);
			intent.putExtra("title", "免费讲座");
			
			
			startActivity(intent);
			break;
	
		default:
			break;
		}
	}

	public void refresh() {
		initData();
	}

	/**
	 * Finds the logged-in user in local storage by username. If no stored user is found, a blank
	 * User is used and persisted settings are reloaded. Logged out leaves user null, which the
	 * grade result in onActivityResult relies on not being the case.
	 */
	public void initData() {
		if (MSApp.getInstance().IsLogin()) {
			ArrayList<User> users = LogicControl
					.getUserWithId(MSApp.getInstance().appSettings.username);
			if (null != users && users.size() > 0) {
				user = users.get(0);
			} else {
				user = new User();
				MSApp.getInstance().persistLoad();
			}
		} else
			user = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the switch so that a message posted from case 1 is sent, not deferred again.
		canSend = true;
		switch (sureSend) {
		case 0:
			new GetIPTask(this).execute(mHandler);
			break;
		case 1:
			sureSend = 2;
			mHandler.sendEmptyMessage(0);
			break;

		default:
			break;
		}
		// Re-enables the tiles disabled in onClick on return from the screens they opened.
		coursesLayout.setEnabled(true);
		newsLayout.setEnabled(true);
		papersLayout.setEnabled(true);
		questionLayout.setEnabled(true);
		wishLayout.setEnabled(true);
		settingLayout.setEnabled(true);
		moreLayout.setEnabled(true);
		jiangzuoLayout.setEnabled(true);
		// Retries a banner load that failed earlier, e.g. after returning from the network
		// settings screen.
		if (canLoad) {
			loadBanner();
		}
	}

	/**
	 * Always answers through homeResultHandler, which decides between building the sections and
	 * showing the placeholder.
	 */
	private void loadBanner() {
		ApiCaller.getBanners(Define.PROJECT_TARGET, Define.PROJECT_SITEID, (homeResultHandler));
	}

	@Override
	protected void onPause() {
		super.onPause();
		canSend = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		refresh();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the two registrations in onCreate; the location client is stopped and dropped so
		// no more fixes write to DAta.
		context.unregisterReceiver(mReceiver);
		if (null != mLocClient) {
			mLocClient.stop();
			mLocClient = null;
		}
		if (null != nsReceiver) {
			unregisterReceiver(nsReceiver);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request 104 returns a chosen grade under "choosed" with its id, plus "scienceid" for the
		// gaokao target. It expects user to be set by initData. The grade is saved locally, sent
		// to the server, and the exam screen opens.
		if (requestCode == 104) {
    		 if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("choosed")) 
    		 {
    			 user.setGrade(intent.getExtras().getString("choosed"));
    			 user.setGradeid(intent.getExtras().getString("id"));
    			 if (Define.PROJECT_TARGET.equals("gaokao")) {
					user.setScienceid(intent.getExtras().getString("scienceid"));
				}
    			 LogicControl.inserOrUpdateUser(user);
   			 
					// A fresh User carrying only the grade fields means the server update sends
					// just those values.
					User user2 = new User();
					user2.setGradeid(user.getGradeid());
					user2.setGrade(user.getGrade());
					if (Define.PROJECT_TARGET.equals("gaokao")) {
						user2.setScienceid(user.getScienceid());
					}

					ApiCaller.setUserInfo(
							MSApp.getInstance().appSettings.token, user2,
							null, "", null);
					Intent exam = new Intent(this,ExamActivity.class);
					exam.putExtra("DAta", DAta);
					startActivity(exam);
    			 }
		}
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	// 处理传入的Intent
	private void handleIntent(Intent intent) {

		if (null != intent && null != intent.getExtras()) {
			if (intent.getExtras().containsKey("news")) {
				Intent myinIntent = new Intent(context, ContentActivity.class);
				myinIntent.putExtra("news", intent.getExtras().getSerializable(
						"news"));
				startActivity(myinIntent);
				return;
			} else if (intent.getExtras().containsKey("question")) {
				Intent myinIntent = new Intent(context,
						QuestionDetailActivity.class);
				myinIntent.putExtra("question", intent.getExtras()
						.getSerializable("question"));
				startActivity(myinIntent);
				return;
			} else if (intent.getExtras().containsKey("test_question")) {
				refresh();
				Intent test_quest_intent = new Intent(this,
						ExamActivity.class);
				test_quest_intent.putExtra("DAta", DAta);
				startActivity(test_quest_intent);
				return;
			} else if (intent.getExtras().containsKey("order")) {
				if (MSApp.getInstance().IsLogin()) {
					Intent order_intent = new Intent(this,
							MyOrdersActivity.class);
					order_intent.putExtra("order", true);
					startActivity(order_intent);
					return;
				}
			}
		}
		if (null != intent && intent.getData() != null) {
			List<String> infos = intent.getData().getPathSegments();
			String host = intent.getData().getHost();
			if (getResources().getString(R.string.share_scheme)
					.equals(intent.getData().getScheme())) {
				Intent myIntent = new Intent();
				if ("xueshengbang".equals(host) && infos.size() >= 2) {
					News news = new News();
					news.setCatid(infos.get(0));
					news.setId(infos.get(1));
					myIntent.setClass(context, ContentActivity.class);
					myIntent.putExtra("news", news);
				} else if("exam".equals(host) && infos.size() >= 1)
				{
					// Exam links are ignored when not logged in, because the target screen needs
					// the token.
					if (!MSApp.getInstance().IsLogin()) {
						return;
					}
					myIntent.setClass(context, ExamContentActivity.class);
					myIntent.putExtra("token", MSApp.getInstance().appSettings.token);
					ChapterText cText = new ChapterText();
					cText.id = infos.get(0);
					myIntent.putExtra("chapter_text", cText);
				}
				else if ("papers".equals(host) && infos.size() >= 2) {
					myIntent.setClass(context, ReadPaperActivity.class);
					myIntent.putExtra("from_share", true);
					myIntent.putExtra("paper_id",infos.get(0));
					// ispdf is true only when the second path segment is exactly "pdf".
					myIntent.putExtra("ispdf", "pdf".equals(infos.get(1)));	
				}
				// An unknown host or too few path segments leave no component set, so nothing is
				// started.
				if (myIntent.getComponent() != null) {
					startActivity(myIntent);
				}
			}
		}
	}

	/**
	 * Login and logout reload the local user via refresh. The "golddisplay" action is received but
	 * causes no change.
	 */
	public class MyBroacastReceivier extends BroadcastReceiver {
		@Override
		public void onReceive(Context contexts, Intent intent) {
			if (null != intent && null != intent.getAction()) {
				if (intent.getAction().equals("login")
						|| intent.getAction().equals("logout")) {
					refresh();
				} else if (intent.getAction().equals("golddisplay")) {
					
				}
			}
		}
	}

	/**
	 * On an OK result the user is stored locally and a "login" broadcast triggers refresh. The
	 * error object is read before any null check.
	 */
	private ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {

		@Override
		public void doResult(User result, MyError error) {

			if (error.getErrorCode() == ErrorCode.OK
					&& null != result) {
				LogicControl.inserOrUpdateUser(result);
				context.sendBroadcast(new Intent("login"));
			}
		}
	};

	/**
	 * Initialises the shared ImageLoader with disc caching, RGB_565 bitmaps and the advert default
	 * for empty or failed URIs. It then builds one ImageView per advert up front and serves them
	 * cyclically.
	 */
	class AdvertPagerAdapter extends PagerAdapter {

		private ArrayList<ImageView> images;

		private ImageLoader mImageLoader;
		private long curTime = 0;

		@SuppressWarnings("deprecation")
		public AdvertPagerAdapter() {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.drawable.advert_default)
					.showImageOnFail(R.drawable.advert_default).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(options)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs().build();
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(config);
			initImageViews();
		}

		private void initImageViews() {
			images = new ArrayList<ImageView>();
			for (int i = 0; i < advertList.size(); i++) {
				final AdvertObject obj = advertList.get(i);
				ImageView image = new ImageView(HomeActivity.this);
				image.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 防止重复点击
						long time = System.currentTimeMillis();
						// Clicks within 800 ms of the previous one are ignored. curTime is shared
						// by all advert images of this adapter.
						if (time - curTime < 800) {
							return;
						}
						curTime = time;
						// An empty URL makes the advert non-clickable. Otherwise isOpenInApp
						// chooses between the in-app web screen and an external ACTION_VIEW of the
						// URL.
						if (!"".equals(obj.getUrl())) 
						{
							Intent intent;
							if (obj.isOpenInApp()) {
								intent = new Intent(HomeActivity.this,VoluntaryReportActivity.class);
								intent.putExtra("url", obj.getUrl());
								intent.putExtra("title", obj.getTitle());
							} else {
								Uri uri = Uri.parse(obj.getUrl());
								intent = new Intent(Intent.ACTION_VIEW, uri);
							}
							startActivity(intent);
						}
					}

				});

				mImageLoader.displayImage(obj.getImageUrl(), image);
				images.add(image);
			}
		}

		@Override
		public int getCount() {
			// More than one image gives an effectively endless count for looping, while one image
			// gives a single fixed page and zero gives no pages.
			return images.size() > 1 ? Integer.MAX_VALUE : images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Views are never removed here. instantiateItem detaches a reused view from its old parent
		 * before adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Virtual positions wrap onto the fixed views, e.g. four images and position 401 give
			// image 1.
			ImageView image = images.get(position % images.size());
			if (image.getParent() != null)
				((ViewPager) image.getParent()).removeView(image);
			((ViewPager) container).addView(image, 0);
			return image;
		}

	}

	/**
	 * Tracks connectivity broadcasts so that a lost network followed by a restored one triggers
	 * changeNetworkErrorViewToShow(false) once.
	 */
	class NetworkStatusBroadcastReceiver extends BroadcastReceiver {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context arg0, Intent intet) {

			if (intet.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				ConnectivityManager connectivityManager = (ConnectivityManager) arg0
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					// keepStataus starts false, so the first broadcast with a network, which the
					// system sends on registration, also checks canLoad.
					if (!keepStataus) {
						keepStataus = true;
						changeNetworkErrorViewToShow(false);
					}
				} else {
					keepStataus = false;
					changeNetworkErrorViewToShow(true);
				}

			}
		}
	}
}
