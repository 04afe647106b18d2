/*
 * Binds a list of people to rows showing an avatar, a name and a department. getView reuses rows
 * through a ViewHolder and loads the avatar with the app-wide image loader from MSApp. It passes
 * the name through ToDBC so that full-width characters render at ordinary ASCII width.
 */
package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.SirObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FindSir_Sir_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader theImageLoader;

	private ArrayList<SirObject> sirlist=new ArrayList<SirObject>();

	public FindSir_Sir_Adapter(Context mContext,
			ArrayList<SirObject> msirlist) {
		this.mInflater = LayoutInflater.from(mContext);
		theImageLoader = MSApp.mImageLoader;

		// Keeps the caller's list itself, not a copy, so changes to it appear once the adapter is
		// notified.
		this.sirlist=msirlist;
	}

	@Override
	public int getCount() {
		return sirlist.size();
	}

	@Override
	public Object getItem(int position) {
		return sirlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.findsir_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.avatar_im = (ImageView) convertView.findViewById(R.id.avatar_im);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SirObject obj = sirlist.get(position);
		// The default head image is used both for an empty URL and when loading fails.
		theImageLoader.displayImage(obj.getAvatar(), viewHolder.avatar_im,
				getDisplayImageOptions(R.drawable.default_user_head,
						R.drawable.default_user_head));
		
		viewHolder.name_tv.setText(ToDBC(obj.getName()));
		viewHolder.department_tv.setText(obj.getDepartment());
		
		return convertView;
	}

	/**
	 * Maps full-width forms to half-width. The ideographic space U+3000 (12288) becomes a plain
	 * space. U+FF01..U+FF5E (65281..65374) shift down by 65248 to ASCII 33..126. Example:
	 * full-width 'Ａ' (65313) becomes 65, 'A'. Other characters pass through unchanged, and input
	 * must not be null.
	 */
	private String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	private DisplayImageOptions getDisplayImageOptions(int emptyResourceId,
			int failResourceId) {
		// Caches on disk only and decodes to RGB_565, which uses 2 bytes per pixel instead of 4.
		return new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(emptyResourceId)
				.showImageOnFail(failResourceId)
				.build();
	}

	private String getDoublePrice(double price){
		// The pattern "0" prints no decimals and rounds half-even, so 2.5 gives "2" and 3.5 gives
		// "4".
		DecimalFormat df = new DecimalFormat("0");  
		return df.format(price);
	}

	class ViewHolder {
		ImageView avatar_im;
		TextView name_tv;
		TextView department_tv;
	}
}
