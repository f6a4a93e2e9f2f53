/*
 * Base for live-list rows. The constructor only sets the layout mode and the 640 by 960 picture
 * size, and every view field stays null until a subclass builds and assigns it. clearResource
 * drops the context and passes each assigned field to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class LiveListItem extends FreeLayout {


    public ImageView picImage;
    public FreeTextView hostNameText, attendanceText, liveTitleText, offText, showInforText;
    public ImageView ivLivePic, lockTypePic, starPic, viewImg, maskImg;
    public FreeLayout itemLayout, showInforLayout;


    public LiveListItem(Context context) {
        super(context);
        setFreeLayoutFF();

        setPicSize(640, 960, 4096);

    }



    public void clearResource() {
        // After this call, any code that builds views from mContext would pass null.
        if (mContext != null){mContext = null;}
        // Each field is checked because a subclass may leave any of them unset, as with views
        // created only in debug mode.
        if (itemLayout != null){ReleaseViewHelper.releaseViewResource(itemLayout);}
        if (picImage != null){ReleaseViewHelper.releaseViewResource(picImage);}
        if (hostNameText != null){ReleaseViewHelper.releaseViewResource(hostNameText);}
        if (attendanceText != null){ReleaseViewHelper.releaseViewResource(attendanceText);}
        if (ivLivePic != null){ReleaseViewHelper.releaseViewResource(ivLivePic);}
        if (liveTitleText != null){ReleaseViewHelper.releaseViewResource(liveTitleText);}
        if (lockTypePic != null){ReleaseViewHelper.releaseViewResource(lockTypePic);}
        if (starPic != null){ReleaseViewHelper.releaseViewResource(starPic);}
        if (offText != null){ReleaseViewHelper.releaseViewResource(offText);}
        if (showInforLayout != null){ReleaseViewHelper.releaseViewResource(showInforLayout);}
        if (showInforText != null){ReleaseViewHelper.releaseViewResource(showInforText);}
        if (viewImg != null){ReleaseViewHelper.releaseViewResource(viewImg);}
        if (maskImg != null){ReleaseViewHelper.releaseViewResource(maskImg);}
    }
}
