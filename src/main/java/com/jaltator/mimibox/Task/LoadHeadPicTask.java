/*
 * Downloads the user's avatar from a URL, saves it as headPic.bin, and saves a blurred version as
 * headPicBlur.bin, recording both in UserInfor_Pref. onPreExecute clears both stored file names
 * and the finish flag, so nothing from an earlier run stays recorded while this one works.
 * doInBackground sets each file name only after its write succeeds. It sets the finish flag only
 * when a blurred bitmap was produced. getUrlBitmap supplies the decoded avatar as a mutable
 * RGB_565 copy.
 */
package com.jaltator.mimibox.Task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jaltator.mimibox.SeriliableUtil.BitmapSeriliable;
import com.jaltator.mimibox.SeriliableUtil.BytesBitmap;
import com.jaltator.mimibox.SeriliableUtil.MyBitmap;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.ImageSmoothUtil;
import com.jaltator.mimibox.Util.LogManagers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 加载用户头像以及模糊背景
 */
public class LoadHeadPicTask extends AsyncTask<String, Void, Void> {

    /**
     * Divisor used twice in the crop bounds computed in doInBackground, so each offset is a
     * quarter of the side.
     */
    private static final int scaleFactor = 2;
    /**
     * Radius passed to ImageSmoothUtil.doBlur.
     */
    private static final int radius = 50;
    private Context context;

    public LoadHeadPicTask(Context aContext){
        super();
        context = aContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UserInfor_Pref infor_pref = new UserInfor_Pref(context);
        infor_pref.setHeadPicBlurSeriliableFileName("");
        infor_pref.setHeadPicSeriliableFileName("");
        infor_pref.setDownloadTaskFinish(false);
    }

    @Override
    protected Void doInBackground(String... url) {
        String aUrl = url[0];
        LogManagers.d(String.format("LoadHeadPicTask: loadUrlBitmap %s ", aUrl));
        // The URL must be non-empty and start with "http", which also admits https. Otherwise
        // nothing is written and the finish flag stays false from onPreExecute.
        if(context != null && aUrl != null && !aUrl.equals("") && aUrl.startsWith("http")){
            Bitmap bitmap = getUrlBitmap(aUrl);
            if(bitmap == null || bitmap.isRecycled()){
                return null;
            }
            //如果是activity有自毁的可能，直接返回
            if(context != null && context instanceof Activity && ((Activity) context).isFinishing()){
                return null;
            }
            // The full avatar is written first; its name is recorded only if this write reports
            // success.
            boolean isSucess = BitmapSeriliable.seriliableBitmap(new MyBitmap(BytesBitmap.getBytes(bitmap), "headPic.bin") , "headPic.bin");
            //保存头像完整文件
            UserInfor_Pref userInfor_pref = new UserInfor_Pref(context);
            if (isSucess) {
                userInfor_pref.setHeadPicSeriliableFileName("headPic.bin");
            }
            // The crop starts a quarter of the width and height in and runs to the far edges; for
            // a 200x120 bitmap that is x=50, y=30, width 150, height 90.
            Bitmap.createBitmap(
                    bitmap, bitmap.getWidth() / scaleFactor / scaleFactor, bitmap.getHeight() / scaleFactor / scaleFactor,
                    bitmap.getWidth() - (bitmap.getWidth() / scaleFactor / scaleFactor), bitmap.getHeight() - (bitmap.getHeight() / scaleFactor / scaleFactor));
            Bitmap blurBitmap = null;
            try {
                // Exceptions from the blur are caught, leaving blurBitmap null. In that case
                // neither the blur file name nor the finish flag is set, although headPic.bin may
                // already be recorded.
                blurBitmap = ImageSmoothUtil.doBlur(bitmap, radius, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (blurBitmap != null) {
                isSucess = BitmapSeriliable.seriliableBitmap(new MyBitmap(BytesBitmap.getBytes(blurBitmap), "headPicBlur.bin") , "headPicBlur.bin");
                // Both bitmaps are recycled only after the blurred bytes have been taken for
                // serialization.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }

                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                    blurBitmap = null;
                }
                if (isSucess) {
                    userInfor_pref.setHeadPicBlurSeriliableFileName("headPicBlur.bin");
                }
                //标记完成
                userInfor_pref.setDownloadTaskFinish(true);
                LogManagers.d(String.format("LoadHeadPicTask: loadUrlBitmap: save sucess "));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * Returns null on a malformed URL, an IOException, or a stream that does not decode. Otherwise
     * it returns a mutable RGB_565 copy, which drops alpha and uses 2 bytes per pixel against 4
     * for ARGB_8888.
     */
    public static Bitmap getUrlBitmap(String picUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        URL url = null;
        InputStream inputStream = null;
        try {
            LogManagers.d(String.format("LoadHeadPicTask: loadUrlBitmap: Url: %s", picUrl));
            url = new URL(picUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            inputStream = connection.getInputStream();
            Bitmap net_Bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (net_Bitmap != null) {
                bitmap = net_Bitmap.copy(Bitmap.Config.RGB_565, true);
                if (!net_Bitmap.isRecycled()) {
                    net_Bitmap.recycle();
                    net_Bitmap = null;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
