/*
 * Lists the exam units for the grade and subject given in the launching Intent's extras and opens
 * a chapter screen for the tapped unit. onCreate sets the title, starts getData and registers a
 * connectivity receiver. getData shows a progress dialog and calls ApiCaller.getExamUnits; the
 * getInfoUnit callback stores the result, fills the ListView and sets isShow. The receiver toggles
 * a network-error hint and, when the network returns before any list has been shown, calls getData
 * again. Extras "token" and "grade_name" are read in getData and passed on to each chapter screen.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.InfoUnit;
import com.melrerex.xiaoshengchu.model.Unit;
import com.melrerex.xiaoshengchu.view.ExamView;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SubjectActivity extends BaseActivity {
	private ListView lv_list;
	private Intent mIntent;
	private Context context;
	private InfoUnit mInfoUnit = new InfoUnit();
	private TextView tv_title;// 作为显示Activity标题的控件

	private String gradeName;

	private ProgressDialog progressDialog;

	private String token;

	private Toast mToast;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		mIntent = getIntent();
		String mStr = mIntent.getStringExtra("title");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The ExamView built from the launching Intent is the whole content; R.id.tv_title,
		// bt_back, lv_list and network_error_hint are all found inside it.
		view = new ExamView(this, getIntent());
		setContentView(view);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mStr);
		getData();
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 手动隐藏键盘
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides any open soft keyboard for this window before finishing.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				((Activity) context).finish();
			}
		});
		// 监听网络状态变化
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, so it reports connectivity changes for
		// the whole life of the activity.
		myReceiver = new NetworkStatusBroadcastReceiver();
		context.registerReceiver(myReceiver, filter);
	}

	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();

	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载");
	}

	/**
	 * Reuses one dialog: created on first use, otherwise any visible instance is cancelled and
	 * shown again.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			initProgress();
		} else {
			cancelProgress();
		}
		progressDialog.show();

	}

	private void cancelProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	private void getData() {
		token = mIntent.getStringExtra("token");
		gradeName = mIntent.getStringExtra("grade_name");
		showProgress();
		// Each id comes straight from the Intent extras and may be null if the caller did not set
		// it.
		ApiCaller.getExamUnits(token,
				mIntent.getStringExtra("gradeid"), mIntent
						.getStringExtra("subjectid"), mIntent
						.getStringExtra("scienceid"), mIntent
						.getStringExtra("id"), getInfoUnit);

	}
	private ApiCaller.ResultHandler<InfoUnit> getInfoUnit = new ApiCaller.ResultHandler<InfoUnit>() {
		@Override
		public void doResult(InfoUnit result, MyError error) {
			cancelProgress();
			// Success needs a non-null error whose code is ErrorCode.OK. A null error with the
			// network up changes nothing beyond closing the progress dialog.
			if (error != null
					&& error.getErrorCode() == ErrorCode.OK) {
				mInfoUnit = result;
				showListview();
				isShow = true;
			} else if (!MSApp.getInstance().isConnectNet()) {
				isShow = false;
				View hintView = findViewById(R.id.network_error_hint);
				if (hintView.getVisibility() == View.GONE)
					hintView.setVisibility(View.VISIBLE);

			} else if (error != null) {
				isShow = false;
				showToast("获取数据失败");
			}
		}
	};
	/**
	 * The adapter is only attached here, after a successful result, so getCount never runs before
	 * mInfoUnit holds server data.
	 */
	protected void showListview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		String mStr = mIntent.getStringExtra("title");
		tv_title.setText(mStr);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(mExamAdapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, ChapterActivity.class);
				// Position maps straight into mInfoUnit.list, since getItem and getItemId are not
				// used.
				Unit unit = mInfoUnit.list.get(position);
				String subjectStr = tv_title.getText().toString();
				Map<String, String> map = new HashMap<String, String>();
				// For grade "G", title "S" and unit "U" the value is " G S U", with a leading
				// space.
				map.put("unit", " "+gradeName+" "+ subjectStr+" "+unit.unitname);
				MobclickAgent.onEvent(context, "exam_info", map);
				intent.putExtra("grade_name", gradeName);
				intent.putExtra("subject_name", subjectStr);
				// The Unit object itself is passed as an extra, so its class must be Serializable
				// or Parcelable.
				intent.putExtra("unit_name", unit);
				intent.putExtra("token", token);
				context.startActivity(intent);
			}
		});

	}
	/**
	 * Rows reuse convertView, and each ViewHolder caches its TextView in the view's tag to avoid
	 * repeated findViewById calls.
	 */
	private BaseAdapter mExamAdapter = new BaseAdapter() {
		public class ViewHolder {
			public TextView exam_subject_text;
		}

		@Override
		public int getCount() {
			return mInfoUnit.list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.exam_item_min, null);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Unit unit = mInfoUnit.list.get(position);
			holder.exam_subject_text.setText(unit.unitname);
			// Units with is_exam "1" are drawn red, all others black; is_exam must not be null,
			// since equals is called on it.
			if (unit.is_exam.equals("1")) {
				holder.exam_subject_text.setTextColor(Color.RED);
			} else {
				holder.exam_subject_text.setTextColor(Color.BLACK);
			}
			return convertView;
		}
	};
	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onStop() {

		super.onStop();
		// Closes the dialog and toast when leaving the screen.
		cancelProgress();
		cancelToast();

	}

	

	private NetworkStatusBroadcastReceiver myReceiver;
	private boolean isShow;
	@Override
	protected void onDestroy() {
		// The null check covers a destroy before onCreate reached the registration.
		if (myReceiver != null) {
			context.unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	class NetworkStatusBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connManager.getActiveNetworkInfo();
				// No active network, or one that is not available, shows the hint.
				if (info != null && info.isAvailable()) {
					changeNetworkErrorViewToShow(false);
				} else {
					changeNetworkErrorViewToShow(true);
				}
			}
		}
	}
	/**
	 * Acts only on changes: it shows the hint if it is hidden, or hides it if it is visible. Each
	 * time it hides the hint, it refetches unless a list is already on screen.
	 */
	private void changeNetworkErrorViewToShow(boolean status) {
		View networkErrorView = findViewById(R.id.network_error_hint);
		if (status) {
			if (networkErrorView.getVisibility() == View.GONE) {
				networkErrorView.setVisibility(View.VISIBLE);
			}
		} else {
			if (networkErrorView.getVisibility() == View.VISIBLE) {
				networkErrorView.setVisibility(View.GONE);
				// isShow starts false, so a reconnect before any result also refetches.
				if(!isShow){
					getData();
				}
				
			}
		}
	}
}
