/*
 * Shows ClassFilter entries as text rows, each in one of three states: disabled when its class id
 * is in the disable list, selected when it equals selectedId, and otherwise enabled but not
 * selected. getView reads both fields on every bind, so callers change them through the setters
 * and then redraw. getView also records the row it marks selected in selectedView.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.model.ClassFilter;

import java.util.ArrayList;

public class CourseFilterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<? extends ClassFilter> list;
	/**
	 * Class ids to show disabled; null means no row is disabled.
	 */
	private ArrayList<String> disableIdList;
	private String selectedId;
	/**
	 * Set in getView to the TextView of the row bound as selected, so callers can read it.
	 */
	public TextView selectedView;

	public CourseFilterAdapter(Context mContext,
			ArrayList<? extends ClassFilter> theList, String theSelectedId) {
		mInflater = LayoutInflater.from(mContext);
		this.list = theList;
		this.selectedId = theSelectedId;
	}

	/**
	 * Only stores the id; the visible rows change after the list redraws, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedId(String theSelectedId) {
		this.selectedId = theSelectedId;
	}

	public void setDisableViews(ArrayList<String> filterList) {
		this.disableIdList = filterList;
	}
	
	public boolean isDisableView(String theId){
		if(disableIdList!=null){
			return disableIdList.contains(theId);
		}
		else{
			return false;
		}
	}

	@Override
	public int getCount() {
		// Expects a non-null list.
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
			convertView = mInflater.inflate(R.layout.course_filter_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.course_filter_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassFilter filter = list.get(position);
		holder.textView.setText(filter.getName());
		// The disable check runs first, so a disabled row never shows as selected, even when its
		// id equals selectedId.
		if(disableIdList!=null&&disableIdList.contains(filter.getClassId())){
			holder.textView.setSelected(false);
			holder.textView.setEnabled(false);
		}
		else{
			// Appending "" turns a null selectedId into the text "null" instead of throwing on the
			// comparison.
			if((selectedId+"").equals(filter.getClassId())){
				holder.textView.setEnabled(true);
				holder.textView.setSelected(true);
				selectedView=holder.textView;
			}
			else{
				holder.textView.setEnabled(true);
				holder.textView.setSelected(false);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

}
