/*
 * Binds a list of course records to list rows and recycles row views through a holder stored in
 * each view's tag. Each row shows a cover image, a title, a price line and an info line. The info
 * line depends on the adapter-wide VIP flag and on the record's own VIP-book flag. Ended courses
 * use a second colour, and a spacer appears above the first ended row after a non-ended one. The
 * comment button opens the comment screen for a result, passing a module id chosen from the same
 * two flags.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.app.Activity;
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

public class VolidCourseAdapter01 extends BaseAdapter {

	/**
	 * The adapter's own copy of the records; the constructor and initOjbs copy entries in, so
	 * later changes to the caller's list are not seen here.
	 */
	private ArrayList<MyCourseObj> objs = new ArrayList<MyCourseObj>();
	private Context mContext;
	private boolean isVip;

	public VolidCourseAdapter01(Context context, boolean isVip, ArrayList<MyCourseObj> objs) {
		mContext = context;
		this.objs.addAll(objs);
		this.isVip = isVip;
	}

	/**
	 * Replaces the contents but does not call notifyDataSetChanged, so the caller must do that for
	 * the list to redraw.
	 */
	public void initOjbs(ArrayList<MyCourseObj> objs) {
		this.objs.clear();
		this.objs.addAll(objs);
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
		// Every item reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyCourseObj obj = objs.get(position);
		ViewHolder holder;
		// Inflates and caches the child views only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_course_item_layout01, null);
			holder = new ViewHolder();
			holder.padView = convertView.findViewById(R.id.invalid_pad_view01);
			holder.imageView = (ImageView) convertView.findViewById(R.id.mycourse_item_cover_iv01);
			holder.titleTv = (TextView) convertView.findViewById(R.id.mycourse_item_title_tv01);
			holder.subTitleTv = (TextView) convertView.findViewById(R.id.mycourse_price_tv01);
			holder.insertClassTv = (TextView) convertView.findViewById(R.id.mycourse_section_tv01);
			holder.dateTv = (TextView) convertView.findViewById(R.id.mycourse_end_date_tv01);
			holder.commentBt = convertView.findViewById(R.id.mycourse_comment_bt01);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled row may still be visible from an earlier non-VIP
		// joined record.
		holder.insertClassTv.setVisibility(View.GONE);
		if(obj.isIsvipbook()) {
			// Cancelling the pending load keeps an earlier request for this recycled ImageView
			// from overwriting the placeholder; the drawable is cleared so the background resource
			// shows.
			ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
			holder.imageView.setImageDrawable(null);
			holder.imageView.setBackgroundResource(R.drawable.photo12x);
		}else {
			ImageLoader.getInstance().displayImage(obj.getCoverUrl(), holder.imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					((ImageView) view).setImageResource(R.drawable.course_default);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						((ImageView) view).setImageBitmap(loadedImage);
					} else {
						((ImageView) view).setImageResource(R.drawable.course_default);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					((ImageView) view).setImageResource(R.drawable.course_default);
				}
			});
		}
		// The spacer shows only on an ended row whose predecessor is not ended, or on an ended row
		// at position 0: for ended flags [false, false, true, true] it appears at position 2 only.
		holder.padView.setVisibility(View.GONE);
		if(obj.isEnd()) {
			if(position==0) {
				holder.padView.setVisibility(View.VISIBLE);
			}else {
				if(!objs.get(position-1).isEnd()) {
					holder.padView.setVisibility(View.VISIBLE);
				}
			}
			// Both branches set all three colours, so a recycled row never keeps the other state's
			// colour.
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.tv_color02));
			holder.subTitleTv.setTextColor(mContext.getResources().getColor(R.color.tv_color02));
			holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.tv_color02));
		}else {
			holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.tv_color01));
			holder.subTitleTv.setTextColor(mContext.getResources().getColor(R.color.tv_color01));
			holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.tv_color01));
		}
		holder.titleTv.setText(obj.getCourseName());
		if(obj.isIsvipbook()) {
			holder.subTitleTv.setText("￥0/1讲");
		}else {
			// Price is formatted to two decimals, so price 12.5 with 8 sections gives "￥12.50/8讲".
			holder.subTitleTv.setText("￥" + getPrice(obj.getCoursePrice()) + "/" + obj.getSections() + "讲");
		}
		if(isVip) {//VIP
			if(obj.isIsvipbook()) {
				// QQ is checked before YY, and getQq and getYy must not return null because equals
				// is called on them.
				if(!obj.getQq().equals("")) {
					holder.dateTv.setText("QQ授课 · 1讲 · " + obj.getTeacher());
				}else if(!obj.getYy().equals("")) {
					holder.dateTv.setText("YY授课 · 1讲 · " + obj.getTeacher());
				}else {
					holder.dateTv.setText(obj.getBranch() + " · " + "1讲" + " · " +  obj.getTeacher());
				}
			}else {
				holder.dateTv.setText(obj.getBranch() + " · " + obj.getSections() + "讲");
			}
		}else {//非VIP
			String teacherStr = obj.getTeacher();
			// A null or empty teacher is shown as "不限" in the non-VIP info line.
			if(teacherStr == null || "".equals(teacherStr)) {
				teacherStr = "不限";
			}
			holder.dateTv.setText(obj.getBranch() + " · " + teacherStr + " · " + obj.getStartTime() + " · " + obj.getTimeSection());
			if(obj.isJoin()) {
				holder.insertClassTv.setVisibility(View.VISIBLE);
			}
		}
		if(obj.isHadComment()) {
			((TextView)holder.commentBt.findViewById(R.id.mycourse_comment_tv01)).setText("再次评价");
		}else {
			((TextView)holder.commentBt.findViewById(R.id.mycourse_comment_tv01)).setText("评价");
		}
		// The tag carries the row's position, and onClick uses it to look up the record in objs at
		// click time.
		holder.commentBt.setTag(position);
		holder.commentBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCourseObj obj= objs.get((Integer)v.getTag());
				Intent intent = new Intent(mContext, VideoCommentActivity.class);
				// Module id 4 for a VIP-book course under VIP, 2 for other courses under VIP, and
				// 1 for every course when not VIP.
				if(isVip) {
					if(obj.isIsvipbook()) {
						intent.putExtra("module_id", 4);
					}else {
						intent.putExtra("module_id", 2);
					}
				}else {
					intent.putExtra("module_id", 1);
				}
				// mContext must be an Activity, since it is cast to one to start the screen with
				// request code 1.
				intent.putExtra("course_id", obj.getCourseId());
				intent.putExtra("course_name", obj.getCourseName());
				((Activity)mContext).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	/**
	 * Formats with the pattern "0.00", so 3 becomes "3.00".
	 */
	private String getPrice(double price) {
		DecimalFormat decimal = new DecimalFormat("0.00");
		return decimal.format(price);
	}

	class ViewHolder {
		View padView;
		ImageView imageView;
		TextView titleTv;
		TextView subTitleTv;
		TextView insertClassTv;
		TextView dateTv;
		View commentBt;
	}

}
