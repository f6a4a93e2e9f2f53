/*
 * Decodes, downsamples, rotates, encodes and saves Android bitmaps taken from local files, app
 * drawables, MediaStore content URIs and an HTTP photo server addressed as base URL, user id and
 * file name. Most decoders read the image twice: a bounds-only pass fills outWidth and outHeight,
 * an inSampleSize is derived from them, and a second stream decodes the pixels at that size. Many
 * methods store their latest bitmap in the shared mBitmap field, so each call replaces the
 * reference an earlier call left there. Network methods block the calling thread and hand results
 * back through ImageView.post or a Handler Message. Orientation is read from EXIF first and from
 * the MediaStore second.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Built from a Context like a plain object: every content-resolver, resource and package lookup
 * goes through mContext, or through the Context argument in the static helpers.
 */
public class ConvertImage extends Activity {
    private static final String TAG = "ConvertImage";
    /**
     * Prefix of every server URL built here, in the form prefix + "/" + userId + "/" + fileName.
     */
    private String PhotoServer_url = "";
    private Context mContext = null;
    /**
     * Scratch and result slot shared by most methods. BitmapToByteArray,
     * BitmapToByteArrayInputStream and GetDownSampleBitmapAndSave recycle the bitmap they put
     * here.
     */
    private Bitmap mBitmap = null;
    /**
     * Created on demand and set back to null after each rotation, so no rotation angle carries
     * over into the next call.
     */
    private Matrix matrix = null;
    private ByteArrayInputStream bin = null;


    public ConvertImage(Context mcontext) {
        this.mContext = mcontext;
    }

    /**
     * Resolves a content Uri to a filesystem path by reading the DATA column of the first row. It
     * expects the query to return a cursor with at least one row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        LogUtil.i(TAG, "RealPath : " + cursor.getString(column_index));
        return cursor.getString(column_index);
    }


    /**
     * Decodes the file at full size, re-encodes it as JPEG at quality 60 and returns Base64 text.
     * Flag 0 is Base64.DEFAULT, which inserts line breaks into the output.
     */
    public String EncodeToBase64(String absFileNamePath) {
        File ImageFile = new File(absFileNamePath);

        Bitmap bitmap = BitmapFactory.decodeFile(ImageFile.getAbsolutePath());

        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, ostream);

        String img_str = Base64.encodeToString(ostream.toByteArray(), 0);

        return img_str;
    }

    /**
     * Issues two requests to the same URL: CalculateInSampleSize fetches the image to read its
     * height, then this method fetches it again and decodes it at that sample size. It returns
     * null on every path; the decoded bitmap reaches the caller only through the view. An empty
     * FileName returns before any network access.
     */
    public Bitmap GetBitmap(final ImageView ivView, String user_id, String FileName) {

        if (FileName.equals("")) {
            return null;
        }

        String pic_url = PhotoServer_url + "/" + user_id + "/" + FileName;
        URL url = null;
        final InputStream in;

        // A failed size probe yields 0, and BitmapFactory treats an inSampleSize of 0 like 1, so
        // the image is then decoded at full size.
        final int scale = CalculateInSampleSize(user_id, FileName);

        try {
            url = new URL(pic_url);
            in = url.openStream();

            if (in != null) {

                // decodeStream returns null for undecodable data, and posting null clears the
                // ImageView.
                final Bitmap bitmap = BitmapFactory.decodeStream(in, null, getBitmapOptions(scale));
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        ivView.setImageBitmap(bitmap);
                    }
                };

                // The download and decode run on the calling thread, before in.close(), so this is
                // called off the main thread; the view is set on its own thread.
                ivView.post(run);
            }
            in.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Targets a height of about 200 px. The scale is the integer part of outHeight / 200, raised
     * to at least 1, and any value of 12 or more becomes 20. For example, 1000 px gives 5, 150 px
     * gives 0 and then 1, and 2600 px gives 13 and then 20. If the URL or the connection fails,
     * the method returns 0.
     */
    private int CalculateInSampleSize(String user_id, String fileName) {

        int SizeX = 200;

        int scale = 0;

        String pic_url = PhotoServer_url + "/" + user_id + "/" + fileName;
        URL url = null;

        HttpURLConnection conn = null;

        InputStream is = null;

        try {
            url = new URL(pic_url);

            conn = (HttpURLConnection) url.openConnection();

            is = conn.getInputStream();

            BitmapFactory.Options option = new BitmapFactory.Options();

            option.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, decodeStream allocates no pixels and returns null; only
            // outWidth and outHeight are filled, so mBitmap becomes null here.
            mBitmap = BitmapFactory.decodeStream(is, null, option);

            scale = (int) (option.outHeight / (float) SizeX);

            scale = scale <= 0 ? 1 : scale;

            is.close();

            if (scale >= 12) scale = 20;

            conn.disconnect();

            LogManagers.d(String.format("scale:%d", scale));

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return scale;

    }

    /**
     * Builds the options for the final decode of a network image or a stream. The reflective write
     * sets inNativeAlloc only where that public field exists; elsewhere NoSuchFieldException is
     * printed and the options are still returned.
     */
    public BitmapFactory.Options getBitmapOptions(int scale) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        try {
            Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
            field.setBoolean(options, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return options;

    }

    /**
     * Compresses to JPEG at quality 60 and recycles the caller's bitmap, so the caller must not
     * draw or reuse it afterwards. A null bitmap returns null.
     */
    public ByteArrayInputStream BitmapToByteArrayInputStream(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        mBitmap = bitmap;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        mBitmap.recycle();
        mBitmap = null;
        // toByteArray copies the buffer into the new stream before baos is released.
        ByteArrayInputStream ins = new ByteArrayInputStream(baos.toByteArray());
        try {
            baos.flush();
            baos.close();
            baos = null;
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ins;
    }


    /**
     * Same encoding as BitmapToByteArrayInputStream but returns the bytes, and it also recycles
     * the input. There is no null check, so a null bitmap throws at compress. Calling toByteArray
     * after close still works, because closing a ByteArrayOutputStream has no effect.
     */
    public byte[] BitmapToByteArray(Bitmap bitmap) {

        mBitmap = bitmap;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        mBitmap.recycle();
        mBitmap = null;

        try {
            baos.flush();
            baos.close();
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }


    /**
     * Returns the MediaStore ORIENTATION value for the Uri: 0, 90, 180 or 270. It returns -1 when
     * the query yields no cursor or when the row count is anything other than exactly 1.
     */
    public int GetCameraPictureDegree(Uri uri) {

        int requestedDegree = -1;
        LogManagers.d(String.format("photoUriphotoUri:%s", uri.toString()));

        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() != 1) {
                return requestedDegree;
            }
            cursor.moveToFirst();
            requestedDegree = cursor.getInt(0);

            //returnvaluefromMediaStore:-1=UNSPECIFIED(UnknowUri),0-up,90-right,180-bottum,270-left
        }

        return requestedDegree;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle. Only the three ROTATE values give 90,
     * 180 or 270. Normal, flipped or transposed values, a missing tag and an IOException all give
     * 0.
     */
    public static int readLocalPictureDegree(String path) {
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            System.gc();
        }

        return degree;

    }


    /**
     * Rotates only for degree > 0 and recycles the input. For degree <= 0 it returns the input
     * bitmap unchanged.
     */
    public Bitmap RotateImage(Bitmap bitmap, int degree) {

        // The copy is filtered (last argument true). Rotating by 90 or 270 swaps the dimensions,
        // so a 400x300 input comes back 300x400.
        if (degree > 0) {

            if (matrix == null) {
                matrix = new Matrix();
            }

            matrix.setRotate(degree);

            mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            LogManagers.d(String.format("width: %d, height :%d", mBitmap.getWidth(), mBitmap.getHeight()));

            // The source is recycled once the rotated copy exists; the returned bitmap is the one
            // now held in mBitmap.
            if (bitmap != null)
                bitmap.recycle();

            matrix = null;

            System.gc();
            return mBitmap;
        }
        return bitmap;
    }

    /**
     * Downsamples a local file by a power of two and rotates it. The halving loop tests width and
     * height against maxWidth only. For example, 4000x3000 with maxWidth 1000 halves to 2000x1500
     * and then 1000x750, and stops because 1000 is not greater than 1000, so scale is 4.
     */
    public Bitmap rotateAndDownSampleImage(String imageFile, int rotate, int maxWidth, int maxHeigh) {

        FileInputStream is = null;

        FileOutputStream fos = null;

        boolean status = false;

        try {

            // Read file to Decode Bitmap
            BitmapFactory.Options option1 = new BitmapFactory.Options();

            option1.inJustDecodeBounds = true;

            is = new FileInputStream(imageFile);

            BitmapFactory.decodeStream(is, null, option1);

            int scale = 1;
            int width_tmp = option1.outWidth;
            int height_tmp = option1.outHeight;
            int requestedWidth = option1.outWidth;
            int requestedHeight = option1.outHeight;

            while (true) {
                if (width_tmp > maxWidth && height_tmp > maxWidth) {
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }

            System.gc();

            LogManagers.d(String.format("scele: %d", scale));

            BitmapFactory.Options option2 = new BitmapFactory.Options();

            option2.inSampleSize = scale;

            option2.inJustDecodeBounds = false;

            option2.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The first stream was consumed by the bounds pass, so a fresh FileInputStream is
            // opened for the pixel decode.
            mBitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile), null, option2);

            if (mBitmap != null) {

                // When rotate is 0 or less, the new Matrix stays identity, so the following
                // createBitmap keeps the orientation and only copies the pixels (filter false).
                if (matrix == null) {
                    matrix = new Matrix();
                }

                if (rotate > 0) {
                    matrix.setRotate(rotate);
                }

                // Apply the rotation to the decoded bitmap
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
            }

        } catch (FileNotFoundException e) {
            status = false;
            e.printStackTrace();
        } finally {
            try {

                if (is != null) {
                    is.close();
                }
                if (status) {
                    fos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the matrix matters because setRotate is skipped for rotate <= 0; a kept
            // matrix would re-apply the previous call's angle.
            matrix = null;
            System.gc();
        }

        return mBitmap;

    }

    /**
     * A fixed sample size of 4 quarters each dimension, leaving 1/16 of the pixels. Decode failure
     * gives null.
     */
    public Bitmap InputStream2Bitmap(InputStream inputStream) {

        BitmapFactory.Options options = getBitmapOptions(4);

        mBitmap = BitmapFactory.decodeStream(inputStream, null, options);

        return mBitmap;
    }

    /**
     * Scales to the exact target size with filtering; the aspect ratio is not preserved.
     */
    public Bitmap GetreSizeBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        return Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
    }

    /**
     * Decodes the resource at full size before scaling, so peak memory is set by the original
     * image dimensions.
     */
    public Bitmap GetResourcesBitmap(int ResId, int dstWidth, int dstHeight) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), ResId), dstWidth, dstHeight, true);
    }

    /**
     * Result is posted to hand with what=9999 and obj set to the bitmap, which is null if the
     * download or decoding fails. The second stream is not closed.
     */
    public void GetDownSampleBitmapFromNetwork(final Handler hand, final String UserId, final String FileName, final int maxWidth, final int maxHeight) {

        // Runs the download on the calling thread and reports through the Handler, so the caller
        // decides which thread receives the result.
        String pic_url = PhotoServer_url + "/" + UserId + "/" + FileName;

        LogManagers.d(String.format("pic_url: %s", pic_url));

        try {
            //读取图片
            URL url1 = null;

            InputStream is = null;

            int scale = 1;
            BitmapFactory.Options option1 = new BitmapFactory.Options();

            // Read file to Decode Bitmap
            option1.inJustDecodeBounds = true;

            url1 = new URL(pic_url);

            is = url1.openStream();

            // available() is only an estimate of the bytes readable without blocking, and here it
            // is used only for logging.
            LogManagers.d(String.format("InputStream:%d ", is.available()));

            BitmapFactory.decodeStream(is, null, option1);

            is.close();

            is = null;

            // A second request is made because the bounds pass consumed the first response stream.
            URL url2 = new URL(pic_url);

            InputStream in = url2.openStream();

            int width_tmp = option1.outWidth;
            int height_tmp = option1.outHeight;

            // Halves while both halves still reach the maximums. For example, 4000x3000 with a
            // maximum of 800x600 goes to 2000x1500 and then 1000x750, and stops because 500 is
            // less than 800; scale is 4 and the decode is about 1000x750.
            while (true) {
                if (width_tmp / 2 >= maxWidth && height_tmp / 2 >= maxHeight) {
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }

            BitmapFactory.Options option2 = new BitmapFactory.Options();

            option2.inSampleSize = scale;

            option2.inJustDecodeBounds = false;

            mBitmap = BitmapFactory.decodeStream(in, null, option2);

            Message msg = Message.obtain();

            msg.what = 9999;

            msg.obj = mBitmap;

            hand.sendMessage(msg);

        } catch (FileNotFoundException e) {
            // HttpURLConnection reports a missing resource, such as a 404, as
            // FileNotFoundException. It must be caught before IOException because it is a
            // subclass. An empty message carries what=9999 with a null obj.
            hand.sendEmptyMessage(9999);
        } catch (MalformedURLException e) {
            hand.sendEmptyMessage(9999);
        } catch (IOException e) {
            hand.sendEmptyMessage(9999);
        }

    }

    /**
     * Fetches only the image bounds and sends an int[] {width, height} as msg.obj, with what left
     * at 0. If the URL or the stream fails before decoding, the array stays {0, 0}.
     */
    public void GetPicWidthHeight(String UserId, String FileName, Handler hand) {
        String PicUrl = PhotoServer_url + "/" + UserId + "/" + FileName;

        BitmapFactory.Options option1 = new BitmapFactory.Options();

        // Read file to Decode Bitmap
        option1.inJustDecodeBounds = true;

        URL url1 = null;

        InputStream is = null;

        int[] scale = {0, 0};

        try {
            url1 = new URL(PicUrl);

            is = url1.openStream();

            BitmapFactory.decodeStream(is, null, option1);

            scale[0] = option1.outWidth;

            scale[1] = option1.outHeight;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        Message msg = new Message();

        msg.obj = scale;

        hand.sendMessage(msg);
    }

    /***
     * Down SampleRate Bitmap From Resources
     *
     * @return Bitmap
     */
    public Bitmap GetDownSampleBitmapFromResource(String ImagePath, int maxWidth, int maxHeight) {

        try {
            //读取图片
            int scale = 1;

            BitmapFactory.Options option1 = new BitmapFactory.Options();
            // Read file to Decode Bitmap
            option1.inJustDecodeBounds = true;
            InputStream is = new FileInputStream(ImagePath);

            if (is != null) {
                LogManagers.d(String.format("InputStream: %d", is.available()));
                BitmapFactory.decodeStream(is, null, option1);
                is.close();
                is = null;
            }

            System.gc();

            int width_tmp = option1.outWidth;
            int height_tmp = option1.outHeight;

            LogManagers.d(String.format("width:%d, height:%d", width_tmp, height_tmp));

            while (true) {
                if (width_tmp / 2 >= maxWidth && height_tmp / 2 >= maxHeight) {
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }

            // The file is reopened because the bounds pass consumed and closed the first stream.
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(ImagePath));

            //decode caontent
            BitmapFactory.Options option2 = new BitmapFactory.Options();

            option2.inPurgeable = true;

            //Save memory space when decode
            option2.inPreferredConfig = Bitmap.Config.RGB_565;

            option2.inInputShareable = true;

            option2.inSampleSize = scale;

            option2.inJustDecodeBounds = false;

            mBitmap = BitmapFactory.decodeStream(in, null, option2);

            in.close();

            System.gc();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /***
     * Down SampleRate Bitmap From Resources and write it back to the same path
     */
    public void GetDownSampleBitmapAndSave(String ImagePath, int maxWidth, int maxHeight) {

        FileOutputStream fos = null;

        try {
            //读取图片
            InputStream is1 = null;
            int scale = 1;
            int width_tmp = 0;
            int height_tmp = 0;
            BitmapFactory.Options option1 = new BitmapFactory.Options();
            // Read file to Decode Bitmap
            option1.inJustDecodeBounds = true;
            is1 = new FileInputStream(ImagePath);

            if (is1 != null) {
                LogManagers.d(String.format("InputStream: %d", is1.available()));
                BitmapFactory.decodeStream(is1, null, option1);
                is1.close();
                is1 = null;
            }

            System.gc();

            width_tmp = option1.outWidth;
            height_tmp = option1.outHeight;

            // 计算缩放比例
            LogManagers.d(String.format("width:%d ," + "height_tmp: %d ", width_tmp, height_tmp));
            while (true) {
                // Example: 3264x2448 with a maximum of 1024x768 halves once to 1632x1224 (scale
                // 2); 816 is less than 1024, so the loop stops.
                if (width_tmp / 2 >= maxWidth && height_tmp / 2 >= maxHeight) {
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }

            LogManagers.d(String.format("width:%d ," + "height_tmp: %d ", width_tmp, height_tmp));

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(ImagePath));
            BitmapFactory.Options option2 = new BitmapFactory.Options();

            option2.inPurgeable = true;

            option2.inPreferredConfig = Bitmap.Config.RGB_565;

            option2.inInputShareable = true;

            option2.inSampleSize = scale;

            option2.inJustDecodeBounds = false;

            mBitmap = BitmapFactory.decodeStream(in, null, option2);

            LogManagers.d(String.format("mBitmap width: %d,height:%d", mBitmap.getWidth(), mBitmap.getHeight()));

            in.close();

            in = null;

            System.gc();

            // Opening the output truncates the file, so this must come after the decode stream is
            // fully read and closed.
            fos = new FileOutputStream(ImagePath);

            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                // The downsampled bitmap is recycled and cleared even after a successful save, so
                // this method leaves no bitmap in mBitmap.
                if (mBitmap != null) {
                    mBitmap.recycle();
                    if (mBitmap != null)
                        mBitmap = null;
                }

                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /***
     * Get a drawable resource by name
     *
     * @return Drawable
     */
    public Drawable GetDrawableFromResource(String FileName) {
        // The drawable is looked up by resource name in the app's own package. getIdentifier
        // returns 0 for an unknown name, and openRawResource then throws; the catch leaves myFile
        // null.
        InputStream myFile = null;
        try {
            int id = mContext.getResources().getIdentifier(FileName, "drawable",
                    mContext.getPackageName());
            myFile = mContext.getResources().openRawResource(id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Drawable.createFromStream(myFile, "src");
    }


    /**
     * The crop keeps the part of the picture from the offset to its right and bottom edges.
     */
    public Drawable GetSplitImageFromResource(String FileName, int offset_x, int offset_y) {

        // Crops from (offset_x, offset_y) to the bottom-right corner. For example, a 300x200 image
        // with offsets 50 and 20 gives a 250x180 region. Offsets that leave a zero or negative
        // size make createBitmap throw.
        int id = mContext.getResources().getIdentifier(FileName, "drawable",
                mContext.getPackageName());
        InputStream myfile = mContext.getResources().openRawResource(id);
        mBitmap = BitmapFactory.decodeStream(myfile);

        mBitmap = Bitmap.createBitmap(mBitmap, offset_x, offset_y, mBitmap.getWidth() - offset_x, mBitmap.getHeight() - offset_y);

        Drawable dw = new BitmapDrawable(mBitmap);
        return dw;
    }


    /**
     * Cuts the drawable into left and right pieces of width w/2 - 20. The left piece starts 20 px
     * in, and the right piece starts 20 px past the centre. For w = 400 these are columns 20–199
     * and 220–399. Widths under 42 give a non-positive width, the exception is caught, and both
     * array slots stay null.
     */
    public Drawable[] GetSplitDrawableFromResource(String FileName) {

        LogManagers.d(String.format("fileName: %s", FileName));

        Drawable[] dw = new Drawable[2];
        Bitmap[] bitmap = new Bitmap[2];

        Bitmap BigBitmap = null;

        try {
            LogManagers.d(String.format("mContext.getPackageName():%s ", mContext.getPackageName()));

            int id = mContext.getResources().getIdentifier(FileName, "drawable",
                    mContext.getPackageName());
            InputStream myfile = mContext.getResources().openRawResource(id);

            BigBitmap = BitmapFactory.decodeStream(myfile);
            if (BigBitmap != null) {
                bitmap[0] = Bitmap.createBitmap(BigBitmap, 20, 0, BigBitmap.getWidth() / 2 - 20, BigBitmap.getHeight());
                bitmap[1] = Bitmap.createBitmap(BigBitmap, BigBitmap.getWidth() / 2 + 20, 0, BigBitmap.getWidth() / 2 - 20, BigBitmap.getHeight());
            }

            if (bitmap[0] != null) {
                BitmapDrawable bd = new BitmapDrawable(bitmap[0]);
                dw[0] = bd;
            }

            if (bitmap[1] != null) {
                BitmapDrawable bd = new BitmapDrawable(bitmap[1]);
                dw[1] = bd;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // RecycleBitmap(Bitmap) only requests garbage collection, so BigBitmap is left for the
        // collector while the two crops remain usable.
        if (BigBitmap != null)
            RecycleBitmap(BigBitmap);

        return dw;
    }


    /**
     * Wraps the bitmap with the default density, because no Resources are passed to
     * BitmapDrawable. It also stores the bitmap in mBitmap.
     */
    public Drawable Bitmap2Drawable(Bitmap bm) {
        mBitmap = bm;

        LogManagers.d(String.format("bitmap==null:%s ", (mBitmap == null) ? true : false));

        BitmapDrawable bd = new BitmapDrawable(mBitmap);

        return bd;
    }


    /**
     * Writes "MimiCam-<FileName>.jpg" at quality 100 in the root of external storage, replacing
     * any existing file. Write errors are only printed, and the File is returned either way.
     */
    public File SaveIamge(Bitmap bitmap, String FileName) {
        mBitmap = bitmap;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

        File myDir = new File(root);

        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);

        String fname = "MimiCam-" + FileName + ".jpg";
        File file = new File(myDir + File.separator + fname);

        if (file.exists())
            file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);

            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Each call overwrites the single file MimiCamLive/headPic.jpg, creating the directory when
     * needed. Quality is passed straight to compress, which accepts 0 to 100.
     */
    public File saveTmpImage(Bitmap bitmap, int Quality) {

        LogManagers.d(String.format("Camera saveTmpImage: %s", bitmap == null));

        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MimiCamLive");

        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String fineName = "headPic.jpg";

        File file = new File(myDir + File.separator + fineName);

        if (file.exists())
            file.delete();

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, Quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Returns a fresh File object for the same path, whether or not the write succeeded.
        file = new File(myDir + File.separator + fineName);

        return file;
    }

    /**
     * Only drops the shared reference; the bitmap itself is not recycled here.
     */
    public void RecycleBitmap() {

        if (mBitmap != null)
            mBitmap = null;
        System.gc();
    }

    public void RecycleBitmap(Bitmap bitmap) {
        System.gc();
    }

    /**
     * Releases the bin stream if one is held and then requests garbage collection.
     */
    public void RecycleByteArrayInputStream() {
        if (bin != null)
            try {
                bin.close();
                bin = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        System.gc();
    }

    /**
     * Image orientation from EXIF, falling back to the MediaStore
     *
     * @param context
     * @param imagePath
     * @return -1:error
     */
    public static int getImageOrientation(Context context, String imagePath) {
        // The EXIF path yields only 0, 90, 180 or 270, so "<= 0" means a normal orientation, no
        // tag, or an unreadable file. Only then is the MediaStore consulted, which may return -1.
        int rotation = readLocalPictureDegree(imagePath);

        if (rotation <= 0)
            rotation = getOrientationFromMediaStore(context, imagePath);

        return rotation;
    }

    /**
     * Returns -1 when no content Uri can be obtained for the path or when the query has no first
     * row.
     */
    private static int getOrientationFromMediaStore(Context context, String imgPath) {
        Uri imgUri = getImageContentUri(context, imgPath);

        if (imgUri == null)
            return -1;

        String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(imgUri, projection, null, null, null);

        int rotation = -1;

        if (cursor != null && cursor.moveToFirst()) {
            rotation = cursor.getInt(0);
            cursor.close();
        }

        return rotation;
    }

    /**
     * Converts a real file path to a content provider uri,
     * inserting the file into the MediaStore if it exists but is not indexed.
     *
     * @param context
     * @param imgPath
     * @return uri (null if not found)
     */
    private static Uri getImageContentUri(Context context, String imgPath) {
        // Finds the MediaStore row whose DATA column equals the path and appends its _ID to the
        // external images Uri. For a file on disk with no row, it inserts one, so this lookup can
        // add the image to the MediaStore. A path with no file on disk returns null.
        Uri cover = null;
        @SuppressWarnings("deprecation")
        String[] proj = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = {imgPath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                selection, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            cursor.close();
            cover = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            File cf = new File(imgPath);

            if (cf.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imgPath);
                cover = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return cover;
    }
}
