/*
 * Wraps an ImageView with a PhotoViewAttacher that owns all zoom, pan and tap handling; each
 * change of picture or size goes to update, which refits the picture and drops any zoom.
 */
package com.melrerex.xiaoshengchu.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed and tapped (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
		// Fits an android:src picture set before the attacher existed; with no size yet this does
		// nothing, and onSizeChanged fits it later.
		attacher.update();
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// null while the ImageView constructor sets android:src
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		attacher.update();
	}
}
