/*
 * Maps a list of lesson names to numbered rows, reusing each recycled row's holder. The lesson
 * number is taken from the row position, not from the data.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;

import java.util.ArrayList;

/**
 * The syllabus page of a cram school course: one row per lesson, "[第N讲]" and the lesson name,
 * as the video course outline shows them.
 */
public class SyllabusAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> list;

	public SyllabusAdapter(Context context, ArrayList<String> theList) {
		mInflater = LayoutInflater.from(context);
		list = theList;
	}

	@Override
	public int getCount() {
		// The list must not be null; it is held by reference, so the caller's later changes show
		// after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null parent, the layout_ attributes of the row's root are not applied.
			convertView = mInflater.inflate(R.layout.syllabus_layout01, null);
			holder = new ViewHolder();
			holder.indexTv = (TextView) convertView.findViewById(R.id.syllabus_item_tv_one01);
			holder.nameTv = (TextView) convertView.findViewById(R.id.syllabus_item_tv_second01);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering is 1-based from the position: position 0 shows "[第1讲]" and position 4 shows
		// "[第5讲]", so reordering the list renumbers the lessons.
		holder.indexTv.setText("[第" + (position + 1) + "讲]");
		holder.nameTv.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView indexTv, nameTv;
	}
}
