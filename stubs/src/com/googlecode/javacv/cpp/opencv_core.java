// Stands in for javacv 0.x com.googlecode.javacv.cpp.opencv_core: an IplImage is a plain byte buffer of the image's size.
package com.googlecode.javacv.cpp;

import java.nio.ByteBuffer;

public class opencv_core {

    public static final int IPL_DEPTH_8U = 8;

    public static class IplImage {

        private final ByteBuffer imageData;

        private IplImage(int imageSize) {
            imageData = ByteBuffer.allocate(imageSize);
        }

        /**
         * Rows are padded to a multiple of 4 bytes, as OpenCV lays them out.
         */
        public static IplImage create(int width, int height, int depth, int channels) {
            int widthStep = (width * channels * (depth & 0xff) / 8 + 3) & ~3;
            return new IplImage(widthStep * height);
        }

        /**
         * A new view of the image data on each call, starting at the first byte.
         */
        public ByteBuffer getByteBuffer() {
            return imageData.duplicate();
        }
    }
}
