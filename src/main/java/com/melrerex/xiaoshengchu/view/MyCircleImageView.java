/*
 * Draws the image clipped to a circle. drawCircleImage paints an opaque disc into a square bitmap
 * as wide as the view, then draws the source over it with SRC_IN so only pixels inside the disc
 * remain. onDraw then scales that bitmap onto the view.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrerex.guangdonggaokao.R;

public class MyCircleImageView extends ImageView {
	private Paint mPaint;
	private float circlePad;

	public MyCircleImageView(Context context) {
		super(context);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCirclePad(context, attrs);
	}

	public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCirclePad(context, attrs);
	}
	
	/**
	 * circlePad defaults to 4 px when the attribute is absent; the one-argument constructor never
	 * sets it, so it stays 0.
	 */
	private void setCirclePad(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyCircleImageView);
		circlePad = a.getDimension(0, 4);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Drawable drawable = getDrawable();
		if (drawable == null) {
			super.onDraw(canvas);
		} else {
			Bitmap theBitmap = drawCircleImage(drawable);
			Rect rect = new Rect(0, 0, theBitmap.getWidth(),
					theBitmap.getHeight());
			// mPaint is created in drawCircleImage, which therefore must run first; reset clears
			// its SRC_IN mode before the final draw.
			mPaint.reset();
			mPaint.setAntiAlias(true);
			canvas.drawBitmap(theBitmap, rect, new RectF(0, 0, getWidth(), getHeight()), mPaint);
		}
	}

	private Bitmap drawCircleImage(Drawable drawable) {
		Bitmap theBitmap = null;
		// The drawable must be a BitmapDrawable, or this cast throws. Only the top square of the
		// source, srcWidth by srcWidth, is copied.
		Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
		theBitmap = Bitmap.createBitmap(getWidth(), getWidth(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(theBitmap);
		canvas.drawARGB(0, 0, 0, 0);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xFF000000);
		// Width 100 with circlePad 4 gives radius 50 - 4 = 46; because of integer division, width
		// 101 also gives 46.
		float radius = (float) (getWidth() / 2 - circlePad);
		canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getWidth());
		Rect desRect = new Rect(0, 0, getWidth(), getWidth());
		canvas.drawBitmap(srcBitmap, rect, desRect, mPaint);
		return theBitmap;
	}

}
