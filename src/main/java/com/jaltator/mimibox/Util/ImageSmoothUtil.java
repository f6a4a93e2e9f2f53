package com.jaltator.mimibox.Util;

import android.graphics.Bitmap;

/**
 * Box blur approximating a Gaussian (three horizontal and vertical passes).
 */
public class ImageSmoothUtil {

	/**
	 * Blurs with the given radius in pixels. With canReuseInBitmap and a mutable bitmap the pixels
	 * are replaced in place and the same bitmap is returned; otherwise a blurred copy is returned.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			// The copy is always ARGB_8888 and mutable, whatever the source format, so setPixels
			// works and each channel holds 8 bits.
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Two full int arrays come on top of the bitmap. A 1080x1920 image needs 2,073,600 pixels
		// × 8 bytes, about 16.6 MB.
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		// Each pair blurs pixels along rows into buffer, then along columns back into pixels, so
		// the result always ends in pixels.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, radius, true);
			boxBlur(buffer, pixels, w, h, radius, false);
		}

		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box pass along rows (horizontal) or columns from src into dst; edges repeat the border
	 * pixel.
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		// Radius 0 gives a window of 1, which leaves the image unchanged.
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = src[index(line, clamp(i, length), w, horizontal)];
				// Alpha uses >>> so it stays 0..255 instead of going negative.
				sumA += (p >>> 24);
				sumR += (p >> 16) & 0xff;
				sumG += (p >> 8) & 0xff;
				sumB += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				dst[index(line, i, w, horizontal)] = ((sumA / window) << 24) | ((sumR / window) << 16)
						| ((sumG / window) << 8) | (sumB / window);
				// Slides the window one pixel: the pixel leaving on one side is subtracted and the
				// one entering is added. clamp repeats the edge pixel beyond either end.
				int out = src[index(line, clamp(i - radius, length), w, horizontal)];
				int in = src[index(line, clamp(i + radius + 1, length), w, horizontal)];
				sumA += (in >>> 24) - (out >>> 24);
				sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sumB += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
