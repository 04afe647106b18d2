/*
 * Supplies spinner views from the platform's simple spinner layouts. The closed spinner and its
 * drop-down share one binding routine and differ only in the layout passed to it. Each row's
 * single text view, android.R.id.text1, shows the choice's name.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.xiaoshengchu.model.ClassFilter;

import java.util.ArrayList;

/**
 * The area choices of the second filter screens: each shows its name. The list may be empty
 * (after a failed load) or null, and then the spinner shows nothing.
 */
public class MySpinnerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<ClassFilter> list;

	public MySpinnerAdapter(Context context, ArrayList<ClassFilter> theList) {
		mInflater = LayoutInflater.from(context);
		list = theList;
	}

	@Override
	public int getCount() {
		// Null counts as zero rows, so the spinner never asks getItem or bindView for an item of a
		// null list.
		return list == null ? 0 : list.size();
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
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			// The parent with attachToRoot false supplies layout params for the new view without
			// adding it to the parent.
			convertView = mInflater.inflate(layoutId, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
		return convertView;
	}
}
