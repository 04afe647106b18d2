/*
 * Feeds a list view with one row per CourseGood, showing the cover, the course name, the grade and
 * subject, and a whole-number price per number of sessions. The adapter holds a single list.
 * getCount, getItem and getView all index into it, and setCourses replaces its contents in place.
 * getView inflates the row layout only for a fresh view, caches the child views in a ViewHolder
 * stored in the view's tag, and on every call rebinds the row from the course at that position.
 * Cover images load asynchronously through the shared ImageLoader, with a placeholder for empty or
 * failed URLs.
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
public class TeacherCourseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null after construction. A list passed by the caller is kept as the same object, not
	 * copied, so setCourses also changes the caller's list.
	 */
	private ArrayList<CourseGood> courseList = null;

	public TeacherCourseAdapter(Context context, ArrayList<CourseGood> objList) {
		mContext = context;
		if (objList == null) {
			courseList = new ArrayList<CourseGood>();
		} else {
			this.courseList = objList;
		}
	}

	/**
	 * Clears and refills the held list in place, and a null argument throws from addAll. The list
	 * view redraws only after notifyDataSetChanged is called on the adapter.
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
		// This setup runs only for a fresh row. Recycled rows reuse the holder from the tag, so
		// the text sizes and divider margins set here carry over to every position that row later
		// shows.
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

			// The cast needs the divider's parent to be a RelativeLayout, and setMargins takes
			// pixels.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.lineView
					.getLayoutParams();
			lp.setMargins(10, 8, 10, 0);
			viewHolder.lineView.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseGood obj = courseList.get(position);
		// The last row hides its divider, and INVISIBLE keeps its space. Both branches set
		// visibility because a recycled row keeps whatever the previous position left.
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

		// The price is rounded to a whole number, so 99.9 with 12 sections shows as ￥100/12讲.
		double coursePrice = obj.getCoursePrice();
		viewHolder.priceAndSectionTv.setText("￥" + getDoublePrice(coursePrice)
				+ "/" + obj.getSections() + "讲");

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
	 * Pattern "0" drops all decimals using DecimalFormat's default half-even rounding, so 98.5
	 * gives "98" and 99.5 gives "100".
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
