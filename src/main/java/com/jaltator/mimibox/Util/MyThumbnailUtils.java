/*
 * Grabs a frame from a video source with FFmpegMediaMetadataRetriever. Frames wider than 640 px
 * are reduced to a 640x480 centre-cropped thumbnail, and the oversized input bitmap is recycled.
 */
package com.jaltator.mimibox.Util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class MyThumbnailUtils {

	public Bitmap createVideoThumbnail(String url, int width, int height) {
		FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			fmmr.setDataSource(url);

			bitmap = fmmr.getFrameAtTime();
			if (bitmap != null) {
				if(bitmap.getWidth()>640){
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 480,
						  ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} finally {
			// Runs even after an exception, so the retriever is always released. The result is
			// null if setDataSource throws IllegalArgumentException or no frame is found.
			fmmr.release();
		}
		return bitmap;
	}
}
