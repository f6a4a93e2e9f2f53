/*
 * Converts NV21 camera frames to ARGB pixels, rotates Bitmaps, picks a preview size, and rotates
 * NV21 frames by 90 or 270 degrees while keeping only a strip of columns. Both frame rotations
 * write a new buffer sized for imageHeight by three quarters of imageHeight, with the Y plane
 * first and interleaved chroma after it. The 270 variant reads static MimiApplication flags to
 * choose between a centered strip and one below the title bar.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.jaltator.mimibox.Application.MimiApplication;

import java.util.List;

/**
 * This class transforms YUV420 camera frames into images shown on screen.
 * If need be, it crops the image size to align with the settings.
 */
public class VideoHelper {
    private static final String TAG = "VideoHelper";

    private final int defaultBackWidth = 640;
    private final int defaultBackHeight = 480;
    private final int defaultFrontWidth = 640;
    private final int defaultFrontHeight = 480;


    /**
     * Decodes an NV21 (YUV420SP) frame into ARGB pixels.
     */
    public static int[] decodeYUV420SP(byte[] yuv420sp, int width, int height) throws NullPointerException, IllegalArgumentException {
        // NV21 holds width*height luma bytes, then one interleaved V,U pair per 2x2 block from
        // frameSize on; only the luma length is checked below.
        final int frameSize = width * height;
        int[] rgb = null;

        if (yuv420sp == null) {
            throw new NullPointerException("buffer yuv420sp is null");
        }

        if (yuv420sp.length < frameSize) {
            throw new IllegalArgumentException("buffer yuv420sp is illegal");
        }

        rgb = new int[frameSize];
        for (int j = 0, yp = 0; j < height; j++) {
            // Rows 0 and 1 read chroma from frameSize, and rows 2 and 3 from frameSize + width.
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }
                // One V,U pair serves two columns, so it is read on even columns only.
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }

                // The products carry ten fractional bits and are clamped to 18 bits, so each
                // channel's byte sits in bits 10 to 17.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

                // The shifts move those bits into the red, green and blue bytes. Luma 235 with
                // neutral chroma gives 1192 * 219 = 261048, which is 254 per channel, so the pixel
                // is 0xFFFEFEFE.
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }

        return rgb;
    }


    /**
     * Rotate bitmap a specific degree
     */
    public static Bitmap RotateBitmap(Context mContext, Bitmap source, int angle, boolean isImageSaved) {
        // Scaling to the source's own size gives a same-size bitmap to rotate.
        Bitmap retImg = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);

        if (!isImageSaved) {
            new ConvertImage(mContext).SaveIamge(source, "before");
        }

        LogUtil.d("bitmap", "before bitmap: width: " + retImg.getWidth() + ", height: " + retImg.getHeight());

        // createBitmap sizes the result to the rotated bounds, so a turn of 90 or 270 degrees
        // swaps width and height.
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(retImg, 0, 0, retImg.getWidth(), retImg.getHeight(), matrix, true);

    }


    /**
     * An exact match of the camera's 640x480 default returns at once. Otherwise a size replaces
     * the pick only if it fits within the default and is no larger than the pick. So [1280x720,
     * 320x240, 176x144] gives 176x144, a list where nothing fits gives its first entry, and an
     * empty list gives null.
     */
    public Camera.Size getSupportFrameSize(Camera mCamera, boolean isBackCameraUsed) {
        List<Camera.Size> sizeList = mCamera.getParameters().getSupportedPreviewSizes();
        Camera.Size tempSize = null;

        for (Camera.Size size : sizeList) {

            if (tempSize == null) {
                tempSize = size;
            }


            if (isBackCameraUsed) {
                if (size.width == defaultBackWidth && size.height == defaultBackHeight) {
                    tempSize = size;
                    break;

                } else if (size.width <= defaultBackWidth && size.height <= defaultBackHeight) {


                    if (tempSize != null && size.width <= tempSize.width && size.height <= tempSize.height) {
                        tempSize = size;
                    }
                }
            } else {
                if (size.width == defaultFrontWidth && size.height == defaultFrontHeight) {
                    tempSize = size;
                    break;

                } else if (size.width <= defaultFrontWidth && size.height <= defaultFrontHeight) {


                    if (tempSize != null && size.width <= tempSize.width && size.height <= tempSize.height) {
                        tempSize = size;
                    }
                }
            }


        }

        return tempSize;
    }

    /**
     * This is a function to rotate a image 90 degree, keeping only the center area
     */
    public static byte[] rotateYUV420Degree90Cropping(byte[] data, int imageWidth, int imageHeight) {
        // For a 640x480 input the strip is 360 columns wide, starting at splitWidth 140, which
        // gives a result 480 wide and 360 tall in 259200 bytes.
        int height = imageHeight;
        int width = (imageHeight * 3) / 4;

        int splitWidth = (imageWidth - width) / 2;


        byte[] yuv = new byte[height * width * 3 / 2];

        int i = 0;

        // Each kept column, read bottom to top, becomes one output row, which makes a clockwise
        // quarter turn.
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {


                if ((x < splitWidth) || (x >= (imageWidth - splitWidth))) {

                } else {
                    yuv[i] = data[y * imageWidth + x];
                    i++;
                }


            }
        }

        // Chroma fills backwards from the last byte, with column x above x-1, keeping V before U.
        // In the example, 180 odd columns times 240 rows times 2 bytes fill indices 172800 to
        // 259199.
        i = height * width * 3 / 2 - 1;

        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {

                if ((x < splitWidth) || (x >= (imageWidth - splitWidth))) {

                } else {
                    yuv[i] = data[imageWidth * imageHeight + y * imageWidth + x];
                    i--;
                    yuv[i] = data[imageWidth * imageHeight + y * imageWidth + (x - 1)];
                    i--;
                }

            }
        }



        return yuv;
    }

    /**
     * This is a function to rotate a image 270 degree, keeping either the center area
     * or the area right below the title bar
     */
    public static byte[] rotateYUV420Degree270Cropping(byte[] data, int imageWidth, int imageHeight,
                                                       int titleBarHeight, MimiApplication mApp, Context mContext) {
        int height = imageHeight;
        int width = (imageHeight * 3) / 4;

        int splitWidth = (imageWidth - width) / 2;

        // wantedHeight is the length of the kept strip and wantedY is the frame-side scale for the
        // title bar; the device flag raises both. A 75-pixel bar on a 1920-pixel screen becomes 75
        // * 320 / 1920 = 12.
        int wantedHeight = 180;
        int wantedY = 320;
        // Scale the title bar height from screen pixels into frame pixels
        if (MimiApplication.isXiaomiRed) {
            wantedHeight = 216;
            wantedY = 352;
            titleBarHeight = titleBarHeight * wantedY / mContext.getResources().getDisplayMetrics().heightPixels;
        }else{
            titleBarHeight = titleBarHeight * wantedY / mContext.getResources().getDisplayMetrics().heightPixels;
        }

        byte[] yuv = new byte[height * width * 3 / 2];

        int i = 0;
        LogUtil.d(TAG, "mApp: isXiaomiRed: " + MimiApplication.isXiaomiRed);
        LogUtil.d(TAG, "mApp: isXiaomi: " + MimiApplication.isXiaomi);





        // Y plane
        for (int x = 0; x <= imageWidth - 1; x++) {
            // Output row x takes input column imageWidth - 1 - x, read bottom to top.
            for (int y = imageHeight - 1; y >= 0; y--) {


                // In the other mode only output rows titleBarHeight + 1 to titleBarHeight +
                // wantedHeight are kept, which is rows 13 to 192 for a bar of 12. Unwritten bytes
                // stay zero.
                if (MimiApplication.isRecordCenterArea) {
                    if ((x < splitWidth) || (x >= (imageWidth - splitWidth))) {

                    } else {

                        yuv[i] = data[y * imageWidth + (imageWidth - x) - 1];
                        i++;
                    }

                } else {

                    // Keep only the rows right below the title bar
                    if (x >= (titleBarHeight + 1) && (x <= titleBarHeight + wantedHeight)) {
                        yuv[i] = data[y * imageWidth + (imageWidth - x) - 1];
                        i++;
                    }
                }

            }

        }

        LogUtil.d(TAG, " titleBarHeight: " + titleBarHeight);

        i = height * width; // start of the UV plane

        // Odd x mirrors to an even index, so a width of 640 and x of 1 copy bytes 638 then 639, V
        // then U.
        for (int x = 1; x <= imageWidth - 1; x = x + 2) {
            for (int y = imageHeight / 2 - 1; y >= 0; y--) {


                if (MimiApplication.isRecordCenterArea) {
                    if ((x < splitWidth) || (x >= (imageWidth - splitWidth))) {

                    } else {
                        yuv[i] = data[imageWidth * imageHeight + y * imageWidth + imageWidth - x - 1];
                        i++;
                        yuv[i] = data[imageWidth * imageHeight + y * imageWidth + imageWidth - (x - 1) - 1];
                        i++;
                    }

                } else {
                    // Keep only the rows right below the title bar
                    if (x >= (titleBarHeight + 1) && (x <= titleBarHeight + wantedHeight)) {
                        yuv[i] = data[imageWidth * imageHeight + y * imageWidth + imageWidth - x - 1];
                        i++;
                        yuv[i] = data[imageWidth * imageHeight + y * imageWidth + imageWidth - (x - 1) - 1];
                        i++;
                    }
                }

            }

        }

        return yuv;
    }
}
