/*
 * Keeps the picture's place in three matrices: baseMatrix fits it centred in the padded view,
 * suppMatrix holds the user's zoom and pan, and drawMatrix, rebuilt by apply as base followed by
 * supp, is what the view draws. Touches go to the scale detector for pinches and otherwise to the
 * gesture detector for drags, double taps and taps. update must run once the view has a picture
 * and a size, and it resets the zoom.
 */
package com.melrerex.xiaoshengchu.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows an ImageView's picture fitted to the view, lets it be zoomed (pinch, double tap, up to
 * 3x) and moved while zoomed, and reports taps: a tap on the picture goes to the
 * OnPhotoTapListener with its place as fractions of the picture, any other tap is the view's
 * click.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaler;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector see the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > 1f) {
					// dx and dy are how far the finger moved back since the last event, so they
					// are negated to move the picture with the finger; unzoomed, drags do nothing.
					suppMatrix.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom goes back to the fitted picture; at scale 1 the picture doubles around
				// the tapped point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// For example, a tap at x 250 on a picture drawn from 50 to 450 gives (250 -
					// 50) / 400 = 0.5.
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				} else {
					imageView.performClick();
				}
				return true;
			}
		});
		scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the step so the zoom stays between 1 and MAX_SCALE: at scale 2.5 a pinch
				// factor of 1.5 becomes min(1.5, 3 / 2.5 = 1.2), ending at 3; at scale 1.2 a
				// factor of 0.5 becomes 1 / 1.2, ending at 1.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/** Fits a new picture or a new view size, unzoomed. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (d == null || width <= 0 || height <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		scaler.onTouchEvent(ev);
		// The gesture detector is skipped during a pinch so the pinch is not also read as a drag
		// or a tap.
		if (!scaler.isInProgress()) {
			gestures.onTouchEvent(ev);
		}
		return true;
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Reads suppMatrix's x scale, so 1 means unzoomed relative to the fitted picture.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		// The image matrix works inside the padding, so the rect is shifted into view coordinates
		// before a tap is tested against it.
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return rect;
	}
}
