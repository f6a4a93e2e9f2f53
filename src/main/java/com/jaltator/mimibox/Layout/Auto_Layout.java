/*
 * Builds a full-screen view with a background layout and a centred image 960 units tall. Both are
 * given the login_bg drawable as background. clearResource drops the context and passes both views
 * to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class Auto_Layout extends FreeLayout {

    Context mContext;
    FreeLayout backgroundLayout;
    ImageView logoImg;

    public Auto_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        backgroundLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                new int[]{ALIGN_PARENT_TOP});
        backgroundLayout.setBackgroundResource(R.drawable.login_bg);
        // 960 matches the design height set by setPicSize, so at design scale the image fills the
        // screen's height.
        logoImg = (ImageView) backgroundLayout.addFreeView(new ImageView(mContext),
                LayoutParams.MATCH_PARENT, 960, new int[]{CENTER_IN_PARENT});
        logoImg.setBackgroundResource(R.drawable.login_bg);
    }

    public void clearResource() {
        mContext = null;
        ReleaseViewHelper.releaseViewResource(backgroundLayout);
        ReleaseViewHelper.releaseViewResource(logoImg);
    }

}
