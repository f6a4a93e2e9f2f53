/*
 * Builds the guide screen in code on a white background and exposes the top bar, guide text and
 * bind button as public fields for the screen that uses it. Only the back button and title of the
 * top bar show; its done text is hidden. clearResource drops the held context and passes each of
 * the three views to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * WeChat binding guide: a top bar with back button and title, a line of guidance and the bind
 * button.
 */
public class BindWeiXinGuideLayout extends FreeLayout {
    /**
     * Set from the constructor's context and set to null by clearResource.
     */
    private Context mContext;
    public TopNaviBar mTopNaviBar;
    public FreeTextView guideText;
    public FreeTextButton bindBtn;

    public BindWeiXinGuideLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        setBackgroundColor(0xffffffff);

        mTopNaviBar = (TopNaviBar) addFreeView(new TopNaviBar(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        mTopNaviBar.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        mTopNaviBar.backImg.setVisibility(View.VISIBLE);
        mTopNaviBar.titleText.setVisibility(View.VISIBLE);
        mTopNaviBar.titleText.setText("绑定微信");
        mTopNaviBar.doneText.setVisibility(View.GONE);

        // Hangs below the top bar, and the bind button in turn hangs below this text, so the three
        // views are built in that order.
        guideText = (FreeTextView) addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, mTopNaviBar, new int[]{BELOW});
        setMargin(guideText, 40, 120, 40, 0);
        guideText.setGravity(Gravity.CENTER);
        guideText.setTextColor(Color.DKGRAY);
        guideText.setTextSizeFitSp(28);
        guideText.setText("提现将转入您的微信零钱,请先绑定微信账号");

        bindBtn = (FreeTextButton) addFreeView(new FreeTextButton(mContext), 560, 80, new int[]{CENTER_HORIZONTAL}, guideText, new int[]{BELOW});
        setMargin(bindBtn, 0, 80, 0, 0);
        bindBtn.setBackgroundResource(R.drawable.public_dialog2);
        bindBtn.setGravity(Gravity.CENTER);
        bindBtn.setTextColor(Color.WHITE);
        bindBtn.setText("绑定微信");
    }

    public void clearResource() {
        mContext = null;
        ReleaseViewHelper.releaseViewResource(mTopNaviBar);
        ReleaseViewHelper.releaseViewResource(guideText);
        ReleaseViewHelper.releaseViewResource(bindBtn);
    }
}
