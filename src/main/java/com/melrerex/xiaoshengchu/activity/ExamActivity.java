/*
 * Shows the subjects for the user's grade as a list and opens a subject screen when one is tapped.
 * onCreate registers a connectivity receiver and calls initData. initData checks the network,
 * login and the stored grade, and brings up the login prompt or grade picker when one is needed.
 * For grade ids "1" to "6" it first asks the server for grade access through
 * checkGradeAuthHandler; for other grades getData fetches the subjects directly. getInfoHandler
 * passes the result to showListview, which backs mExamAdapter with mSubjects. Picker results in
 * onActivityResult change gradeId, scienceId and gradeName, and canReload decides whether a
 * regained connection reruns initData.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.Info;
import com.melrerex.xiaoshengchu.model.Subject;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.task.SendEvent;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExamActivity extends BaseActivity {
	/**
	 * Subjects behind mExamAdapter; showListview replaces it with each server result, and the
	 * filter picker's result clears it in place.
	 */
	private Info mSubjects = new Info();
	/**
	 * Maps subject names to icon drawables; getView looks up the server's subjectname exactly, so
	 * keys must match those names character for character.
	 */
	private Map<String, Integer> mImgs = new HashMap<String, Integer>();
	/**
	 * Filled from curUser in gotoGradeSetting or from picker results; scienceId is assigned only
	 * when PROJECT_TARGET is "gaokao", so for other targets it keeps its initial null.
	 */
	private String gradeId = null;
	private String scienceId = null;
	private ListView lvList = null;
	/**
	 * First local user record found for the logged-in username; the grade picker result (request
	 * 104) writes the new grade into it before the server update.
	 */
	private User curUser=null;
	/**
	 * While true, a reconnect triggers initData; onCreate and every successful load set it false,
	 * so a reconnect after a good load does not refetch, and a load stopped offline sets it true.
	 */
	private boolean canReload=true;
	/**
	 * Shared by the login prompt in showDialog and the grade-access notice in
	 * checkGradeAuthHandler; each builds it only while it is null, and onDestroy dismisses and
	 * clears it.
	 */
	private AlertDialog theDialog=null;
	private NetworkStatusBroadcastReceiver myReceiver;
	/**
	 * Set false on a disconnect broadcast; only a connected broadcast arriving while it is false
	 * hides the hint and may reload, so repeated connected broadcasts do nothing.
	 */
	private boolean keepStataus = true;
	private DataAnalysis DAta;
	
	// 修改用户年级
		private ApiCaller.ResultHandler<HashMap<String, String>> modifyHandler = new ApiCaller.ResultHandler<HashMap<String, String>>() {
			// Handles the reply to saving the picked grade. On success, if a local record exists
			// for the username, curUser (already holding the new grade) is stored and initData
			// runs again; if no record exists, curUser's grade fields are reset to empty strings.
			// On failure only a toast appears.
			public void doResult(final HashMap<String, String> result,
					final MyError error) {
				if (error.getErrorCode() == ErrorCode.OK) {
					ArrayList<User> users=LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
					if (users!=null&&users.size()>0) {
						LogicControl.inserOrUpdateUser(curUser);
						initData();
					} else {
						curUser.setGrade("");
						curUser.setGradeid("");
						if(Define.PROJECT_TARGET.equals("gaokao"))
							curUser.setScienceid("");
					}
				} else {
					showToast(error.getMessage());
				}
			}
		};
	private String gradeName;
	
	private ApiCaller.ResultHandler<Info> getInfoHandler= new ApiCaller.ResultHandler<Info>() {
		@Override
		public void doResult(Info result, MyError error) {
			// Progress is dismissed before branching so it closes on both success and failure.
			cancelProgress();
			if(error.getErrorCode() == ErrorCode.OK) {
				// 显示返回的结果
				
				showListview(result);
				// A successful load turns reload-on-reconnect off, so regaining the network later
				// does not refetch.
				canReload=false;
			} else {
				showToast(error.getMessage());
			}
		}
	};
	
	private ProgressDialog progressDialog;
	private Toast mToast;
	private Button filterBt;
	
	//检查用户的年级权限
	private ApiCaller.ResultHandler<String> checkGradeAuthHandler = new ApiCaller.ResultHandler<String>() {
		// Three outcomes. A non-empty result with error code GradeAuth shows a blocking dialog
		// carrying the server's message. A non-empty result with any other error goes on to
		// getData. Otherwise, when offline the network hint is shown and progress stops; when
		// online it still goes on to getData.
		public void doResult(final String result, final MyError error) {
			if (result != null && !"".equals(result) && error != null) {
				if (error.getErrorCode().equals(ErrorCode.GradeAuth)) {
					cancelProgress();
					if(theDialog==null){
						theDialog=new AlertDialog.Builder(ExamActivity.this).setTitle("提示")
								.setMessage(result)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int i) {
										// The notice's only button closes the screen, so a user
										// without access never reaches the subject list.
										finish();
								}
							})
							.create();
					// Not cancelable and the search key is swallowed, so back or search cannot
					// dismiss the notice without finishing.
					theDialog.setCancelable(false);
					theDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
							if (arg1==KeyEvent.KEYCODE_SEARCH) 
							   return true;
							return false;
						}
					});
					theDialog.show();
				}
			}else{
				getData();
			}
		} else {
			if(!MSApp.getInstance().isConnectNet()){
				View netView=findViewById(R.id.network_error_hint);
				if(netView.getVisibility()==View.GONE){
					netView.setVisibility(View.VISIBLE);
				}
				cancelProgress();
			}else{
				getData();
			}
		}
	}
};
	
	/**
	 * Only shows the error hint (and allows the reload on reconnect), never hides it; hiding
	 * happens in changeNetworkErrorViewToShow.
	 */
	private boolean checkNetworkState(){
		boolean flag=false;
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info=connManager.getActiveNetworkInfo();
		if(info!=null&&info.isAvailable()){
			flag=true;
		}else{
			canReload=true;
			View netView=findViewById(R.id.network_error_hint);
			if(netView.getVisibility()==View.GONE){
				netView.setVisibility(View.VISIBLE);
			}
		}
		return flag;
	}
	
	/**
	 * Copies the grade from curUser and returns true when it can be used. An empty grade name, or
	 * grade id "11"/"12" with scienceId "0", opens the picker with request 104 and returns false,
	 * so loading waits for onActivityResult. Example: gradeId "12", scienceId "0" → picker;
	 * gradeId "12", scienceId "1" → true.
	 */
	private boolean gotoGradeSetting() {
		boolean flag=false;
			gradeId=curUser.getGradeid();
			gradeName=curUser.getGrade();
			if(Define.PROJECT_TARGET.equals("gaokao"))
				scienceId=curUser.getScienceid();
			if(gradeName.equals("")||((gradeId.equals("11")||gradeId.equals("12"))&&"0".equals(scienceId))){
				Intent intent = new Intent(this, ListPickerActivity.class);
				intent.putExtra("type", ListPickerActivity.GRADE_TYPE);
				intent.putExtra("back_status", true);
				startActivityForResult(intent,104);
				
			}else{
				flag=true;
			}
			
		return flag;
	}
	
	/**
	 * Returns true only when online, logged in, a local user record exists and gotoGradeSetting
	 * accepts the grade. When offline, checkNetworkState has already shown the hint; when not
	 * logged in or no record exists, the login prompt appears.
	 */
	private boolean checkLoginGradeState(){
		boolean flag=false;
		if(!checkNetworkState()){
			flag=false;
		} else{
			if(MSApp.getInstance().IsLogin()){
				ArrayList<User> users=LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
				if(users!=null&&users.size()>0){
					curUser=users.get(0);
					flag=gotoGradeSetting();
				}else{
					showDialog();
				}
			}else{
				showDialog();
			}
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
		setContentView(R.layout.exam_activity);
		
		if (this.getIntent().hasExtra("DAta")) {
			 DAta = (DataAnalysis) this.getIntent().getSerializableExtra("DAta");
		}
		
		mImgs.put("语文", R.drawable.btn_chain_normal2x);
		mImgs.put("数学", R.drawable.shuxue);
		mImgs.put("英语", R.drawable.yingyu);
		mImgs.put("物理", R.drawable.wuli);
		mImgs.put("化学", R.drawable.huaxue);
		mImgs.put("政治", R.drawable.zhengzhi);
		mImgs.put("历史", R.drawable.lishi);
		mImgs.put("地理", R.drawable.dili);
		mImgs.put("生物", R.drawable.shengwu);
		
		// 顶部返回按钮
		Button backBt = (Button) findViewById(R.id.bt_back);
		backBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				InputMethodManager im = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(view.getWindowToken(), 0);
				finish();
			}
		});
		
		filterBt=(Button)findViewById(R.id.bt_filter);
		filterBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExamActivity.this, ListPickerActivity.class);
				intent.putExtra("type", ListPickerActivity.GRADE_TYPE);
				intent.putExtra("back_status", false);
				// Request 105 with back_status false changes only this screen's grade; it differs
				// from the 104 request used to set the user's stored grade.
				startActivityForResult(intent,105);
				Logger.getLogger().e("ExamActivity startActivityForResult"+System.currentTimeMillis());
			}
		});
		
		setNeworkStatusReceiver();
		// Cleared before the first load; if that load finds no network, checkNetworkState sets it
		// back to true so a later reconnect retries.
		canReload=false;
		initData();
	}

	private void setNeworkStatusReceiver() {
		if(myReceiver==null){
			 // 实例化过滤器并设置要过滤的广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			myReceiver = new NetworkStatusBroadcastReceiver();
			registerReceiver(myReceiver, filter);
		}
	}

	/**
	 * Reuses a single dialog and dismisses it before showing again, so repeated calls never stack
	 * dialogs.
	 */
	private void showProgress(){
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载");
		}
		else{
			progressDialog.dismiss();
		}
		progressDialog.show();;
	}
	
	private void cancelProgress(){
		if(progressDialog!=null)
		  progressDialog.dismiss();
	}
	
	private void initData() {
		Logger.getLogger().e("initData");
		if(checkLoginGradeState()){
			showProgress();
			// Grades "1" to "6" need the server's grade-access check before fetching; any other
			// id, e.g. "11", fetches subjects at once.
			if(gradeId.equals("1")||gradeId.equals("2")||gradeId.equals("3")||gradeId.equals("4")||gradeId.equals("5")||gradeId.equals("6")){
				ApiCaller.checkGradeAuth("exam_site", gradeId, checkGradeAuthHandler);
			}else{
				getData();
			}
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SendEvent.sendCityAndIp(this);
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
		// Cancels the pending toast so it does not stay on screen after the user leaves.
		cancelToast();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate; the dialog is dismissed so its window
		// does not outlive the activity.
		if(myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		
		if(theDialog != null) {
			theDialog.dismiss();
		}
		theDialog=null;
		super.onDestroy();
	}
	
	private void getData() {
		Logger.getLogger().e("getData");
		// For grades 11 and 12 the button label is rebuilt from scienceId: "1" gives the 文 label,
		// and any other value, including null, gives 理. Example: gradeId "12", scienceId "2" →
		// "高三理". Other grades keep the gradeName taken from curUser or the picker.
		if ("11".equals(gradeId)) {
			if ("1".equals(scienceId)) {
				gradeName = "高二文";
			} else {
				gradeName = "高二理";
			}
		} else if ("12".equals(gradeId)) {
			if ("1".equals(scienceId)) {
				gradeName = "高三文";
			} else {
				gradeName = "高三理";
			}
		}

		filterBt.setText(gradeName);
		
		// Uses the stored token; the reply goes to getInfoHandler, which fills the list.
		ApiCaller.getExamSubjects(MSApp.getInstance().appSettings.token, gradeId,scienceId, getInfoHandler);
		
	}

	private BaseAdapter mExamAdapter=new BaseAdapter() {
		@Override
		public int getCount() {
			// Reads mSubjects on every call, so swapping mSubjects and then calling
			// notifyDataSetChanged is enough to refresh the list.
			return mSubjects.list.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Row views are recycled; the holder keeps the looked-up children so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ExamActivity.this, R.layout.exam_item, null);
				holder.exam_subject_icon = (ImageView) convertView.findViewById(R.id.exam_subject_icon);
				holder.exam_subject_text = (TextView) convertView.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String subjectname = mSubjects.list.get(position).subjectname;
			holder.exam_subject_icon.setImageResource(mImgs.get(subjectname));
			holder.exam_subject_text.setText(subjectname);
			return convertView;
		}
		
		class ViewHolder{
			public ImageView exam_subject_icon;
			
			public TextView exam_subject_text;
		}
	};
	
    protected void showListview(Info infos) {
		mSubjects=infos;
		// The list view is looked up and bound to the adapter once, on the first result.
		if(lvList==null){
			lvList = (ListView) findViewById(R.id.lv_list);
			lvList.setAdapter(mExamAdapter);
		}
		
		if (mSubjects.list.size() > 0) {
			mExamAdapter.notifyDataSetChanged();
			// The listener is set again on every non-empty result and reads mSubjects when tapped,
			// so it always uses the current list.
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Subject data = mSubjects.list.get(position);
					// 每个科目点击量.
					
					Map<String, String> agent_map = new HashMap<String, String>();
					// Records a click event with the grade name and subject name.
					agent_map.put("subuject", gradeName+" "+data.subjectname);
					MobclickAgent.onEvent(ExamActivity.this, "exam_info", agent_map);
					Intent intent = new Intent(ExamActivity.this, SubjectActivity.class);
					intent.putExtra("token", MSApp.getInstance().appSettings.token);
					intent.putExtra("gradeid", gradeId);
					intent.putExtra("grade_name", gradeName);
					if(Define.PROJECT_TARGET.equals("gaokao"))
					  intent.putExtra("scienceid", scienceId);
					intent.putExtra("title", data.subjectname);
					intent.putExtra("subjectid", data.subjectid);
					intent.putExtra("id", "1");
					startActivity(intent);
				}
			});
		} else {
			mExamAdapter.notifyDataSetChanged();
			showToast("没有相关信息");
		}
	}
	
	private void cancelToast() {
		if (mToast != null)
			mToast.cancel();
	}

	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 300 comes from the login screen: result 301 reloads, and 302 shows the login
		// prompt again.
		if (requestCode==300){
			if (resultCode == 301) {
				initData();
			} else if (resultCode == 302) {
				showDialog();
			}
		}else if(104==requestCode&&200==resultCode){
			//Save年级
			User userSave=new User();
			if(Define.PROJECT_TARGET.equals("gaokao")){
				userSave.setScienceid(data.getStringExtra("scienceid"));
				curUser.setScienceid(data.getStringExtra("scienceid"));
			}
			userSave.setGradeid(data.getStringExtra("id"));
			userSave.setGrade(data.getStringExtra("choosed"));
			curUser.setGrade(data.getStringExtra("choosed"));
			curUser.setGradeid(data.getStringExtra("id"));
			ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, userSave, null,"", modifyHandler);
		}else if(105==requestCode&&200==resultCode){
			// The old grade's subjects are cleared at once so they do not show while the new grade
			// loads; the stored user is left unchanged.
			mSubjects.list.clear();
			mExamAdapter.notifyDataSetChanged();
			gradeName=data.getStringExtra("choosed");
			gradeId=data.getStringExtra("id");
			if("gaokao".equals(Define.PROJECT_TARGET))
			   scienceId=data.getStringExtra("scienceid");
			showProgress();
			getData();
		}
		  else if(requestCode == 300) {
			  initData();
		  }
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Login prompt. Confirming opens LoginActivity with request 300, handled in onActivityResult;
	 * declining closes this screen.
	 */
	public void showDialog(){
		if(theDialog==null){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("你还没有登录，现在登录？");
			builder.setTitle("登录");
			builder.setPositiveButton("马上登录/注册", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					Intent intent=new Intent(ExamActivity.this, LoginActivity.class);
					intent.putExtra("FromTo", "Exam_Activity");
					startActivityForResult(intent, 300);
				}
			});
			builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
					if (arg1==KeyEvent.KEYCODE_SEARCH) 
					   return true;
					return false;
				}
			});
			theDialog=builder.create();
		}
		// A dialog that is already showing is dismissed first, so calling again does not stack a
		// second copy.
		if(theDialog.isShowing())
			theDialog.dismiss();
		theDialog.show();
	}
	
	/**
	 * Only changes visibility when it differs. Hiding also reruns initData when canReload is set,
	 * which happens when a load was stopped offline.
	 */
	private void changeNetworkErrorViewToShow(boolean isShow){
		final View networkErrorView = findViewById(R.id.network_error_hint);
		if(isShow){
			if(networkErrorView.getVisibility() == View.GONE){
				networkErrorView.setVisibility(View.VISIBLE);
			}
		}else{
			if (networkErrorView.getVisibility() == View.VISIBLE) {
								networkErrorView.setVisibility(View.GONE);
			}
			if(canReload)
				initData();
		}
	}
	
	class NetworkStatusBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.getLogger().e("mark网络状态已经改变");
				boolean isConnection=true;
				ConnectivityManager connManager = (ConnectivityManager)arg0.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info=connManager.getActiveNetworkInfo();
				if(info!=null&&info.isAvailable()){
					isConnection=true;
				}else{
					isConnection=false;
				}
				
				// Example: disconnect → keepStataus false, hint shown; reconnect → keepStataus
				// true, hint hidden and a reload if canReload; a second connected broadcast →
				// nothing.
				if(!isConnection) {
					keepStataus = false;
					changeNetworkErrorViewToShow(true);
				}else if(isConnection && keepStataus == false) {
					keepStataus = true;
					changeNetworkErrorViewToShow(false);
				}
			}
		}
		
	}
}
