/*
 * Builds the viewer's end card in code: a centred 432x260 box on a black backdrop at alpha 0x99,
 * holding a fixed message and the leave button. The button is the only public view, so the caller
 * can attach the leave action to it. clearResource releases both children before the box.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * Card shown to a viewer when the anchor has ended the broadcast, with one button to leave the
 * room, on a 640x960 canvas.
 */
public class EndwatchDialogLayout extends FreeLayout {

    private FreeLayout dialogLayout;
    private FreeTextView contentText;
    public FreeTextButton leaveBtn;

    public EndwatchDialogLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        setBackgroundColor(0x99000000);

        dialogLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 432, 260, new int[]{CENTER_IN_PARENT});
        dialogLayout.setBackgroundResource(R.drawable.custom_dialog_bg);

        // The 150-high text sits at the top and the 64-high button sits 30 above the bottom,
        // starting at 166, so 16 separate them.
        contentText = (FreeTextView) dialogLayout.addFreeView(new FreeTextView(mContext), -1, 150, new int[]{ALIGN_PARENT_TOP});
        contentText.setGravity(Gravity.CENTER);
        contentText.setTextColor(mContext.getResources().getColor(R.color.text_dark));
        contentText.setTextSizeFitSp(26);
        contentText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_121));

        leaveBtn = (FreeTextButton) dialogLayout.addFreeView(new FreeTextButton(mContext), 200, 64, new int[]{ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL});
        leaveBtn.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        leaveBtn.setTextColor(0xffffffff);
        leaveBtn.setTextSizeFitSp(22);
        leaveBtn.setText("确定");
        leaveBtn.setGravity(Gravity.CENTER);
        setMargin(leaveBtn, 0, 0, 0, 30);
    }

    public void clearResource() {
        ReleaseViewHelper.releaseViewResource(contentText);
        ReleaseViewHelper.releaseViewResource(leaveBtn);
        ReleaseViewHelper.releaseViewResource(dialogLayout);
    }
}
