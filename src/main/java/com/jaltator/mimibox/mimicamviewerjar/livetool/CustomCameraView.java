/*
 * A SurfaceView that opens an Android camera, sizes its preview from the resolution list in
 * LiveRecordParams, and hands each preview frame to a PreviewFrameCallback. Callers register the
 * view with setSurfaceHolder and set the frame callback first. surfaceCreated then opens the
 * camera and calls setCameraParameter, which writes the chosen size back into LiveRecordParams and
 * starts the preview. changeCamera switches between the back camera (id 0) and the front camera
 * (id 1) by releasing and reopening it. The context must be an Activity, because
 * setCameraParameter casts it to one.
 */
package com.jaltator.mimibox.mimicamviewerjar.livetool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class CustomCameraView extends SurfaceView implements SurfaceHolder.Callback, android.hardware.Camera.PreviewCallback {

    private Camera mCamera;
    /**
     * 0 selects the back camera and 1 the front camera; for any other value setCamera opens camera
     * index 0.
     */
    private int cameraFrontBackId = 0;
    private PreviewFrameCallback previewFrameCallback;

    private Bitmap bitmap;
    private ByteBuffer buffer;

    /**
     * Set in surfaceCreated from the package manager; until then controlFlashLight only records
     * the requested state.
     */
    private boolean isFlashLightAvalible = false;
    /**
     * Last requested torch state; it is kept even when no camera is open or the device has no
     * flash.
     */
    private boolean isFlashLightOpen = false;

    private final Context mContext;
    private final String TAG = "CustomCameraView";

    public CustomCameraView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil_Jar.d("camera", "surfaceCreated");

        try {
            setCamera();
            setCameraParameter();
        } catch (Exception e) {
            e.printStackTrace();
            if (mContext != null)
                Toast.makeText(mContext, "初始化 录影失败", Toast.LENGTH_SHORT).show();
        }

        isFlashLightAvalible = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (cameraFrontBackId == 0)
            cameraFrontBackId = 0;


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview callback is cleared before release so that no frames reach onPreviewFrame
        // once the camera is gone; the RuntimeException catch keeps teardown from throwing out of
        // the surface callback.
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (RuntimeException e) {
            LogUtil_Jar.v(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        previewFrameCallback.onPreviewFrame(data, camera);
    }

    public void setSurfaceHolder() {
        getHolder().addCallback(this);
    }

    public void setPreviewFrameCallback(PreviewFrameCallback callback) {
        previewFrameCallback = callback;
    }

    /**
     * If opening fails, a toast is shown and mCamera keeps its previous value, which is null after
     * any release, so callers must check the returned Camera.
     */
    public Camera setCamera() {
        try {
            int cameraIndex = 0;

            if (cameraFrontBackId == 0) {
                cameraIndex = CameraHelper.getDefaultBackFacingCameraId();
            } else if (cameraFrontBackId == 1) {
                cameraIndex = CameraHelper.getDefaultFrontFacingCameraId();
            }

            mCamera = Camera.open(cameraIndex);
        } catch (Exception e) {
            Toast.makeText(mContext, "初始化相机失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        requestLayout();
        return mCamera;
    }


    /**
     * Returns true whenever a camera is open, including when no camcorder profile exists and the
     * preview is not started. It returns false only when mCamera is null or the preview display
     * cannot be attached.
     */
    public boolean setCameraParameter() {
        LogUtil_Jar.d("camera", "setCameraParameter");

        boolean isOpenCameraSuccess = false;

        if (mCamera != null) {
            CameraHelper.setCameraDisplayOrientation((Activity) mContext, cameraFrontBackId, mCamera);

            Camera.Parameters parameters = mCamera.getParameters();

            List<Camera.Size> cameraList = parameters.getSupportedPictureSizes();

            // Runs before the profile is read, because it updates
            // LiveRecordParams.cameraParamWidth and cameraParamHeight, which the profile's frame
            // size is set from below.
            findCameraRecolutionList(cameraList);

            boolean supportQuality = false;
            CamcorderProfile camcorderProfile = null;
            // The profile serves as a holder: its frame size is replaced by the chosen resolution,
            // so 480P or HIGH only decides whether a profile exists at all.
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
                LogUtil_Jar.d("camera", "setCameraParameter: QUALITY_480P");
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                camcorderProfile.videoFrameWidth = LiveRecordParams.cameraParamWidth;
                camcorderProfile.videoFrameHeight = LiveRecordParams.cameraParamHeight;

                supportQuality = true;
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
                LogUtil_Jar.d("camera", "setCameraParameter: QUALITY_HIGH");
                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                camcorderProfile.videoFrameWidth = LiveRecordParams.cameraParamWidth;
                camcorderProfile.videoFrameHeight = LiveRecordParams.cameraParamHeight;

                supportQuality = true;
            }

            if (supportQuality) {

                LogUtil_Jar.d(TAG, "QUALITY_HIGH: supportQuality");

                camcorderProfile.videoBitRate = LiveRecordParams.videoBitRate;
                camcorderProfile.audioBitRate = LiveRecordParams.sampleAudioRateInHz;

                // The preview size comes from the matched entry of WANTED_RESOLUTION, for example
                // 1280x720 when the camera lists that picture size.
                parameters.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                LogUtil_Jar.d(TAG, "QUALITY_HIGH: videoFrameWidth" + camcorderProfile.videoFrameWidth);
                LogUtil_Jar.d(TAG, "QUALITY_HIGH: videoFrameHeight" + camcorderProfile.videoFrameHeight);

                parameters = setFocusMode(parameters);

                requestLayout();
                if (null != parameters) {
                    try {
                        mCamera.setParameters(parameters);
                    } catch (Exception e) {

                        // If the camera rejects the parameters, the index moves to the next entry
                        // and the whole method runs again, so findCameraRecolutionList resumes its
                        // scan from there. With four entries, the toast appears once index 3 has
                        // also been rejected.
                        if (LiveRecordParams.wantedResolutionIndex == (LiveRecordParams.WANTED_RESOLUTION.length - 1)) {
                            //没有找到合适的分辨率
                            Toast.makeText(mContext, "相机没有支援的解析度", Toast.LENGTH_SHORT).show();
                        } else {
                            //重新setCameraParameters
                            LiveRecordParams.wantedResolutionIndex++;
                            setCameraParameter();
                        }

                        e.printStackTrace();
                    }
                }

                try {
                    mCamera.setPreviewDisplay(getHolder());
                } catch (IOException e) {
                    LogUtil_Jar.e(TAG, "Surface texture is unavailable or unsuitable" + e.getMessage());
                    return isOpenCameraSuccess;
                }

                // Registering this view as the preview callback routes each frame through
                // onPreviewFrame to previewFrameCallback.
                mCamera.setPreviewCallback(this);

                mCamera.startPreview();
            }

            isOpenCameraSuccess = true;
        }

        return isOpenCameraSuccess;
    }

    /**
     * Scans WANTED_RESOLUTION from the current index and stops at the first entry that the camera
     * lists among its picture sizes, copying it to both the camera and image sizes. Example: with
     * supported sizes 1920x1080 and 640x480 and index 0, it skips 1280x720 and settles on index 1,
     * 1920x1080. With no match, the index ends at the last entry and the sizes keep their earlier
     * values.
     */
    private void findCameraRecolutionList(List<Camera.Size> cameraList) {
        if (mCamera != null) {

            for (int wantedResolutionIndex = LiveRecordParams.wantedResolutionIndex; wantedResolutionIndex < LiveRecordParams.WANTED_RESOLUTION.length; wantedResolutionIndex++) {

                int[] wantedResolution = LiveRecordParams.WANTED_RESOLUTION[wantedResolutionIndex];
                LiveRecordParams.wantedResolutionIndex = wantedResolutionIndex;

                LogUtil_Jar.d(TAG, "wantedResolutionIndex: " + wantedResolution[0] + ", height: " + wantedResolution[1]);
                for (Camera.Size size : cameraList) {
                    if (size.width == wantedResolution[0] && size.height == wantedResolution[1]) {

                        LiveRecordParams.cameraParamWidth = wantedResolution[0];
                        LiveRecordParams.cameraParamHeight = wantedResolution[1];
                        LiveRecordParams.iplImageWidth = wantedResolution[0];
                        LiveRecordParams.iplImageHeight = wantedResolution[1];

                        LogUtil_Jar.d(TAG, "findSize: " + "width: " + wantedResolution[0] + ", height: " + wantedResolution[1]);

                        return;
                    }
                }
            }
        }

    }

    /**
     * mCamera is null after releaseCamera, so setCamera always reopens here. The torch is switched
     * off only when leaving the back camera, before the id flips to 1.
     */
    public void changeCamera() {
        LogUtil_Jar.d("camera", "changeCamera");

        releaseCamera();

        if (isBackCameraUsed()) {//前
            LogUtil_Jar.d("", "changeCamera: 前");

            //如果開啟閃光燈，要先關掉閃光燈。
            if (isFlashLightOpen())
                controlFlashLight(false);

            cameraFrontBackId = 1;

        } else {//後
            LogUtil_Jar.d("", "changeCamera: 後");
            cameraFrontBackId = 0;
        }

        if (mCamera == null) {
            setCamera();
        }

        setCameraParameter();
    }

    //手機的鏡頭(前or後)
    public boolean isBackCameraUsed() {
        LogUtil_Jar.d("camera", "isBackCameraUsed");

        boolean isUsingBackCamera = true;
        if (cameraFrontBackId == 1) {//前
            LogUtil_Jar.d("", "isBackCameraUsed: 前");
            isUsingBackCamera = false;
        } else {//後
            LogUtil_Jar.d("", "isBackCameraUsed: 後");
        }

        return isUsingBackCamera;
    }

    //閃光燈開關
    public void controlFlashLight(boolean isOpen) {
        LogUtil_Jar.d("camera", "controlFlashLight");

        isFlashLightOpen = isOpen;
        LogUtil_Jar.d(TAG, "isFlashLightOpen: " + String.valueOf(isFlashLightOpen));

        if (mCamera != null && isFlashLightAvalible) {
            Camera.Parameters mParameter = mCamera.getParameters();

            //設定閃光燈模式
            if (isFlashLightOpen) { //開啟閃光燈
                mParameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else { //關閉閃光燈
                mParameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            mCamera.setParameters(mParameter);
        }
    }

    public boolean isFlashLightOpen() {
        LogUtil_Jar.d("camera", "isFlashLightOpen");

        return isFlashLightOpen;
    }

    /**
     * A second call does nothing, because mCamera is null after the first.
     */
    public void releaseCamera() {
        LogUtil_Jar.i(TAG, "RecordUtil: releaseRecorder: releaseCamera");
        if (mCamera != null) {
            mCamera.lock();
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    //prefers continuous picture focus, then continuous video, then auto
    public Camera.Parameters setFocusMode(Camera.Parameters parameters) {
        // Returns the same Parameters object after changing it; if none of the three modes is
        // listed, the focus mode is left unchanged. A null mode list would throw at the first
        // contains call.
        final List<String> focusModeList = parameters.getSupportedFocusModes();
        LogUtil_Jar.d(TAG, "focusModeList Null: " + String.valueOf(focusModeList == null));

        // The literals "continuous-picture" and "continuous-video" are the string values of the
        // Camera.Parameters focus-mode constants.
        if (focusModeList.contains("continuous-picture")) {
            parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        } else if (focusModeList.contains("continuous-video")) {
            parameters.setFocusMode("continuous-video");

        } else if (focusModeList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        return parameters;
    }

    /**
     * Only drops the camera reference and does not release the camera, so releaseCamera must run
     * first if the device is to be freed.
     */
    public void clearViewResource() {
        LogUtil_Jar.d("camera", "clearViewResource");

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (buffer != null) {
            buffer.clear();
            buffer = null;
        }

        mCamera = null;

        System.gc();
    }

    /**
     * Package-private, so only classes in livetool can implement it; data is the raw preview frame
     * passed on from the camera.
     */
    interface PreviewFrameCallback {

        void onPreviewFrame(byte[] data, Camera camera);
    }
}
