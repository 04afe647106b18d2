/*
 * Runs a booking wizard that walks the user from choosing lesson options, to a matching teacher
 * list, to a contact form that submits the booking. On create it fetches the option lists (cities,
 * grades, study types, time sections, dates) into yuyueHandler, and each picker popup reports the
 * chosen item back through myHandler by message code. The three pages are layouts whose visibility
 * is swapped, and next_btn's label decides which step a tap runs. The chosen values collect in a
 * Yuyue_params stored on MSApp. The first page writes it, the teacher choice adds teacherid, and
 * the final form adds name and mobile before ApiCaller.putYuyue sends it. Teacher pages load
 * through PullRefreshListViewUtil into allsirlistdata, which the inner adapter draws.
 */
package com.melrerex.xiaoshengchu.yuyueactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.melrerex.xiaoshengchu.findsiractivity.Sir_Details_Activity;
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
import com.melrerex.xiaoshengchu.model.Yuyue_studytypelist;
import com.melrerex.xiaoshengchu.model.Yuyue_subjectlist;
import com.melrerex.xiaoshengchu.model.Yuyueattr_object;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.TextUtils;

@SuppressLint("WrongViewCast")
public class YuyueActivity extends NetworkStatusFragmentActivity implements
		OnClickListener {
	private Button goBack,next_btn;
	private LinearLayout grade_layout,subject_layout,time_layout,studytype_layout,line1,line2,line3,line4,online_layout,offline_layout,type_layout;
	private TextView grade_tv,subject_tv,time_tv,studytype_tv,textView1,textView2,textView3,way_right_tv,way_left_tv,studytype_qq_tv,studytype_yy_tv,shitv,qutv,dizhitv,choose_tv,tv1_tv;
	private Spinner shisp,qusp,dizhisp;
	private SelectPicPopupWindow pop;
	private Yuyueattr_object yuyueattr_obj;
	private List<Yuyue_citylist> city_list = new ArrayList<Yuyue_citylist>();
	private List<Yuyue_gradelist> grade_list = new ArrayList<Yuyue_gradelist>();
	private List<Yuyue_subjectlist> subject_list = new ArrayList<Yuyue_subjectlist>();
	private List<Yuyue_studytypelist> studytype_list = new ArrayList<Yuyue_studytypelist>();
	private List<Yuyue_sectionlist> section_list = new ArrayList<Yuyue_sectionlist>();
	private List<Yuyue_datelist> date_list = new ArrayList<Yuyue_datelist>();
	private EditText yyorqq_et,confirm_username,confirm_moble;
	private Yuyue_Subject_pop subject_pop;
	private Yuyue_Time_pop time_pop;
	private Yuyue_StudyType_pop studytype_pop;
	/**
	 * qq and yy both survive switching tools; only the one whose tool view is selected is reread
	 * when the first page is submitted, and both are copied into the params.
	 */
	private String qq,yy="",teacherid="";
	private LinearLayout next_layout,secondpage,fristpage,top_layout;
	private RelativeLayout finalpage_layout,content_layout;
	private Yuyue_Branchshi_pop shi_pop;
	private Yuyue_Branchqu_pop qu_pop;
	private Yuyue_Branchdizhi_pop dizhi_pop;
	private List<Yuyue_citylist_area_list> qulist = new ArrayList<Yuyue_citylist_area_list>();
	private List<Yuyue_citylist_area_list_branch_list> dizhilist = new ArrayList<Yuyue_citylist_area_list_branch_list>();
	private InputMethodManager imm;
	private ProgressDialog dialog;
	private Yuyue_area_qu_Adapter quadapter;
	private Yuyue_area_dizhi_Adapter dizhiadapter;
	private Yuyue_area_Adapter areaadapter;
	private ImageView way_qq_im,way_yy_im,one_im,two_im,three_im,im1_im;
	// 页数
	private int currentPage = 0,gradeid,subjectid,shiid,quid,dizhiid,departmentid,studytypeid,studysectionid;
	// 年级名字，科目名字,时间,学习时间，课程类型,市,区,地址名称
	private String gradename = "", subjectname = "",studydate="",studysection="",studytypename="",shiname="",quname="",dizhiname="",yang="";
	/**
	 * Date id as text, unlike the int section id; it is sent in the params while studydate is only
	 * shown.
	 */
	private String studydateid = "";
	private PullToRefreshListView theListView;
	private PullRefreshListViewUtil theListViewUtil;
	private FindSir_Sir_Adapter adapter;
	/**
	 * Holds the latest page from sirHandler; allsirlistdata is the whole list shown by the adapter
	 * and used for item clicks.
	 */
	private ArrayList<SirObject> sirlistdata = new ArrayList<SirObject>();
	private ArrayList<SirObject> allsirlistdata = new ArrayList<SirObject>();
	/**
	 * Becomes true after a successful teacher load and false after a failed one;
	 * changeNetworkErrorViewToShow reloads only while it is false.
	 */
	private boolean loadFinish = false ;
	private boolean loading = false ;
	private boolean reloadFromResult = false;
	/**
	 * When set by the from_mycourse extra, a successful booking sets result code 1 before
	 * finishing (see showDialog).
	 */
	private boolean fromMyCourse = false;
	/**
	 * Sets up the views before the network call, because yuyueHandler writes into grade_tv and the
	 * lists that the pickers read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuyueactivity_layout);
		// Defaults to false when the extra is absent.
		this.fromMyCourse = getIntent().getBooleanExtra("from_mycourse",false);
		imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
		initView();
		
		// Starts the option fetch with a progress dialog; nothing can be picked meaningfully until
		// yuyueHandler has filled the lists.
		initNet();
		super.setNSReceiver();
	}

	/**
	 * Passes an empty string as the first argument and routes the reply to yuyueHandler.
	 */
	private void initNet() {
		showProgress();
		ApiCaller.getYuyue("", yuyueHandler);
	}
	/**
	 * Pre-fills the grade from the stored user record and picks that grade's subjects, so it must
	 * run after grade_list is filled by yuyueHandler.
	 */
	private void initgrade(){
		ArrayList<User> categories = LogicControl.getUserWithId(MSApp
				.getInstance().appSettings.username);
		// Reads the first user found for the saved username; an empty grade string leaves the
		// picker blank and gradeid at 0.
		if (categories.get(0).getGrade().equals("")) {
			grade_tv.setText("");
		} else {
			String newgrade1 = categories.get(0).getGrade();
			// Removes every occurrence of the two characters, so a stored grade of the form
			// "<grade>文" shows as just "<grade>"; gradeid still comes from the separate stored id,
			// which Integer.valueOf must be able to parse.
			String newgrade2 = newgrade1.replace("文", "");
			String newgrade3 = newgrade2.replace("理", "");
			grade_tv.setText(newgrade3);
			grade_tv.setTextColor(getResources().getColor(
					R.color.detail_title_color));
			gradeid= Integer.valueOf(categories.get(0).getGradeid());
			// No break, so if two grades share an id the last one's subjects win; with no match
			// subject_list keeps its previous value.
			for(int i =0;i<grade_list.size();i++){
				if(gradeid == grade_list.get(i).getId()){
					subject_list = grade_list.get(i).getSubject_list();
				}
			}
		}
	}
	/**
	 * Lazily creates the dialog on first use; later calls cancel a showing dialog before showing
	 * it again, so repeated requests share one cancelable spinner.
	 */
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
		dialog.setCancelable(true);
	}

	/**
	 * Safe to call when the dialog was never created or is already hidden.
	 */
	private void cancelProgress() {
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}

	/**
	 * Binds every view of the three pages and attaches this activity as click listener for the
	 * pickers, tool choices, location fields and buttons; the Spinners are only looked up,
	 * selection uses the TextViews and popups.
	 */
	private void initView() {
		goBack = (Button) findViewById(R.id.bt_back);
		goBack.setOnClickListener(this);
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		confirm_username = (EditText) findViewById(R.id.confirm_order_et_username);
		confirm_moble = (EditText) findViewById(R.id.confirm_order_et_password);

		grade_layout = (LinearLayout) findViewById(R.id.grade_layout);
		grade_layout.setOnClickListener(this);
		grade_tv = (TextView) findViewById(R.id.grade_tv);

		subject_layout = (LinearLayout) findViewById(R.id.subject_layout);
		subject_layout.setOnClickListener(this);
		subject_tv = (TextView) findViewById(R.id.subject_tv);

		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		time_layout.setOnClickListener(this);
		time_tv = (TextView) findViewById(R.id.time_tv);

		studytype_layout = (LinearLayout) findViewById(R.id.studytype_layout);
		studytype_layout.setOnClickListener(this);
		studytype_tv = (TextView) findViewById(R.id.studytype_tv);

		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
		line1 = (LinearLayout) findViewById(R.id.line1);
		line2 = (LinearLayout) findViewById(R.id.line2);
		line3 = (LinearLayout) findViewById(R.id.line3);
		line4 = (LinearLayout) findViewById(R.id.line4);

		
		one_im = (ImageView) findViewById(R.id.one_im);
		two_im = (ImageView) findViewById(R.id.two_im);
		three_im = (ImageView) findViewById(R.id.three_im);
		
		studytype_qq_tv = (TextView) findViewById(R.id.studytype_qq_tv);
		studytype_qq_tv.setOnClickListener(this);
		studytype_yy_tv = (TextView) findViewById(R.id.studytype_yy_tv);
		studytype_yy_tv.setOnClickListener(this);

		yyorqq_et = (EditText) findViewById(R.id.yyorqq_et);

		online_layout = (LinearLayout) findViewById(R.id.online_layout);

		offline_layout = (LinearLayout) findViewById(R.id.offonline_layout);
		
		shisp = (Spinner) findViewById(R.id.shi_sp);

		qusp = (Spinner) findViewById(R.id.qu_sp);

		dizhisp = (Spinner) findViewById(R.id.dizhi_sp);
		
		shitv = (TextView) findViewById(R.id.shi_tv);
		shitv.setOnClickListener(this);
		
		qutv = (TextView) findViewById(R.id.qu_tv);
		qutv.setOnClickListener(this);
		
		dizhitv = (TextView) findViewById(R.id.dizhi_tv);
		dizhitv.setOnClickListener(this);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);

		fristpage = (LinearLayout) findViewById(R.id.fristpage_layout);
		secondpage = (LinearLayout) findViewById(R.id.secondpage_layout);
		finalpage_layout = (RelativeLayout) findViewById(R.id.finalpage_layout);
		next_layout = (LinearLayout) findViewById(R.id.next_layout);
		type_layout = (LinearLayout) findViewById(R.id.type_layout);
		choose_tv = (TextView) findViewById(R.id.choose_tv);

		tv1_tv = (TextView) findViewById(R.id.tv1_tv);
		im1_im = (ImageView) findViewById(R.id.im1_im);
		initlistview();
	}
	/**
	 * Wires the pull-to-refresh teacher list. Refresh resets to page 1, load-more asks for the
	 * next page, and both end in the callback below, which sends the current filters to
	 * sirHandler.
	 */
	private void initlistview() {
		theListViewUtil = new PullRefreshListViewUtil(this);
		theListView = (PullToRefreshListView) findViewById(R.id.course_class_listview);
		theListView.onRefreshComplete();
		theListViewUtil.setLoadMore(false);
		theListView
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Only asks for more once at least one full page is loaded; with a page
						// size of 10 and 7 teachers shown, scrolling to the end does nothing.
						if (allsirlistdata != null
								&& allsirlistdata.size() >= theListViewUtil
										.getPageSize()) {
							theListViewUtil.loadMore();
						}
					}
				});
		theListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-down always restarts from page 1, which sirHandler treats as a
						// replace rather than an append.
						theListViewUtil.setCurrentPage(1);
						theListViewUtil.loadCurrent();
					}
				});
		theListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(YuyueActivity.this,
						Sir_Details_Activity.class);
				// The list positions are offset by one against allsirlistdata, so position 1 opens
				// teacher 0; the details screen answers through onActivityResult, where result
				// code 2 means a teacher was chosen.
				intent.putExtra("sirid",
						String.valueOf(allsirlistdata.get(position - 1)
								.getTeacherid()));
				intent.putExtra("str", "yuyue");
				startActivityForResult(intent, 1);
			}
		});
		adapter = new FindSir_Sir_Adapter(this);
		theListView.setAdapter(adapter);
		theListViewUtil.setListView(theListView);
		theListView.setAdapter(adapter);
		theListViewUtil.setListView(theListView);
		// Ignores the page arguments it is given and rereads the page and size from
		// theListViewUtil, with the branch, department and subject chosen on the first page.
		theListViewUtil
				.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
					@Override
					public void execute(int currentcurrentPage, int pagesize,
							boolean refresh) {
						
						ApiCaller.getOnetoneSirList(2, "",
								dizhiid,
								departmentid, subjectid,
								theListViewUtil.getCurrentPage(),
								theListViewUtil.getPageSize(), sirHandler);
					}
				});
	}
	/**
	 * Back steps one page backwards: first page finishes, results return to the first page, the
	 * final form returns to the results; it mirrors the bt_back branch of onClick.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fristpage.getVisibility() == View.VISIBLE) {
				finish();
			}else if (secondpage.getVisibility() == View.VISIBLE) {
					// currentPage 0 marks the first page, so a later network restore does not
					// reload teachers here.
					currentPage = 0;
					secondpage.setVisibility(View.GONE);
					fristpage.setVisibility(View.VISIBLE);
					next_layout.setVisibility(View.VISIBLE);
					line1.setBackgroundResource(R.color.gray);
					line2.setBackgroundResource(R.color.gray);
					two_im.setImageResource(R.drawable.empty2x);
					one_im.setImageResource(R.drawable.full_gz2x);
					textView2.setTextColor(getResources().getColor(R.color.gray));
			} else if (finalpage_layout.getVisibility() == View.VISIBLE) {
				// Restores the step-two colours and the "下一步" label, so next_btn runs first-page
				// validation again if the first page is reached later.
				line1.setBackgroundResource(R.color.orange);
				line2.setBackgroundResource(R.color.orange);
				two_im.setImageResource(R.drawable.full_gz2x);
				one_im.setImageResource(R.drawable.empty_gz2x);
				textView2.setTextColor(getResources().getColor(R.color.buy_bt_color));
				finalpage_layout.setVisibility(View.GONE);
				secondpage.setVisibility(View.VISIBLE);
				fristpage.setVisibility(View.GONE);
				content_layout.setVisibility(View.VISIBLE);
				next_layout.setVisibility(View.GONE);
				next_btn.setText("下一步");
			}
		}
		return false;
	}
	/**
	 * Dispatches by view id: pickers open popups that answer through myHandler, the tool views
	 * toggle selection, and next_btn runs either first-page validation or final submission
	 * depending on its label.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			// Same page-by-page back navigation as onKeyDown; the checks go in page order so only
			// the visible page's branch runs.
			if(fristpage.getVisibility() == View.VISIBLE){
				Logger.getLogger().e("--------:" + "1111111111111");
				finish();
			}else if(secondpage.getVisibility() == View.VISIBLE){
				Logger.getLogger().e("--------:" + "2222222222222");
				currentPage = 0;
				secondpage.setVisibility(View.GONE);
				fristpage.setVisibility(View.VISIBLE);
				next_layout.setVisibility(View.VISIBLE);
				line1.setBackgroundResource(R.color.gray);
				line2.setBackgroundResource(R.color.gray);
				two_im.setImageResource(R.drawable.empty2x);
				one_im.setImageResource(R.drawable.full_gz2x);
				textView2.setTextColor(getResources().getColor(R.color.gray));
			}else if(finalpage_layout.getVisibility() == View.VISIBLE){
				Logger.getLogger().e("--------:" + "3333333333333333");
				line1.setBackgroundResource(R.color.orange);
				line2.setBackgroundResource(R.color.orange);
				two_im.setImageResource(R.drawable.full_gz2x);
				one_im.setImageResource(R.drawable.empty_gz2x);
				textView2.setTextColor(getResources().getColor(R.color.buy_bt_color));
				finalpage_layout.setVisibility(View.GONE);
				secondpage.setVisibility(View.VISIBLE);
				fristpage.setVisibility(View.GONE);
				content_layout.setVisibility(View.VISIBLE);
				next_layout.setVisibility(View.GONE);
				next_btn.setText("下一步");
			}
			
			break;
		case R.id.grade_layout:
			// A new popup is built on each tap from the current grade_list; its choice arrives as
			// message 1.
			pop = new SelectPicPopupWindow(YuyueActivity.this,grade_list, myHandler);
			// 显示窗口
			pop.showAtLocation((View) YuyueActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.studytype_layout:
			studytype_pop = new Yuyue_StudyType_pop(YuyueActivity.this, studytype_list, myHandler);
			// 显示窗口
			studytype_pop.showAtLocation((View) YuyueActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.studytype_qq_tv:
			// The two tool views act as a radio pair; picking one clears the typed number and
			// changes the hint.
			studytype_qq_tv.setSelected(true);
			studytype_yy_tv.setSelected(false);
			yyorqq_et.setText("");
			yyorqq_et.setHint("请输入你的QQ号");
			break;
		case R.id.studytype_yy_tv:
			Logger.getLogger().e("way_left_tv  date:" + "way_left_tv");
			studytype_yy_tv.setSelected(true);
			studytype_qq_tv.setSelected(false);
			yyorqq_et.setText("");
			yyorqq_et.setHint("请输入你的YY号");
			break;
		case R.id.subject_layout:
			// Subjects depend on the grade, so the subject picker opens only once grade_tv has
			// text.
			if (TextUtils.isEmpty(grade_tv.getText().toString())) {
				showToast("请选择年级");
			} else {
				subject_pop = new Yuyue_Subject_pop(YuyueActivity.this, subject_list, myHandler);
				// 显示窗口
				subject_pop.showAtLocation((View) YuyueActivity.this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
			break;
		case R.id.shi_tv:
			shi_pop = new Yuyue_Branchshi_pop(YuyueActivity.this, city_list, myHandler);
			// 显示窗口
			shi_pop.showAtLocation((View) YuyueActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.qu_tv:
			// qulist is null until a city is chosen, and again after the study type changes, so
			// tapping the district first does nothing.
			if(qulist!=null){
				// A first area with id 0 is treated as "no districts": the label shows a
				// placeholder, the field stops taking taps, and that area's branch list is used
				// directly for the address picker.
				if(qulist.get(0).getId()==0){
					qutv.setText("-暂无数据-");
					qutv.setClickable(false);
					dizhilist = qulist.get(0).getBranch_list();
				}else{
					qutv.setClickable(true);
					qu_pop = new Yuyue_Branchqu_pop(YuyueActivity.this, qulist, myHandler);
					// 显示窗口
					qu_pop.showAtLocation((View) YuyueActivity.this.findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}
			
			break;
		case R.id.dizhi_tv:
			if(dizhilist!=null){
				// An empty branch list shows the placeholder and disables the field; a null list
				// (no district chosen yet) ignores the tap.
				if(dizhilist.size()==0){
					dizhitv.setText("-暂无数据-");
					dizhitv.setClickable(false);
				}else{
					dizhitv.setClickable(true);
					dizhi_pop = new Yuyue_Branchdizhi_pop(YuyueActivity.this, dizhilist, myHandler);
					// 显示窗口
					dizhi_pop.showAtLocation((View) YuyueActivity.this.findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}
			break;
		case R.id.time_layout:
			time_pop = new Yuyue_Time_pop(YuyueActivity.this, section_list,date_list,myHandler);
			// 显示窗口
			time_pop.showAtLocation((View) YuyueActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.next_btn:
			// The button label is the step state: "下一步" validates the first page and loads
			// teachers, "确定" validates the contact form and submits.
			if(next_btn.getText().equals("下一步")){
				// Checks run in on-screen order and stop at the first gap, each with its own
				// toast, so only one problem is reported per tap.
				if(gradeid == 0){
					showToast("未选择年级");
				}else if(TextUtils.isEmpty(subject_tv.getText())){
					showToast("未选择科目");
				}else if(studytypeid == 0){
					showToast("未选择学习方式");
				}else{
				// 选择在线学习
					if(studytypeid == 1){
						// Study type 1 needs a tool and a valid number; a failed check breaks out
						// of the switch before any params are built.
						if(studytype_qq_tv.isSelected()){
							qq = yyorqq_et.getText().toString();
						}else if(studytype_yy_tv.isSelected()){
							yy = yyorqq_et.getText().toString();
						}
						if(studytype_qq_tv.isSelected()){
							if (TextUtils.isEmpty(qq)) {
								showToast("请输入你的QQ号");
								break;
							} else if (!checkQqNum(qq)) {
								showToast("请输入正确的QQ号");
								break;
							}
						}
						if(studytype_yy_tv.isSelected()){
							if (TextUtils.isEmpty(yy)) {
								showToast("请输入你的YY号");
								break;
							} else if (!checkYyNum(yy)) {
								showToast("请输入正确的YY号");
								break;
							}
						}
						// Reached when a study type was chosen but no tool is selected.
						if(!studytype_qq_tv.isSelected() && !studytype_yy_tv.isSelected()){
							showToast("请选择上课工具");
							break;
						}
					}else if(studytypeid ==2){// 选择校区上课
						// Study type 2 needs city, district and branch in that order. The district
						// may stay 0 only when the city's first area has id 0, and a branch id of
						// 0 or the reset value -1 counts as unchosen.
						if (shiid == 0) {
							showToast("请选择市");
							break;
						} else if (quid == 0 && (qulist == null || qulist.isEmpty() || qulist.get(0).getId() != 0)) {
							showToast("请选择区");
							break;
						} else if (dizhiid == 0 || dizhiid == -1) {
							showToast("请选择校区");
							break;
						}
					}
							// 判断是否时间是否选择
							if (studydate == "" || studysection == "") {
								// Either the date or the section still being empty blocks the
								// step.
								showToast("未选择上课时间");
							} else {
								//参数类
								Yuyue_params yuyueparams = new Yuyue_params();
								// Builds fresh params from the first-page choices; teacher, name
								// and mobile are added to this same stored object later.
								yuyueparams.setGradeid(gradeid);
								yuyueparams.setSubjectid(subjectid);
								yuyueparams.setStudy_type(studytypeid);
								yuyueparams.setQq(qq);
								yuyueparams.setYy(yy);
								yuyueparams.setStudydate(studydateid);
								yuyueparams.setStudysection(studysectionid);

								yuyueparams.setBranchid(dizhiid);
								yuyueparams.setLevel(Define.PROJECT_TARGET);
								//设置为单例参数
								MSApp.setYuyueparams(yuyueparams);
								//设置颜色
								line1.setBackgroundResource(R.color.orange);
								line2.setBackgroundResource(R.color.orange);
								two_im.setImageResource(R.drawable.full_gz2x);
								one_im.setImageResource(R.drawable.empty_gz2x);
								textView2.setTextColor(getResources().getColor(R.color.buy_bt_color));
								// Switches to the results page and marks step two in the progress
								// indicator.
								fristpage.setVisibility(View.GONE);
								secondpage.setVisibility(View.VISIBLE);
								next_layout.setVisibility(View.GONE);
								// Maps grade ids to departments: 1–6 give 1, 7–9 give 2, 10–12
								// give 3; for example gradeid 8 yields departmentid 2, and any
								// other id keeps the earlier value.
								if (gradeid < 7 && gradeid >= 1) {//小学
									departmentid = 1;
								} else if (gradeid <= 9 && gradeid > 6) {//中学
									departmentid = 2;
								} else if (gradeid <= 12 && gradeid > 9) {//高中
									departmentid = 3;
								}
								showProgress();
								// currentPage 1 marks the results page, which
								// changeNetworkErrorViewToShow checks before reloading.
								currentPage = 1;
								theListViewUtil.setCurrentPage(1);
								// Clearing first means a stale list is not shown or clicked while
								// page 1 loads.
								allsirlistdata.clear();
								ApiCaller.getOnetoneSirList(2, "",
										dizhiid,
										departmentid, subjectid,
										theListViewUtil.getCurrentPage(),
										theListViewUtil.getPageSize(),
										sirHandler);
							}
					
				}
			}else if(next_btn.getText().equals("确定")){
				// 判断姓名是否为空
				if (TextUtils.isEmpty(confirm_username.getText().toString())) {
					showToast("请填写姓名");
				} else {
					// 判断姓名是否为中文
					Pattern p = Pattern.compile("[一-龥]+");
					// The whole name must consist of characters in the CJK ideograph range; one
					// letter or space fails the match.
					Matcher m = p.matcher(confirm_username.getText().toString());
					// 判断姓名长度是否不少于2
					char[] c = confirm_username.getText().toString().toCharArray();
					// Counts characters whose code is above 255 (binary form longer than 8
					// digits); 'a' (97, seven digits) is not counted, so a one-character CJK name
					// gives j = 1 and fails the two-character check.
					int j = 0;
					for (int i = 0; i < c.length; i++) {
							if (Integer.toBinaryString(c[i]).length() > 8) {
								// 是汉字
								j++;
							}
					}
					Log.v("###########", String.valueOf(j));
					// Order of checks: CJK-only name, at least two such characters, phone present,
					// phone format.
					if (!m.matches()) {
						showToast("请填写中文名字");
					}else if (j<2) {
						showToast("请填写中文名字且不少于两个字");
					} else if (TextUtils.isEmpty(confirm_moble.getText()
							.toString())) {
						showToast("请填写手机号码");
					} else if (!isMobileNO(confirm_moble.getText().toString())) {
						showToast("请填写正确的手机号码");
					} else {
						// 把学生姓名和手机号写入参数类后提交预约
						Yuyue_params selectteacher = new Yuyue_params();
						// The newly built object is replaced at once by the stored params, so name
						// and mobile are added to the booking built on the first page.
						selectteacher = MSApp.getYuyueparams();
						selectteacher.setStdname(confirm_username.getText().toString());
						selectteacher.setStdmobile(confirm_moble.getText().toString());
						MSApp.setYuyueparams(selectteacher);
						Logger.getLogger().e("--------:" + MSApp.getYuyueparams().getStdmobile());
						if (MSApp.getYuyueparams().equals(null)) {
							showToast("网络情况不好，请重新操作");
							finish();
						} else {
							// The submit result arrives in putYuyueHandler, which closes or
							// replaces the spinner.
							showProgress();
							ApiCaller.putYuyue(putYuyueHandler);
						}
					}
				}
			}
				
			
			break;

		default:
			break;
		}
	}
	/**
	 * Receives the popups' choices: the message code names the popup (1 grade, 2 subject, 3 time,
	 * 4 study type, 5 city, 6 district, 7 branch), and each case dismisses that popup before
	 * reading the bundle.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 处理各弹窗的选择结果
			switch (msg.what) {
			case 1:// grade_pop
				pop.dismiss();
				gradename = msg.getData().getString("name");
				gradeid = msg.getData().getInt("id");
				grade_tv.setText(gradename);
				grade_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));
				// Clearing the subject label forces a new subject choice, because next_btn checks
				// subject_tv text, not subjectid.
				subject_tv.setText("");
				// 科目列表
				for(int i=0;i<grade_list.size();i++){
					if(gradeid == grade_list.get(i).getId()){
						subject_list = grade_list.get(i).getSubject_list();
					}
				}
				break;
			case 2:// subject_pop
				subject_pop.dismiss();
				subjectname = msg.getData().getString("name");
				subjectid = msg.getData().getInt("id");
				subject_tv.setText(subjectname);
				subject_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));

				break;
			case 3:// time_pop
				time_pop.dismiss();
				// Keeps the display names for the label and the ids for the params.
				studydate = msg.getData().getString("dataname");
				studydateid = msg.getData().getString("datanameid");
				studysection = msg.getData().getString("sectionname");
				studysectionid = msg.getData().getInt("sectionnameid");
				time_tv.setText(studydate+","+studysection);
				time_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));

				break;
				
			case 4:// studytype_pop
				studytype_pop.dismiss();
				studytypename = msg.getData().getString("studytypename");
				studytypeid = msg.getData().getInt("studytypeid");
				studytype_tv.setText(studytypename);
				studytype_tv.setTextColor(getResources().getColor(
						R.color.detail_title_color));
				// Changing study type drops tool input and location lists and labels, and resets
				// dizhiid to -1 so the branch check fails until a new branch is picked.
				yyorqq_et.setText("");
				qulist = null;
				dizhilist = null;
				shitv.setText("");
				qutv.setText("");
				dizhitv.setText("");
				// 重置校区ID
				dizhiid=-1;
				// Both tools are deselected first so that the performClick below leaves only the
				// first tool selected.
				studytype_qq_tv.setSelected(false);
				studytype_yy_tv.setSelected(false);
				if(studytypeid ==1){
					choose_tv.setText("请选择上课工具");
					// Online lessons default to the first tool via its click handler, which also
					// sets the input hint.
					studytype_qq_tv.performClick();
					type_layout.setVisibility(View.VISIBLE);
					online_layout.setVisibility(View.VISIBLE);
					offline_layout.setVisibility(View.GONE);
				}else if(studytypeid ==2){
					choose_tv.setText("请选择上课校区");
					type_layout.setVisibility(View.VISIBLE);
					offline_layout.setVisibility(View.VISIBLE);
					online_layout.setVisibility(View.GONE);
				}
				

				break;
			case 5:// shi_pop
				// A new city invalidates district and branch: quid goes to 0, dizhiid to -1, the
				// branch list to null, and both fields take taps again.
				shi_pop.dismiss();
				shiname = msg.getData().getString("shiname");
				shiid = msg.getData().getInt("shiid");
				shitv.setText(shiname);
				qutv.setText("");
				dizhitv.setText("");
				quid = 0;
				dizhiid = -1;
				dizhilist = null;
				qutv.setClickable(true);
				dizhitv.setClickable(true);
				// Loads the chosen city's areas; with no matching id qulist keeps its previous
				// value.
				for(int i=0;i<city_list.size();i++){
					if(shiid == city_list.get(i).getId()){
						qulist = city_list.get(i).getArea_list();
					}
				}
				break;
			case 6:// qu_pop
				// A new district invalidates the branch and loads that district's branch list by
				// id.
				qu_pop.dismiss();
				quname = msg.getData().getString("quname");
				quid = msg.getData().getInt("quid");
				qutv.setText(quname);
				dizhitv.setText("");
				dizhitv.setClickable(true);
				dizhiid = -1;
				for(int i=0;i<qulist.size();i++){
					if(quid == qulist.get(i).getId()){
						dizhilist = qulist.get(i).getBranch_list();
					}
				}
				break;
			case 7:// dizhi_pop
				// The last step of the location chain; dizhiid now passes the next_btn check
				// unless the popup sent 0 or -1.
				dizhi_pop.dismiss();
				dizhiname = msg.getData().getString("dizhiname");
				dizhiid = msg.getData().getInt("dizhiid");
				dizhitv.setText(dizhiname);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shows a non-cancelable notice whose only button finishes the activity; status true marks a
	 * successful booking.
	 */
	private void showDialog(String msg, boolean status) {
		final boolean flag = status;
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								// Result code 1 is set only for a success when the screen was
								// opened from the course list.
								if (fromMyCourse && flag)
									setResult(1);
								finish();
							}
						}).create();
		// Skips showing while the activity is finishing, as the window would no longer be usable.
		if (!this.isFinishing()) {
			dialog.show();
		}
		dialog.setCancelable(false);
	}
	/**
	 * Handles the teacher details screen: result code 2 with data carries the chosen teacher id as
	 * "sirid" and jumps to the contact form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, or no data, leaves the wizard on the results page.
		if(resultCode==2&&data!=null){
			teacherid =data.getExtras().getString("sirid");
			fristpage.setVisibility(View.GONE); 
			secondpage.setVisibility(View.GONE);
			finalpage_layout.setVisibility(View.VISIBLE);
			content_layout.setVisibility(View.VISIBLE);
			next_btn.setText("确定");
			next_layout.setVisibility(View.VISIBLE);
			// The username is prefilled as mobile only when it has no "@"; otherwise the field is
			// cleared.
			if(MSApp.getInstance().appSettings.username.contains("@")){
				confirm_moble.setText("");
			}else{
				confirm_moble.setText(MSApp.getInstance().appSettings.username);
			}
			//关联参数类
			Yuyue_params selectteacher = new Yuyue_params();
			// Adds the teacher to the stored params; Integer.valueOf throws if sirid is not a
			// decimal integer.
			selectteacher = MSApp.getYuyueparams();
			selectteacher.setTeacherid(Integer.valueOf(teacherid));
			//设置MSApp里面的参数类
			MSApp.setYuyueparams(selectteacher);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Accepts exactly 11 digits starting with 13x, 15x except 154, 177, 178 or 18x; for example
	 * "15412345678" fails on its prefix.
	 */
	public boolean checkPhone(String phone) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(17[7-8])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(phone);

		return m.matches();
	}
	/**
	 * Needs the whole string to be four or more lowercase letters or digits; "ab12" passes, while
	 * "AB12" and "ab1" fail.
	 */
	public boolean checkYyNum(String numstr) {
		Pattern p = Pattern.compile("[a-z0-9]{4,}");
		Matcher m = p.matcher(numstr);

		return m.matches();
	}
	/**
	 * Accepts 5 to 11 digits with no leading zero; "10001" passes, while "01234" and "1234" fail.
	 */
	public boolean checkQqNum(String numstr) {
		Pattern p = Pattern.compile("^[1-9]\\d{4,10}$");
		Matcher m = p.matcher(numstr);

		return m.matches();
	}
	/**
	 * Empty or null input returns false before the pattern, which must match the whole string.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	/** 网络改变意外提示 */
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		// status true shows the network error hint. When it turns false on the results page and no
		// load has succeeded yet, the current teacher page is reloaded, being raised to 1 if a
		// failed load has pushed it below 1.
		if(!status){
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			if(currentPage == 1){
				if(!this.loadFinish){
					showProgress();
					if(theListViewUtil.getCurrentPage() < 1){
						theListViewUtil.setCurrentPage(1);
					}
					theListViewUtil.loadCurrent();
				}
			}
		}else{
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Draws allsirlistdata rows directly, so callers must notify it after replacing or extending
	 * that list.
	 */
	class FindSir_Sir_Adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ImageLoader theImageLoader;

		/**
		 * Uses the app-wide image loader from MSApp.
		 */
		public FindSir_Sir_Adapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
			theImageLoader = MSApp.mImageLoader;
		}

		/**
		 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			ImageView avatar_im;
			TextView name_tv, department_tv, subject_tv, loca_tv,yuyue_tv;
			View locIv;
			RatingBar star;
		}

		@Override
		public int getCount() {
			// Reads the outer list each time, so sirHandler's replacement of allsirlistdata is
			// seen after notifyDataSetChanged.
			return allsirlistdata.size();
		}

		@Override
		public Object getItem(int position) {
			return allsirlistdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView gets a freshly inflated row with a new holder; otherwise the
			// holder is taken back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.findsir_yuyue_item, null);
				viewHolder = new ViewHolder();
				viewHolder.avatar_im = (ImageView) convertView
						.findViewById(R.id.avatar_im);
				viewHolder.subject_tv = (TextView) convertView
						.findViewById(R.id.subject_tv);
				viewHolder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				viewHolder.department_tv = (TextView) convertView
						.findViewById(R.id.department_tv);
				viewHolder.loca_tv = (TextView) convertView
						.findViewById(R.id.loca_tv);
				viewHolder.locIv = (View)convertView.findViewById(R.id.imageView3);
				viewHolder.yuyue_tv = (TextView) convertView
						.findViewById(R.id.yuyue_tv);
				viewHolder.star = (RatingBar) convertView
						.findViewById(R.id.teacher_ratingbar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final SirObject obj = allsirlistdata.get(position);
			// Shows the default head image when the avatar URI is empty or loading fails.
			theImageLoader.displayImage(obj.getAvatar(), viewHolder.avatar_im,
					getDisplayImageOptions(R.drawable.default_user_head,
							R.drawable.default_user_head));
			viewHolder.name_tv.setText(ToDBC(obj.getName()));
			viewHolder.department_tv.setText(obj.getDepartment());
			// A null or empty branch hides the location icon; otherwise the text is set and the
			// icon shown.
			if (obj.getBranch() == null || "".equals(obj.getBranch())) {
				viewHolder.locIv.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.loca_tv.setText(obj.getBranch());
				viewHolder.locIv.setVisibility(View.VISIBLE);
			}
			viewHolder.subject_tv.setText(obj.getSubject());
			viewHolder.star.setRating(obj.getScore());
			// The row's booking button skips the details screen and goes straight to the contact
			// form, adding this row's teacher to the stored params.
			viewHolder.yuyue_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fristpage.setVisibility(View.GONE); 
					secondpage.setVisibility(View.GONE);
					finalpage_layout.setVisibility(View.VISIBLE);
					// Unlike the onActivityResult path, this path hides content_layout on the
					// form.
					content_layout.setVisibility(View.GONE);
					next_btn.setText("确定");
					next_layout.setVisibility(View.VISIBLE);
					if(MSApp.getInstance().appSettings.username.contains("@")){
						confirm_moble.setText("");
					}else{
						confirm_moble.setText(MSApp.getInstance().appSettings.username);
					}
					//关联参数类
					Yuyue_params selectteacher = new Yuyue_params();
					// The fresh object is replaced by the stored params, so the teacher is added
					// to the first-page booking.
					selectteacher = MSApp.getYuyueparams();
					selectteacher.setTeacherid(obj.getTeacherid());
					//设置MSApp里面的参数类
					MSApp.setYuyueparams(selectteacher);
				}
			});

			return convertView;
		}

		/**
		 * 全角转半角
		 * 
		 * @param input
		 *            String.
		 * @return 半角字符串
		 */
		private String ToDBC(String input) {
			// Rewrites full-width characters to their half-width forms in a copy of the text;
			// input must not be null.
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) { // 全角空格为12288，半角空格为32
					c[i] = (char) 32;
					continue;
				}
				// The full-width range 65281–65374 maps to 33–126 by subtracting 65248; for
				// example 65313 becomes 65, 'A'.
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		}

		/**
		 * Caches on disk but not in memory and decodes as RGB_565, two bytes per pixel instead of
		 * four.
		 */
		private DisplayImageOptions getDisplayImageOptions(int emptyDrawableId,
				int failDrawableId) {
			return new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(emptyDrawableId)
					.showImageOnFail(failDrawableId).build();
		}

		/**
		 * Formats with no decimals using DecimalFormat's default half-even rounding: 12.5 gives
		 * "12", 13.5 gives "14".
		 */
		private String getDoublePrice(double price) {
			DecimalFormat df = new DecimalFormat("0");
			return df.format(price);
		}
	}
	
	/**
	 * Receives the option lists from initNet; success stores them, prefills the grade and closes
	 * the spinner.
	 */
	private ApiCaller.ResultHandler<Yuyueattr_object> yuyueHandler = new ApiCaller.ResultHandler<Yuyueattr_object>() {
		@Override
		public void doResult(Yuyueattr_object result,
				MyError error) {
			// Success requires a non-null error object whose code is OK; a null error falls to the
			// else branch.
			if (error != null && error.getErrorCode() == ErrorCode.OK) {
				yuyueattr_obj = result;
				city_list = result.getCity_list();
				grade_list = result.getGrade_list();
				studytype_list = result.getStudytype_list();
				section_list = result.getSection_list();
				date_list = result.getDate_list();
				initgrade();
				cancelProgress();
			}else{
				// With no network the screen is backed out of; otherwise the form is hidden and
				// the server message is shown in a dialog that finishes the activity.
				if (!MSApp.getInstance().isConnectNet()){
					onBackPressed();
				}else if (error != null) {
					content_layout.setVisibility(View.GONE);
					next_layout.setVisibility(View.GONE);
					showDialog(error.getMessage(), false);
				}
			}
		}
	};
	/**
	 * Receives one page of teachers. Page 1 replaces the shown list, later pages append, and a
	 * failure rolls the page number back so the same page is requested again.
	 */
	private ApiCaller.ResultHandler<Map<String, Object>> sirHandler = new ApiCaller.ResultHandler<Map<String, Object>>() {
		@Override
		public void doResult(Map<String, Object> resultMap, MyError error) {
			if (error != null
					&& error.getErrorCode() == ErrorCode.OK) {
				loadFinish = true ;
				// The map carries the teacher list under "sir_list" and a flag under "is_exists".
				sirlistdata = (ArrayList<SirObject>) resultMap.get("sir_list");
				String isExists = (String) resultMap.get("is_exists");
				if(sirlistdata.size()>0){
					// For a non-empty page, "0" in is_exists switches the header to the
					// recommendation text and icon; an empty page leaves the header unchanged.
					if("0".equals(isExists)){
						tv1_tv.setText("暂无相关结果，为您推荐以下老师");
						im1_im.setImageResource(R.drawable.gt2x);
					}else{
						tv1_tv.setText("体验课老师");
						im1_im.setImageResource(R.drawable.tj2x);
					}
				}
				// On page 1 the shown list becomes the same object as the page list; later pages
				// assign sirlistdata to a new result, so appending does not touch the page just
				// added.
				if (theListViewUtil.getCurrentPage() == 1){
					allsirlistdata = sirlistdata;
					
				}else{
					allsirlistdata.addAll(sirlistdata);
				}
				if(allsirlistdata.size()>0){
					findViewById(R.id.linearLayout01).setVisibility(View.VISIBLE);
					findViewById(R.id.line01).setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < allsirlistdata.size(); i++) {
					Logger.getLogger().e("allsirlistdata:" + allsirlistdata.get(i).getName());
				}
				// Passes false only when page 1 came back short; with a page size of 10, four
				// teachers on page 1 give false, while a short page 2 still gives true.
				if(sirlistdata.size()<theListViewUtil.getPageSize() && theListViewUtil.getCurrentPage()==1){
					theListViewUtil.onRefreshComplete(false);
				}else{
					theListViewUtil.onRefreshComplete(true);
				}
				adapter.notifyDataSetChanged();
			}else{
				if(!MSApp.getInstance().isConnectNet()){
					loadFinish = false ;
					// Rolling the page back makes the next loadCurrent or loadMore retry the
					// failed page; the list header is hidden only when nothing is shown.
					theListViewUtil.setCurrentPage(theListViewUtil.getCurrentPage()-1);
					theListViewUtil.onRefreshComplete(true);
					if(allsirlistdata.size()<=0){
						findViewById(R.id.linearLayout01).setVisibility(View.GONE);
						findViewById(R.id.line01).setVisibility(View.GONE);
					}
				}else if(error != null){
					loadFinish = false ;
					theListViewUtil.setCurrentPage(theListViewUtil.getCurrentPage()-1);
					theListViewUtil.onRefreshComplete(true);
					if(allsirlistdata.size()<=0){
						findViewById(R.id.linearLayout01).setVisibility(View.GONE);
						findViewById(R.id.line01).setVisibility(View.GONE);
					}
				}
			}
			// Runs after either outcome, so the spinner closes and the list takes touches again
			// even after a failure.
			cancelProgress();
			loading = false ;
			reloadFromResult = false;
			theListView.setEnabled(true);
		}
	};
	/**
	 * Handles the booking submission: success shows the closing dialog marked successful, failure
	 * closes the spinner and toasts the server message.
	 */
	private ApiCaller.ResultHandler<Integer> putYuyueHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			// The spinner stays up on success because the dialog's button finishes the activity.
			if (error.getErrorCode() == ErrorCode.OK) {
				showDialog("预约成功，稍后将会有老师联系您", true);
			} else {
				cancelProgress();
				String msg = "提交失败";
				// An empty server message keeps the default "提交失败" text.
				if (!error.getMessage().equals("")) {
					msg = error.getMessage();
				}
				showToast(msg);
			}
		}
	};
}
