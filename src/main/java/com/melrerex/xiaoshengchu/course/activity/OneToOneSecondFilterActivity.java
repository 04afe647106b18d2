/*
 * Screen for choosing the options of a one-to-one course: an area in a spinner, a branch in a
 * wrapping layout, and a number of sections in a text field with minus and plus buttons, with the
 * total shown as sections × the per-section price passed in the intent. Area and branch data come
 * from ApiCaller callbacks that refill the widgets and reset the selection. The buy and cart
 * buttons send the choice to the cart, and the returned session id is saved in app settings.
 * Leaving through returnIntent hands the choice back as a result and stores the lists and counts
 * in SharedPreferences per course, so a later launch with "has_filter" restores them instead of
 * fetching.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.course.adapter.MySpinnerAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.OneToOneCourseAttrs;
import com.melrerex.xiaoshengchu.view.LineWrapLayout;
import com.melrerex.xiaoshengchu.view.MyResizeLayout;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class OneToOneSecondFilterActivity extends StatisticsBaseActivity implements View.OnClickListener {
	/**
	 * Result code handed to setResult in returnIntent whenever a valid branch choice is returned.
	 */
	private final int RESULT_CODE = 1;
	private View leftView;
	private Spinner areaSpinner;
	private LineWrapLayout branchView;
	private TextView areaTv;
	private TextView priceTv;
	private EditText coursesEditText;
	private ImageView subBt;
	private ImageView addBt;
	private TextView courseCountTv;
	private TextView priceCountTv;
	private View buyView;
	private View shopCarView;
	private TextView simplePriceTv;
	private ProgressDialog progressDialog;

	private ArrayList<ClassFilter> areaList;
	private ArrayList<ClassFilter> branchList;
	private String token;
	private String sessId;
	private String courseId;
	private int maxCount;
	private int minCount;
	/**
	 * Index of the chosen branch in branchList, -1 while none is chosen; resetInfo uses -1 to show
	 * the area hint instead of the price hint.
	 */
	private int branchPosition = -1;
	private String branchName;
	private String areaName;
	private String branchId;
	/**
	 * Fixed level sent with every cart request and returned to the caller as "level_id".
	 */
	private String levelId = "1";
	/**
	 * Index of the shown area in areaList; the spinner listener compares against it to skip a
	 * fetch when the same area is reselected, and it is set to -1 when the first load fails.
	 */
	private int currentAreaIndex = 0;
	/**
	 * Becomes true only when the user declines to overwrite a course already in the cart, and is
	 * returned as "old".
	 */
	private boolean loadOld = false;// 是否是老的购物车中的课程

	/**
	 * Both attribute handlers reset this to false. It becomes true only when a branch is clicked
	 * or a saved branchPosition other than -1 is restored, and clickToCar and returnIntent refuse
	 * to proceed without it.
	 */
	private boolean canBuy = false;// 是否可以购买

	private boolean goToCar = false;// true去购物车 false不去购物车

	/**
	 * Read from the "min_price" extra; every total on screen and in the result is the section
	 * count times this value.
	 */
	private double minPriceValue = 0;// 最小课时对应的价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onetoone_second_filter_layout);
		MyResizeLayout parentLayout = (MyResizeLayout) findViewById(R.id.onetoone_second_filter_resize_layout);
		// The height comparison is posted to mHandler as BIGGER or SMALLER, so the count check
		// runs from the message queue after the resize callback returns.
		parentLayout.setOnResizeListener(new MyResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}

		});
		// The course id keys both the API calls and the name of the SharedPreferences file used by
		// writeSP and readSP.
		courseId = getIntent().getStringExtra("course_id");

		leftView = findViewById(R.id.onetoone_second_transparent_view);
		leftView.setOnClickListener(this);
		areaSpinner = (Spinner) findViewById(R.id.onetoone_second_area_spinner);
		branchView = (LineWrapLayout) findViewById(R.id.onetoone_second_linewrap_layout);
		areaTv = (TextView) findViewById(R.id.onetoone_second_area_hint);
		priceTv = (TextView) findViewById(R.id.onetoone_second_courses_hint);
		courseCountTv = (TextView) findViewById(R.id.onetoone_min_max_price_hint);
		coursesEditText = (EditText) findViewById(R.id.onetoone_second_price_et);
		subBt = (ImageView) findViewById(R.id.onetoone_second_price_sub_bt);
		subBt.setOnClickListener(this);
		addBt = (ImageView) findViewById(R.id.onetoone_second_price_add_bt);
		addBt.setOnClickListener(this);
		simplePriceTv = (TextView) findViewById(R.id.onetoone_second_simple_price);
		minPriceValue = getIntent().getDoubleExtra("min_price", 0);
		// Shown with no decimals, e.g. a price of 45.6 appears as ￥46.
		simplePriceTv.setText("￥" + getTextFormat(minPriceValue + ""));

		priceCountTv = (TextView) findViewById(R.id.onetoone_second_course_price);
		buyView = findViewById(R.id.onetoone_second_buy_bt);
		buyView.setOnClickListener(this);
		shopCarView = findViewById(R.id.onetoone_second_shopping_bt);
		shopCarView.setOnClickListener(this);
		super.setNSReceiver();
		// With "has_filter" the saved choice is restored, and a fetch happens only if nothing
		// usable was stored; otherwise area and branch data are fetched for the current location
		// with "0".
		if (getIntent().hasExtra("has_filter")) {
			resetInfo();
		} else {
			DataAnalysis dataAnalysis = MSApp.getDataAnalysis();
			showProgress();
			ApiCaller.getOneToOneAttr(courseId, dataAnalysis.getLat(), dataAnalysis.getLng(), "0", resultHandler);
		}
	}

	/**
	 * Handles both the add and the overwrite cart requests. On success the returned session id is
	 * kept in the field and persisted in app settings so later requests reuse it, then goToCar
	 * decides between opening the cart and asking the user.
	 */
	private ApiCaller.ResultHandler<String> addShopCarHandler = new ApiCaller.ResultHandler<String>() {

		@Override
		public void doResult(String result, MyError error) {
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				sessId = result;
				MSApp.getInstance().appSettings.sessId = sessId;
				MSApp.getInstance().persistSave();
				if (goToCar) {
					Intent intent = new Intent(OneToOneSecondFilterActivity.this, ShopCarActivity.class);
					startActivity(intent);
					returnIntent(true);
				} else {
					showSuccessDialog();
				}
			} else if (error != null) {
				// A course that is already in the cart leads to the overwrite question; any other
				// error puts back the click listeners that clickToCar removed, since otherwise
				// both buttons would stay dead.
				if (error.getErrorCode() == ErrorCode.CourseInCar) {
					showFailDialog();
				} else {
					shopCarView.setOnClickListener(OneToOneSecondFilterActivity.this);
					buyView.setOnClickListener(OneToOneSecondFilterActivity.this);
					showToast(error.getMessage());
				}
			}
		}
	};

	// 加入购物车失败
	private void showFailDialog() {
		// "Yes" resends the same branch, level and count as an overwrite request whose reply comes
		// back to addShopCarHandler; "No" re-attaches the button listeners and records that the
		// old cart entry is kept.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("此课程已存在购物车中，是否覆盖购物车的课程？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgress();
						ApiCaller.coverOneToOneInCar(token, sessId, courseId, branchId, levelId, coursesEditText
								.getText().toString(), addShopCarHandler);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						buyView.setOnClickListener(OneToOneSecondFilterActivity.this);
						shopCarView.setOnClickListener(OneToOneSecondFilterActivity.this);
						dialog.dismiss();
						loadOld = true;
					}
				}).create();
		// The dialog cannot be cancelled, so the user must press a button, and both buttons leave
		// the screen usable; it is skipped if the activity is already finishing.
		dialog.setCancelable(false);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	// 跳转到购物车或者继续浏览
	private void showSuccessDialog() {
		// "Settle now" opens the cart and returns the choice with load set to true; "Not now"
		// restores the button listeners and returns it with load false.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("添加成功！请尽快前去购物车结算。")
				.setPositiveButton("立即结算", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(OneToOneSecondFilterActivity.this, ShopCarActivity.class);
						startActivity(intent);
						returnIntent(true);
					}
				}).setNegativeButton("暂时不", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						buyView.setOnClickListener(OneToOneSecondFilterActivity.this);
						shopCarView.setOnClickListener(OneToOneSecondFilterActivity.this);
						dialog.dismiss();
						returnIntent(false);
					}
				}).create();
		dialog.setCancelable(false);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Reply to an area change. Since branches belong to the area, the branch choice is cleared
	 * first. On error the branch list is emptied and both counts drop to 0, so the range reads 0-0
	 * and the total ￥0.
	 */
	private ApiCaller.ResultHandler<OneToOneCourseAttrs> branchHandler = new ApiCaller.ResultHandler<OneToOneCourseAttrs>() {

		@Override
		public void doResult(OneToOneCourseAttrs result, MyError error) {
			if (areaTv.getVisibility() == View.INVISIBLE) {
				areaTv.setVisibility(View.VISIBLE);
				priceTv.setVisibility(View.INVISIBLE);
			}
			branchName = "";
			branchId = "";
			canBuy = false;
			if (error.getErrorCode() == ErrorCode.OK) {
				branchList = result.getBranchList();
				initBranchAdapter();
				maxCount = result.getMaxSections();
				minCount = result.getMinSections();
				subBt.setEnabled(false);
				// The field is reset to minCount, so minus starts disabled and plus is enabled
				// only if there is room above, e.g. min 10 and max 10 disables both.
				if (minCount < maxCount) {
					addBt.setEnabled(true);
				} else {
					addBt.setEnabled(false);
				}
			} else if (error != null) {
				if (!MSApp.getInstance().isConnectNet()) {
					showToast(getResources().getString(R.string.network_error_str));
				} else {
					showToast(error.getMessage());
				}

				if (branchList == null) {
					branchList = new ArrayList<ClassFilter>();
				} else {
					branchList.clear();
				}
				initBranchAdapter();
				maxCount = 0;
				minCount = 0;
				subBt.setEnabled(false);
				addBt.setEnabled(false);
			}
			// Runs for both outcomes; e.g. min 10 at a price of 150 fills the field with 10 and
			// the total with ￥1500.
			courseCountTv.setText("【填写范围：" + minCount + "-" + maxCount + "】");
			coursesEditText.setText(minCount + "");
			priceCountTv.setText(getTextStyle(minCount * minPriceValue));
			cancelProgress();
		}
	};

	/**
	 * Reply to the first fetch by location. On success it fills the area spinner, the branch
	 * layout and the section range. On error only the area list and area name are cleared and the
	 * index set to -1, while branch data and counts keep their old values.
	 */
	private ApiCaller.ResultHandler<OneToOneCourseAttrs> resultHandler = new ApiCaller.ResultHandler<OneToOneCourseAttrs>() {

		@Override
		public void doResult(OneToOneCourseAttrs result, MyError error) {
			if (areaTv.getVisibility() == View.INVISIBLE) {
				areaTv.setVisibility(View.VISIBLE);
				priceTv.setVisibility(View.INVISIBLE);
			}
			canBuy = false;
			branchId = "";
			if (error.getErrorCode() == ErrorCode.OK) {
				areaList = result.getAreaList();
				currentAreaIndex = result.getCurAreaPosition();
				if (areaList != null && areaList.size() > 0) {
					// The area name starts from the first entry whenever the list is not empty;
					// the spinner listener overwrites it when a selection is reported.
					areaName = areaList.get(0).getName();
				}
				initAreaSpinner();
				branchList = result.getBranchList();
				initBranchAdapter();
				maxCount = result.getMaxSections();
				minCount = result.getMinSections();
				courseCountTv.setText("【填写范围：" + minCount + "-" + maxCount + "】");
				coursesEditText.setText(minCount + "");
				priceCountTv.setText(getTextStyle(minCount * minPriceValue));
				subBt.setEnabled(false);
				if (minCount < maxCount) {
					addBt.setEnabled(true);
				}else{
					addBt.setEnabled(false);
				}
			} else if (error != null) {
				if (!MSApp.getInstance().isConnectNet()) {
					showToast(getResources().getString(R.string.network_error_str));
				} else {
					showToast(error.getMessage());
				}
				currentAreaIndex = -1;
				if (areaList == null) {
					areaList = new ArrayList<ClassFilter>();
				} else {
					areaList.clear();
				}
				areaName = "";
				initAreaSpinner();
			}
			cancelProgress();
		}
	};
	/**
	 * Message code and size directions passed from the resize listener to mHandler.
	 */
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	/**
	 * On a BIGGER resize the typed count is clamped into [minCount, maxCount] and the buttons and
	 * total follow it. With min 4 and max 20, an empty field becomes 4 with minus disabled, 25
	 * becomes 20 with plus disabled, and 10 stays with both enabled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					String str = coursesEditText.getText().toString();
					int num;
					if ("".equals(str) || str == null) {
						num = minCount;
						str = num + "";
						subBt.setEnabled(false);
						if (minCount< maxCount) {
							addBt.setEnabled(true);
						}else{
							addBt.setEnabled(false);	
						}
						coursesEditText.setText(str);
					} else {
						num = Integer.parseInt(str);
						if (num <= minCount) {
							num = minCount;
							subBt.setEnabled(false);
							if (minCount < maxCount) {
								addBt.setEnabled(true);
							}else{
								addBt.setEnabled(false);	
							}
						} else if (num >= maxCount) {
							num = maxCount;
							addBt.setEnabled(false);
							if (minCount < maxCount) {
								subBt.setEnabled(true);
							}else{
								subBt.setEnabled(false);
							}
						} else {
							subBt.setEnabled(true);
							addBt.setEnabled(true);
						}
						coursesEditText.setText(num + "");
					}
					// The total is computed from the field text just written; if that text still
					// fails to parse, the field falls back to minCount.
					int saveMinCount = minCount;
					try{
						saveMinCount = Integer.parseInt(coursesEditText.getText().toString());
					}catch(NumberFormatException e){
						e.printStackTrace();
						saveMinCount = minCount;
						coursesEditText.setText(saveMinCount+"");
					}
					priceCountTv.setText(getTextStyle(saveMinCount * minPriceValue));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/*
	 * 分公司
	 */
	private void initBranchAdapter() {
		// The names are added in branchList order, so the position a click reports indexes
		// branchList directly; branchList must not be null here.
		ArrayList<String> theList = new ArrayList<String>();
		for (int i = 0; i < branchList.size(); i++) {
			String str = branchList.get(i).getName();
			theList.add(str);
		}
		branchView.removeAllViews();
		branchView.setData(theList);
		branchView.setOnItemClickListener(new LineWrapLayout.OnItemClickListener() {

			@Override
			public void onClick(View view, int position) {
				String theId = branchList.get(position).getClassId();
				// Clicking the branch already chosen changes nothing; a different one swaps the
				// area hint for the price hint, records its position, name and id, and allows
				// buying.
				if (!theId.equals(branchId)) {
					// 显示价格
					if (areaTv.getVisibility() == View.VISIBLE) {
						areaTv.setVisibility(View.INVISIBLE);
					}
					priceTv.setVisibility(View.VISIBLE);
					branchPosition = position;
					branchName = branchList.get(position).getName();
					branchId = branchList.get(position).getClassId();
					canBuy = true;

				}
			}
		});
	}

	/**
	 * 地区
	 */
	private void initAreaSpinner() {
		// The saved or server index is selected before the listener is attached. In the listener,
		// selecting the current index only refreshes areaName, while another index fetches that
		// area's branches and section range into branchHandler.
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, areaList);
		areaSpinner.setAdapter(adapter);
		areaSpinner.setSelection(currentAreaIndex, true);
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == currentAreaIndex) {
					areaName = areaList.get(position).getName();
					return;
				}
				currentAreaIndex = position;
				areaName = areaList.get(position).getName();
				// 获取该地区的分公司和课时
				showProgress();
				ApiCaller.getOneToOneAttr(courseId, areaList.get(position).getClassId(), branchHandler);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void resetInfo() {
		// If readSP finds nothing usable, this behaves like a fresh start and fetches by location;
		// otherwise the restored lists are redrawn and branchPosition decides the visible hint and
		// whether buying is allowed.
		if (!readSP()) {
			DataAnalysis dataAnalysis = MSApp.getDataAnalysis();
			showProgress();
			ApiCaller.getOneToOneAttr(courseId, dataAnalysis.getLat(), dataAnalysis.getLng(), "0", resultHandler);
		} else {
			initAreaSpinner();
			initBranchAdapter();
			branchView.setSelectPosition(branchPosition);
			courseCountTv.setText("【填写范围：" + minCount + "-" + maxCount + "】");
			if (branchPosition == -1) {
				if (areaTv.getVisibility() == View.INVISIBLE) {
					areaTv.setVisibility(View.VISIBLE);
				}
			} else {
				if (areaTv.getVisibility() == View.VISIBLE) {
					areaTv.setVisibility(View.INVISIBLE);
				}
				priceTv.setVisibility(View.VISIBLE);
				canBuy = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onetoone_second_transparent_view:
			hideInputMethod(leftView.getWindowToken());
			returnIntent(false);
			break;
		case R.id.onetoone_second_price_sub_bt:
			// A field that does not parse counts as minCount, so pressing minus never goes below
			// it; e.g. min 4 with 5 in the field gives 4 and disables minus.
			int sections = parseSections();
			sections--;
			if (sections <= minCount) {
				sections = minCount;
				subBt.setEnabled(false);
			}
			// Plus is enabled again as soon as the count is below the maximum.
			if (sections < maxCount) {
				addBt.setEnabled(true);
			}
			coursesEditText.setText(sections + "");
			priceCountTv.setText(getTextStyle(sections * minPriceValue));
			break;
		case R.id.onetoone_second_price_add_bt:
			// With max 20 and 19 in the field, the count becomes 20 and plus is disabled; minus is
			// enabled once the count exceeds the minimum.
			int sections2 = parseSections();
			sections2++;
			if (sections2 >= maxCount) {
				sections2 = maxCount;
				addBt.setEnabled(false);
			}
			if (sections2 > minCount) {
				subBt.setEnabled(true);
			}
			coursesEditText.setText(sections2 + "");
			priceCountTv.setText(getTextStyle(sections2 * minPriceValue));
			break;
		case R.id.onetoone_second_buy_bt:
			// 直接购买，点击时去购物车
			clickToCar(true);
			break;
		case R.id.onetoone_second_shopping_bt:
			// 添加到购物车
			clickToCar(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param canToCar
	 *            是否可以跳转到购物车
	 */
	private void clickToCar(boolean canToCar) {
		// The count is checked before any request. Out of range, it is reset to the nearest bound,
		// a dialog explains the limit, and nothing is sent. Text that does not parse is reset to
		// minCount and the request continues. E.g. with min 4 and max 20, typing 30 sets 20 and
		// shows the maximum message.
		int tempCount = minCount;
		try {
			tempCount = Integer.parseInt(coursesEditText.getText().toString());
			if (tempCount < minCount) {
				coursesEditText.setText(minCount + "");
				priceCountTv.setText(getTextStyle(minCount * minPriceValue));
				showPriceInputError(false);
				return;
			} else if (tempCount > maxCount) {
				coursesEditText.setText(maxCount + "");
				priceCountTv.setText(getTextStyle(maxCount * minPriceValue));
				showPriceInputError(true);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			tempCount = minCount;
			coursesEditText.setText(minCount + "");
			priceCountTv.setText(getTextStyle(minCount * minPriceValue));
		}
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// A request needs a chosen branch; the toast appears only when the branch id is empty or
		// null.
		if ((!canBuy) || "".equals(branchId)) {
			if (branchId == null || "".equals(branchId)) {
				showToast("未选择地区");
			}
			return;
		}
		// Listeners are removed so a second tap cannot send a duplicate request; addShopCarHandler
		// or the dialogs put them back.
		shopCarView.setOnClickListener(null);
		buyView.setOnClickListener(null);
		// Read later by addShopCarHandler to choose between opening the cart and showing the
		// success dialog.
		goToCar = canToCar;
		showProgress();
		ApiCaller.addOneToOneGoodToCar(token, sessId, courseId, branchId, levelId, coursesEditText.getText().toString(),
				addShopCarHandler);
	}

	/**
	 * Empty or non-numeric text counts as minCount, so the minus and plus steps start from a valid
	 * number.
	 */
	private int parseSections() {
		try {
			return Integer.parseInt(coursesEditText.getText().toString());
		} catch (NumberFormatException e) {
			return minCount;
		}
	}

	/**
	 * True shows the maximum message and false the minimum message, each with the current bound.
	 */
	private void showPriceInputError(boolean maxStatus) {
		String msg = "购买课时最大值为" + maxCount;
		if (!maxStatus) {
			msg = "购买课时最小值为" + minCount;
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}).create();
		dialog.show();
	}

	/**
	 * One progress dialog is created once and reused; an already visible one is dismissed before
	 * it is shown again.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		} else {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	private void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Token and session id are reloaded on every start, so requests use the values currently
		// held in app settings.
		token = MSApp.getInstance().appSettings.token;
		sessId = MSApp.getInstance().appSettings.sessId;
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the superclass handles back, the transparent side view is hidden and the slide-out
		// animation replaces the default one.
		leftView.setVisibility(View.INVISIBLE);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	private String getTextFormat(String text) {
		// Rounds to a whole number; the text must parse as a double, as minPriceValue + "" does.
		double value = Double.parseDouble(text);
		DecimalFormat df = new DecimalFormat("0");
		String str = df.format(value);
		return str;
	}

	private String getTextStyle(double text) {
		// 转换格式
		String str;
		// Zero prints as ￥0; other totals are rounded to whole units, e.g. 3 × 33.4 = 100.2 gives
		// ￥100.
		if (text == 0) {
			str = "￥0";
		} else {
			DecimalFormat df = new DecimalFormat("0");
			str = "￥" + df.format(text);
		}
		return str;
	}

	private String getTextStyle(String text) {
		// 转换格式
		String str;
		// A null text prints as ￥0; otherwise it must parse as a double and is rounded like the
		// numeric overload.
		if (text == null) {
			str = "￥0";
		} else {
			double value = Double.parseDouble(text);
			DecimalFormat df = new DecimalFormat("0");
			String dfstr = df.format(value);
			str = "￥" + dfstr;
		}
		return str;
	}

	private void returnIntent(boolean toCar) {
		// Without a chosen branch the screen just closes with no result. Otherwise the area,
		// branch, count, total and flags are returned, e.g. 12 sections at 150 gives a price of
		// 1800.0, and the choice is saved before closing.
		if (!canBuy || "".equals(branchId)) {
			onBackPressed();
			return;
		}

		Intent intent = new Intent();

		intent.putExtra("area_name", areaName);
		intent.putExtra("branch_name", branchName);
		intent.putExtra("branch_id", branchId);
		// A count that does not parse is returned as minCount, and the price uses the same number.
		int saveMinCount = minCount;
		try{
			saveMinCount = Integer.parseInt(coursesEditText.getText().toString());
		}catch(NumberFormatException e){
			e.printStackTrace();
			saveMinCount = minCount;
		}
		intent.putExtra("section", saveMinCount + "");
		intent.putExtra("price", minPriceValue * saveMinCount);
		intent.putExtra("level_id", levelId);
		intent.putExtra("load", toCar);
		intent.putExtra("old", loadOld);
		// The choice is saved before the result is set, so a later launch with "has_filter" can
		// restore it through readSP.
		writeSP();
		setResult(RESULT_CODE, intent);
		onBackPressed();
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param binderToken
	 */
	private void hideInputMethod(IBinder binderToken) {
		// The keyboard is hidden for the given window only while the input method reports itself
		// active.
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (im.isActive()) {
			// 隐藏输入法
			im.hideSoftInputFromWindow(binderToken, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back is routed through returnIntent so a valid selection is returned and saved.
			// Other keys are passed to the superclass.
			returnIntent(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/*
	 * 往SP中写入一个ArrayList<ClassFilter>
	 */
	private void writePreferences(SharedPreferences.Editor editor, ArrayList<ClassFilter> objList, String filterName) {
		// The list is written with Java serialization and stored as Base64 text under the given
		// key, so the ClassFilter items must be serializable; on failure the exception is printed
		// and the key is left untouched.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(objList);

			String encodeStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
			editor.putString(filterName, encodeStr);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same encoding for a list of strings; this overload is told apart only by the order of its
	 * parameters.
	 */
	private void writePreferences(SharedPreferences.Editor editor, String filterName, ArrayList<String> objList) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(objList);

			String encodeStr = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
			editor.putString(filterName, encodeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writeSP() {
		// One preferences file per course; these keys must match the ones readSP reads, and commit
		// writes synchronously before the screen closes.
		SharedPreferences sp = getSharedPreferences("o_filter_" + courseId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		writePreferences(editor, areaList, "o_areas");
		writePreferences(editor, branchList, "o_branchs");
		editor.putString("o_branch_id", branchId);
		editor.putString("o_branch_name", branchName);
		editor.putInt("o_branch_position", branchPosition);
		editor.putInt("o_mincount", minCount);
		editor.putInt("o_maxcount", maxCount);
		editor.putString("o_curcount", coursesEditText.getText().toString());
		editor.putString("o_price_count", priceCountTv.getText().toString());
		editor.putInt("cur_position", currentAreaIndex);
		editor.commit();
	}

	/*
	 * 从SP中读取一个ArrayList
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> readPreferencesString(SharedPreferences sp, String filterName) {
		// A missing key or a failed read gives an empty list rather than null.
		ArrayList<String> filters = new ArrayList<String>();
		String decodeStr = sp.getString(filterName, "");
		if (!"".equals(decodeStr)) {
			byte[] base64 = Base64.decode(decodeStr.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream ois = new ObjectInputStream(bis);
				filters = (ArrayList<String>) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return filters;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<ClassFilter> readPreferences(SharedPreferences sp, String filterName) {
		// Missing, empty or unreadable data gives an empty list, so callers can test size without
		// a null check.
		ArrayList<ClassFilter> filters = new ArrayList<ClassFilter>();
		String decodeStr = sp.getString(filterName, "");
		if (!"".equals(decodeStr)) {
			byte[] base64 = Base64.decode(decodeStr.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream ois = new ObjectInputStream(bis);
				filters = (ArrayList<ClassFilter>) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				filters = new ArrayList<ClassFilter>();
			}
		}
		return filters;
	}

	private boolean readSP() {
		boolean isSuccess = false;
		String curCountStr = null;
		SharedPreferences sp = getSharedPreferences("o_filter_" + courseId, Context.MODE_PRIVATE);
		areaList = readPreferences(sp, "o_areas");
		branchList = readPreferences(sp, "o_branchs");
		// Restoring counts as successful only when both lists are non-empty; otherwise the other
		// fields keep their values and resetInfo fetches from the server.
		if (areaList.size() == 0 || branchList.size() == 0) {
		} else {
			branchName = sp.getString("o_branch_name", "");
			// The current branchId is the default, so a missing key leaves it unchanged.
			branchId = sp.getString("o_branch_id", branchId);
			branchPosition = sp.getInt("o_branch_position", -1);

			minCount = sp.getInt("o_mincount", 0);
			maxCount = sp.getInt("o_maxcount", 0);
			curCountStr = sp.getString("o_curcount", minCount + "");
			coursesEditText.setText(curCountStr);
			priceCountTv.setText(sp.getString("o_price_count", ""));
			currentAreaIndex = sp.getInt("cur_position", 0);
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		// True, which means the network error view is showing, disables both the buy and cart
		// buttons; false enables them again.
		if (!status) {
			buyView.setEnabled(true);
			shopCarView.setEnabled(true);
		} else {
			shopCarView.setEnabled(false);
			buyView.setEnabled(false);
		}
	}

	/**
	 * Clamps the text after every edit into [minCount, maxCount] and updates the buttons; e.g.
	 * with min 4, typing 3 gives 4 and disables minus, and empty text also becomes 4.
	 */
	class MyTextWatcher implements TextWatcher {
		private boolean isEditting = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (isEditting) {
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isEditting) {
				return;
			}
			String str = s.toString();
			int num = minCount;
			if (str != null && !"".equals(str)) {
				num = Integer.parseInt(str);
				if (num <= minCount) {
					num = minCount;
					subBt.setEnabled(false);
					if (minCount < maxCount) {
						addBt.setEnabled(true);
					}
				} else if (num >= maxCount) {
					num = maxCount;
					addBt.setEnabled(false);
					if (minCount < maxCount) {
						subBt.setEnabled(true);
					}
				}
			}
			str = num + "";
			// setText triggers afterTextChanged again, so the flag makes that nested call return
			// at once; the cursor is then moved to the end of the new text.
			isEditting = true;
			coursesEditText.setText(str);
			coursesEditText.setSelection(str.length());
			isEditting = false;
			coursesEditText.invalidate();
		}
	}
}
