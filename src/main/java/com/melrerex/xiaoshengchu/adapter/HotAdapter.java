/*
 * Shows hot items as rows with a title, an input time and a thumbnail. Each HotObject wraps a News
 * whose fields fill the row. getView reuses rows through a ViewHolder and loads thumbnails with
 * the image loader held by MSApp.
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
import com.melrerex.xiaoshengchu.model.HotObject;
import com.melrerex.xiaoshengchu.model.News;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;


public class HotAdapter extends BaseAdapter {

	private ArrayList<HotObject> list;
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;

	public HotAdapter(Context context, ArrayList<HotObject> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		mImageLoader = MSApp.mImageLoader;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_item_layout, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.hot_item_title);
			holder.thumbImage = (ImageView) convertView
					.findViewById(R.id.hot_item_thumb);
			holder.inputTimeTv = (TextView) convertView
					.findViewById(R.id.hot_item_input_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The time text is shown exactly as News supplies it, with no formatting.
		News obj = list.get(position).getNews();

		holder.titleTv.setText(obj.getTitle());
		holder.inputTimeTv.setText(obj.getInputtime());
		// hot_default stands in both for an empty thumbnail URL and for a failed load.
		mImageLoader.displayImage(obj.getThumb(), holder.thumbImage,
				getImageLoaderOptions(R.drawable.hot_default,
						R.drawable.hot_default));
		return convertView;
	}

	class ViewHolder {

		TextView titleTv;
		ImageView thumbImage;
		TextView inputTimeTv;

	}

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before the int cast. Example:
	 * density 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, which becomes 21.
	 */
	private int dipToPx(float dip) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	private DisplayImageOptions getImageLoaderOptions(int emptyResourceId,
			int failResourceId) {
		// The options are rebuilt on every bind. They cache on disk but not in memory and decode
		// to RGB_565.
		return new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(emptyResourceId)
				.showImageOnFail(failResourceId).build();
	}
}
