package com.melrerex.xiaoshengchu.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private int cornerRadius;
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Corner radius in pixels. */
	public void setCornerRadius(int radius) {
		cornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius > 0) {
			bounds.set(0, 0, getWidth(), getHeight());
			clip.reset();
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
