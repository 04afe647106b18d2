/*
 * Lists courses taken off sale. Each row shows the cover, the name, a two-decimal price per number
 * of sessions, a fixed status label and a comment button. Rows are inflated once and then recycled
 * through a ViewHolder stored in the view's tag. The comment button carries its row position as a
 * tag, and its click handler reads that tag to find the course and open VideoCommentActivity with
 * the course id and name.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.course.activity.VideoCommentActivity;
import com.melrerex.xiaoshengchu.model.MyCourseObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/** 
 * @Description: 已下架的课程列表
 */
public class VoidCourseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter owns this list object. The constructor copies the caller's entries into it, so
	 * the course objects are shared but later additions to or removals from the caller's list do
	 * not appear here.
	 */
	private ArrayList<MyCourseObj> objs = new ArrayList<MyCourseObj>()
	;
	public VoidCourseAdapter(Context context, ArrayList<MyCourseObj> objList) {
		mContext = context;
		// A null objList throws here.
		objs.addAll(objList);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_course_item_layout02, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.mycourse_void_item_cover_iv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.mycourse_void_item_title_tv);
			holder.subTitleTv = (TextView) convertView
					.findViewById(R.id.mycourse_void_price_tv);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.mycourse_void_end_date_tv);
			holder.commentBt = convertView
					.findViewById(R.id.mycourse_void_comment_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyCourseObj obj = objs.get(position);
		// A failed or cancelled load shows the hot_default drawable in place of the cover.
		ImageLoader.getInstance().displayImage(obj.getCoverUrl(),
				holder.imageView, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {

					}

					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						((ImageView) view)
								.setImageResource(R.drawable.hot_default);
					}

					@Override
					public void onLoadingComplete(String uri, View view,
							Bitmap loadedImage) {
						if (uri != null) {
							((ImageView) view).setImageBitmap(loadedImage);
						} else {
							((ImageView) view)
									.setImageResource(R.drawable.hot_default);
						}
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						((ImageView) view)
								.setImageResource(R.drawable.hot_default);
					}
				});

		holder.titleTv.setText(obj.getCourseName());

		// For example, a price of 120 with 12 sections gives ￥120.00/12讲.
		holder.subTitleTv.setText("￥" + getPrice(obj.getCoursePrice()) + "/"
				+ obj.getSections() + "讲");
		holder.dateTv.setText("已下架");
		// The label text is a child of the comment button, so it is looked up inside the button on
		// each bind. The label is "再次评价" once the course has been commented on and "评价" otherwise.
		if (obj.isHadComment()) {
			((TextView) holder.commentBt
					.findViewById(R.id.mycourse_void_comment_tv))
					.setText("再次评价");
		} else {
			((TextView) holder.commentBt
					.findViewById(R.id.mycourse_void_comment_tv)).setText("评价");
		}
		// The position is stored on the button and read when it is clicked, so a recycled row
		// opens the course it currently shows.
		holder.commentBt.setTag(position);
		holder.commentBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						VideoCommentActivity.class);
				MyCourseObj info = objs.get((Integer)v.getTag());
				intent.putExtra("course_id", info.getCourseId());
				intent.putExtra("course_name", info.getCourseName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Always two decimals: 9.5 gives "9.50" and 0 gives "0.00".
	 */
	private String getPrice(double priceValue) {
		DecimalFormat decimal = new DecimalFormat("0.00");
		return decimal.format(priceValue);
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleTv;
		TextView subTitleTv;
		TextView dateTv;
		View commentBt;
		
	}

}
