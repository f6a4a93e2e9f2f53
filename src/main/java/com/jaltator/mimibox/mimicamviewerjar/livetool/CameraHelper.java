package com.jaltator.mimibox.mimicamviewerjar.livetool;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera ids and preview orientation for the live recorder's camera view.
 */
public class CameraHelper {

    /**
     * Id of the first back-facing camera, or -1 when the device has none.
     */
    public static int getDefaultBackFacingCameraId() {
        return getDefaultCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Id of the first front-facing camera, or -1 when the device has none.
     */
    public static int getDefaultFrontFacingCameraId() {
        return getDefaultCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static int getDefaultCameraId(int facing) {
        // One CameraInfo is reused; getCameraInfo overwrites it for each id.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the preview so it stands upright for the activity's current display rotation; a
     * front camera's preview is mirrored, so its angle is counted the other way. RecorderUtil turns
     * the recorded frames by the same angle (LiveRecordParams.orientation).
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front preview is mirrored, so the angles are added and then inverted. For example,
            // sensor 270 at display 0 gives 270, then 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative before %. For example, sensor 90 at display
            // 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        LiveRecordParams.orientation = result;
    }
}
