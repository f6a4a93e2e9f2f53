/*
 * Builds a 140-high row holding three cells, each 185 wide, with one 125 by 125 share button
 * centred in each cell and showing its own drawable. The buttons are public so the owner can
 * attach click listeners. clearResource hands the views to ReleaseViewHelper.
 */
package com.jaltator.mimibox.View;

import android.content.Context;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class ShareContent extends FreeLayout {


    // ------ layouts
    FreeLayout contentLayout;
    FreeLayout fbLayout;
    FreeLayout lineLayout;
    FreeLayout mailLayout;

    // ------ buttons
    public FreeTextButton fbShareBtn;
    public FreeTextButton lineShareBtn;
    public FreeTextButton mailShareBtn;

    public ShareContent(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        contentLayout = (FreeLayout) addFreeView(new FreeLayout(context), -1, 140, new int[]{13});

        fbLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(context), 185, -1, new int[]{9});
        // Each cell after the first is placed relative to the one before it, which is passed as
        // the anchor; this fixes their order in the row.
        lineLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(context), 185, -1, fbLayout, new int[]{1});
        mailLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(context), 185, -1, lineLayout, new int[]{1});

        fbShareBtn = (FreeTextButton) fbLayout.addFreeView(new FreeTextButton(context), 125, 125, new int[]{13});
        fbShareBtn.setBackgroundResource(R.drawable.vjroom_share_fb);


        lineShareBtn = (FreeTextButton) lineLayout.addFreeView(new FreeTextButton(context), 125, 125, new int[]{13});
        lineShareBtn.setBackgroundResource(R.drawable.vjroom_share_line);


        mailShareBtn = (FreeTextButton) mailLayout.addFreeView(new FreeTextButton(context), 125, 125, new int[]{13});
        mailShareBtn.setBackgroundResource(R.drawable.vjroom_share_mail);

    }

    /**
     * Passes the row and each button to ReleaseViewHelper, then System.gc() requests a collection,
     * which the VM may ignore.
     */
    public void clearResource() {
        ReleaseViewHelper.ReleaseViewResource(contentLayout);
        ReleaseViewHelper.ReleaseViewResource(fbShareBtn);
        ReleaseViewHelper.ReleaseViewResource(lineShareBtn);
        ReleaseViewHelper.ReleaseViewResource(mailShareBtn);
        System.gc();
    }
}
