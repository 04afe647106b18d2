/*
 * Draws the view's bitmap clipped to a circle whose radius comes from XML attributes, and sizes
 * the view to that circle's diameter. onDraw asks drawCircleImage to mask the bitmap into a new
 * square bitmap, then draws that onto the view's canvas. drawCircleImage also creates the shared
 * mPaint, which onDraw reuses afterwards. Drawables that are not bitmaps are drawn by ImageView as
 * usual.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.melrerex.xiaoshengchu.logger.Logger;

public class MySecondCircleImageView extends ImageView
{
	private float circlePad;
	/**
	 * Radius in pixels; (int)circleRadius * 2 sets both the view size and the masked bitmap size,
	 * so 10.6 gives 20.
	 */
	private float circleRadius;

	private Paint mPaint;

	public MySecondCircleImageView(Context context)
	{
		super(context);
	}

	public MySecondCircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setCirclePad(context, attrs);
	}

	public MySecondCircleImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setCirclePad(context, attrs);
	}

	/**
	 * 获取自定义的属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void setCirclePad(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCircleImageView);
		// Indexes 0 and 1 are positions in the MyCircleImageView styleable; getDimension converts
		// the values to pixels and falls back to 4 and 10 when unset.
		circlePad = typedArray.getDimension(0, 4);
		circleRadius = typedArray.getDimension(1, 10);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable)
		{
			Bitmap theBitmap = drawCircleImage(drawable);
			Rect rect = new Rect(0, 0, theBitmap.getWidth(), theBitmap.getWidth());

			// reset drops the SRC_IN transfer mode that drawCircleImage left on mPaint; without it
			// the masked bitmap would be composited onto the view with that mode.
			mPaint.reset();
			mPaint.setAntiAlias(true);

			// 把图片放到圆框里面
			int h = getHeight();
			int w = getWidth();

			if (h > w)
			{
				int pad = (h - w) / 2;
			}
			canvas.drawBitmap(theBitmap, rect, new RectF(0, 0, (int) circleRadius * 2, (int) circleRadius * 2), mPaint);

		}
		else
		{
			super.onDraw(canvas);
		}
	}

	/**
	 * 截取成圆形
	 * 
	 * @param drawable
	 * @return
	 */
	private Bitmap drawCircleImage(Drawable drawable)
	{

		int circleWidth = (int) circleRadius * 2;
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		Logger.getLogger().e("circleiimage111:" + bitmap.getWidth() + ", h:" + bitmap.getHeight());
		Logger.getLogger().e("circleiimage222:" + circleWidth + ", h:" + getHeight());
		Bitmap output = Bitmap.createBitmap(circleWidth, circleWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		canvas.drawARGB(0, 0, 0, 0);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		canvas.drawCircle(circleRadius, circleRadius, circleRadius, mPaint);

		// With SRC_IN, the next draw keeps source pixels only where the black circle is already
		// opaque, so the corners stay transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		int pad = 0;
		// For a tall image, pad is half the extra height: 100 x 140 gives pad 20, so 20 rows are
		// skipped at the top and at the bottom.
		if (bitmap.getHeight() > bitmap.getWidth())
			pad = (bitmap.getHeight() - bitmap.getWidth()) / 2;
		// For a wide image pad stays 0, and the whole image, for example 140 x 100, is stretched
		// into the square.
		Rect rect = new Rect(0, pad, bitmap.getWidth(), Math.min(bitmap.getHeight(), pad + bitmap.getWidth()));
		Rect desRect = new Rect(0, 0, circleWidth, circleWidth);
		canvas.drawBitmap(bitmap, rect, desRect, mPaint);

		return output;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both dimensions are forced to the diameter with EXACTLY, whatever the parent asks;
		// radius 10 gives a 20 x 20 view.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec((int) circleRadius * 2, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) circleRadius * 2, MeasureSpec.EXACTLY));
	};

}
