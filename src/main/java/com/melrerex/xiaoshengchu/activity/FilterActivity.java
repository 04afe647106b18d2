/*
 * Shows the options of one filter group in a list and hands the tapped option back to the caller.
 * onCreate reads a serialized Filters group from the "filters" extra, initData titles the screen
 * with the group name and fills filtersList, and FilterAdapter renders that list by option name.
 * For the "gradeid" field the options are first narrowed to the grade range of the build's project
 * target and sorted by numeric id. A tap returns the chosen Filter under "choosed" with result
 * code 201, while cancel finishes with no result set.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FilterActivity extends BaseActivity {
	private ListView listLv;
	private FilterAdapter adpter;
	private ArrayList<Filter> filtersList;
	
	private TextView titleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filter);
		initViews();
		
		Intent intent = getIntent();
		Filters fil = null;
		if (intent != null) {
			if (intent.getExtras().containsKey("filters")) {
				fil = (Filters) intent.getSerializableExtra("filters");
			}
		}
		initData(fil);
	}
	
	private void initViews() {
		listLv = (ListView) findViewById(R.id.lv_list);
		listLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Filter filter = filtersList.get(position);
				Intent intent = new Intent();
				intent.putExtra("choosed", filter);
				// 201 is the result code the caller's onActivityResult receives along with the
				// "choosed" extra.
				setResult(201, intent);
				finish();
			}
		});
		
		titleTv = (TextView) findViewById(R.id.tv_title);
		
		Button bt_cancle = (Button) findViewById(R.id.bt_cancle);
		bt_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initData(Filters fil) {
		ArrayList<Filter> theFilterArray = null;
		
		adpter = new FilterAdapter();
		if (fil != null) {
			Logger.getLogger().e("field:" + fil.getField() + ", name:" + fil.getName());
			titleTv.setText(fil.getName());
			theFilterArray = fil.getFilters();
		}
		// A missing group or a group without options leaves an empty list, so the screen shows no
		// rows instead of failing in getCount.
		if (theFilterArray == null) {
			filtersList = new ArrayList<Filter>();
		} else {
			// Only grade groups are narrowed; every other field shows the options exactly as
			// received, unsorted.
			if ("gradeid".equals(fil.getField())) {
				if ("gaokao".equals(Define.PROJECT_TARGET)) {
					// 高考年级从10开始
					filtersList = setGaoZhongGradeFilters(10, theFilterArray);
				} else if ("zhongkao".equals(Define.PROJECT_TARGET)) {
					// 中考年级7-9
					filtersList = setChuZhongGradeFilters(9, 7, theFilterArray);
				} else {
					// 小升初年级1-6
					filtersList = setXiaoXueGradeFilters(6, theFilterArray);
				}
			} else {
				filtersList = theFilterArray;
			}
		}
		listLv.setAdapter(adpter);
	}
	
	/**
	 * Sorts in place by the numeric value of each id, so ids "12", "10", "11" become 10, 11, 12.
	 * An id that is not a number makes that comparison count as equal.
	 */
	private ArrayList<Filter> sortFilter(ArrayList<Filter> array) {
		Collections.sort(array, new Comparator<Filter>() {

			@Override
			public int compare(Filter lhs, Filter rhs) {
				int result = 0;
				try {
					result = new Integer(lhs.getId()).compareTo(new Integer(rhs.getId()));
				} catch (NumberFormatException exception) {
					
				}
				return result;
			}
			
		});
		return array;
	}
	
	/**
	 * Keeps options whose id parses to iStart or more, then sorts them. An id that is not a number
	 * is read as 0, so with iStart 10 it is dropped.
	 */
	private ArrayList<Filter> setGaoZhongGradeFilters(int iStart, ArrayList<Filter> filterArray) {
		ArrayList<Filter> returnFilters = new ArrayList<Filter>();
		for (int i = 0; i < filterArray.size(); i++) {
			Filter filter = filterArray.get(i);
			int id = 0;
			try {
				id = Integer.parseInt(filter.getId());
			} catch (NumberFormatException exception) {
				
			}
			if (id >= iStart) {
				returnFilters.add(filter);
			}
		}
		return sortFilter(returnFilters);
	}
	
	/**
	 * Keeps ids from minid to maxid inclusive; with 9 and 7, ids 6 and 10 are dropped, and a
	 * non-numeric id, read as 0, is dropped too.
	 */
	private ArrayList<Filter> setChuZhongGradeFilters(int maxid, int minid, ArrayList<Filter> filterArray) {
		ArrayList<Filter> returnFilters = new ArrayList<Filter>();
		for (int i = 0; i < filterArray.size(); i++) {
			Filter filter = filterArray.get(i);
			int id = 0;
			try {
				id = Integer.parseInt(filter.getId());
			} catch (NumberFormatException exception) {
				
			}
			if ((id >= minid) && (id <= maxid)) {
				returnFilters.add(filter);
			}
		}
		return sortFilter(returnFilters);
	}
	
	/**
	 * Keeps ids up to maxid; with 6, id 7 is dropped, but a non-numeric id is read as 0 and
	 * therefore kept.
	 */
	private ArrayList<Filter> setXiaoXueGradeFilters(int maxid, ArrayList<Filter> filterArray) {
		ArrayList<Filter> returnFilters = new ArrayList<Filter>();
		for (int i = 0; i < filterArray.size(); i++) {
			Filter filter = filterArray.get(i);
			int id = 0;
			try {
				id = Integer.parseInt(filter.getId());
			} catch (NumberFormatException exception) {
				
			}
			if (id <= maxid) {
				returnFilters.add(filter);
			}
		}
		return sortFilter(returnFilters);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void onStart() {
		super.onStart();
	}

	public void onStop() {
	    super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class FilterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return filtersList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return filtersList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Reuses a recycled row when one is offered and inflates filters_item only otherwise;
			// the title is set on every call so a reused row never keeps an old name.
			if (convertView == null) {
				convertView = LayoutInflater.from(FilterActivity.this).inflate(R.layout.filters_item, null);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.tv_title);
			tv.setText(filtersList.get(position).getName());
			return convertView;
		}
		
	}
}
