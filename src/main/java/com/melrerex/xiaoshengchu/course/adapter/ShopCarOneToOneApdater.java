/*
 * Shows one-to-one cart items, one row each. A row has a cover image, an options line of branch,
 * level and lecture count, a title, a price, and an editable field prefilled with the lecture
 * count. Each getView binds these from the OneToOneGood at that position and sets a listener on
 * the delete view.
 */
package com.melrerex.xiaoshengchu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.OneToOneGood;

import java.util.ArrayList;

public class ShopCarOneToOneApdater extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<OneToOneGood> theList;
	
	public ShopCarOneToOneApdater(Context mContext,ArrayList<OneToOneGood> list){
		this.mInflater=LayoutInflater.from(mContext);
		this.theList=list;
	}
	
	@Override
	public int getCount() {
		// Expects a non-null list; the count is its size.
		return theList.size();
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
		// New rows inflate the layout and cache the add, subtract, edit, text, image and delete
		// views; recycled rows reuse that holder.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.shopcaronetoone_item_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.addBt=convertView.findViewById(R.id.shopcar_onetoone_add_bt);
			viewHolder.subBt=convertView.findViewById(R.id.shopcar_onetoone_sub_bt);
			viewHolder.privateEt=(EditText) convertView.findViewById(R.id.shopcar_onetoone_price_et);
			viewHolder.selectTv=(TextView) convertView.findViewById(R.id.shopcar_onetoone_tag_tv);
			viewHolder.titleTv=(TextView) convertView.findViewById(R.id.shopcar_onetoone_title);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.shopcar_onetoone_img);
			viewHolder.priceTv=(TextView) convertView.findViewById(R.id.shopcar_onetoone_price);
			viewHolder.deleteBt=convertView.findViewById(R.id.shopcar_onetoone_delete_bt);
			
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		OneToOneGood good=theList.get(position);
		MSApp.mImageLoader.displayImage(good.getCoverUrl(),viewHolder.imageView);
		// Parts are joined with semicolons, and the last part is the lecture count, which also
		// fills the edit field below.
		viewHolder.selectTv.setText("已选:"+good.getBranch()+";"+good.getLevel()+";"+good.getSections());
		viewHolder.titleTv.setText(good.getCourseName());
		// Unlike the cram-school cart row, the price here has no lecture suffix.
		viewHolder.priceTv.setText("￥"+good.getCoursePrice());
		// Prepending "" makes the lecture count a String, so the CharSequence overload of setText
		// is used.
		viewHolder.privateEt.setText(""+good.getSections());
		// A fresh listener replaces any listener left from an earlier bind of this recycled row.
		viewHolder.deleteBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		EditText privateEt;
		View subBt,addBt;
		TextView titleTv,selectTv,priceTv;
		ImageView imageView;
		View deleteBt;
	}

}
