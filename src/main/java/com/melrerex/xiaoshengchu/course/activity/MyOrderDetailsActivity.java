/*
 * Shows the details of one order. onCreate reads the course list and the order fields from the
 * launching Intent, splits the courses by module id 1, 2 and 3 into three lists, fills the header,
 * and has setview inflate one row per course into the list layout in that module order. Each row's
 * refund button opens MyOrderCancelActivity for a result, and onActivityResult marks the returned
 * course as refunding and rebuilds every row, so the three module lists are state shared by both
 * paths. An inner BaseAdapter renders the same row layout from the unsplit list, with its own
 * position-based grouping.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseGood;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyOrderDetailsActivity extends StatisticsBaseActivity {

	private OrderlistAdapter adapter;
	private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	
	private PullToRefreshListView commentListView;
	private PullRefreshListViewUtil commentListViewUtil;
	
	private LinearLayout topempty_layout,listview,topview;
	private View topempty_view;
	private TextView title_tv;
	private int moduleId =0;
	private String stumobile = "";
	private ProgressDialog mProgress;
	private String token = "";
	/**
	 * list holds every course from the Intent; the other three receive its items split by module
	 * id and are what setview renders and onActivityResult updates.
	 */
	private ArrayList<CourseGood> list,bxblist= new ArrayList<CourseGood>(),
			otolist= new ArrayList<CourseGood>(),
			videolist= new ArrayList<CourseGood>();
	private String dd,yzm,stuname;
	/**
	 * Cleared by changeNetworkErrorViewToShow after its first reload, so a network recovery
	 * triggers at most one reload of page 1.
	 */
	private boolean canLoad = true;
	private boolean canLoadMore = true;
	private int coursecode,count =0;
	private TextView dd_tv,yzm_tv,stuname_tv,stuphone_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderdetailsactivity_layout);

		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// The extra "obj" must be an ArrayList of CourseGood. Courses whose module id is not 1, 2
		// or 3 land in no sublist and are never shown.
		list = (ArrayList<CourseGood>)getIntent().getSerializableExtra("obj");
		for(int i =0 ;i<list.size();i++){
			if(list.get(i).getModuleid() ==1){
				CourseGood bxbobj = list.get(i); 
				bxblist.add(bxbobj);
			}
			if(list.get(i).getModuleid() ==2){
				CourseGood otoobj = list.get(i);
				otolist.add(otoobj);
			}
			if(list.get(i).getModuleid() ==3){
				CourseGood videoobj = list.get(i);
				videolist.add(videoobj);
			}
		}
		
		dd = getIntent().getStringExtra("dd");
		yzm = getIntent().getStringExtra("yzm");
		stuname = getIntent().getStringExtra("stuname");
		stumobile = getIntent().getStringExtra("stumobile");
		// coursecode defaults to 1 when absent; only the value 2 hides the header with the four
		// Intent strings and shows the spacer view instead.
		coursecode = getIntent().getIntExtra("coursecode", 1);
		
		token = MSApp.getInstance().appSettings.token;
		
		title_tv = (TextView)findViewById(R.id.tv_title);
		title_tv.setText("订单详情");
		
		topempty_view = findViewById(R.id.topempty_view);
		
		listview = (LinearLayout)findViewById(R.id.layout_list);
		
		topview = (LinearLayout)findViewById(R.id.layout_top);
		dd_tv = (TextView)findViewById(R.id.order_title_tv);
		yzm_tv = (TextView)findViewById(R.id.order_yzm_tv);
		stuname_tv = (TextView)findViewById(R.id.order_stuname_tv);
		stuphone_tv = (TextView)findViewById(R.id.order_stuphone_tv);
		if(coursecode ==2){
			topview.setVisibility(View.GONE);
			topempty_view.setVisibility(View.VISIBLE);
		}else{
			topempty_view.setVisibility(View.GONE);
			topview.setVisibility(View.VISIBLE);
			
			
			dd_tv.setText(dd);
			yzm_tv.setText(yzm);
			stuname_tv.setText(stuname);
			stuphone_tv.setText(stumobile);
		}
		// The call order fixes the display order: module 1 rows, then module 2, then module 3, all
		// appended to the same layout.
		setview(bxblist,1);
		setview(otolist,2);
		setview(videolist,3);
	}
	private void cancelProgress()
	{
		// Dismisses only a dialog that exists and is showing, so it does nothing before
		// showProgress has ever run.
		if (mProgress != null && mProgress.isShowing())
		{
			mProgress.dismiss();
		}
	}

	private void showProgress()
	{
		// One ProgressDialog is created lazily and reused; it is dismissed first so a repeated
		// call never stacks dialogs, and setCancelable(false) keeps the back key from closing it.
		cancelProgress();
		if (mProgress == null)
		{
			mProgress = new ProgressDialog(this);
		}
		mProgress.setMessage("正在加载...");
		mProgress.setCancelable(false);
		mProgress.show();
	}
	
	public void changeNetworkErrorViewToShow(boolean status)
	{
		if (status)
		{
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			// The reload happens only while canLoad is still true and the list is on page 1;
			// clearing canLoad first means later calls with false only hide the hint.
			if (canLoad && commentListViewUtil.getCurrentPage() == 1)
			{
				canLoad = false;
				commentListViewUtil.setLoadMore(false);
				commentListViewUtil.loadCurrent();
			}
		}
	}
	/**
	 * Always two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00"; callers prefix the yuan
	 * sign.
	 */
	private String priceFormat(double value){
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 2 with a data Intent is handled, whatever the requestCode; the extras
		// "id" and "moduleid" pick the course to mark.
		if(resultCode ==2&&data!=null){
			// All rows are removed first because setview only appends; the matching branch below
			// re-adds all three modules, so the row order is the same as in onCreate.
			listview.removeAllViews();
			Bundle bundle =data.getExtras();
			int id = bundle.getInt("id");
			int moduleid =bundle.getInt("moduleid");
			if(moduleid ==1){
				for(int i =0;i<bxblist.size();i++){
					if(id==bxblist.get(i).getId()){
						// Return status 2 makes setview show the "退费中" label and hide the refund
						// button for this course.
						bxblist.get(i).setReturnstatus(2);
						setview(bxblist,1);
						setview(otolist,2);
						setview(videolist,3);
					};
				}
			}else if(moduleid ==2){
				for(int i =0;i<otolist.size();i++){
					if(id==otolist.get(i).getId()){
						otolist.get(i).setReturnstatus(2);
						setview(bxblist,1);
						setview(otolist,2);
						setview(videolist,3);
					};
				}
			}else if(moduleid ==3){
				for(int i =0;i<videolist.size();i++){
					if(id==videolist.get(i).getId()){
						videolist.get(i).setReturnstatus(2);
						setview(bxblist,1);
						setview(otolist,2);
						setview(videolist,3);
					};
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Adds one order item view per course of the given module to the list layout
	private void setview(ArrayList<CourseGood>mlist,int modleid){
		// Each pass inflates a fresh row; j and list are final copies so the click listener below
		// captures this row's course rather than the changing loop index.
		for(int i =0 ;i<mlist.size();i++){
			final int j =i;
			final ArrayList<CourseGood> list =mlist;
			View topView = LayoutInflater.from(this).inflate(R.layout.myorderdetailactivity, null);
			TextView title_tv = (TextView)topView.findViewById(R.id.order_title_tv);
			ImageView title_im = (ImageView)topView.findViewById(R.id.order_title_im);
			TextView name_tv = (TextView)topView.findViewById(R.id.order_name_tv);
			TextView branch_tv = (TextView)topView.findViewById(R.id.order_branch_tv);
			TextView order_money_tv = (TextView)topView.findViewById(R.id.order_money_tv);
			TextView order_jiangsu_tv = (TextView)topView.findViewById(R.id.order_jiangsu_tv);
			TextView cancel_btn = (TextView)topView.findViewById(R.id.cancel_btn);
			TextView cancel_tv = (TextView)topView.findViewById(R.id.cancel_tv);
			LinearLayout layout = (LinearLayout)topView.findViewById(R.id.itemhead_layout);
			LinearLayout title_layout = (LinearLayout)topView.findViewById(R.id.layout_title);
			LinearLayout topemptyview_layout = (LinearLayout)topView.findViewById(R.id.has_pay_group_tap_view);
			View empty_v = topView.findViewById(R.id.empty_v);
			View buttom_v = topView.findViewById(R.id.buttom_v);
			
			
			// modleid picks the header text and the detail line: module 1 joins branch, teacher,
			// start time and time section with " · ", module 2 shows only the branch, module 3
			// hides the detail line. Any other id leaves the inflated defaults.
			if(modleid ==1){
				title_tv.setText("补习班课程");
				branch_tv.setText(new StringBuilder("已选：")
				.append(mlist.get(i).getBranch())
				.append(" · ")
				.append(mlist.get(i).getTeacher())
				.append(" · ")
				.append(mlist.get(i).getStartTime())
				.append(" · ")
				.append(mlist.get(i).getTimeSection())
				.toString());
			}else if(modleid ==2){
				title_tv.setText("1对1课程");
				branch_tv.setText(new StringBuilder("已选：")
				.append(mlist.get(i).getBranch())
				.toString());
			}else if(modleid ==3){
				title_tv.setText("视频课程");
					branch_tv.setVisibility(View.GONE);
			}
			
			// Every module gets the same icon here, whereas the adapter picks one icon per module.
			title_im.setImageResource(R.drawable.bxb2x);
				name_tv.setText(list.get(i).getCourseName());
				order_money_tv.setText(new StringBuilder("￥")
				.append(priceFormat(mlist.get(i).getCoursePrice()))
				.toString());
				order_jiangsu_tv.setText(new StringBuilder("/")
				.append(mlist.get(i).getSections())
				.append("讲")
				.toString());
				
			// The row is attached before its grouping and refund views are adjusted; the
			// visibility changes below still apply to the attached view.
			listview.addView(topView);
			
				// A single course keeps the inflated decorations. For several, the rows form one
				// group: with three courses, row 0 keeps its title and bottom divider, row 1 loses
				// title and empty view, and row 2 loses title and bottom view, so only the first
				// row shows the module title.
				if(list.size()==1){
					
				}else{
					topemptyview_layout.setVisibility(View.GONE);
					if(i==0){
						empty_v.setVisibility(View.GONE);
						buttom_v.setVisibility(View.VISIBLE);
					}else if(i==list.size()-1){
						buttom_v.setVisibility(View.GONE);
						title_layout.setVisibility(View.GONE);
					}else{
						buttom_v.setVisibility(View.VISIBLE);
						empty_v.setVisibility(View.GONE);
						title_layout.setVisibility(View.GONE);
					}
				}
				// isshow sets a first visibility, but every branch of the return status chain
				// below sets the button again, so that chain decides the final state.
				if(list.get(i).getIsshow() == 0){
					cancel_btn.setVisibility(View.GONE);
				}else if(list.get(i).getIsshow() == 1){
					
					cancel_btn.setVisibility(View.VISIBLE);
				}
				
				// Return status 2 shows "退费中" and 1 shows "已退费", both hiding the button; 0 and any
				// other value show the "退费" button only when isshow is not 0.
				if(list.get(i).getReturnstatus() ==2){
					cancel_tv.setVisibility(View.VISIBLE);
					cancel_btn.setVisibility(View.GONE);
					cancel_tv.setText("退费中");
				}else if(list.get(i).getReturnstatus() ==1){
					cancel_tv.setVisibility(View.VISIBLE);
					cancel_btn.setVisibility(View.GONE);
					cancel_tv.setText("已退费");
				}else if(list.get(i).getReturnstatus() ==0){
					if(list.get(i).getIsshow() == 0){
						cancel_tv.setVisibility(View.GONE);
						cancel_btn.setVisibility(View.GONE);
					}else{
						cancel_tv.setVisibility(View.GONE);
						cancel_btn.setVisibility(View.VISIBLE);
						cancel_btn.setText("退费");;
					}
				}else{
					if(list.get(i).getIsshow() == 0){
						cancel_tv.setVisibility(View.GONE);
						cancel_btn.setVisibility(View.GONE);
					}else{
						cancel_tv.setVisibility(View.GONE);
						cancel_btn.setVisibility(View.VISIBLE);
						cancel_btn.setText("退费");;
					}
				}
				// Opens the cancel screen with request code 1; the cast needs CourseGood to be
				// Parcelable, and a result of 2 comes back through onActivityResult.
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyOrderDetailsActivity.this,MyOrderCancelActivity.class);
						intent.putExtra("obj", (Parcelable) list.get(j)); 
						startActivityForResult(intent, 1);
					}
				});
		}
	}
	
	/**
	 * Adapter over the unsplit list that builds rows through a view holder; each row's module id
	 * selects header text, icon and detail line, and isyang drives its position-based grouping.
	 */
	class OrderlistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentHolder holder;
			// A new row is inflated and its child views cached in a CommentHolder tag only when no
			// recycled view is offered; otherwise the cached lookups are reused.
			if (convertView == null){
				convertView = LayoutInflater.from(MyOrderDetailsActivity.this).inflate(R.layout.myorderdetailactivity, null);
				holder = new CommentHolder();
				holder.title_tv = (TextView)convertView.findViewById(R.id.order_title_tv);
				holder.title_im = (ImageView)convertView.findViewById(R.id.order_title_im);
				holder.name_tv = (TextView)convertView.findViewById(R.id.order_name_tv);
				holder.branch_tv = (TextView)convertView.findViewById(R.id.order_branch_tv);
				holder.order_money_tv = (TextView)convertView.findViewById(R.id.order_money_tv);
				holder.order_jiangsu_tv = (TextView)convertView.findViewById(R.id.order_jiangsu_tv);
				holder.cancel_btn = (TextView)convertView.findViewById(R.id.cancel_btn);
				holder.cancel_tv = (TextView)convertView.findViewById(R.id.cancel_tv);
				holder.itemhead_layout = (LinearLayout)convertView.findViewById(R.id.itemhead_layout);
				holder.empty_v = convertView.findViewById(R.id.empty_v);
				holder.buttom_v = convertView.findViewById(R.id.buttom_v);
				convertView.setTag(holder);
			}else{
				holder = (CommentHolder) convertView.getTag();
			}
			final CourseGood info = list.get(position);

			if(info.getModuleid() ==1){
				// For module 1, isyang acts as a count from position 0: with isyang 3, position 0
				// shows the header, position 1 is a middle row and position 2 shows the empty view
				// without the bottom divider. Positions matching no branch, and isyang 1, keep
				// whatever visibility the recycled view already had.
				if(info.getIsyang()==1){
					
				}else{
					if(position == 0){
						holder.empty_v.setVisibility(View.GONE);
						holder.buttom_v.setVisibility(View.VISIBLE);
						holder.itemhead_layout.setVisibility(View.VISIBLE);
					}else if(position == info.getIsyang()-1){
						holder.empty_v.setVisibility(View.VISIBLE);
						holder.buttom_v.setVisibility(View.GONE);
						holder.itemhead_layout.setVisibility(View.GONE);
					}else if(position<info.getIsyang()-1){
						holder.empty_v.setVisibility(View.GONE);
						holder.buttom_v.setVisibility(View.VISIBLE);
						holder.itemhead_layout.setVisibility(View.GONE);
					}
				}
				String  teacherstr = info.getTeacher();
				// A null or empty teacher is shown as "不限".
				if(teacherstr == null || "".equals(teacherstr)){
					teacherstr = "不限";
				}
				holder.title_tv.setText("补习班课程");
				holder.title_im.setImageResource(R.drawable.bxb2x);
				holder.branch_tv.setText("已选："+ info.getBranch()
						+" · "+teacherstr+" · "+
						info.getStartTime()+" · "+
						info.getTimeSection());
				holder.order_money_tv.setText("￥"+priceFormat(info.getCoursePrice()));
				holder.order_jiangsu_tv.setText("/"+
						info.getSections()
						+"讲");
				holder.branch_tv.setVisibility(View.VISIBLE);
			}else if(info.getModuleid() ==2){
				// Module 2 uses the same pattern shifted by one: the header is at position 1 and
				// the last row at isyang + 1, e.g. with isyang 2 the group ends at position 3.
				if(info.getIsyang()== 1){
					
				}else{
					if(position == 1){
						holder.empty_v.setVisibility(View.GONE);
						holder.buttom_v.setVisibility(View.VISIBLE);
						holder.itemhead_layout.setVisibility(View.VISIBLE);
					}else if(position == info.getIsyang() +1){
						holder.empty_v.setVisibility(View.VISIBLE);
						holder.buttom_v.setVisibility(View.GONE);
						holder.itemhead_layout.setVisibility(View.GONE);
					}else if(position <info.getIsyang() +1){
						holder.empty_v.setVisibility(View.GONE);
						holder.buttom_v.setVisibility(View.VISIBLE);
						holder.itemhead_layout.setVisibility(View.GONE);
					}
				}
				holder.title_tv.setText("1对1课程");
				holder.title_im.setImageResource(R.drawable.odo2x);
				holder.branch_tv.setText("已选："+ info.getBranch());
				holder.order_money_tv.setText("￥"+priceFormat(info.getCoursePrice()));
				holder.order_jiangsu_tv.setText("/"+
				info.getSections()
				+"讲");
				holder.branch_tv.setVisibility(View.VISIBLE);
			}else if(info.getModuleid() ==3){
				// Module 3 starts its group at position 4 and ends at isyang + 2, e.g. position 5
				// for isyang 3.
				if(info.getIsyang()==1){
					
				}else{
					if(position == 4){
						holder.empty_v.setVisibility(View.GONE);
						holder.buttom_v.setVisibility(View.VISIBLE);
						holder.itemhead_layout.setVisibility(View.VISIBLE);
					}else if(position == info.getIsyang()+2){
						holder.empty_v.setVisibility(View.VISIBLE);
						holder.buttom_v.setVisibility(View.GONE);
						holder.itemhead_layout.setVisibility(View.GONE);
					}else if(position <info.getIsyang()+2){
						holder.empty_v.setVisibility(View.GONE);
						holder.buttom_v.setVisibility(View.VISIBLE);
						holder.itemhead_layout.setVisibility(View.GONE);
					}
				}
				holder.title_tv.setText("视频课程");
				holder.title_im.setImageResource(R.drawable.video2x);
				holder.order_money_tv.setText("￥"+priceFormat(info.getCoursePrice()));
				holder.order_jiangsu_tv.setText("/"+
						info.getSections()
						+"讲");
				holder.branch_tv.setVisibility(View.GONE);
			}
			

			// Same refund rules as setview: the return status chain below sets the final
			// visibility of the label and the button.
			if(info.getIsshow() == 0){
				holder.cancel_btn.setVisibility(View.GONE);
			}else if(info.getIsshow() == 1){
				
				holder.cancel_btn.setVisibility(View.VISIBLE);
			}
			
			if(info.getReturnstatus() ==2){
				holder.cancel_tv.setVisibility(View.VISIBLE);
				holder.cancel_btn.setVisibility(View.GONE);
				holder.cancel_tv.setText("退费中");
			}else if(info.getReturnstatus() ==1){
				holder.cancel_tv.setVisibility(View.VISIBLE);
				holder.cancel_btn.setVisibility(View.GONE);
				holder.cancel_tv.setText("已退费");
			}else if(info.getReturnstatus() ==0){
				if(info.getIsshow() == 0){
					holder.cancel_tv.setVisibility(View.GONE);
					holder.cancel_btn.setVisibility(View.GONE);
				}else{
					holder.cancel_tv.setVisibility(View.GONE);
					holder.cancel_btn.setVisibility(View.VISIBLE);
					holder.cancel_btn.setText("退费");;
				}
			}else{
				if(info.getIsshow() == 0){
					holder.cancel_tv.setVisibility(View.GONE);
					holder.cancel_btn.setVisibility(View.GONE);
				}else{
					holder.cancel_tv.setVisibility(View.GONE);
					holder.cancel_btn.setVisibility(View.VISIBLE);
					holder.cancel_btn.setText("退费");;
				}
			}
			holder.name_tv.setText(info.getCourseName());
			
			// The listener is rebound on every getView call so a recycled row opens the cancel
			// screen for the course it currently shows.
			holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyOrderDetailsActivity.this,MyOrderCancelActivity.class);
					intent.putExtra("obj", info); 
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}

		/**
		 * Holds the child views of one row so getView can skip findViewById on recycled rows.
		 */
		class CommentHolder
		{
			TextView title_tv,cancel_btn,cancel_tv,name_tv,branch_tv,order_money_tv,order_jiangsu_tv;
			ImageView title_im;
			LinearLayout itemhead_layout;
			View empty_v,buttom_v;
		}
	}
}
