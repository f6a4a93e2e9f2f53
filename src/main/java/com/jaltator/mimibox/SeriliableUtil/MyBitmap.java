package com.jaltator.mimibox.SeriliableUtil;

import java.io.Serializable;

/**
 * Encoded image bytes with the file name they are stored under, written with Java serialization
 * by BitmapSeriliable.
 */
public class MyBitmap implements Serializable {
	/**
	 * Fixed so that stored objects still deserialize after compatible class changes. Changing it
	 * makes earlier files unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private byte[] bitmapBytes;
	private String name;

	public MyBitmap(byte[] bitmapBytes, String name) {
		// The array is kept as passed, without copying.
		this.bitmapBytes = bitmapBytes;
		this.name = name;
	}

	public byte[] getBitmapBytes() {
		return bitmapBytes;
	}

	/**
	 * Drops the bytes once they have been written; getBitmapBytes then returns null.
	 */
	public void clearResource() {
		bitmapBytes = null;
		name = null;
	}
}
