/*
 * Builds an ad popup: a 614 by 894 frame centred on screen holding a full-size ViewPager for
 * paging through ads, a transparent 80 by 80 close button, and left and right arrow images at
 * mid-height. The pager, button and arrows are public so the owner can supply an adapter and click
 * handling. ClearResource releases the views when the popup is done.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class ShowAdLayout extends FreeLayout
{
    public ImageView ivShowPic;
    public FreeLayout backgroundLayout;
    public ViewPager adVierPager;
    public FreeTextView tvInfo;
    public FreeTextButton btnClose;

    public ImageView ivLeftArraw;
    public ImageView ivRightArraw;

    private FreeLayout showContentLayout;

    public ShowAdLayout(Context context)
    {
        super(context);
        super.setFreeLayoutFF();
        super.setPicSize(640, 960, 4096);

        backgroundLayout = (FreeLayout)addFreeView(new FreeLayout(context), 614, 894, new int[]{FreeLayout.CENTER_IN_PARENT});
        // This inner area is 40 smaller each way, leaving 20 on every side of the frame. It holds
        // no content and serves only as the anchor for the close button's ALIGN_RIGHT and
        // ALIGN_TOP.
        showContentLayout = (FreeLayout) backgroundLayout.addFreeView(new FreeLayout(context), 574, 854, new int[]{FreeLayout.CENTER_IN_PARENT});

        // Added after the inner area but before the button and arrows, so those later children are
        // drawn on top of the pages.
        adVierPager = (ViewPager) backgroundLayout.addFreeView(new ViewPager(context), -1, -1);

        btnClose = (FreeTextButton)backgroundLayout.addFreeView(new FreeTextButton(context), 80, 80,showContentLayout, new int[]{FreeLayout.ALIGN_RIGHT,FreeLayout.ALIGN_TOP });
        btnClose.setBackgroundColor(0x00000000);

        ivLeftArraw = (ImageView)backgroundLayout.addFreeView(new ImageView(context), 60, 60, new int[]{FreeLayout.ALIGN_PARENT_LEFT, FreeLayout.CENTER_VERTICAL});
        ivLeftArraw.setBackgroundResource(R.drawable.public_left);

        ivRightArraw = (ImageView)backgroundLayout.addFreeView(new ImageView(context), 60, 60, new int[]{FreeLayout.ALIGN_PARENT_RIGHT, FreeLayout.CENTER_VERTICAL});
        ivRightArraw.setBackgroundResource(R.drawable.public_right);

    }

    public void ClearResource()
    {
        mContext = null;

        ReleaseViewHelper.releaseViewResource(tvInfo);
        ReleaseViewHelper.releaseViewResource(adVierPager);
        ReleaseViewHelper.releaseViewResource(showContentLayout);
        ReleaseViewHelper.releaseViewResource(btnClose);
        ReleaseViewHelper.releaseViewResource(ivLeftArraw);
        ReleaseViewHelper.releaseViewResource(ivRightArraw);
    }
}
