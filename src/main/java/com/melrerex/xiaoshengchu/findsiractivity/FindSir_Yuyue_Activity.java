/*
 * A two-step form for booking a lesson with one teacher. onCreate reads the teacher id from the
 * "sirid" intent extra and calls ApiCaller.getYuyue; yuyueHandler then stores the returned grade,
 * city, study-type, date and section lists and the teacher object, and fills the grade field and
 * the teacher header. Clicks open popup pickers, which report back through myHandler; its message
 * codes 1 to 7 write the chosen names and ids into fields. The text of next_btn marks the step:
 * "立即预约" checks the first page and stores a Yuyue_params in MSApp, and "确定" checks name and phone
 * and submits through ApiCaller.putYuyue, whose handler shows a dialog that finishes the activity.
 */
package com.melrerex.xiaoshengchu.findsiractivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.adapter.Yuyue_area_Adapter;
import com.melrerex.xiaoshengchu.adapter.Yuyue_area_dizhi_Adapter;
import com.melrerex.xiaoshengchu.adapter.Yuyue_area_qu_Adapter;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.course.activity.NetworkStatusFragmentActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.SirObject;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.model.Yuyue_citylist;
import com.melrerex.xiaoshengchu.model.Yuyue_citylist_area_list;
import com.melrerex.xiaoshengchu.model.Yuyue_citylist_area_list_branch_list;
import com.melrerex.xiaoshengchu.model.Yuyue_datelist;
import com.melrerex.xiaoshengchu.model.Yuyue_gradelist;
import com.melrerex.xiaoshengchu.model.Yuyue_params;
import com.melrerex.xiaoshengchu.model.Yuyue_sectionlist;
import com.melrerex.xiaoshengchu.model.Yuyue_sirobj;
import com.melrerex.xiaoshengchu.model.Yuyue_studytypelist;
import com.melrerex.xiaoshengchu.model.Yuyue_subjectlist;
import com.melrerex.xiaoshengchu.model.Yuyueattr_object;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.yuyueactivity.SelectPicPopupWindow;
import com.melrerex.xiaoshengchu.yuyueactivity.Yuyue_Branchdizhi_pop;
import com.melrerex.xiaoshengchu.yuyueactivity.Yuyue_Branchqu_pop;
import com.melrerex.xiaoshengchu.yuyueactivity.Yuyue_Branchshi_pop;
import com.melrerex.xiaoshengchu.yuyueactivity.Yuyue_StudyType_pop;
import com.melrerex.xiaoshengchu.yuyueactivity.Yuyue_Subject_pop;
import com.melrerex.xiaoshengchu.yuyueactivity.Yuyue_Time_pop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.TextUtils;

@SuppressLint("ResourceAsColor")
public class FindSir_Yuyue_Activity extends NetworkStatusFragmentActivity implements View.OnClickListener {

	private LinearLayout grade_layout, // 年级
								subject_layout, // 科目
								time_layout, // 上课时间
								online_layout, // 线上学习地点
								offline_layout, // 线下学习地点
								studytype_layout, // 学习方式
								type_layout, // 上课类型及地点
								fristpage, secondpage, next_layout; // 两个页面
	private RelativeLayout content_layout, finalpage_layout;// 确认班级页面
	private Button goBack, next_btn;
	private TextView grade_tv, subject_tv,// 年级信息，科目信息
			textView1, textView2, textView3, // 没有屌用的
			time_tv, // 选择的上课时间显示
			way_left_tv, way_right_tv, // 上课方式列表
			sir_name_tv, sir_subject_tv, // 开始预约页面
																		// 老师姓名、科目名称
			sir_recommend_tv, sir_loca_tv, // 推荐度、老师上班所在校区
			sir_grade, studytype_tv, studytype_qq_tv, studytype_yy_tv,// 老师所在年级，学习方式，qq线上学习type，yy线上学习type
			shitv, qutv,dizhitv,choose_tv; // 校区地址、选择班级页面填写信息
	/**
	 * These lists start empty and yuyueHandler replaces each one whole with the server's list. A
	 * picker opened before the load ends gets the empty list.
	 */
	private List<Yuyue_citylist> city_list = new ArrayList<Yuyue_citylist>();
	private List<Yuyue_gradelist> grade_list = new ArrayList<Yuyue_gradelist>();
	private List<Yuyue_subjectlist> subject_list = new ArrayList<Yuyue_subjectlist>();
	private List<Yuyue_studytypelist> studytype_list = new ArrayList<Yuyue_studytypelist>();
	private List<Yuyue_sectionlist> section_list = new ArrayList<Yuyue_sectionlist>();
	private List<Yuyue_datelist> date_list = new ArrayList<Yuyue_datelist>();
	/**
	 * yuyueHandler replaces this with the teacher from the server. Its branch and branch id decide
	 * whether the student must pick a campus or uses the teacher's campus.
	 */
	private Yuyue_sirobj sirobj = new Yuyue_sirobj();
	private PullToRefreshListView theListView;
	private PullRefreshListViewUtil theListViewUtil;
	private RatingBar sir_star;// 老师的推荐度
	private Yuyue_Branchshi_pop shi_pop;// 选择市
	private Yuyueattr_object yuyueattr_obj;
	private Yuyue_Branchqu_pop qu_pop; // 选择区
	private Yuyue_Branchdizhi_pop dizhi_pop;// 选择校区
	/**
	 * These lists narrow the campus choice step by step. Case 5 sets qulist from the chosen city
	 * and case 6 sets dizhilist from the chosen district. Setting them to null makes clicks on
	 * qu_tv and dizhi_tv do nothing until a parent choice is made again.
	 */
	private List<Yuyue_citylist_area_list> qulist = new ArrayList<Yuyue_citylist_area_list>();// 所有的区
	private List<Yuyue_citylist_area_list_branch_list> dizhilist = new ArrayList<Yuyue_citylist_area_list_branch_list>();// 每个区的所有校区地址
	private EditText yyorqq_et, //qq线上学习type对应的，yy线上学习type对应的
							confirm_username, confirm_moble; // 姓名和手机号码输入框
																// 现在对应的是家长信息显示
	private EditText yy_et, qq_et;
	private Spinner shisp, qusp, dizhisp;  // 选市，区，校区的spinner
	private ImageView sir_loca_im,
								one_im, two_im, three_im, // 没有屌
								sir_avatar_im, // 老师头像
								way_yy_im, //yy线上学习type
								way_qq_im; // qq线上学习type
	private Yuyue_Subject_pop subject_pop; // 学科type选择框
	private Yuyue_StudyType_pop studytype_pop; //学习type选择框
	private Yuyue_Time_pop time_pop; // 时间选择框
	private LinearLayout line1, line2, line3, line4;	//页面上短线
	private SelectPicPopupWindow pop;
	private boolean loadFinish = false;
	private boolean loading = false;

	private boolean reloadFromResult = false;
	/**
	 * yy starts as "" and qq starts as null. Both are copied into the booking params whichever
	 * tool was chosen.
	 */
	private String yy = ""; // yy号码
	private String qq;// qq号码
	private ProgressDialog dialog; // 加载框
	private String teacherId;

	/**
	 * An id of 0 means "not chosen" for gradeid and studytypeid, and the next button checks for
	 * it. dizhiid uses both 0 and -1 for "no campus".
	 */
	private int gradeid;// 年级的id
	private int subjectid;// 科目的id
	private int studytypeid;// 学习type的id
	private int shiid; //市的id
	private int quid;//区的id
	private int dizhiid;//校区的id
	private int studysectionid;// 时间选择的section_id，固定的时间段
	private String gradename = ""; // 年级的名字
	private String subjectname = ""; // 科目的名字
	/**
	 * These stay "" until the time picker reports a choice. The first-step check rejects the form
	 * while either is still "".
	 */
	private String studydate = "",// 上课时间
														studydateid = "", studysection = "";
	private int currentAreaIndex = 0;

	private int studyid;// 学习方式的id 

	private String studytypename = ""; //学习type的名字
	private String shiname = ""; //城市的名字
	private String quname = "" ; //区的名字
	private String dizhiname = ""; //地址的名字

	private ArrayList<SirObject> sirlistdata = new ArrayList<SirObject>();
	private ArrayList<SirObject> allsirlistdata = new ArrayList<SirObject>();
	private Yuyue_area_Adapter areaadapter; // 选择市适配器
	private Yuyue_area_qu_Adapter quadapter; // 选择区的适配器
	private Yuyue_area_dizhi_Adapter dizhiadapter;// 选择校区的适配器

	/**
	 * popup回傳資訊
	 */

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:  // 年级选择框
				pop.dismiss();
				gradename = msg.getData().getString("name"); // 年级的名字
				gradeid = msg.getData().getInt("id");  // 年级的id
				grade_tv.setText(gradename); //显示年级的-名字
				grade_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));
				break;

			case 2: // 学科的选择框
				subject_pop.dismiss();
				subjectname = msg.getData().getString("name");
				subjectid = msg.getData().getInt("id");  // 学科的id
				subject_tv.setText(subjectname);
				subject_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));
				break;

			// Keeps both display text and ids. time_tv shows "date,section", while only
			// studydateid and studysectionid go into the booking params.
			case 3: // 时间的选择
				time_pop.dismiss();
				studydate = msg.getData().getString("dataname");
				studydateid = msg.getData().getString("datanameid");
				studysection = msg.getData().getString("sectionname");
				studysectionid = msg.getData().getInt("sectionnameid");// 时间的id
				time_tv.setText(studydate + "," + studysection);
				time_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));
				break;

			// Changing the study type resets what depends on it: the tool input, the district and
			// campus lists, and the chosen campus.
			case 4:    // 学习type的框
				studytype_pop.dismiss();
				studytypename = msg.getData().getString("studytypename");// 学习type的名字
				studytypeid = msg.getData().getInt("studytypeid"); // 学习type的id
				
				studytype_tv.setText(studytypename);
				studytype_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));
				yyorqq_et.setText("");
				qulist = null;
				dizhilist = null;
				// Location texts are cleared only when the teacher has no branch. Otherwise
				// initsirdata filled them from the teacher's campus and locked them, and they must
				// stay.
				if(sirobj.getBranch().equals("")){
					shitv.setText("");
					qutv.setText("");
					dizhitv.setText("");
				}
				
				// -1 marks "no campus". The offline check treats it, like 0, as unselected.
				dizhiid = -1;
				
				// Both tools are deselected first. For online, performClick on the QQ view runs
				// its onClick case, which makes QQ the default tool.
				studytype_qq_tv.setSelected(false);
				studytype_yy_tv.setSelected(false);
				
				// 1 is online and 2 is offline. Any other id leaves the online/offline layouts as
				// they were.
				if (studytypeid == 1) { // 线上
					choose_tv.setText("请选择上课工具");
					studytype_qq_tv.performClick();
					type_layout.setVisibility(View.VISIBLE);
					online_layout.setVisibility(View.VISIBLE);
					offline_layout.setVisibility(View.GONE);
				} else if(studytypeid == 2) { // 线下
					choose_tv.setText("请选择上课校区");
					type_layout.setVisibility(View.VISIBLE);
					offline_layout.setVisibility(View.VISIBLE);
					online_layout.setVisibility(View.GONE);
				}
				break;
				
			// Picking a city clears the district and campus choices and unlocks them. It then
			// takes the area list of the city whose id matches. If no city matches, qulist keeps
			// its previous value.
			case 5: // 城市的选择
				shi_pop.dismiss();
				shiname = msg.getData().getString("shiname");
				shiid = msg.getData().getInt("shiid");  // 城市的id
				shitv.setText(shiname); // 显示选择的city名字
				qutv.setText("");
				dizhitv.setText("");
				qutv.setClickable(true);
				dizhitv.setClickable(true);
				quid = 0;
				dizhiid = -1;
				dizhilist = null;
				for(int i = 0 ;i<city_list.size() ;i++){  
					if(shiid == city_list.get(i).getId()){
						qulist = city_list.get(i).getArea_list();
					}
				}
				break;
			// Looks up the branch list of the district whose id matches. A later match overwrites
			// an earlier one. qulist is non-null here because the district picker only opens when
			// it is.
			case 6: // 地区的选择
				qu_pop.dismiss();
				quname = msg.getData().getString("quname");
				quid = msg.getData().getInt("quid");
				qutv.setText(quname); // 显示选择的区名字
				dizhitv.setText("");
				dizhitv.setClickable(true);
				dizhiid = -1;
				for(int i = 0 ;i<qulist.size() ;i++){
					if(quid == qulist.get(i).getId()) {
						dizhilist = qulist.get(i).getBranch_list();
					}
				}
				break;
			case 7: // 地址的选择
				dizhi_pop.dismiss();
				dizhiname = msg.getData().getString("dizhiname");
				dizhiid = msg.getData().getInt("dizhiid");
				dizhitv.setText(dizhiname);
				break;
				

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuyueactivity_findsir_layout);
		// Later parsed with Integer.valueOf when the first step is confirmed, so it must hold a
		// decimal integer there.
		teacherId = this.getIntent().getStringExtra("sirid");
		initView();
		initNet();
		super.setNSReceiver();
	}

	/**
	 * Shows the progress dialog and starts the async request. Only the success branch of
	 * yuyueHandler cancels the dialog.
	 */
	private void initNet() {
		showProgress();
		ApiCaller.getYuyue(teacherId, yuyueHandler);
	}

	private void inittype() {
		way_left_tv.setText(studytype_list.get(0).getName());
		way_right_tv.setText(studytype_list.get(1).getName());
		way_left_tv.performClick(); // 默认选择线上type
	}

	private void shisp() {
	}

	private void qusp(List<Yuyue_citylist_area_list> list) {
	}

	private void dizhisp(List<Yuyue_citylist_area_list_branch_list> branchlist) {
	}

	/**
	 * Fills the grade field from the logged-in user's first stored record, so the lookup must
	 * return at least one user. With an empty grade, the field shows "请选择" and gradeid stays 0, so
	 * the next button rejects. Otherwise "文" and "理" are stripped for display, for example "高二文"
	 * becomes "高二". The grade id is parsed from its string, and subject_list is taken from the
	 * grade entry with that id.
	 */
	private void initgrade() {

		ArrayList<User> categories = LogicControl.getUserWithId(MSApp
				.getInstance().appSettings.username);
		if (categories.get(0).getGrade().equals("")) { // 假设没有设置过年级
			grade_tv.setText("请选择");
		} else {
			String newgrade = categories.get(0).getGrade()
					.replace("文", "");
			grade_tv.setText(newgrade
					.replace("理", ""));
			grade_tv.setTextColor(getResources().getColor(
					R.color.detail_title_color));

			gradeid = Integer.valueOf(categories.get(0).getGradeid()); // 默认显示年级的id

			for (int i = 0; i < grade_list.size(); i++) {
				if (gradeid == grade_list.get(i).getId()) {
					subject_list = grade_list.get(i).getSubject_list();
				}
			}
		}
	}

	private void initspinner(List<Yuyue_citylist> list) {
		shisp();
		qusp(list.get(0).getArea_list());
		dizhisp(list.get(0).getArea_list().get(0).getBranch_list());
	}
	/**
	 * 设置老师的信息
	 */
	private void initsirdata() {
		// The subject is taken from the teacher, and this id is what the booking params send.
		subjectid = sirobj.getSubjectid();	//老师科目的id
		sir_name_tv.setText(sirobj.getName()); //老师的姓名
		sir_subject_tv.setText(sirobj.getSubject()); // 老师科目的名字
		sir_grade.setText(sirobj.getDepartment());
		sir_recommend_tv.setVisibility(View.GONE);
		sir_loca_tv.setText(sirobj.getBranch()); // 老师所在校区
		
		if(!sirobj.getBranch().equals("")){ // 判断老师有没有门店  
			
		// City, area and branch are matched separately over the whole tree and the loops never
		// stop early. City and area ids are compared as strings, and the branch id as an int.
		for(int i = 0 ; i<city_list.size();i++){
			if(sirobj.getCityid().equals(String.valueOf(city_list.get(i).getId()))){
				shitv.setText(String.valueOf(city_list.get(i).getName()));
				Log.v("@@@@@@@@@@@@@@@", String.valueOf(city_list.get(i).getName()));
			}
			for(int j = 0 ;j <city_list.get(i).getArea_list().size();j++){
				
				if(sirobj.getAreaid().equals(String.valueOf(city_list.get(i).getArea_list().get(j).getId()))){
					qutv.setText(String.valueOf(city_list.get(i).getArea_list().get(j).getName()));
					Log.v("@@@@@@@@@@@@@@@", String.valueOf(city_list.get(i).getArea_list().get(j).getName()));
				}
				for(int z=0;z<city_list.get(i).getArea_list().get(j).getBranch_list().size();z++){
					if(sirobj.getBranchid() == (city_list.get(i).getArea_list().get(j).getBranch_list().get(z).getBranchid())){
						dizhitv.setText(String.valueOf(city_list.get(i).getArea_list().get(j).getBranch_list().get(z).getName()));	
						Log.v("@@@@@@@@@@@@@@@", String.valueOf(city_list.get(i).getArea_list().get(j).getBranch_list().get(z).getName()));
					}
				}
			}
		}
			
			dizhiid = sirobj.getBranchid(); // 线下教学与老师校区保持一致
			shitv.setClickable(false);
			qutv.setClickable(false);
			dizhitv.setClickable(false);
		}else{
			sir_loca_im.setVisibility(View.GONE);
			shitv.setClickable(true);
			qutv.setClickable(true);
			dizhitv.setClickable(true);
		}
		
		// The avatar falls back to other_user_icon when loading fails, is cancelled, or completes
		// with a null bitmap.
		sir_star.setRating(sirobj.getScore());
		ImageLoader.getInstance().displayImage(sirobj.getAvatar(),
				sir_avatar_im, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						((ImageView) view)
								.setImageResource(R.drawable.other_user_icon);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							((ImageView) view).setImageBitmap(loadedImage);
						} else {
							((ImageView) view)
									.setImageResource(R.drawable.other_user_icon);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						((ImageView) view)
								.setImageResource(R.drawable.other_user_icon);
					}
				});
	}

	/** 显示进度 **/
	private void showProgress() {
		if (dialog == null) {
			initProgressDialog();
		} else {
			cancelProgress();
		}
		dialog.show();
	}

	private void initProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		// Cancelable, so the user can dismiss the spinner with back while the request keeps
		// running.
		dialog.setCancelable(true);
	}

	/** 取消提示进度 **/
	private void cancelProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * Binds the views and click listeners. The ids must exist in yuyueactivity_findsir_layout.
	 */
	private void initView() {

		goBack = (Button) this.findViewById(R.id.bt_back);
		goBack.setOnClickListener(this);

		content_layout = (RelativeLayout) this
				.findViewById(R.id.content_layout); // 内容

		confirm_username = (EditText) this
				.findViewById(R.id.confirm_order_et_username);// 姓名框
		confirm_moble = (EditText) this
				.findViewById(R.id.confirm_order_et_password); // 手机号框
		grade_layout = (LinearLayout) this.findViewById(R.id.grade_layout); // 年级选择栏
		grade_layout.setOnClickListener(this); // 年级选择事件

		grade_tv = (TextView) this.findViewById(R.id.grade_tv); // 年级选择栏中的年级名称

		time_layout = (LinearLayout) this.findViewById(R.id.time_layout);// 上课时间type的选择
		time_layout.setOnClickListener(this);
		time_tv = (TextView) this.findViewById(R.id.time_tv); // 显示选择的时间

		next_btn = (Button) this.findViewById(R.id.next_btn); // 下一步按钮
		next_btn.setOnClickListener(this);

		line1 = (LinearLayout) this.findViewById(R.id.line1);
		line2 = (LinearLayout) this.findViewById(R.id.line2);
		line3 = (LinearLayout) this.findViewById(R.id.line3);
		line4 = (LinearLayout) this.findViewById(R.id.line4);

		one_im = (ImageView) this.findViewById(R.id.one_im);
		two_im = (ImageView) this.findViewById(R.id.two_im);
		three_im = (ImageView) this.findViewById(R.id.three_im);

		way_left_tv = (TextView) this.findViewById(R.id.way_left_tv);
		way_left_tv.setOnClickListener(this);
		way_right_tv = (TextView) this.findViewById(R.id.way_right_tv);
		way_right_tv.setOnClickListener(this);

		online_layout = (LinearLayout) this.findViewById(R.id.online_layout); // qq
		offline_layout = (LinearLayout) this
				.findViewById(R.id.offonline_layout); // 线下

		shisp = (Spinner) this.findViewById(R.id.shi_sp); //选市的spinner
		qusp = (Spinner) this.findViewById(R.id.qu_sp); //选区的spinner
		dizhisp = (Spinner) this.findViewById(R.id.dizhi_sp); //选校区的spinner

		textView1 = (TextView) this.findViewById(R.id.textView1); // 没有鸟用
		textView2 = (TextView) this.findViewById(R.id.textView2);// 没有鸟用
		textView3 = (TextView) this.findViewById(R.id.textView3); // 没有鸟用

		fristpage = (LinearLayout) this.findViewById(R.id.fristpage_layout); // 开始预约，第一个按钮
		secondpage = (LinearLayout) this.findViewById(R.id.secondpage_layout); // tv

		next_layout = (LinearLayout) this.findViewById(R.id.next_layout); // 最下面一个

		finalpage_layout = (RelativeLayout) this
				.findViewById(R.id.finalpage_layout); // 对班级类型进行详细选择
		sir_name_tv = (TextView) this.findViewById(R.id.sir_name_tv);// 老师姓名

		sir_subject_tv = (TextView) this.findViewById(R.id.sir_subject_tv); // 科目
		sir_recommend_tv = (TextView) this.findViewById(R.id.sir_recommend_tv); // 推荐度
		sir_loca_im = (ImageView) this.findViewById(R.id.sir_loca_im);
		sir_loca_tv = (TextView) this.findViewById(R.id.sir_loca_tv); // 老师所在校区
		sir_avatar_im = (ImageView) this.findViewById(R.id.sir_avatar_im); // 老师头像
		sir_star = (RatingBar) this.findViewById(R.id.teacher_ratingbar); //老师的推荐度
		sir_grade = (TextView) this.findViewById(R.id.department_tv); // 老师所在年级

		studytype_layout = (LinearLayout) this
				.findViewById(R.id.studytype_layout); // 学习type栏
		studytype_layout.setOnClickListener(this);
		studytype_tv = (TextView) this.findViewById(R.id.studytype_tv); // 学习type的选择框中的学习type的名字
		
		studytype_qq_tv = (TextView) this.findViewById(R.id.studytype_qq_tv); // 线上的qq选择
		studytype_qq_tv.setOnClickListener(this);
		studytype_yy_tv = (TextView) this.findViewById(R.id.studytype_yy_tv); // 线上的yy选择
		studytype_yy_tv.setOnClickListener(this);
		yyorqq_et = (EditText) this.findViewById(R.id.yyorqq_et); //qq或者yy的输入框
		type_layout = (LinearLayout) this.findViewById(R.id.type_layout);
		choose_tv = (TextView) this.findViewById(R.id.choose_tv); 
		shitv = (TextView) this.findViewById(R.id.shi_tv); // 线下的市级多选框
		shitv.setOnClickListener(this);
		qutv = (TextView) this.findViewById(R.id.qu_tv); // 线下的区级多选框
		qutv.setOnClickListener(this);
		dizhitv = (TextView) this.findViewById(R.id.dizhi_tv); // 线下的地址多选框
		dizhitv.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (finalpage_layout.getVisibility() == View.VISIBLE) {
				finalpage_layout.setVisibility(View.GONE);
				fristpage.setVisibility(View.VISIBLE);
				next_btn.setText("立即预约");
			} else if (fristpage.getVisibility() == View.VISIBLE) {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			if (finalpage_layout.getVisibility() == View.VISIBLE) {
				finalpage_layout.setVisibility(View.GONE);
				fristpage.setVisibility(View.VISIBLE);
				next_btn.setText("立即预约");
			} else if (fristpage.getVisibility() == View.VISIBLE) {
				finish();
			}
			break;
		case R.id.grade_layout:
			pop = new SelectPicPopupWindow(FindSir_Yuyue_Activity.this,
					grade_list, myHandler);
			pop.showAtLocation((View) FindSir_Yuyue_Activity.this
					.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.studytype_layout:
			studytype_pop = new Yuyue_StudyType_pop(
					FindSir_Yuyue_Activity.this, studytype_list, myHandler);
			studytype_pop.showAtLocation((View) FindSir_Yuyue_Activity.this
					.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		// Switching tools clears the input, so a number typed for one tool is not kept under the
		// other.
		case R.id.studytype_qq_tv:
			yyorqq_et.setText("");
			studytype_qq_tv.setSelected(true);
			studytype_yy_tv.setSelected(false);
			yyorqq_et.setHint("请输入你的QQ号");
			break;
		case R.id.studytype_yy_tv:
			Logger.getLogger().e("way_left_tv  date:way_left_tv");
			studytype_yy_tv.setSelected(true);
			studytype_qq_tv.setSelected(false);
			yyorqq_et.setHint("请输入你的YY号");
			yyorqq_et.setText("");
			break;
		case R.id.shi_tv:
			shi_pop = new Yuyue_Branchshi_pop(this, city_list, myHandler);
			shi_pop.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);
			break;
		case R.id.qu_tv:
			// A first district with id 0 stands for a city without districts. The view then shows
			// "-暂无数据-" and locks, and that entry's branch list feeds the campus picker directly.
			// While qulist is null (no city chosen), the click does nothing.
			if(qulist != null){
			if(qulist.get(0).getId() == 0){
				qutv.setText("-暂无数据-");
				qutv.setClickable(false);
				dizhilist = qulist.get(0).getBranch_list();	
			}else{
				qutv.setClickable(true);
				qu_pop = new Yuyue_Branchqu_pop(this, qulist, myHandler);
				qu_pop.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			}
			break;
		case R.id.dizhi_tv:
			// A null dizhilist means no district is chosen yet. An empty list shows "-暂无数据-" and
			// locks the campus view.
			if(dizhilist != null){
				if(dizhilist.size()==0){
					dizhitv.setText("-暂无数据-");
					dizhitv.setClickable(false);
				}else{
					dizhitv.setClickable(true);
					dizhi_pop = new Yuyue_Branchdizhi_pop(this, dizhilist, myHandler);
					dizhi_pop.showAtLocation((View) this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
			break;
		case R.id.time_layout:
			time_pop = new Yuyue_Time_pop(this, section_list, date_list,
					myHandler);
			time_pop.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.next_btn:
			// The button label is the form's step. "立即预约" runs the first-page checks, and "确定"
			// runs the contact checks and submit.
			if (next_btn.getText().equals("立即预约")) {
				// The checks run in this order, and each failure shows one toast and stops: grade,
				// time, study type, then the tool or campus that depends on the type.
				if (gradeid == 0) {
					showToast("未选择年级");
					break;
				} else if (studydate == "" || studysection == "") {
					showToast("未选择上课时间");
					break;
				} else if (studytypeid == 0) {
					showToast("未选择学习方式");
					break;
				} else if (studytypeid == 1) {
					
					// For online study, the input text goes to qq or yy depending on the selected
					// tool. The other variable keeps whatever it held before.
					if(studytype_qq_tv.isSelected()){
						qq = yyorqq_et.getText().toString();
					}else if(studytype_yy_tv.isSelected()){
						yy = yyorqq_et.getText().toString();
					}
					if(studytype_qq_tv.isSelected()){
						if(TextUtils.isEmpty(qq)){
							showToast("请输入你的QQ号");
							break;
						}else{
							if(!checkQqNum(qq)){
								showToast("请输入正确的QQ号");
								break;
							}
						}
					}
					if(studytype_yy_tv.isSelected()){
						if(TextUtils.isEmpty(yy)){
							showToast("请输入你的YY号");
							break;
						}else{
							if(!checkYyNum(yy)){
								showToast("请输入正确的YY号");
								break;
							}
						}
					}
					if(!studytype_qq_tv.isSelected()&&!studytype_yy_tv.isSelected()){
						showToast("请选择上课工具");
					    break;
					}
					
				} else if(studytypeid ==2){

					// Offline location is checked only when the teacher has no branch (id 0). A
					// district id of 0 passes only when the city's first district has id 0, the
					// no-district case in qu_tv. Example: a city whose list starts with id 0 skips
					// "请选择区" and goes straight to the campus check.
					if(sirobj.getBranchid() == 0){
						if(shiid == 0){
							showToast("请选择市");
							break;
						}else if(quid == 0 && (qulist == null || qulist.isEmpty() || qulist.get(0).getId() != 0)){
							showToast("请选择区");
							break;
						}else if(dizhiid==0||dizhiid==-1){
							showToast("请选择校区");
							break;
						}
					}	
				}

				// Collects the first-step choices into a new params object.
				Yuyue_params yuyueparams = new Yuyue_params();

				yuyueparams.setGradeid(gradeid);
				yuyueparams.setSubjectid(subjectid);
				yuyueparams.setStudy_type(studytypeid);
				yuyueparams.setQq(qq);
				yuyueparams.setYy(yy);

				yuyueparams.setStudydate(studydateid);
				yuyueparams.setStudysection(studysectionid);
				// Online sends dizhiid as it stands, which may be -1. Offline sends the student's
				// campus only when the teacher has none, and the teacher's branch otherwise.
				if (studytypeid == 1) { //线上课程
					yuyueparams.setBranchid(dizhiid);
				} else { //线下课程
					if(sirobj.getBranchid()==0){ // 老师没有固定的上班地点，需要学生自己选择
						yuyueparams.setBranchid(dizhiid);
					}else{
						yuyueparams.setBranchid(sirobj.getBranchid());
					}
					
				}
				yuyueparams.setLevel(Define.PROJECT_TARGET);

				yuyueparams.setTeacherid(Integer.valueOf(teacherId));

				// The params are kept in MSApp. The confirm step and onActivityResult read them
				// back from there and add to them.
				MSApp.setYuyueparams(yuyueparams);

				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getGradeid());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getSubjectid());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getStudy_type());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getQq());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getYy());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getStudydate());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getStudysection());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getBranchid());
				Logger.getLogger().e(
						"--------:" + MSApp.getYuyueparams().getLevel());

				fristpage.setVisibility(View.GONE);
				finalpage_layout.setVisibility(View.VISIBLE);
				next_btn.setText("确定");

				// The login name is prefilled as the phone number unless it contains "@", in which
				// case the field is cleared.
				if (MSApp.getInstance().appSettings.username.contains("@")) {
					confirm_moble.setText("");
				} else {
					confirm_moble.setText(MSApp.getInstance().appSettings.username);
				}

			} else if (next_btn.getText().equals("确定")) {
				// The name must be non-empty and match the pattern as a whole, so only characters
				// in U+4E00–U+9FA5 are allowed. j counts the characters whose code needs more than
				// 8 binary digits (above 0xFF). With an all-CJK match, j equals the length: "张三"
				// gives j=2 and passes, while "张" gives j=1 and fails.
				if (TextUtils.isEmpty(confirm_username.getText().toString())) {
					showToast("请填写姓名");
					break;
				}
				Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
				Matcher m = p.matcher(confirm_username.getText().toString());
				char[] c = confirm_username.getText().toString().toCharArray();
				int j = 0;
				for (int i = 0; i < c.length; i++) {
					if (Integer.toBinaryString(c[i]).length() > 8) {
						j++;
					}
				}
				Log.v("###########", String.valueOf(j));
				if (!m.matches()) {
					showToast("请填写中文名字");
					break;
				}
				if (j < 2) {
					showToast("请填写中文名字且不少于两个字");
					break;
				}
				if (TextUtils.isEmpty(confirm_moble.getText().toString())) {
					showToast("请填写手机号码");
					break;
				}
				// The phone text must pass checkPhone after the empty check.
				if (!checkPhone(confirm_moble.getText().toString())) {
					showToast("请填写正确的手机号码");
					break;
				}
				
				// The stored params get the student's name and mobile and are put back into MSApp.
				// putYuyue takes only the handler.
				Yuyue_params yuyueparams2 = new Yuyue_params();
				yuyueparams2 = MSApp.getYuyueparams();
				yuyueparams2.setStdname(confirm_username.getText().toString());
				yuyueparams2
						.setStdmobile(confirm_moble.getText().toString());
				MSApp.setYuyueparams(yuyueparams2);

				if (MSApp.getYuyueparams().equals(null)) {
					showToast("网络情况不好，请重新操作");
					finish();
					break;
				}

				showProgress();
				ApiCaller.putYuyue(putYuyueHandler);
			}
			break;
		case R.id.subject_layout:
			subject_pop = new Yuyue_Subject_pop(this, subject_list, myHandler);
			subject_pop.showAtLocation((View) this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * The success dialog can't be cancelled, so only its button closes it, and that also finishes
	 * the activity. It is shown only while the activity is not finishing.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("预约成功，稍后将会有老师联系您")
			.setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();	
				     }

			     }).create();
					
			if (!isFinishing()) {
				dialog.show();
			}
		dialog.setCancelable(false);
	}

	@Override
	public void changeNetworkErrorViewToShow(boolean status) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == 2 && data != null) {

			String teacherid = data.getExtras().getString("sirid");
			Logger.getLogger().e("sirid:" + teacherid);
			finalpage_layout.setVisibility(View.VISIBLE);
			content_layout.setVisibility(View.GONE);
			next_btn.setText("确定");
			next_layout.setVisibility(View.VISIBLE);
			 confirm_moble.setText(MSApp.getInstance().appSettings.username);
			Yuyue_params yuyueparams = new Yuyue_params();
			yuyueparams = MSApp.getYuyueparams();
			yuyueparams.setTeacherid(Integer.valueOf(teacherid));

			MSApp.setYuyueparams(yuyueparams);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
/**
 * 获取约见老师页面接口回调
 */
	private ApiCaller.ResultHandler<Yuyueattr_object> yuyueHandler = new ApiCaller.ResultHandler<Yuyueattr_object>() {
		@Override
		public void doResult(final Yuyueattr_object result, MyError error) {
			if (error != null && error.getErrorCode() == ErrorCode.OK) {

				yuyueattr_obj = result;

				city_list = yuyueattr_obj.getCity_list();
				grade_list = yuyueattr_obj.getGrade_list();
				studytype_list = yuyueattr_obj.getStudytype_list();
				section_list = yuyueattr_obj.getSection_list();
				date_list = yuyueattr_obj.getDate_list();
				sirobj = yuyueattr_obj.getSirobj();

				initgrade();
				
				initsirdata();	

				studytype_list.size();

				cancelProgress();
			} else if (!MSApp.getInstance().isConnectNet()) {
				onBackPressed();
			} else {
				if (error != null) {
					fristpage.setVisibility(View.GONE);
					next_layout.setVisibility(View.GONE);
					showDialog(error.getMessage());
				}
			}
		}
	};

	/**
	 * The same non-cancelable dialog as the success one, but with the server's error message.
	 * Closing it finishes the activity.
	 */
	private void showDialog(String msg) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(msg).setPositiveButton("我知道了",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,int arg1) {

								finish();
							}

						}).create();
		if (!isFinishing()) {
			dialog.show();
		}
		dialog.setCancelable(false);
	}
/*
 * 提交约见老师接口回到
 */
	private ApiCaller.ResultHandler<Integer> putYuyueHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				cancelProgress();
				showDialog();
			} else {
				cancelProgress();
				String message = "提交失败";
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				showToast(message);
			}
		}
	};
	
	
	//匹配yy
	public  boolean  checkYyNum(String numstr){
		Pattern  p =  Pattern.compile("^[a-z][a-z0-9]{5,19}$");
		Matcher m =  p.matcher(numstr);
		return  m.matches();
	}
	//匹配qq
	public  boolean  checkQqNum(String numstr){
		Pattern p = Pattern.compile("^[1-9]\\d{4,10}$");
		Matcher m = p.matcher(numstr);
		return m.matches();
	}
	
	//匹配手机号
	public boolean checkPhone(String phone){
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[7-8])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
}
