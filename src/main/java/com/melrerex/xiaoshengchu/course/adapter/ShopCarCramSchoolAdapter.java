/*
 * Shows cram-school cart items as rows, each with a cover image, an options line, a title and a
 * price per lecture count. setTheList can replace the backing list, and a null list counts as
 * empty.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.CramSchoolGood;

import java.util.ArrayList;

public class ShopCarCramSchoolAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private ArrayList<CramSchoolGood> theList;

	public ShopCarCramSchoolAdapter(Context mContext,ArrayList<CramSchoolGood> list){
		this.mInflater=LayoutInflater.from(mContext);
		this.theList=list;
	}
	
	/**
	 * Returns the same list object the adapter reads, so changes to it show up at the next redraw.
	 */
	public ArrayList<CramSchoolGood> getTheList() {
		return theList;
	}

	/**
	 * Only swaps the reference; callers must redraw, for example with notifyDataSetChanged, to
	 * show the new items.
	 */
	public void setTheList(ArrayList<CramSchoolGood> theList) {
		this.theList = theList;
	}
	

	@Override
	public int getCount() {
		// A null list counts as 0 rows, so getView is never called for it.
		return theList!=null?theList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return theList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up views only for new rows; recycled rows reuse the holder from the
		// tag.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.shopcar_cramschool_item_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.selectTv=(TextView) convertView.findViewById(R.id.shopcar_cramschool_tag_tv);
			viewHolder.imageV=(ImageView) convertView.findViewById(R.id.shopcar_cramschool_img);
			viewHolder.titleTv=(TextView) convertView.findViewById(R.id.shopcar_cramschool_title);
			viewHolder.pricetTv=(TextView) convertView.findViewById(R.id.shopcar_cramschool_price);
			viewHolder.deleteBt=(ImageView) convertView.findViewById(R.id.shopcar_cramschool_delete_bt);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		CramSchoolGood good=theList.get(position);
		MSApp.mImageLoader.displayImage(good.getCoverUrl(), viewHolder.imageV);
		// Options are joined with semicolons, and string concatenation writes any null part as the
		// text "null".
		viewHolder.selectTv.setText("已选:"+good.getBranch()+";"+good.getTeacher()+";"+good.getStartTime());
		viewHolder.titleTv.setText(good.getCourseName());
		// The price is concatenated as is, without fixed decimals.
		viewHolder.pricetTv.setText("￥"+good.getCoursePrice()+"/"+good.getSections()+"讲");
		return convertView;
	}
	
	class ViewHolder{
		TextView selectTv,titleTv,pricetTv;
		ImageView imageV;
		ImageView deleteBt;
	}

}
