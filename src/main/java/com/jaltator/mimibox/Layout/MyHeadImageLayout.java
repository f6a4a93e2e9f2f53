/*
 * Builds the avatar screen in code on a 640x960 FreeLayout canvas, whose sizes and margins
 * FreeLayout maps to the screen. The constructor adds the views top to bottom, and each one is
 * anchored below the one before it. The order of the addFreeView calls therefore matters: headImg
 * needs mTopNaviBar to exist, and changeBtn needs headImg. Callers use the public fields to set
 * the picture and click handlers, and call clearResource when the screen is done.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * Avatar screen: a top bar with back button and title, the picture as a 640x640 square below it
 * and a button that changes it.
 */
public class MyHeadImageLayout extends FreeLayout {
    private Context mContext;
    public TopNaviBar mTopNaviBar;
    public ImageView headImg;
    public FreeTextButton changeBtn;

    public MyHeadImageLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        setBackgroundColor(Color.BLACK);

        // The bar is added first because the picture is placed BELOW it; WRAP_CONTENT lets the bar
        // take its own size.
        mTopNaviBar = (TopNaviBar) addFreeView(new TopNaviBar(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        mTopNaviBar.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        mTopNaviBar.backImg.setVisibility(View.VISIBLE);
        mTopNaviBar.titleText.setVisibility(View.VISIBLE);
        mTopNaviBar.titleText.setText("个人头像");
        // Only back and title are shown; GONE keeps the done text from taking any space in the
        // bar.
        mTopNaviBar.doneText.setVisibility(View.GONE);

        headImg = (ImageView) addFreeView(new ImageView(mContext), 640, 640, mTopNaviBar, new int[]{BELOW});
        // CENTER_CROP fills the 640x640 square whatever the picture's aspect ratio, cutting off
        // the overflow instead of leaving bars.
        headImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setMargin(headImg, 0, 60, 0, 0);

        // The button is centred horizontally and hangs below the picture; with the 60-unit margin
        // the gap matches the one between bar and picture.
        changeBtn = (FreeTextButton) addFreeView(new FreeTextButton(mContext), 560, 80, new int[]{CENTER_HORIZONTAL}, headImg, new int[]{BELOW});
        setMargin(changeBtn, 0, 60, 0, 0);
        changeBtn.setBackgroundResource(R.drawable.public_dialog2);
        changeBtn.setGravity(Gravity.CENTER);
        changeBtn.setTextColor(Color.WHITE);
        changeBtn.setText("更换头像");
    }

    /**
     * Drops the context reference and passes each child view to ReleaseViewHelper.
     */
    public void clearResource() {
        mContext = null;
        ReleaseViewHelper.releaseViewResource(mTopNaviBar);
        ReleaseViewHelper.releaseViewResource(headImg);
        ReleaseViewHelper.releaseViewResource(changeBtn);
    }
}
