/*
 * Binds course orders to an expandable list, with each order as a group row and each of its
 * courses as a child row. The code passed to the constructor sets the group layout and behaviour
 * for the whole adapter. With 0, a details button opens MyOrderDetailsActivity with the order's
 * data; with 1, a pay button starts ConfirmPayActivity for a result; with 2, only the order number
 * shows. Child rows are split by course type into sections, and the first course of each section
 * carries a header. Both click handlers cast mContext to Activity, so the adapter must be built
 * with an Activity.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.course.activity.ConfirmPayActivity;
import com.melrerex.xiaoshengchu.course.activity.MyOrderDetailsActivity;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.CourseOrder;
import com.melrerex.xiaoshengchu.model.CramSchoolOrderGood;
import com.melrerex.xiaoshengchu.model.OneToOneGood;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PayExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CourseOrder> theList;
	/**
	 * Selects the group layout in getGroupView and never changes after construction, so every
	 * recycled group view was inflated for the same layout.
	 */
	private int code;

	public PayExpandableAdapter(Context context,
			ArrayList<CourseOrder> list, int theCode) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.theList = list;
		this.code = theCode;
	}
	
	/**
	 * Converts dip to pixels and rounds by adding 0.5 before truncating: 3 dip at density 1.5
	 * gives 4.5 + 0.5 = 5.
	 */
	private int dipToPx(float dip) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	@Override
	public int getGroupCount() {
		return theList.size();
	}

	/**
	 * Returns 0 when the order has no course list, so that group expands to nothing.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (theList == null || theList.get(groupPosition).getCourses() == null)
			return count;
		count = theList.get(groupPosition).getCourses().size();
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return theList != null ? theList.get(groupPosition) : null;
	}

	/**
	 * Returns null in the same cases where getChildrenCount returns 0.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (theList == null || theList.get(groupPosition).getCourses() == null)
			return null;
		return theList.get(groupPosition).getCourses().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they are not stable across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Builds one course row, and the course's class picks the branch. CramSchoolOrderGood and
	 * OneToOneGood rows show the chosen-options line, while any other CourseGood hides it. In
	 * every branch, isFirst() marks the first course of its type; that row gets the section header
	 * with the type's label and icon, and later rows show headerSecondView instead.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder cViewHolder;
		// Views are looked up once per inflated row and cached in the tag, and recycled rows reuse
		// that holder.
		if (convertView == null) {
			cViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.pay_course_item_layout,
					null);
			cViewHolder.header_layout = (LinearLayout) convertView
					.findViewById(R.id.header_layout);
			cViewHolder.headerIm = (ImageView) convertView
					.findViewById(R.id.pay_courses_header_title_im);
			cViewHolder.headerFirstView = convertView
					.findViewById(R.id.pay_item_header_first_layout);
			cViewHolder.headerSecondView = convertView
					.findViewById(R.id.pay_item_header_second_layout);
			cViewHolder.headerTv = (TextView) convertView
					.findViewById(R.id.pay_courses_header_title);
			cViewHolder.selectView = (TextView) convertView
					.findViewById(R.id.pay_course_select_tag_first);
			cViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.pay_course_img);
			cViewHolder.insertClassView = convertView
					.findViewById(R.id.insert_course_tv);
			cViewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.pay_course_title);
			cViewHolder.priceTv = (TextView) convertView
					.findViewById(R.id.pay_course_price);
			cViewHolder.yituifei_tv = (TextView) convertView
					.findViewById(R.id.yituifei_tv);
			cViewHolder.tuifeizhong_tv = (TextView) convertView
					.findViewById(R.id.tuifeizhong_tv);

			convertView.setTag(cViewHolder);
		} else {
			cViewHolder = (ChildViewHolder) convertView.getTag();
		}

		// Reset first because a recycled row may still show the join marker from a cram-school
		// course bound earlier; only the cram-school branch turns it back on.
		cViewHolder.insertClassView.setVisibility(View.GONE);
		CourseGood good = (CourseGood) theList.get(groupPosition).getCourses()
				.get(childPosition);
		if (good instanceof CramSchoolOrderGood) {
			// Cram-school sections always hide headerFirstView, unlike the other two types below.
			if (good.isFirst()) {
				cViewHolder.header_layout.setVisibility(View.VISIBLE);
				cViewHolder.headerFirstView.setVisibility(View.GONE);
				cViewHolder.headerSecondView.setVisibility(View.GONE);
				cViewHolder.headerTv.setText("补习班课程");
				cViewHolder.headerIm.setImageResource(R.drawable.bxb2x);
			}
			else{
				cViewHolder.header_layout.setVisibility(View.GONE);
				cViewHolder.headerFirstView.setVisibility(View.GONE);
				cViewHolder.headerSecondView.setVisibility(View.VISIBLE);
			}
			
			cViewHolder.selectView.setVisibility(View.VISIBLE);
			CramSchoolOrderGood cGood = (CramSchoolOrderGood) good;

			String teacherStr = cGood.getTeacher();
			// The options line reads branch · teacher · start time · time section. A fixed
			// placeholder replaces a null or empty teacher.
			StringBuilder tagStr = new StringBuilder("已选: "
					+ cGood.getBranch() + " · ");
			if (teacherStr != null && !"".equals(teacherStr)) {
				tagStr.append(teacherStr + " · ");
			} else {
				tagStr.append("不限 · ");
			}
			tagStr.append(cGood.getStartTime());
			tagStr.append(" · " + cGood.getTimeSection());
			cViewHolder.selectView.setText(tagStr.toString());
			MSApp.mImageLoader.displayImage(cGood.getCoverUrl(),
					cViewHolder.imageView);
			// Any status other than 2 or 1 hides both refund markers, so a value such as -1
			// renders the same as 0.
			if (cGood.getReturnstatus() == 2) {// 退费中
				cViewHolder.tuifeizhong_tv.setVisibility(View.VISIBLE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			} else if (cGood.getReturnstatus() == 1) {// 已退费
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.VISIBLE);
			} else if (cGood.getReturnstatus() == 0) {// 未退费
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			} else {
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			}
			cViewHolder.titleTv.setText(cGood.getCourseName());
			// Price gets two decimals and then the lecture count, e.g. price 300 with 10 sections
			// gives "￥300.00/10讲".
			cViewHolder.priceTv.setText("￥" + priceFormat(cGood.getCoursePrice())
					+ "/" + cGood.getSections() + "讲");
			
			if(cGood.isJoin()){
				cViewHolder.insertClassView.setVisibility(View.VISIBLE);
			}

		} else if (good instanceof OneToOneGood) {
			if (good.isFirst()) {
				// headerFirstView shows above a section header only when that header is not the
				// group's first child.
				if(childPosition==0){
					cViewHolder.headerFirstView.setVisibility(View.GONE);
				}
				else{
					cViewHolder.headerFirstView.setVisibility(View.VISIBLE);
				}
				
				cViewHolder.header_layout.setVisibility(View.VISIBLE);
				cViewHolder.headerTv.setText("1对1课程");
				cViewHolder.headerSecondView.setVisibility(View.GONE);
				cViewHolder.headerIm.setImageResource(R.drawable.odo2x);
			}
			else{
				cViewHolder.headerFirstView.setVisibility(View.GONE);
				cViewHolder.header_layout.setVisibility(View.GONE);
				cViewHolder.headerSecondView.setVisibility(View.VISIBLE);
			}
			
			cViewHolder.selectView.setVisibility(View.VISIBLE);
			OneToOneGood oGood = (OneToOneGood) good;
			// One-to-one rows list only the branch and the lecture count, with no teacher or time.
			cViewHolder.selectView.setText("已选: " + oGood.getBranch() + " · "
					+ oGood.getSections() + "讲");
			MSApp.mImageLoader.displayImage(oGood.getCoverUrl(),
					cViewHolder.imageView);
			if (oGood.getReturnstatus() == 2) {// 退费中
				cViewHolder.tuifeizhong_tv.setVisibility(View.VISIBLE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			} else if (oGood.getReturnstatus() == 1) {// 已退费
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.VISIBLE);
			} else  if (oGood.getReturnstatus() == 0){// 未退费
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			}else{
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			}
			cViewHolder.titleTv.setText(oGood.getCourseName());
			cViewHolder.priceTv.setText("￥" + priceFormat(oGood.getCoursePrice())
					+ "/" + oGood.getSections() + "讲");
		} else {
			// Any CourseGood that is neither cram-school nor one-to-one gets the video label and
			// icon.
			if (good.isFirst()) {
				if(childPosition==0){
					cViewHolder.headerFirstView.setVisibility(View.GONE);
				}
				else{
					cViewHolder.headerFirstView.setVisibility(View.VISIBLE);
				}
				
				cViewHolder.header_layout.setVisibility(View.VISIBLE);
				cViewHolder.headerTv.setText("视频课程");
				cViewHolder.headerSecondView.setVisibility(View.GONE);
				cViewHolder.headerIm.setImageResource(R.drawable.video2x);
			}
			else{
				cViewHolder.headerFirstView.setVisibility(View.GONE);
				cViewHolder.header_layout.setVisibility(View.GONE);
				cViewHolder.headerSecondView.setVisibility(View.VISIBLE);
			}
			// Courses in this branch have no options line, so it is hidden.
			cViewHolder.selectView.setVisibility(View.GONE);

			CourseGood vGood = (CourseGood) good;
			MSApp.mImageLoader.displayImage(vGood.getCoverUrl(),
					cViewHolder.imageView);
			if (vGood.getReturnstatus() == 2) {// 退费中
				cViewHolder.tuifeizhong_tv.setVisibility(View.VISIBLE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			} else if (vGood.getReturnstatus() == 1) {// 已退费
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.VISIBLE);
			} else if (vGood.getReturnstatus() == 0){// 未退费
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			}else{
				cViewHolder.tuifeizhong_tv.setVisibility(View.GONE);
				cViewHolder.yituifei_tv.setVisibility(View.GONE);
			}
			cViewHolder.titleTv.setText(vGood.getCourseName());
			cViewHolder.priceTv.setText("￥" + priceFormat(vGood.getCoursePrice())
					+ "/" + vGood.getSections() + "讲");
		}
		return convertView;
	}
	
	/**
	 * Formats with at least one integer digit and exactly two decimals: 199.5 gives "199.50" and 0
	 * gives "0.00". A new DecimalFormat uses the default locale's symbols, so the decimal
	 * separator follows the device locale.
	 */
	private String priceFormat(double value){
		DecimalFormat df=new DecimalFormat("0.00");
		return df.format(value);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches every view a course row binds, so recycled rows skip findViewById.
	 */
	class ChildViewHolder {
		ImageView imageView, headerIm;
		TextView selectView, titleTv, priceTv;
		View headerFirstView, headerSecondView;
		LinearLayout header_layout;
		TextView headerTv, yituifei_tv, tuifeizhong_tv;
		View insertClassView;
	}

	/**
	 * Builds the order header row. The layout is inflated per code, and every bind resets the top
	 * spacing view, the order text and, for codes 0 and 1, the button listener.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder gvHolder;
		if (convertView == null) {
			gvHolder = new GroupViewHolder();
			// verifyTv and detailsTv exist only in the code 0 layout and payBt only in the code 1
			// layout, and each is used below only under its own code.
			switch (code) {
			case 0:// 已支付
				convertView = mInflater.inflate(R.layout.has_pay_group_layout,
						null);
				gvHolder.tapView=convertView.findViewById(R.id.has_pay_group_tap_view);
				gvHolder.orderTv = (TextView) convertView
						.findViewById(R.id.pay_header_order_tv);
				gvHolder.verifyTv = (TextView) convertView
						.findViewById(R.id.pay_header_verify_tv);
				gvHolder.detailsTv = (Button) convertView
						.findViewById(R.id.details_tv);
				break;
			case 1:// 待支付
				convertView = mInflater.inflate(R.layout.can_pay_group_layout,
						null);
				gvHolder.tapView=convertView.findViewById(R.id.can_pay_group_tap_view);
				gvHolder.orderTv = (TextView) convertView
						.findViewById(R.id.can_pay_header_order_tv);
				gvHolder.payBt = convertView.findViewById(R.id.can_pay_hreader_bt);
				break;
			case 2:
				convertView = mInflater.inflate(
						R.layout.cancel_pay_group_layout, null);
				gvHolder.tapView=convertView.findViewById(R.id.cancel_pay_group_tap_view);
				gvHolder.orderTv = (TextView) convertView
						.findViewById(R.id.can_pay_header_order_tv);
				break;

			default:
				break;
			}
			convertView.setTag(gvHolder);
		} else {
			gvHolder = (GroupViewHolder) convertView.getTag();
		}
		final CourseOrder courseOrder = theList.get(groupPosition);
		if(groupPosition==0){// 第一组不显示顶部间隔区域
			gvHolder.tapView.setVisibility(View.GONE);
		}
		else{
			gvHolder.tapView.setVisibility(View.VISIBLE);
		}
		// Default order text, which code 0 hides or overwrites below.
		gvHolder.orderTv.setText("订单号: "+courseOrder.getOrderId());
		switch (code) {
		case 0:
			// For a paid order with course code 2, orderTv is hidden and verifyTv shows only the
			// order number. Other paid orders also show payDealId in orderTv.
			if(courseOrder.getCourseCode()==2){
				gvHolder.orderTv.setVisibility(View.GONE);
				gvHolder.verifyTv.setText("订单号: "+courseOrder.getOrderId());
			}
			else{
				gvHolder.orderTv.setVisibility(View.VISIBLE);
				gvHolder.verifyTv.setText("订单号: "+courseOrder.getOrderId());
				gvHolder.orderTv.setText("验证码: "+courseOrder.getPayDealId());
			}
			// A new listener is set on every bind and captures this bind's order, so a recycled
			// row opens details for the order it now shows.
			gvHolder.detailsTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MyOrderDetailsActivity.class);
					intent.putExtra("obj", courseOrder.getCourses());
					intent.putExtra("dd", courseOrder.getOrderId());
					intent.putExtra("yzm", courseOrder.getPayDealId());
					intent.putExtra("stuname", courseOrder.getStdname());
					intent.putExtra("stumobile", courseOrder.getStdmobile());
					intent.putExtra("coursecode", courseOrder.getCourseCode());
					((Activity) mContext).startActivity(intent);
				}
			});
			break;
		case 1:
			final String courseOrderId = courseOrder.getOrderId();
			// The course code travels on the button's tag and is read back as an Integer in
			// onClick. The order id comes from the captured final local.
			gvHolder.payBt.setTag(courseOrder.getCourseCode());
			gvHolder.payBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ConfirmPayActivity.class);
					intent.putExtra("order", courseOrderId);
					intent.putExtra("course_code", (Integer) v.getTag());
					((Activity) mContext).startActivityForResult(intent, 1);
				}
			});
			break;
		case 2:
			break;
		}
		return convertView;
	}

	/**
	 * Fields that a group layout lacks stay null, while tapView and orderTv are filled for all
	 * three codes.
	 */
	class GroupViewHolder {
		TextView orderTv,verifyTv;
		View payBt,tapView;
		Button detailsTv;
	}

}
