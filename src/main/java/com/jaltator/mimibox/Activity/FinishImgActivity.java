package com.jaltator.mimibox.Activity;

import android.os.Bundle;

import java.io.File;

/**
 * The head picture change of the older lobby's left menu: the avatar screen (take or pick a
 * picture, upload it, set it as the user's picture). When the picture changed, the uploaded file
 * becomes the local head picture and the lobby redraws the menu's picture from it on return.
 */
public class FinishImgActivity extends MyHeadImageActivity {

    private String urlPicPathBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before any change so that onDestroy can tell whether the picture URL changed.
        urlPicPathBefore = mServerData_Pref.getUrlPicPath();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. With no URL recorded at start, nothing is marked as
        // changed.
        if (urlPicPathBefore != null && !urlPicPathBefore.equals(mServerData_Pref.getUrlPicPath())) {
            mServerData_Pref.setLocalPicPath(new File(getFilesDir(), "headPicTmp.jpg").getAbsolutePath());
            LiveMenuActivity.isHeadPicUpdate = true;
        }
        super.onDestroy();
    }
}
