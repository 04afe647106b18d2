/*
 * Lists course sessions with a title, a date, a state icon and a connecting line, and styles each
 * row by its SelectedState. Data arrives through resetData, which copies the given items into the
 * adapter's own list but does not notify observers. When a start position is given, firstStartRow
 * picks one extra row to get the enabled style.
 */
package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.model.JoinCourseInfo;
import com.melrerex.xiaoshengchu.model.JoinCourseInfo.SelectedState;

import java.util.ArrayList;

public class JoinCourseAdapter extends BaseAdapter{

	private Context jContext;
	private ArrayList<JoinCourseInfo> coursesArray = new ArrayList<JoinCourseInfo>();
	/**
	 * -1 means there is no start position, so each row's own state alone decides its style.
	 */
	private int curPosition;
	
	public JoinCourseAdapter(Context context){
		this.jContext = context;
		this.curPosition = -1;
	}
	
	/**
	 * The first row at or after position that is not UnSelect gets the enabled style. Other rows
	 * are styled only by their own state.
	 */
	public JoinCourseAdapter(Context context, int position){
		this.jContext = context;
		this.curPosition = position;
	}
	
	public void resetData(ArrayList<JoinCourseInfo> infos){
		coursesArray.clear();
		coursesArray.addAll(infos);
	}
	
	@Override
	public int getCount() {
		return coursesArray.size();
	}

	@Override
	public Object getItem(int position) {
		return coursesArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(jContext).inflate(R.layout.join_class_item, null);
			
			vHolder = new ViewHolder();
			vHolder.titleTv = (TextView) convertView.findViewById(R.id.join_class_item_title);
			vHolder.dateTv = (TextView) convertView.findViewById(R.id.join_class_item_date);
			vHolder.tipImg = (ImageView) convertView.findViewById(R.id.join_class_item_img);
			vHolder.lineImg = convertView.findViewById(R.id.join_class_item_line);
			
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		JoinCourseInfo info = coursesArray.get(position);
		SelectedState state = info.getState();
		if(state == SelectedState.UnSelect){
			vHolder.titleTv.setTextColor(jContext.getResources().getColor(R.color.disable_tv_color));
			vHolder.dateTv.setTextColor(jContext.getResources().getColor(R.color.disable_tv_color));
			vHolder.tipImg.setImageResource(R.drawable.join_class_tip_disable_img);
		} else if((state == SelectedState.Select)||((curPosition!=-1)&&(position == firstStartRow()))){
			vHolder.titleTv.setTextColor(jContext.getResources().getColor(R.color.filter_normal_stroke_color));
			vHolder.dateTv.setTextColor(jContext.getResources().getColor(R.color.filter_normal_stroke_color));
			vHolder.tipImg.setImageResource(R.drawable.join_class_tip_enable_img);
		} else {
			vHolder.titleTv.setTextColor(jContext.getResources().getColor(R.color.date_news_color));
			vHolder.dateTv.setTextColor(jContext.getResources().getColor(R.color.date_news_color));
			vHolder.tipImg.setImageResource(R.drawable.join_class_tip_selected_img);
		}
		
		// The line under the last row is hidden with INVISIBLE, which keeps its space. Other rows
		// restore it, because views are recycled.
		if(position == (coursesArray.size() -1)){
			vHolder.lineImg.setVisibility(View.INVISIBLE);
		}else {
			vHolder.lineImg.setVisibility(View.VISIBLE);
		}
		
		vHolder.titleTv.setText(info.getTitle());
		vHolder.dateTv.setText(info.getDate());
		
		return convertView;
	}

	private int firstStartRow(){
		// Math.max keeps a negative start from indexing below 0. Returns the first index whose
		// state is not UnSelect, or -1 if there is none.
		for(int i = Math.max(curPosition, 0); i < coursesArray.size(); i++){
			if(coursesArray.get(i).getState() != SelectedState.UnSelect){
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView titleTv,dateTv;
		ImageView tipImg;
		View lineImg;
	}
}
