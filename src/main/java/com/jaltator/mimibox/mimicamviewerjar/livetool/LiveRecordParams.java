/*
 * Shared recording settings and device flags, kept as package-private statics that
 * CustomCameraView reads and writes during camera setup. WANTED_RESOLUTION and
 * wantedResolutionIndex drive the resolution search, and its result is written into the camera and
 * image size fields. getCellPhoneInfo derives brand and model flags from Build and logs the device
 * details, and getStatusBarHeight measures an Activity's window layout.
 */
package com.jaltator.mimibox.mimicamviewerjar.livetool;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Window;

import com.jaltator.mimibox.mimicamviewerjar.utils.LogUtil_Jar;

public class LiveRecordParams {

    //record
    static int frameRate = 15;
    static int videoBitRate = 196608;
    static int sampleAudioRateInHz = 44100;

    static String ffmpegCrf = "28";

    //cellPhoneInfo
    static boolean isSunsumgDevice = false;
    static boolean isHTCDevice = false;
    static boolean isXiaomi = false;
    static boolean isXiaomiRed = false;
    static boolean isRecordCenterArea = false;
    static boolean isSonyZ2 = false;
    static boolean isLetvX900 = false;
    static boolean isOppo = false;


    //recorderWH
    static int orientation = Configuration.ORIENTATION_UNDEFINED;

    static int recorderWidth = 320;
    static int recorderHeight = 240;
    static int iplImageWidth = 320;
    static int iplImageHeight = 240;

    static int cameraParamWidth = 320;
    static int cameraParamHeight = 240;

    static int onLayoutWidth = 320;
    static int onLayoutHeight = 240;

    static int statusBarHeight = 0;


    //wantedResolution
    static int WANTED_RESOLUTION[][] = {{1280, 720}, {1920, 1080}, {640, 480}, {320, 240}};

    /**
     * Position in WANTED_RESOLUTION where the next search starts; CustomCameraView only ever
     * raises it, so a rejected size is not tried again.
     */
    static int wantedResolutionIndex = 0;


    /**
     * Sets flags using lowercase substring tests on Build.BRAND and Build.MODEL; a Samsung model
     * containing sm-n9108v has its flag cleared after the brand check. isRecordCenterArea and
     * isXiaomiRed are only ever set to true here, so a later call cannot clear them.
     */
    public static void getCellPhoneInfo() {
        LiveRecordParams.isSunsumgDevice = Build.BRAND.toLowerCase().contains("samsung");
        if (Build.MODEL.toLowerCase().contains("sm-n9108v"))
            LiveRecordParams.isSunsumgDevice = false;

        LiveRecordParams.isLetvX900 = (Build.BRAND.toLowerCase().contains("letv")) &&
                (Build.MODEL.toLowerCase().contains("x900"));

        LiveRecordParams.isOppo = Build.BRAND.toLowerCase().contains("oppo");

        LiveRecordParams.isHTCDevice = Build.BRAND.toLowerCase().contains("htc");

        // The test is reversed: the brand must be part of "xiaomi", so "Xiaomi" and "mi" match but
        // "Xiaomi Inc" does not.
        LiveRecordParams.isXiaomi = "xiaomi".contains((Build.BRAND.toLowerCase()));

        LiveRecordParams.isSonyZ2 = (Build.BRAND.toLowerCase().contains("sony")) &&
                (Build.MODEL.toLowerCase().contains("d6503"));

        if (LiveRecordParams.isSunsumgDevice || LiveRecordParams.isHTCDevice || LiveRecordParams.isOppo ||
                LiveRecordParams.isSonyZ2 || LiveRecordParams.isLetvX900 )
            LiveRecordParams.isRecordCenterArea = true;

        if (LiveRecordParams.isXiaomi) {
            // The Xiaomi Red flag needs both a build ID containing "hm" and hardware containing
            // "mt6589".
            if (Build.ID.toLowerCase().contains("hm") && Build.HARDWARE.toLowerCase().contains("mt6589")) {
                LiveRecordParams.isXiaomiRed = true;
            }
        }


        LogUtil_Jar.d("telephone", "isRecordCenterArea" + LiveRecordParams.isRecordCenterArea);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : BOARD: " + Build.BOARD); //主機板名稱
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : BRAND: " + Build.BRAND); //品牌
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : BRAND: " + "isSunsumgDevice" + String.valueOf(LiveRecordParams.isSunsumgDevice)); //品牌
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : Model: " + Build.MODEL); //型號
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : SERIAL: " + Build.SERIAL);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : PRODUCT: " + Build.PRODUCT); //手機產品名稱
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : DEVICE: " + Build.DEVICE); //設備名稱(手機基板名稱)
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : DISPLAY: " + Build.DISPLAY); //顯示屏名稱
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : FINGERPRINT: " + Build.FINGERPRINT); //FINGERPRINT
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : ID: " + Build.ID);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : HOST: " + Build.HOST);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : TYPE: " + Build.TYPE);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : UNKNOWN: unknown");
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : RADIO: " + Build.RADIO);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : TAGS: " + Build.TAGS);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : HARDWARE: " + Build.HARDWARE); //硬件配置名稱
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : Version: " + Build.VERSION.RELEASE);
        LogUtil_Jar.d("telephone", "getCellPhoneInfo : SDK_INT: " + Build.VERSION.SDK_INT);

    }

    /**
     * Returns the content view's top minus the visible frame's top, not the status bar height
     * itself, and does not write the statusBarHeight field. Example: a frame top of 72 and a
     * content top of 240 give 168; equal tops give 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rectangle = new Rect();
        Window win = activity.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;

        Log.i("*** LayoutInfo :: ", "StatusBar Height= " + statusBarHeight + " , TitleBar Height = " + titleBarHeight);

        return titleBarHeight;
    }
}
