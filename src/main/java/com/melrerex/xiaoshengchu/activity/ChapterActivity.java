/*
 * Lists the exam chapters of one unit and opens the chosen chapter. onCreate trims the unit name,
 * installs an ExamView as the content, fetches chapters with getExamUnitData and registers a
 * connectivity receiver. infoChapterHandler binds the list on success or shows an error hint or
 * toast. Tapping a row logs an analytics event, then opens ExamContentActivity for type 1 and
 * TestExamWebviewActivity for any other type. When the network comes back and no list has loaded
 * yet, the receiver hides the hint and fetches again.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.InfoChapter;
import com.melrerex.xiaoshengchu.model.Unit;
import com.melrerex.xiaoshengchu.view.ExamView;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ChapterActivity extends BaseActivity {
	private Context context;
	private Intent mIntent;
	private Toast mToast;

	private ListView lv_list;
	private TextView tv_title;

	private InfoChapter mInfoChapter = new InfoChapter();

	private Unit mUnit;
	private String token;
	private String gradeName;
	private String subjectName;

	private boolean isGetDataing = false;
	/**
	 * True once a chapter list has loaded. While false, a reconnect triggers another getData.
	 */
	private boolean isShow;
	private ProgressDialog progressDialog;
	private NetworkStatusBroadcastReceiver myReceiver;

	/**
	 * With OK the result replaces mInfoChapter and the list is bound. Offline, the network hint is
	 * shown. Any other non-null error shows a toast. A null error while online changes nothing,
	 * and the dialog is cancelled in every case.
	 */
	private ResultHandler<InfoChapter> infoChapterHandler = new ResultHandler<InfoChapter>() {

		@Override
		public void doResult(InfoChapter result, MyError error) {
			if (error != null && error.getErrorCode() == ErrorCode.OK) {
				mInfoChapter = result;
				showListview();
				isShow = true;
			} else if (!MSApp.getInstance().isConnectNet()) {
				isShow = false;
				View view = findViewById(R.id.network_error_hint);
				if (view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
				}
			} else if (null != error) {
				isShow = false;
				showToast("获取数据失败");
			}

			progressDialog.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mIntent = getIntent();
		gradeName = mIntent.getStringExtra("grade_name");
		subjectName = mIntent.getStringExtra("subject_name");
		mUnit = (Unit) mIntent.getSerializableExtra("unit_name");
		token = mIntent.getStringExtra("token");
		// Cuts the unit name at the first ASCII colon, or else at the first full-width colon, and
		// writes it back into mUnit. For example "第一单元:古诗" becomes "第一单元".
		String unitStr =  mUnit.unitname;
		int index = unitStr.indexOf(":");
		if(index != -1){
			unitStr = unitStr.substring(0, index);
			mUnit.unitname = unitStr;
		}else{
			index = unitStr.indexOf("：");
			if(index != -1){
				unitStr = unitStr.substring(0, index);
				mUnit.unitname = unitStr;
			}
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The ExamView built from the intent is the whole content, so tv_title, bt_back, lv_list
		// and network_error_hint are looked up inside it.
		view = new ExamView(this, getIntent());
		setContentView(view);

		tv_title = (TextView) findViewById(R.id.tv_title);
		// Names containing "单元" are cut at the first space or colon for the title. For example
		// "第三单元 古诗" shows "第三单元", and other names show in full.
		String unitname =  mUnit.unitname;
		if(unitname.contains(" ") && unitname.contains("单元")){
			tv_title.setText(unitname.substring(0, unitname.indexOf(" ")));
		}else if(unitname.contains("：") && unitname.contains("单元")){
			tv_title.setText(unitname.substring(0, unitname.indexOf("：")));
		}else if(unitname.contains(":") && unitname.contains("单元")){
			tv_title.setText(unitname.substring(0, unitname.indexOf(":")));
		}else{
			tv_title.setText(unitname);
		}

		getData();
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				((Activity) context).finish();
			}
		});

		// Listens for connectivity changes for the activity's lifetime; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		myReceiver = new NetworkStatusBroadcastReceiver();
		context.registerReceiver(myReceiver, filter);
	}

	private void showToast(String msg) {
		cancelToast();

		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	/**
	 * Each call closes any dialog still showing and opens a new one. The handler cancels whichever
	 * dialog the field holds when the result arrives.
	 */
	private void getData() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载");
		progressDialog.show();
		ApiCaller.getExamUnitData(token, mUnit.unitid, infoChapterHandler);
	}

	// 试卷单元
	protected void showListview() {
		// The adapter reads mInfoChapter.list directly, so this runs only after a successful load
		// has set it.
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(mExamAdapter);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ChapterText mChapterText = mInfoChapter.list.get(position);
				if (!isGetDataing) {
					//统计打点
					Map<String,String> agentMap = new HashMap<String, String>();
					// Builds "grade subject title chapter". It is both the analytics attribute and
					// the title passed to the next screen.
					String info = gradeName + " " + subjectName + " " + tv_title.getText().toString() + " " + mChapterText.name;
					agentMap.put("chapter", info);
					MobclickAgent.onEvent(context, "exam_info",agentMap); // 选择文字考试单元

					if(mChapterText.type == 1){
						// intent 到试题content界面
						Intent intent = new Intent(context, ExamContentActivity.class);
						intent.putExtra("content_title_info", info);
						intent.putExtra("token", token);
						intent.putExtra("chapter_text", mChapterText);
						context.startActivity(intent);
					}else{
						// intent 到双选 webview 界面
						Intent intent = new Intent(context, TestExamWebviewActivity.class);
						intent.putExtra("test_title_info", info);
						intent.putExtra("id", mChapterText.id);
						System.out.println("双选ID：" + mChapterText.id);
						context.startActivity(intent);
					}
				}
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

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// 透传他收到系统的onStop事件
		if (baseActivityImpl != null) {
			baseActivityImpl.onStop();

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver and closes a showing dialog so neither outlives the activity.
		if (myReceiver != null) {
			context.unregisterReceiver(myReceiver);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * true shows the hint. false hides it and refetches only if the hint was visible and no list
	 * is shown. For example, starting offline and then reconnecting reloads once, and later
	 * reconnects do nothing.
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
				if(!isShow){
					getData();
				}
			}
		}
	}

	/**
	 * getItem and getItemId return placeholders; rows and clicks index mInfoChapter.list by
	 * position instead.
	 */
	private BaseAdapter mExamAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mInfoChapter.list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates a row only when none is recycled, and caches its TextView in the tag for
			// reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.exam_item_min, null);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.exam_subject_text.setText(mInfoChapter.list.get(position).name);
			return convertView;
		}

		class ViewHolder {
			public TextView exam_subject_text;
		}
	};

	class NetworkStatusBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connManager.getActiveNetworkInfo();
				// An available active network hides the hint and may reload. No active network
				// shows the hint.
				if (info != null && info.isAvailable()) {
					changeNetworkErrorViewToShow(false);
				} else {
					changeNetworkErrorViewToShow(true);
				}
			}
		}
	}
}
