/*
 * Supplies department options to a filter list. It greys out options that do not apply to the
 * other chosen filter and highlights the chosen department. The setters store ids that getView
 * reads on every bind, so they must be set before the list redraws.
 */
package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.model.SirFilter_department;

import java.util.ArrayList;
import java.util.List;

public class FindSirFilter_Department_Adapter extends BaseAdapter{
	public TextView selectedView;
	private List<? extends SirFilter_department> list;
	private LayoutInflater mInflater;
	/**
	 * Id of the department the user picked. Its row is highlighted only if that row is enabled.
	 */
	private int selectedOwnId;
	private ArrayList<String> disableIdList;
	/**
	 * Id of the other filter choice, which decides which departments are enabled.
	 */
	private int selectedId;

	public FindSirFilter_Department_Adapter(Context mContext,List<? extends SirFilter_department> theList) {
		mInflater=LayoutInflater.from(mContext);
		this.list=theList;
	}
	
	public void setSelectedOwnId(int theSelectedOwnId){ 
		this.selectedOwnId=theSelectedOwnId;
	}
	
	public void setSelectedId(int theSelectedId){ 
		this.selectedId=theSelectedId;
	}
	
	public void setDisableViews(ArrayList<String> filterList){
		this.disableIdList=filterList;
	}
	
	/**
	 * Returns false when no disable list has been set.
	 */
	public boolean isDisableView(String theId){
		return disableIdList!=null?disableIdList.contains(theId):false;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mholder;
		
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.course_filter_item, null);
			mholder=new ViewHolder();
			
			mholder.textView=(TextView) convertView.findViewById(R.id.course_filter_tv);
			
			convertView.setTag(mholder);
		}else{
			mholder=(ViewHolder) convertView.getTag();
		}
		
		SirFilter_department item=(SirFilter_department) list.get(position);
		
			mholder.textView.setText(item.getName());
		
		// Each branch clears the selected flag first, so a recycled row never keeps an old
		// highlight. The result: a selectedId up to 3 enables every item, 4 to 9 disables the item
		// with id 1, and above 9 enables only id 3. Example: selectedId 12 with selectedOwnId 1
		// leaves no row highlighted, because id 1 is disabled.
		if(selectedId>3){
			if(item.getId()==1){
				mholder.textView.setSelected(false);
				mholder.textView.setEnabled(false);
			} else{
				mholder.textView.setSelected(false);
				mholder.textView.setEnabled(true);
			}
		} else {
			mholder.textView.setSelected(false);
			mholder.textView.setEnabled(true);
		}
		
		if(selectedId>3 && selectedId<9){
			if(item.getId()==1){
				mholder.textView.setSelected(false);
				mholder.textView.setEnabled(false);
			} else{
				mholder.textView.setEnabled(true);
			}
		} 
		
		if(selectedId>9){
			if(item.getId()==3){
				mholder.textView.setEnabled(true);
			} else{
				mholder.textView.setSelected(false);
				mholder.textView.setEnabled(false);
			}
		}
		
		if(selectedOwnId==item.getId()&&mholder.textView.isEnabled()){
			mholder.textView.setSelected(true);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView textView;
	}
}
