package com.jaltator.mimibox.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide transformation for list pictures: rounds the corners with radius (pixels) inside a margin
 * left transparent. Radius 0 keeps square corners.
 */
public class Imageviewbg implements Transformation<Bitmap> {

	/**
	 * ALL is the only value. It appears in getId but does not change what is drawn.
	 */
	public enum CornerType {
		ALL
	}

	private final BitmapPool mBitmapPool;
	private final int radius;
	private final int margin;
	private final CornerType cornerType;

	public Imageviewbg(Context context, int radius, int margin) {
		this(context, radius, margin, CornerType.ALL);
	}

	public Imageviewbg(Context context, int radius, int margin, CornerType cornerType) {
		mBitmapPool = Glide.get(context).getBitmapPool();
		this.radius = radius;
		this.margin = margin;
		this.cornerType = cornerType;
	}

	@Override
	public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();
		int width = source.getWidth();
		int height = source.getHeight();

		// A pooled bitmap of the same size is reused when one is free; otherwise a new one is
		// made.
		Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		// The shader has no offset, so the margin strip is cut away rather than the image shrunk.
		// A 200x100 source with margin 10 keeps the source pixels from (10,10) to (190,90).
		canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
		// outWidth and outHeight are not used. The result keeps the source size.
		return BitmapResource.obtain(bitmap, mBitmapPool);
	}

	@Override
	public String getId() {
		// Glide keys cached results by this id, so every field that changes the output has to
		// appear in it.
		return "Imageviewbg(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
	}
}
