/*
 * Covers the screen with a background layout and centres a 960-unit-tall image on it. Both views
 * are kept in fields so that clearResource can drop the held Context and release them.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class WebUrl_Layout extends FreeLayout {
    Context mContext;
    FreeLayout backgroundLayout = null;
    ImageView logoImg;

    public WebUrl_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        // This field hides the inherited mContext, so it must be set before the child views below
        // are created with it; otherwise they would receive null.
        mContext = context;

        backgroundLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{ALIGN_PARENT_TOP});
        backgroundLayout.setBackgroundResource(R.drawable.login_bg);

        logoImg = (ImageView) backgroundLayout.addFreeView(new ImageView(mContext), LayoutParams.MATCH_PARENT, 960, new int[]{CENTER_IN_PARENT});
        logoImg.setBackgroundResource(R.drawable.login_a1);
    }

    public void clearResource() {
        // This nulls only the field declared in this class, not the inherited one; the views
        // already built keep the context they were given.
        mContext = null;
        ReleaseViewHelper.ReleaseViewResource(backgroundLayout);
        ReleaseViewHelper.ReleaseViewResource(logoImg);
    }
}
