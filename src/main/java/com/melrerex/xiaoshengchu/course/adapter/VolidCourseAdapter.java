/*
 * Lists the user's courses, expecting ongoing courses before ended ones, and styles each row by
 * whether its course has ended. Ongoing rows use normal colors and may show a play button that
 * opens MyVideoActivity. Ended rows are greyed out and hide the play button, and the first ended
 * row shows a separator pad above it. Each row also has a comment button that opens
 * VideoCommentActivity for a result. Both buttons store their row position as a tag, and the click
 * handlers look up the course in the current list at click time, so initOjbs can replace the list
 * without stale references.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.course.activity.MyVideoActivity;
import com.melrerex.xiaoshengchu.course.activity.VideoCommentActivity;
import com.melrerex.xiaoshengchu.model.MyCourseObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** 
 * @Description: 我的课程列表，已结课的课程排在后面
 */
public class VolidCourseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter's own list. The constructor and initOjbs copy entries into it rather than
	 * keeping the caller's list object.
	 */
	private ArrayList<MyCourseObj> objs = new ArrayList<MyCourseObj>()
	;

	public VolidCourseAdapter(Context context, ArrayList<MyCourseObj> objList) {
		mContext = context;
		objs.addAll(objList);
	}

	/**
	 * Replaces every entry, and a null argument throws inside addAll. The rows change on screen
	 * only after notifyDataSetChanged.
	 */
	public void initOjbs(ArrayList<MyCourseObj> subObjs) {
		objs.clear();
		objs.addAll(subObjs);
	}

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCourseObj obj = objs.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_course_item_layout, null);
			holder = new ViewHolder();
			holder.padView = convertView.findViewById(R.id.invalid_pad_view);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.mycourse_item_cover_iv);
			holder.endTimeIv = (ImageView) convertView
					.findViewById(R.id.my_course_end_date_img);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.mycourse_item_title_tv);
			holder.subTitleTv = (TextView) convertView
					.findViewById(R.id.mycourse_price_tv);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.mycourse_end_date_tv);
			holder.startBt = convertView.findViewById(R.id.mycourse_start_bt);
			holder.commentBt = convertView.findViewById(R.id.mycourse_comment_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(obj.getCoverUrl(),
				holder.imageView, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						((ImageView) view)
								.setImageResource(R.drawable.course_default);
					}

					@Override
					public void onLoadingComplete(String uri, View view,
							Bitmap loadedImage) {
						// A completed load with a null bitmap also falls back to course_default.
						if (loadedImage != null) {
							((ImageView) view).setImageBitmap(loadedImage);
						} else {
							((ImageView) view)
									.setImageResource(R.drawable.course_default);
						}
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						((ImageView) view)
								.setImageResource(R.drawable.course_default);
					}
				});

		// The pad is reset first because a recycled row may still show it from an earlier
		// position.
		holder.padView.setVisibility(View.GONE);
		if (obj.isEnd()) {
			// 第一个已结课的课程前显示分隔
			if(position != 0) {
				// Checking only the previous row works because ended courses are grouped after
				// ongoing ones. With end flags [false, false, true, true], the pad shows at
				// position 2 only.
				boolean preEnd = objs.get(position-1).isEnd();
				if(!preEnd) {
					holder.padView.setVisibility(View.VISIBLE);
				}
			} else {
				// An ended course at position 0 gets the pad at the very top of the list.
				holder.padView.setVisibility(View.VISIBLE);
			}
			// Each branch sets all three colors and the end-date icon, so styling from a recycled
			// row's previous course never carries over.
			holder.titleTv.setTextColor(mContext.getResources().getColor(
					R.color.tv_color02));
			holder.subTitleTv.setTextColor(mContext.getResources().getColor(
					R.color.tv_color02));
			holder.dateTv.setTextColor(mContext.getResources().getColor(
					R.color.tv_color02));
			holder.endTimeIv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.end_time2));
			// INVISIBLE keeps the play button's space in the layout on ended rows.
			holder.startBt.setVisibility(View.INVISIBLE);
		} else {
			holder.titleTv.setTextColor(mContext.getResources().getColor(
					R.color.tv_color01));
			holder.subTitleTv.setTextColor(mContext.getResources().getColor(
					R.color.tv_color01));
			holder.dateTv.setTextColor(mContext.getResources().getColor(
					com.viewpagerindicator.R.color.news_color));
			holder.endTimeIv.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.end_time));
			// Only 1 and 0 are handled. Any other value leaves whatever visibility the recycled
			// row already had.
			if(obj.getIsshowplaybutton()==1){//1为显示播放按钮
				holder.startBt.setVisibility(View.VISIBLE);
			}else if(obj.getIsshowplaybutton()==0){//0为不显示播放按钮
				holder.startBt.setVisibility(View.GONE);
			}
			// The handler reads the position tag when clicked, and the tag is set just below,
			// before any click can arrive.
			holder.startBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,MyVideoActivity.class);
					intent.putExtra("course_id", objs.get((Integer)v.getTag()).getCourseId());
					intent.putExtra("course_name", objs.get((Integer)v.getTag()).getCourseName());
					// The "id" extra is sent as a string, not a number.
					intent.putExtra("id", String.valueOf(objs.get((Integer)v.getTag()).getId()));
					mContext.startActivity(intent);
				}
			});
			holder.startBt.setTag(position);
		}

		holder.titleTv.setText(obj.getCourseName());

		holder.subTitleTv.setText("￥" + getPrice(obj.getCoursePrice()) + "/"
				+ obj.getSections() + "讲");
		// The end date is shown after the fixed prefix, for example "结课: " followed by the value
		// from getEndDate.
		holder.dateTv.setText("结课: " + obj.getEndDate());
		if (obj.isHadComment()) {
			((TextView) holder.commentBt.findViewById(R.id.mycourse_comment_tv))
					.setText("再次评价");
		} else {
			((TextView) holder.commentBt.findViewById(R.id.mycourse_comment_tv))
					.setText("评价");
		}
		// The position tag lets the shared listener pattern find the course this recycled row
		// currently shows.
		holder.commentBt.setTag(position);
		holder.commentBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The course is looked up again at click time. The cast to Activity for
				// startActivityForResult with request code 1 requires mContext to be an Activity,
				// and any other Context throws ClassCastException.
				MyCourseObj obj = objs.get((Integer) v.getTag());
				Intent intent = new Intent(mContext,VideoCommentActivity.class);
				intent.putExtra("module_id", 3);
				intent.putExtra("course_id", obj.getCourseId());
				intent.putExtra("course_name", obj.getCourseName());
				((Activity)mContext).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	/**
	 * Formats with exactly two decimals, so 45 gives "45.00" and 45.5 gives "45.50".
	 */
	private String getPrice(double priceValue) {
		DecimalFormat decimal = new DecimalFormat("0.00");
		return decimal.format(priceValue);
	}

	class ViewHolder {
		View padView;
		ImageView imageView;
		ImageView endTimeIv;
		TextView titleTv;
		TextView subTitleTv;
		TextView dateTv;
		View startBt;
		View commentBt;
	}

}
