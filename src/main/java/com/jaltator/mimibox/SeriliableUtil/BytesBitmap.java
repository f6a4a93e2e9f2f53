package com.jaltator.mimibox.SeriliableUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to PNG bytes and back, for MyBitmap.
 */
public class BytesBitmap {

	/**
	 * PNG bytes of the bitmap, or null for a null bitmap.
	 */
	public static byte[] getBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and decoding gives back the same
		// pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		return outputStream.toByteArray();
	}

	/**
	 * Null for null or empty bytes, or bytes that are not an image.
	 */
	public static Bitmap getBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
