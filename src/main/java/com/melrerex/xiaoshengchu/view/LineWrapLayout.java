/*
 * Lays out text items left to right, wraps to a new row when the next item would pass the width,
 * and keeps at most one item selected. onLayout groups children into rows in mAllChildViews and
 * mLineHeight, then places them row by row. marginVertical acts as the horizontal gap after each
 * item, and marginHorizontal as extra height added to each item.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;

import java.util.ArrayList;
import java.util.List;

public class LineWrapLayout extends ViewGroup {
	private int marginVertical = 0;
	private int marginHorizontal = 0;
	private int padLeft = 0;
	private int padRight = 0;
	private Context context;
	private List<List<View>> mAllChildViews = new ArrayList<List<View>>();
	private List<Integer> mLineHeight = new ArrayList<Integer>();
	private View selectedView;
	private OnItemClickListener clickListener;
	private int bgId = 0;

	public LineWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.linewarplayout);

		// Styleable entries 0, 1, 6 and 7 are read as integers in dp and converted to pixels;
		// entry 8 falls back to filter_item_bt_selector.
		marginVertical = dipToPx(a.getInt(0, 0));
		marginHorizontal = dipToPx(a.getInt(1, 0));

		padLeft = dipToPx(a.getInt(6, 0));
		padRight = dipToPx(a.getInt(7, 0));

		bgId = a.getResourceId(8, R.drawable.filter_item_bt_selector);
		a.recycle();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Rounds to the nearest pixel: 5 dp at density 1.5 gives 5 * 1.5 + 0.5 = 8.0, so 8 px.
	 */
	private int dipToPx(double dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Views are appended to any existing children, and tags restart at 0 on each call;
	 * setSelectPosition looks views up by these tags. clickListener is called without a null
	 * check, so setOnItemClickListener must be called before the first click.
	 */
	public void setData(List<String> items) {
		for (int i = 0; i < items.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.linewrap_item_layout, null);
			TextView textView = (TextView) view
					.findViewById(R.id.line_wrap_item_tv);
			textView.setText(items.get(i));

			if(bgId!=0){
				view.setBackgroundResource(bgId);
			}
			
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedView != null) {
						selectedView.setSelected(false);
					}
					v.setSelected(true);
					selectedView = v;
					clickListener.onClick(v, (Integer) v.getTag());
				}
			});
			addView(view);
		}
	}
	
	/**
	 * Negative positions are ignored; otherwise the child whose Integer tag equals position
	 * becomes the only selected view.
	 */
	public void setSelectPosition(int position){
		if(position>=0){
			View view = findViewWithTag(position);
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			selectedView = view;
			selectedView.setSelected(true);
		}
	}

	/**
	 * Children added without params receive these MarginLayoutParams, which the casts in onMeasure
	 * and onLayout depend on.
	 */
	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int mWidth = 0;
		int mHeight = 0;
		// 这一行的宽度
		int lineWidth = padLeft + padRight;
		// 这一行的高度
		int lineHeight = 0;

		int mCount = getChildCount();
		for (int i = 0; i < mCount; i++) {
			View child = getChildAt(i);
			// 为每个Child计算宽高
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// 获得每个child的Lp
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			// child需要的宽高
			int childWidth = (child.getMeasuredWidth() + marginVertical
					+ lp.leftMargin + lp.rightMargin);
			int childHeight = (child.getMeasuredHeight() + marginHorizontal
					+ lp.topMargin + lp.bottomMargin);

			// 判断lineWidth
			if (lineWidth + childWidth <= sizeWidth) {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			} else {
				// 换行记录；
				mWidth = Math.max(lineWidth, mWidth);
				// 重新初始化
				lineWidth = childWidth + padLeft;

				mHeight += marginVertical + lineHeight;
				lineHeight = childHeight;
			}
		}
		// Two 50 px rows with marginVertical 8 give 58 + 50 + 25 - 8 = 125. With no children the
		// height is clamped to 0 and the width is padLeft + padRight.
		mHeight += lineHeight;
		// 加高度
		mHeight += (lineHeight/2);
		mHeight = mHeight-marginVertical;
		mWidth = Math.max(mWidth, lineWidth);
		mHeight = Math.max(mHeight, lineHeight);
		// Under EXACTLY the parent's size is kept; under any other mode the computed content size
		// is used.
		int width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : mWidth;
		int height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : mHeight;
		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mAllChildViews.clear();
		mLineHeight.clear();

		int width = getWidth();
		int lineWidth = padLeft + padRight;
		int lineHeight = 0;

		List<View> lineViews = new ArrayList<View>();
		int mCount = getChildCount();
		for (int i = 0; i < mCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (lineWidth + childWidth + marginVertical + lp.leftMargin
					+ lp.rightMargin <= width) {
				lineWidth += childWidth + marginVertical + lp.leftMargin
						+ lp.rightMargin;
				lineHeight = Math.max(lineHeight, childHeight
						+ marginHorizontal + lp.topMargin + lp.bottomMargin);
				lineViews.add(child);
			} else {
				mLineHeight.add(lineHeight);
				mAllChildViews.add(lineViews);
				// 重制
				lineViews = new ArrayList<View>();
				lineViews.add(child);
				lineHeight = childHeight + marginHorizontal + lp.topMargin
						+ lp.bottomMargin;
				lineWidth = childWidth + marginVertical + lp.leftMargin
						+ lp.rightMargin + padLeft;
			}

		}
		// The last row is closed only here, after the loop.
		mLineHeight.add(lineHeight);
		mAllChildViews.add(lineViews);

		int left = padLeft;
		int top = 0;
		int count = mAllChildViews.size();
		for (int i = 0; i < count; i++) {
			List<View> lineViews1 = mAllChildViews.get(i);
			lineHeight = mLineHeight.get(i);

			int cl = 0;
			int ct = 0;
			int cr = 0;
			int cb = 0;

			for (int j = 0; j < lineViews1.size(); j++) {
				View child = lineViews1.get(j);
				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();

				// Each child sits marginHorizontal plus its top margin below the row's top edge,
				// and rows are stacked by their recorded heights.
				cl = left + lp.leftMargin;
				ct = top + marginHorizontal + lp.topMargin;
				cr = cl + child.getMeasuredWidth();
				cb = ct + child.getMeasuredHeight();
				child.layout(cl, ct, cr, cb);

				left += child.getMeasuredWidth() + lp.rightMargin
						+ lp.leftMargin + marginVertical;
			}
			left = padLeft;
			top += lineHeight;
		}

	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
