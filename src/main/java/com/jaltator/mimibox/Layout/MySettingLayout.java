/*
 * Builds a bottom sheet over the whole layout, which is a half-transparent black backdrop (alpha
 * 0x80). baseLayout is 600 design units wide and as tall as its content, and it sits 20 units
 * above the bottom edge. Inside it the version line, the logout button and the cancel button are
 * stacked, each placed BELOW the one before, so they have to be added in that order. versionText
 * gets no text here. clearResource releases the rows before their container.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * Settings panel at the bottom of a dimmed screen: the app version, the logout button and a
 * cancel button.
 */
public class MySettingLayout extends FreeLayout {
    private Context mContext;
    public FreeLayout baseLayout;
    public FreeTextView versionText;
    public FreeTextButton exitBtn;
    public FreeTextButton cancelBtn;

    public MySettingLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        setBackgroundColor(0x80000000);

        // The rows go into baseLayout, not into this layout, so the sheet moves as one block;
        // ALIGN_PARENT_BOTTOM plus the bottom margin keep it off the screen edge.
        baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 600, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL});
        setMargin(baseLayout, 0, 0, 0, 20);

        versionText = (FreeTextView) baseLayout.addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, 80, new int[]{ALIGN_PARENT_TOP});
        versionText.setBackgroundResource(R.drawable.public_dialog1);
        versionText.setGravity(Gravity.CENTER);
        versionText.setTextColor(Color.GRAY);
        versionText.setTextSizeFitSp(26);

        exitBtn = (FreeTextButton) baseLayout.addFreeView(new FreeTextButton(mContext), LayoutParams.MATCH_PARENT, 80, versionText, new int[]{BELOW});
        // A 2-unit gap separates the version and logout rows; cancel gets a 16-unit gap below so
        // it stands apart from them.
        setMargin(exitBtn, 0, 2, 0, 0);
        exitBtn.setBackgroundResource(R.drawable.public_dialog1);
        exitBtn.setGravity(Gravity.CENTER);
        exitBtn.setTextColor(Color.RED);
        exitBtn.setText("退出登录");

        cancelBtn = (FreeTextButton) baseLayout.addFreeView(new FreeTextButton(mContext), LayoutParams.MATCH_PARENT, 80, exitBtn, new int[]{BELOW});
        setMargin(cancelBtn, 0, 16, 0, 0);
        cancelBtn.setBackgroundResource(R.drawable.public_dialog2);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setText("取消");
    }

    public void clearResource() {
        mContext = null;
        ReleaseViewHelper.releaseViewResource(versionText);
        ReleaseViewHelper.releaseViewResource(exitBtn);
        ReleaseViewHelper.releaseViewResource(cancelBtn);
        ReleaseViewHelper.releaseViewResource(baseLayout);
    }
}
