// Stand-in for MuPDF's MuPDFPageAdapter (the two-argument form): one view per page of the
// MuPDFCore, drawing the page to the view's width once the view has its size.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class MuPDFPageAdapter extends BaseAdapter {
	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	@Override
	public int getCount() {
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView page = new ImageView(context) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if (w > 0 && w != oldw) {
					setImageBitmap(core.drawPage(position, w));
				}
			}
		};
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return page;
	}
}
