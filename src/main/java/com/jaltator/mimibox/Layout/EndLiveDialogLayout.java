/*
 * Builds the summary card in code: a centred 460x380 box over a backdrop of black at alpha 0x99
 * (153 of 255). The box holds a title, two count lines left empty for the caller, and a two-button
 * row at the bottom. Only the two count texts and the two buttons are public, so the caller can
 * fill the counts and attach click handlers, while the title stays as set here. clearResource
 * releases the texts and buttons before the two layouts holding them.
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
 * Summary card shown to the anchor when a broadcast stops: audience and stars of this broadcast,
 * then "end" and "go live again", on a 640x960 canvas.
 */
public class EndLiveDialogLayout extends FreeLayout {

    private FreeLayout dialogLayout, buttonLayout;
    private FreeTextView titleText;
    public FreeTextView userCountText, starCountText;
    public FreeTextButton endLiveBtn, reLiveBtn;

    public EndLiveDialogLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        setBackgroundColor(0x99000000);

        dialogLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 460, 380, new int[]{CENTER_IN_PARENT});
        dialogLayout.setBackgroundResource(R.drawable.custom_dialog_bg);

        // Vertical budget of the 380-high card: the 20 margin plus the 90 title reach 110, the two
        // 60-high counts reach 230, and the 110-high button row starts at 270, leaving a gap of
        // 40.
        titleText = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(mContext), -1, 90, new int[]{ALIGN_PARENT_TOP});
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(mContext.getResources().getColor(R.color.text_dark));
        titleText.setTextSizeFitSp(28);
        // The same string resource is the message of EndwatchDialogLayout.
        titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_121));
        setMargin(titleText, 0, 20, 0, 0);

        userCountText = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(mContext), -1, 60, titleText, new int[]{BELOW});
        userCountText.setGravity(Gravity.CENTER);
        userCountText.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        userCountText.setTextSizeFitSp(22);

        starCountText = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(mContext), -1, 60, userCountText, new int[]{BELOW});
        starCountText.setGravity(Gravity.CENTER);
        starCountText.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        starCountText.setTextSizeFitSp(22);

        buttonLayout = (FreeLayout) dialogLayout.addFreeView(new FreeLayout(mContext), -1, 110, new int[]{ALIGN_PARENT_BOTTOM});

        // Two 170-wide buttons with 40 outer margins in the 460-wide card leave 460 - 80 - 340 =
        // 40 between them.
        endLiveBtn = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(mContext), 170, 64, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        endLiveBtn.setBackgroundColor(Color.LTGRAY);
        endLiveBtn.setTextColor(0xffffffff);
        endLiveBtn.setTextSizeFitSp(22);
        endLiveBtn.setText("结束直播");
        endLiveBtn.setGravity(Gravity.CENTER);
        setMargin(endLiveBtn, 40, 0, 0, 0);

        reLiveBtn = (FreeTextButton) buttonLayout.addFreeView(new FreeTextButton(mContext), 170, 64, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        reLiveBtn.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        reLiveBtn.setTextColor(0xffffffff);
        reLiveBtn.setTextSizeFitSp(22);
        reLiveBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_116));
        reLiveBtn.setGravity(Gravity.CENTER);
        setMargin(reLiveBtn, 0, 0, 40, 0);
    }

    public void clearResource() {
        ReleaseViewHelper.releaseViewResource(titleText);
        ReleaseViewHelper.releaseViewResource(userCountText);
        ReleaseViewHelper.releaseViewResource(starCountText);
        ReleaseViewHelper.releaseViewResource(endLiveBtn);
        ReleaseViewHelper.releaseViewResource(reLiveBtn);
        ReleaseViewHelper.releaseViewResource(buttonLayout);
        ReleaseViewHelper.releaseViewResource(dialogLayout);
    }
}
