/*
 * Binds CourseClassObject items to inflated rows, keeping each row's views in a ViewHolder so they
 * are looked up once per row view. Icons load asynchronously through the shared ImageLoader using
 * options built once in the constructor.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.model.CourseClassObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The product types of CoursesActivity (cram school, 1-to-1, video): one row each, its icon and
 * name.
 */
public class CoursesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<CourseClassObject> list;
	private DisplayImageOptions options;

	public CoursesAdapter(Context context, ArrayList<CourseClassObject> theList) {
		mInflater = LayoutInflater.from(context);
		list = theList;
		// Shared by every row: icons are cached in memory and on disc and decoded as RGB_565, two
		// bytes per pixel instead of four, and a failed download also shows the default picture.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).build();
	}

	@Override
	public int getCount() {
		// Unlike MySpinnerAdapter there is no null check, so the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.courses_item, null);
			holder = new ViewHolder();
			holder.iconIv = (ImageView) convertView.findViewById(R.id.courses_item_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.courses_item_tv);
			// The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CourseClassObject obj = list.get(position);
		holder.titleTv.setText(obj.getTitle());
		// An empty icon URL shows the default course picture.
		ImageLoader.getInstance().displayImage(obj.getImageUrl(), holder.iconIv, options);
		return convertView;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView titleTv;
	}
}
