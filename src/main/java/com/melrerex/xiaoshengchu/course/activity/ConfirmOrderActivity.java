/*
 * Loads the pending order from the server and shows its total and its cram-school, one-to-one and
 * video items, then collects a name and a mobile number to submit the order. onStart requests the
 * order through ApiCaller.confirmOrder only while canLoad is true, and getOrdersHandler fills the
 * three shared lists and shows each section only when its list has items. Clicking confirm
 * validates the input and calls ApiCaller.submitOrder, and a successful submitHandler opens
 * ConfirmPayActivity and finishes this screen. Network-state callbacks show or hide an error hint,
 * enable or disable the confirm button, and reload when canLoad is still set.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.ConfirmOrder;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.CramSchoolOrderGood;
import com.melrerex.xiaoshengchu.model.OneToOneGood;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfirmOrderActivity extends StatisticsBaseActivity implements View.OnClickListener {

	private Button rebackBt;
	private View confirmBt;

	private TextView priceTv;

	/**
	 * Backing lists for the three adapters. They are created once in onCreate, and
	 * getOrdersHandler refills them in place, so the adapters built over them keep seeing the
	 * current data.
	 */
	private ArrayList<CramSchoolOrderGood> cramSchoolList;
	private ArrayList<OneToOneGood> oneToOneList;
	private ArrayList<CourseGood> videoList;

	/**
	 * Each list view stays null until its section first loads with at least one item, so code that
	 * touches these fields must check for null.
	 */
	private ListView cramSchoolListView;
	private ListView oneToOneListView;
	private ListView videoListView;

	private EditText userNameEt;
	private EditText mobileEt;
	
	
	/**
	 * Read once in onCreate from the app settings and reused for every order request.
	 */
	private String token;
	private String sessId;
	/**
	 * Taken from the launching intent's "course_code" extra, defaulting to 0, and only forwarded
	 * to ConfirmPayActivity.
	 */
	private int courseCode = 0;

	private ProgressDialog progressDialog;
	
	/**
	 * Starts true so the first onStart loads the order. It is cleared after a successful load and
	 * set again after a failed load or after opening an item's detail page, so onStart reloads
	 * when the user comes back.
	 */
	private boolean canLoad = true;
	
	/**
	 * Re-enables the list views that an item click disabled, so each tap opens at most one detail
	 * page until the user returns, and restores the confirm listener. confirmBt is always set here
	 * because onCreate runs initView first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(cramSchoolListView!=null){
			cramSchoolListView.setEnabled(true);
		}
		if(oneToOneListView!=null){
			oneToOneListView.setEnabled(true);
		}
		if(videoListView!=null){
			videoListView.setEnabled(true);
		}
		confirmBt.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_order_layout);

		token = MSApp.getInstance().appSettings.token;
		sessId = MSApp.getInstance().appSettings.sessId;
		courseCode = getIntent().getIntExtra("course_code", 0);
		cramSchoolList = new ArrayList<CramSchoolOrderGood>();
		oneToOneList = new ArrayList<OneToOneGood>();
		videoList = new ArrayList<CourseGood>();
		initView();
		super.setNSReceiver();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("确认订单");

		rebackBt = (Button) findViewById(R.id.bt_back);
		rebackBt.setOnClickListener(this);

		priceTv = (TextView) findViewById(R.id.confirm_order_price);

		confirmBt = findViewById(R.id.confirm_order_confirm_bt);

		userNameEt = (EditText) findViewById(R.id.confirm_order_et_username);
		mobileEt = (EditText) findViewById(R.id.confirm_order_et_password);

	}

	/**
	 * Positions from the list view index straight into cramSchoolList, because the adapter shows
	 * that same list in its own order.
	 */
	private void initCramSchoolView() {
		cramSchoolListView.setAdapter(new CoursesAdapter(ConfirmOrderActivity.this, 0, cramSchoolList));
		cramSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				parent.setEnabled(false);
				Intent intent = new Intent(ConfirmOrderActivity.this, CramSchoolDetailActivity.class);
				intent.putExtra("course_id", cramSchoolList.get(position).getCourseId());
				startActivity(intent);
				// Set so that onStart reloads the order when the user returns from the detail
				// page, in case it changed.
				canLoad = true;
			}
		});
	}

	private void initOneToOneView() {
		oneToOneListView.setAdapter(new CoursesAdapter(ConfirmOrderActivity.this, 1, oneToOneList));
		oneToOneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				parent.setEnabled(false);
				Intent intent = new Intent(ConfirmOrderActivity.this, OneToOneDetailActivity.class);
				intent.putExtra("course_id", oneToOneList.get(position).getCourseId());
				startActivity(intent);
				canLoad = true;
			}
		});
	}

	private void initVideoView() {
		videoListView.setAdapter(new CoursesAdapter(ConfirmOrderActivity.this, 2, videoList));
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				parent.setEnabled(false);
				Intent intent = new Intent(ConfirmOrderActivity.this, VideoDetailActivity.class);
				intent.putExtra("course_id", videoList.get(position).getCourseId());
				startActivity(intent);
				canLoad = true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When canLoad is false, returning from another screen keeps the lists already shown, with
		// no new request.
		if(canLoad){
			showProgress();
			ApiCaller.confirmOrder(token, sessId, getOrdersHandler);
		}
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
	 * Rounds to a whole number using DecimalFormat's default half-even rounding, so 199.5 shows as
	 * "200" and 198.5 as "198".
	 */
	private String priceFormat(double value) {
		DecimalFormat df = new DecimalFormat("0");
		return df.format(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			hideInputMethod(rebackBt.getWindowToken());
			finish();
			break;
		case R.id.confirm_order_confirm_bt:
			final String userNameStr = userNameEt.getText().toString().trim();
			final String mobileStr = mobileEt.getText().toString().trim();
			// Checks run in this order and stop at the first failure, so only one toast is shown:
			// name first, then an empty mobile, then the mobile's format.
			if (userNameStr == null || "".equals(userNameStr)) {
				showToast("请输入姓名");
				break;
			}
			if (mobileStr == null || "".equals(mobileStr)) {
				showToast("请输入手机号码");
				break;
			}
			if(!checkPhone(mobileStr)){
				showToast("请输入正确的手机号码");
				break;
			}
			// The progress dialog stays up until submitHandler cancels it.
			showProgress();
			ApiCaller.submitOrder(token, userNameStr, mobileStr, submitHandler);
			break;
		}
	}
	

	/*
	 * 显示信息确认对话框
	 * */
	private void showConfirmDialog() {
		hideInputMethod(confirmBt.getWindowToken());
		final String userNameStr = userNameEt.getText().toString().trim();
		final String mobileStr = mobileEt.getText().toString().trim();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(String.format(getResources().getString(R.string.confirm_user_info_tip_second),userNameStr,mobileStr));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmBt.setOnClickListener(null);
				showProgress();
				ApiCaller.submitOrder(token, userNameStr, mobileStr, submitHandler);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * 隐藏软键盘
	 * */
	private void hideInputMethod(IBinder binderToken) {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (im.isActive()) {
			im.hideSoftInputFromWindow(binderToken, 0);
		}
	}
	
	/**
	 * Requires exactly 11 digits that start with 13x, 15x other than 154, 177, 178 or 18x. For
	 * example, "13812345678" matches, while "15412345678" and the 10-digit "1381234567" do not.
	 */
	public static boolean checkPhone(String phone) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[7-8])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	/**
	 * Reuses one dialog for the activity's lifetime. An already existing dialog is dismissed and
	 * then shown again, so overlapping requests share a single spinner.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ConfirmOrderActivity.this);
			progressDialog.setMessage("正在加载");
		} else {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	private void cancelProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * On success, returns result code 2 to the caller and passes the returned order string and
	 * courseCode on to the payment screen before finishing. On failure, it puts the confirm
	 * listener back so the user can retry and shows the server's message.
	 */
	private ApiCaller.ResultHandler<String> submitHandler = new ApiCaller.ResultHandler<String>() {

		@Override
		public void doResult(String result, MyError error) {
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				setResult(2, null);
				Intent intent = new Intent(ConfirmOrderActivity.this, ConfirmPayActivity.class);
				intent.putExtra("order", result);
				intent.putExtra("course_code", courseCode);
				startActivity(intent);
				finish();
			} else {
				confirmBt.setOnClickListener(ConfirmOrderActivity.this);
				showToast(error.getMessage());
			}
		}
	};

	private int dipToPx(float dip) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Shows one kind of order item, chosen by code: 0 for CramSchoolOrderGood, 1 for OneToOneGood,
	 * and any other value for CourseGood. The elements of the list must match the code, because
	 * getView casts them to that type.
	 */
	class CoursesAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<?> theList;
		private int code;

		public CoursesAdapter(Context mContext, int theCode, ArrayList<?> list) {
			mInflater = LayoutInflater.from(mContext);
			theList = list;
			code = theCode;
		}

		public int getCount() {
			return theList != null ? theList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return theList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses the holder stored in its tag. The delete button only has to be
			// hidden once, when the row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shopcar_cramschool_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.tagLayout = convertView.findViewById(R.id.shopcar_cramschool_tag_layout);
				viewHolder.selectTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_tag_tv);
				viewHolder.imageV = (ImageView) convertView.findViewById(R.id.shopcar_cramschool_img);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_title);
				viewHolder.pricetTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_price);
				viewHolder.deleteBt = (ImageView) convertView.findViewById(R.id.shopcar_cramschool_delete_bt);
				// 在订单页面里把所有删除的按钮都隐藏起来
				viewHolder.deleteBt.setVisibility(View.GONE);
				viewHolder.insertClassTv = (TextView) convertView.findViewById(R.id.insert_course_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 默认隐藏插班标记，插班课程再显示
			viewHolder. insertClassTv .setVisibility(View.GONE);
			
			String imgUrl;
			String titleStr;
			String priceStr;
			String selectTvStr = null;

			// A cram-school row has a bare teacher replaced by "不限" and shows the insert-class
			// marker for items where isJoin is true. Because rows are recycled, that marker is
			// hidden for every row just before this.
			if (code == 0) {
				viewHolder.tagLayout.setVisibility(View.VISIBLE);
				CramSchoolOrderGood good = (CramSchoolOrderGood) theList.get(position);
				String teacherStr = good.getTeacher();
				if (teacherStr == null || "".equals(teacherStr)) {
					teacherStr = "不限";
				}
				// For example, branch "A", no teacher, section "B" and start "C" give "已选: A · 不限
				// · B · C".
				selectTvStr = "已选: " + good.getBranch() + " · " + teacherStr + " · " + good.getTimeSection() + " · " + good.getStartTime();
				imgUrl = good.getCoverUrl();
				titleStr = good.getCourseName();
				// A price of 1980.0 with 20 sections shows as "￥1980 /20讲".
				priceStr = "￥" + priceFormat(good.getCoursePrice()) + " /" + good.getSections() + "讲";
				if(good.isJoin()){
					viewHolder.insertClassTv.setVisibility(View.VISIBLE);
				}
			} else if (code == 1) {
				viewHolder.tagLayout.setVisibility(View.VISIBLE);
				OneToOneGood good = (OneToOneGood) theList.get(position);
				selectTvStr = "已选: " + good.getBranch() + " · " + good.getSections() + "讲";
				imgUrl = good.getCoverUrl();
				titleStr = good.getCourseName();
				priceStr = "￥" + priceFormat(good.getCoursePrice()) + " /" + good.getSections() + "讲";
			} else {
				// A video row hides the tag layout, so selectTvStr stays null and the empty text
				// below is never visible.
				CourseGood good = (CourseGood) theList.get(position);
				imgUrl = good.getCoverUrl();
				titleStr = good.getCourseName();
				priceStr = "￥" + priceFormat(good.getCoursePrice()) + " /" + good.getSections() + "讲";
				viewHolder.tagLayout.setVisibility(View.GONE);
			}
			MSApp.mImageLoader.displayImage(imgUrl, viewHolder.imageV);
			viewHolder.selectTv.setText(selectTvStr);
			viewHolder.titleTv.setText(titleStr);
			viewHolder.pricetTv.setText(priceStr);
			return convertView;
		}

		class ViewHolder {
			View tagLayout;
			TextView selectTv;
			ImageView imageV;
			TextView titleTv;
			TextView pricetTv;
			ImageView deleteBt;
			TextView insertClassTv;
		}
	}

	/**
	 * Clears canLoad only on success, so a failed load is retried on the next onStart or on
	 * network recovery. The progress dialog is cancelled on both paths.
	 */
	private ApiCaller.ResultHandler<ConfirmOrder> getOrdersHandler = new ApiCaller.ResultHandler<ConfirmOrder>() {
		@Override
		public void doResult(ConfirmOrder result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				canLoad = false;
				// The total keeps two decimals, unlike the whole-number item prices, so 1234.5
				// shows as "￥1234.50".
				DecimalFormat df = new DecimalFormat("0.00");
				double price = result.getTotal();
				priceTv.setText("￥" + df.format(price));
				// Clearing before adding keeps a repeated load, from onNewIntent or network
				// recovery, from duplicating items.
				cramSchoolList.clear();
				oneToOneList.clear();
				videoList.clear();

				cramSchoolList.addAll(result.getCramSchoolOrders());
				oneToOneList.addAll(result.getOneToOneOrders());
				videoList.addAll(result.getVideoOrders());
				
				// A list view is looked up and its adapter and click listener set up only for a
				// non-empty section.
				if (cramSchoolList.size() > 0) {
					findViewById(R.id.confirm_order_cramschool_layout).setVisibility(View.VISIBLE);
					cramSchoolListView = (ListView) findViewById(R.id.confirm_order_cramschool_list);
					initCramSchoolView();
				}
				if (oneToOneList.size() > 0) {
					findViewById(R.id.confirm_order_onetoone_layout).setVisibility(View.VISIBLE);
					oneToOneListView = (ListView) findViewById(R.id.confirm_order_onetoone_list);
					initOneToOneView();
				}
				if (videoList.size() > 0) {
					findViewById(R.id.confirm_order_video_layout).setVisibility(View.VISIBLE);
					videoListView = (ListView)findViewById(R.id.confirm_order_video_list);
					initVideoView();
				}

			} else {
				canLoad = true;
				showToast(error.getMessage());
			}
			cancelProgress();
		}
	};
	
	/**
	 * A status of true means the network is down: the hint is shown and confirm is disabled. On
	 * recovery the order is reloaded only if it has not already loaded successfully, and this
	 * reload shows no progress dialog.
	 */
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		if (status == false) {
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			confirmBt.setEnabled(true);
			if (canLoad) {
				ApiCaller.confirmOrder(token, sessId, getOrdersHandler);
			}
		} else {
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
			confirmBt.setEnabled(false);
		}
	}
	
	/**
	 * A new intent always reloads the order, whatever the value of canLoad.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showProgress();
		ApiCaller.confirmOrder(token, sessId, getOrdersHandler);
	}

}
