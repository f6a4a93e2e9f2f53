/*
 * Drives the avatar change as a chain. showPickDialog starts the camera or photo picker,
 * onActivityResult turns the result into a 300×300 bitmap, and uploadHeadPic writes it to a JPEG
 * and uploads it with Volley. updateUserPicture then sends the returned picture reference through
 * ChinaHttpApi, and saveHeadPic writes the confirmed URL into the stored data. One progress dialog
 * covers both network calls and is dismissed on every exit from them. appData is read once in
 * onCreate and later changed and saved in saveHeadPic, and the bottom-sheet dialog is kept in a
 * field so onDestroy can close it.
 */
package com.jaltator.mimibox.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.Layout.MyHeadImageLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Task.LoadHeadPicTask;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * The user's avatar. A new one is taken with the camera or picked from the photos, uploaded as a
 * file (updatePhotoFile), then set as the user's picture (CSQ_UpdateUserInfo). The stored picture
 * data is then updated and the head-picture flag raised, so UserFragment redraws it on return.
 */
public class MyHeadImageActivity extends BaseActivity {

    /**
     * Request codes that tell the two pickers apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTOS = 2;
    /**
     * Side of the final square picture in pixels, and also the lower limit that the photo sampling
     * loop keeps each decoded side above.
     */
    private static final int HEAD_PIC_SIZE = 300;

    private MyHeadImageLayout mMyHeadImageLayout;
    private Dialog dialog;
    /**
     * Read in onCreate; updateUserPicture takes the user id from it, and saveHeadPic changes its
     * picture and saves it back.
     */
    private AppData appData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyHeadImageLayout = new MyHeadImageLayout(this);
        setContentView(mMyHeadImageLayout);
        appData = mServerData_Pref.getAppData();

        // The default picture is set first so it shows until the stored picture URL loads.
        mMyHeadImageLayout.headImg.setImageResource(R.drawable.lobby_defult_profile);
        GlideUtil.loadUrlPic(this, mServerData_Pref.getUrlPicPath(), R.drawable.lobby_defult_profile,
                mMyHeadImageLayout.headImg, false, true);

        mMyHeadImageLayout.mTopNaviBar.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMyHeadImageLayout.changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
    }

    /**
     * The bottom sheet MyWorksFragment also uses, here with camera and photos.
     */
    private void showPickDialog() {
        // Kept in the field so onDestroy can dismiss it if the activity closes while the sheet is
        // open.
        dialog = new Dialog(this, R.style.photo_dialog_style);
        View viewDialog = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bottom_dialog_layout, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(viewDialog);

        Button camera = (Button) viewDialog.findViewById(R.id.id_openCamera);
        camera.setText("拍照");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        });
        Button photos = (Button) viewDialog.findViewById(R.id.id_openPhtots);
        photos.setText("从相册选择");
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTOS);
            }
        });
        viewDialog.findViewById(R.id.id_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Changed after show(): the sheet is pinned to the bottom and stretched to the full
        // display width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.personal_info_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the current picture untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // Without an output file the camera returns its picture as the "data" extra.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_PHOTOS && data.getData() != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                // The first pass reads only the size, and the loop then doubles inSampleSize while
                // both halved sides stay at least 300. For a 4000×3000 photo, 2000×1500, 1000×750
                // and 500×375 pass but 250×188 fails, so inSampleSize is 8 and about 500×375 is
                // decoded. A 400×200 photo keeps inSampleSize 1.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= HEAD_PIC_SIZE
                        && options.outHeight / (options.inSampleSize * 2) >= HEAD_PIC_SIZE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                // The bounds pass consumed the first stream, so a fresh one is opened for the real
                // decode.
                inputStream = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            // extractThumbnail scales and centre-crops to a 300×300 square; if neither branch
            // produced a bitmap, nothing is uploaded.
            uploadHeadPic(ThumbnailUtils.extractThumbnail(bitmap, HEAD_PIC_SIZE, HEAD_PIC_SIZE));
        }
    }

    /**
     * Each call overwrites the same file, and FinishImgActivity later points the local head
     * picture at this path.
     */
    private void uploadHeadPic(final Bitmap headPic) {
        // Not in the cache directory: Volley's disk cache lives there and deletes the files it cannot
        // read when its queue starts.
        File headPicTmpFile = new File(getFilesDir(), "headPicTmp.jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(headPicTmpFile);
            // Written as JPEG at quality 90; a write failure stops here, before any dialog is
            // shown or request sent.
            headPic.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast("头像上传失败");
            return;
        }

        // This dialog spans both requests: the upload's failure paths dismiss it, and otherwise it
        // is handed to updateUserPicture, whose callbacks dismiss it.
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("上传中...");
        ChinaHttpApi.volleyUpdatePhotoFile(this, headPicTmpFile.getAbsolutePath(), headPicTmpFile,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String userPic = response.optString("userPic", "");
                        // Both a true isSuccessFlag and a non-empty userPic are needed, and that
                        // userPic is what updateUserPicture sends as the new picture.
                        if (response.optBoolean("isSuccessFlag") && userPic.length() > 0) {
                            updateUserPicture(userPic, headPic, mProgressDialog);
                        } else {
                            dismissDialog(mProgressDialog);
                            ToastUtil.showToast("头像上传失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog(mProgressDialog);
                        ToastUtil.showToast("您的网络有问题,请检查网络!");
                    }
                });
    }

    private void updateUserPicture(String uploadedPic, final Bitmap headPic, final ProgressDialog mProgressDialog) {
        ChinaHttpApi.updateUserPicture(this, appData.userInfo.getUserId(), uploadedPic, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog(mProgressDialog);
                try {
                    // Only a "data" object with a non-empty "userPic" counts as success, and that
                    // returned value, not the uploaded one, is what gets saved.
                    JSONObject dataObj = new JSONObject(responseInfo.result).optJSONObject("data");
                    if (dataObj != null && dataObj.optString("userPic", "").length() > 0) {
                        saveHeadPic(dataObj.optString("userPic"), headPic);
                        ToastUtil.showToast("头像修改成功");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast("头像修改失败");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissDialog(mProgressDialog);
                ToastUtil.showToast("您的网络有问题,请检查网络!");
            }
        });
    }

    /**
     * Stores the new picture everywhere the Me page reads it: the login data, the page data, the
     * picture URL and the cached head and blur files (rebuilt by LoadHeadPicTask).
     */
    private void saveHeadPic(String userPic, Bitmap headPic) {
        appData.getUserInfo().setUserPic(userPic);
        mServerData_Pref.saveAppData(appData);
        mServerData_Pref.setUrlPicPath(userPic);
        // The page data is optional: it is changed and saved only when every level down to
        // userInfo exists.
        UserSimpleData userSimpleData = mServerData_Pref.getSimpleData();
        if (userSimpleData != null && userSimpleData.data != null && userSimpleData.data.baseInfo != null
                && userSimpleData.data.baseInfo.userInfo != null) {
            userSimpleData.data.baseInfo.userInfo.userPic = userPic;
            mServerData_Pref.saveSimpleData(userSimpleData);
        }
        mUserInfor_Pref.setUpdateHeadpicFlag(true);
        // Runs on the thread pool executor so it does not wait behind other AsyncTasks on the
        // default serial executor. It gets the application context, so it does not hold this
        // activity.
        new LoadHeadPicTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userPic);

        // The reply can arrive after the user has left; the stored data is saved anyway, and only
        // the on-screen picture is skipped.
        if (!isFinishing()) {
            mMyHeadImageLayout.headImg.setImageBitmap(headPic);
        }
    }

    /**
     * Null-safe and harmless on an already closed dialog, since every exit from the two callbacks
     * calls it.
     */
    private void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open bottom sheet so its window is not left attached to the destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        mMyHeadImageLayout.clearResource();
    }
}
