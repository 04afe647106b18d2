package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.xiaoshengchu.model.SirFilter_area;

import java.util.List;

/**
 * Area spinner of the teacher filter screens: one row per area, showing its name.
 */
public class FindSir_area_Adapter extends BaseAdapter {
	private List<SirFilter_area> list;
	private LayoutInflater mInflater;

	public FindSir_area_Adapter(Context mContext, List<SirFilter_area> theList) {
		mInflater = LayoutInflater.from(mContext);
		this.list = theList;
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
			convertView = mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
