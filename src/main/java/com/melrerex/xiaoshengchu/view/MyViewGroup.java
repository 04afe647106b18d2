/*
 * Lays children out left to right in rows, wrapping to a new row when the next child would pass
 * the group's width, with VIEW_MARGIN pixels of space between them. onMeasure measures each child
 * at its preferred size, and onLayout then reads those sizes through getMeasuredWidth and
 * getMeasuredHeight.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrerex.xiaoshengchu.logger.Logger;

public class MyViewGroup extends ViewGroup {
	
	//定义组件之间的空隙
	private final int VIEW_MARGIN = 8;

	public MyViewGroup(Context context) {
		super(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Logger.getLogger().e("changed:" + changed + ",left:" + left +
			",top:" + top + ",right:" + bottom);
		int count = getChildCount();
		//记录当前水平位置
		int lengthX = 0;
		int row = 0;
		
		for(int i = 0; i < count; i++){
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			
			// lengthX is the current child's right edge; with width 300 and children 100 wide, the
			// edges run 108, 216, then 324, which passes 300 and wraps.
			lengthX += width + VIEW_MARGIN;
			// The row height is taken from this child's own height. With height 30 in row 1, the
			// bottom is 38 + 8 + 30 = 76.
			int lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;
			if(lengthX > right - left){
				// A wrapped child starts its new row at VIEW_MARGIN.
				lengthX = width + VIEW_MARGIN;
				row++;
				lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height;
			}
	        
			child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.getLogger().e("widthMeasureSpec " + widthMeasureSpec + ", heightMeasureSpec " + heightMeasureSpec);
		int h = getPaddingTop();
		for (int index = 0; index < getChildCount(); index++) {
			final View child = getChildAt(index);
			// A spec of 0 means size 0 in UNSPECIFIED mode, so each child reports its preferred
			// size.
			child.measure(0, 0);
			h += child.getMeasuredHeight();
		}
		h += getPaddingBottom();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The requested height is the sum of all child heights plus padding; resolveSize caps it
		// at an AT_MOST limit or replaces it with an EXACTLY size, and the width comes from
		// super.onMeasure.
		setMeasuredDimension(getMeasuredWidth(), resolveSize(h, heightMeasureSpec));
	}

}
