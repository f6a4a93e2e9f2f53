/*
 * Glide calls transform with the loaded picture. The picture is drawn into a smaller bitmap,
 * reused from Glide's pool when one fits, and that smaller bitmap is blurred, so the blur works on
 * fewer pixels. getId puts radius and sampling into the cache key, so results made with different
 * settings are kept apart.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: scales the image down by sampling, then blurs it with the given radius
 * (ImageSmoothUtil).
 */
public class BlurTransformation extends BitmapTransformation {

	private final int radius;
	private final int sampling;

	public BlurTransformation(Context context, int radius, int sampling) {
		super(context);
		this.radius = radius;
		this.sampling = sampling;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Integer division: a 1080x720 picture with sampling 4 gives a 270x180 bitmap.
		int width = toTransform.getWidth() / sampling;
		int height = toTransform.getHeight() / sampling;
		Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		// Scaling the canvas by 1/sampling makes drawBitmap shrink the whole picture into the
		// small bitmap; FILTER_BITMAP_FLAG smooths the downscaling.
		canvas.scale(1 / (float) sampling, 1 / (float) sampling);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(toTransform, 0, 0, paint);
		return ImageSmoothUtil.doBlur(bitmap, radius, true);
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
	}
}
