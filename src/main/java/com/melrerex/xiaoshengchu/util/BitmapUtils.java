package com.melrerex.xiaoshengchu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.melrerex.xiaoshengchu.logger.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	/**
	 * Draws the view as it is laid out; null while it has no size.
	 */
	public static Bitmap shotScreen(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG; a null bitmap writes nothing.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Logger.getLogger().e("saveBitmap " + path + ":" + e);
		}
	}

	/**
	 * Decodes the file scaled down to at most maxWidth pixels wide; null when it cannot be read.
	 */
	public static Bitmap loadBitmap(Context context, String path, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || bitmap.getWidth() <= maxWidth) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
	}
}
