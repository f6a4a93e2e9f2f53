package com.jaltator.mimibox.mimicamviewerjar.livetool;

/**
 * Rotates whole NV21 preview frames (a Y plane, then interleaved V/U pairs at half resolution)
 * for the recorder; Util.VideoHelper has the variants that crop while rotating.
 */
public class VideoHelper {

    /**
     * Rotates a frame 90 degrees clockwise; the result is imageHeight wide and imageWidth high.
     */
    public static byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        // An NV21 frame is width*height luma bytes plus half that for chroma. For example, 640x480
        // gives 307200 + 153600 = 460800.
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];

        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            // Each output row is one source column read from bottom to top, which turns the image
            // clockwise.
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i] = data[y * imageWidth + x];
                i++;
            }
        }

        // Chroma is filled backwards from the end, one pair per step and the rightmost pair column
        // first. Each pair keeps its V-then-U order.
        i = imageWidth * imageHeight * 3 / 2 - 1;
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + x];
                i--;
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + (x - 1)];
                i--;
            }
        }
        return yuv;
    }

    /**
     * Rotates a front-camera frame by 270 degrees and mirrors it, reading the columns from the
     * right as the cropping variant does; the result is imageHeight wide and imageWidth high.
     */
    public static byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];

        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i] = data[y * imageWidth + (imageWidth - x) - 1];
                i++;
            }
        }

        i = imageWidth * imageHeight;
        // Chroma runs forward from the end of the Y plane, pair columns read from the right and
        // rows from the bottom. Each pair stays V then U.
        for (int x = 1; x < imageWidth; x = x + 2) {
            for (int y = imageHeight / 2 - 1; y >= 0; y--) {
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + imageWidth - x - 1];
                i++;
                yuv[i] = data[imageWidth * imageHeight + y * imageWidth + imageWidth - (x - 1) - 1];
                i++;
            }
        }
        return yuv;
    }
}
