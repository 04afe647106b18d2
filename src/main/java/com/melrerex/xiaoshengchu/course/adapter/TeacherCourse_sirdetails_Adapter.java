/*
 * Binds CourseGood items to list rows for a teacher's course list. Each row shows the cover, name,
 * grade and subject, a whole-number price per number of sessions, and at most one course-type
 * label. setCourses swaps the contents of the single held list in place. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag and rebinds every field from the course at that
 * position. Cover images come from the shared ImageLoader, which caches them and falls back to a
 * default drawable for empty or failed URLs.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** 
 * @Description: 获取该老师的更多课程信息数据
 */
public class TeacherCourse_sirdetails_Adapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Always non-null after the constructor. A caller's list is stored by reference, so clearing
	 * or refilling it here also affects the caller.
	 */
	private ArrayList<CourseGood> courseList = null;

	public TeacherCourse_sirdetails_Adapter(Context context, ArrayList<CourseGood> objList) {
		mContext = context;
		if (objList == null) {
			courseList = new ArrayList<CourseGood>();
		} else {
			this.courseList = objList;
		}
	}

	/**
	 * Replaces the contents in place, and a null argument throws inside addAll. The rows change on
	 * screen only once notifyDataSetChanged is called.
	 */
	public void setCourses(ArrayList<CourseGood> courseInfo) {
		courseList.clear();
		courseList.addAll(courseInfo);
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflation, lookups, text sizes and divider margins happen only once per row view. Later
		// calls get the same holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.cramschool_course_item2, null);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			viewHolder = new ViewHolder();
			viewHolder.coverImage = (ImageView) convertView
					.findViewById(R.id.cramschool_cover_iv);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.cramschool_title_tv);
			viewHolder.gradeAndSubjectTv = (TextView) convertView
					.findViewById(R.id.cramschool_grade_subject_tv);
			viewHolder.priceAndSectionTv = (TextView) convertView
					.findViewById(R.id.cramschool_price_tv);
			viewHolder.lineView = convertView
					.findViewById(R.id.course_filter_item_line);
			viewHolder.video_tv = (TextView) convertView
					.findViewById(R.id.videolabel_tv);
			viewHolder.bxb_tv = (TextView) convertView
					.findViewById(R.id.bxblabel_tv);
			viewHolder.titleTv.setTextSize(14);
			viewHolder.gradeAndSubjectTv.setTextSize(12);
			viewHolder.priceAndSectionTv.setTextSize(12);

			// This cast only works while the divider sits in a RelativeLayout. The margin values
			// are pixels, not dp.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.lineView
					.getLayoutParams();
			lp.setMargins(10, 8, 10, 0);
			viewHolder.lineView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseGood obj = courseList.get(position);
		// The divider is hidden only under the final row, and INVISIBLE keeps its height. Setting
		// visibility in both branches clears the state a recycled row brings from its earlier
		// position.
		if (position == courseList.size() - 1) {
			viewHolder.lineView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		DisplayImageOptions options = getDisplayImageOptions(
				R.drawable.course_default, R.drawable.course_default);
		ImageLoader.getInstance().displayImage(obj.getCoverUrl(),
				viewHolder.coverImage, options);

		viewHolder.titleTv.setText(obj.getCourseName());
		viewHolder.gradeAndSubjectTv.setText(obj.getGrade() + " "
				+ obj.getSubject());

		// For example, a price of 150.4 with 10 sections shows as ￥150/10讲.
		double coursePrice = obj.getCoursePrice();
		viewHolder.priceAndSectionTv.setText("￥" + getDoublePrice(coursePrice)
				+ "/" + obj.getSections() + "讲");
		
		// At most one label shows: "bxb" shows the bxb tag, "video" shows the video tag, and any
		// other non-null type hides both. Each branch sets both labels, so a recycled row never
		// keeps a label from its previous course.
		if (obj.getCoursetype().equals("bxb")) {
			viewHolder.bxb_tv.setVisibility(View.VISIBLE);
			viewHolder.video_tv.setVisibility(View.GONE);
		} else if (obj.getCoursetype().equals("video")) {
			viewHolder.video_tv.setVisibility(View.VISIBLE);
			viewHolder.bxb_tv.setVisibility(View.GONE);
		} else {
			viewHolder.video_tv.setVisibility(View.GONE);
			viewHolder.bxb_tv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private DisplayImageOptions getDisplayImageOptions(int imageForEmptyUri,
			int imageOnFail) {
		DisplayImageOptions option = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(imageForEmptyUri)
				.showImageOnFail(imageOnFail).build();
		return option;
	}

	/**
	 * Pattern "0" keeps no decimals and rounds half-even, so 12.5 gives "12" and 13.5 gives "14".
	 */
	private String getDoublePrice(double price) {
		DecimalFormat df = new DecimalFormat("0");
		return df.format(price);
	}

	class ViewHolder {
		ImageView coverImage;
		TextView titleTv;
		TextView gradeAndSubjectTv;
		TextView priceAndSectionTv;
		View lineView;
		TextView bxb_tv;
		TextView video_tv;
	}
}
