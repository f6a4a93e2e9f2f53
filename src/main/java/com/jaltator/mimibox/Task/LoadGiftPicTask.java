/*
 * Downloads each gift's image and stores it as a serialized byte file named after the gift id.
 * onPreExecute runs on the UI thread and deletes the entries of the iNow/emoticon folder on
 * external storage. doInBackground then fetches each gift in list order through getUrlBitmap,
 * converts the bitmap with BytesBitmap and writes it with BitmapSeriliable. When a non-empty list
 * has been walked, it saves emoticon version "0" in GiftDataPreference; a null or empty list saves
 * nothing. onCancelled saves "-1", and because it runs after doInBackground returns, that value
 * replaces the "0" written when cancellation cut the loop short.
 */
package com.jaltator.mimibox.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.SeriliableUtil.BitmapSeriliable;
import com.jaltator.mimibox.SeriliableUtil.BytesBitmap;
import com.jaltator.mimibox.SeriliableUtil.MyBitmap;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.Util.LogManagers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 加载房间礼物图片
 */
public class LoadGiftPicTask extends AsyncTask<ArrayList<RoomGiftData>, Void, Void> {

    private Context context;
    private File folderFile;

    public LoadGiftPicTask(Context aContext) {
        super();
        context = aContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only the folder's direct entries are passed to delete; listFiles returns null when the
        // path is not a readable directory, and that case is skipped.
        String path= Environment.getExternalStorageDirectory()+"/iNow/emoticon";
        File bitmapfile=new File(path);
        if(bitmapfile!=null&&bitmapfile.exists()){
            File[] fileArray = bitmapfile.listFiles();
            if (fileArray != null) {
                for (File file : fileArray) {
                    if(file!=null&&file.exists()){
                        file.delete();
                    }
                }
            }
        }
    }

    @Override
    protected Void doInBackground(ArrayList<RoomGiftData>... params) {
        ArrayList<RoomGiftData> aList = params[0];
        LogManagers.d(String.format("LoadGiftPicTask doInBackground %b", aList == null));
        if (aList != null && !aList.isEmpty()) {
            // Cancellation is checked before each gift, so a cancel takes effect after the current
            // download and write finish.
            for (int count = 0; !isCancelled() && count < aList.size(); count++) {
                LogManagers.d(String.format("LoadGiftPicTask downloading %d",count));
                RoomGiftData data = aList.get(count);
                Bitmap bitmap = getUrlBitmap(data);
                // A gift whose image could not be fetched or decoded is skipped, and no file is
                // written for it.
                if(bitmap == null || bitmap.isRecycled()){
                    continue;
                }
                // The file name is the gift id plus ".bin"; giftId 12 gives "12.bin".
                String fileName = String.format("%s%s", String.valueOf(data.giftId), ".bin");
                LogManagers.d(String.format("LoadGiftPicTask downloading Url %s",fileName));
                MyBitmap myBitmap = new MyBitmap(BytesBitmap.getBytes(bitmap), fileName);
                // The pixels are already copied into myBitmap's byte array, so the bitmap is
                // recycled before the write to release its memory early.
                bitmap.recycle();
                if (myBitmap != null) {
                    BitmapSeriliable.seriliableBitmap(true, myBitmap , "emoticon", fileName);
                    myBitmap.clearResource();
                }
            }
            //标记完成
            new GiftDataPreference(context).saveEmoticonVersion("0");
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        new GiftDataPreference(context).saveEmoticonVersion("-1");
    }

    /**
     * Returns null when data or its imageName is null, when the URL is malformed, on an
     * IOException, or when the stream does not decode. Otherwise it returns a mutable ARGB_8888
     * copy of the decoded image and recycles the decoded original.
     */
    public static Bitmap getUrlBitmap(RoomGiftData data) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        URL url = null;
        InputStream inputStream = null;
        try {
            if(data == null || data.imageName == null){
                return bitmap;
            }
            String picUrl = data.imageName;
            LogManagers.d(String.format("LoadHeadPicTask: loadUrlBitmap: Url: %s", picUrl));
            url = new URL(picUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                Bitmap net_Bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (net_Bitmap != null) {
                    // copy produces a new mutable bitmap, so the decoded original can be recycled
                    // just below without affecting the returned image.
                    bitmap = net_Bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (!net_Bitmap.isRecycled()) {
                        net_Bitmap.recycle();
                        net_Bitmap = null;
                    }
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
