package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.model.SirFilter_subject;

import java.util.List;

/**
 * Subject grid of the teacher filter screens; the item whose id was set with setSelectedId shows
 * selected.
 */
public class FindSirFilter_Subject_Adapter extends BaseAdapter {
	private List<? extends SirFilter_subject> list;
	private LayoutInflater mInflater;
	private int selectedId;

	public FindSirFilter_Subject_Adapter(Context mContext, List<? extends SirFilter_subject> theList) {
		mInflater = LayoutInflater.from(mContext);
		this.list = theList;
	}

	public void setSelectedId(int theSelectedId) {
		this.selectedId = theSelectedId;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.course_filter_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.course_filter_tv);
		SirFilter_subject item = list.get(position);
		textView.setText(item.getName());
		textView.setSelected(selectedId == item.getId());
		return convertView;
	}
}
