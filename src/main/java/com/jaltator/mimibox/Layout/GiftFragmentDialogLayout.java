/*
 * Builds the gift panel in code and exposes the tap area, grid, coin text and send button for the
 * room to fill and wire. The transparent top area and the panel split the 960-high canvas as 540
 * plus 420, so every spot is either the panel or the area above it.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * Gift panel at the bottom of a live room on a 640x960 canvas: the gift grid, then the user's
 * coins and the send button. The clear area above the panel closes it when tapped.
 */
public class GiftFragmentDialogLayout extends FreeLayout {

    public ImageView cancelImg;
    private FreeLayout baseLayout, bottomLayout;
    public GridView giftGridView;
    private ImageView moneyImg;
    public FreeTextView moneyText;
    public FreeTextButton sendBtn;

    public GiftFragmentDialogLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        // A transparent image used as a tap target; it has no picture, only a clear background.
        cancelImg = (ImageView) addFreeView(new ImageView(mContext), -1, 540, new int[]{ALIGN_PARENT_TOP});
        cancelImg.setBackgroundColor(0x00000000);

        baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 420, new int[]{ALIGN_PARENT_BOTTOM});
        baseLayout.setBackgroundColor(0xcc000000);

        bottomLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), -1, 90, new int[]{ALIGN_PARENT_BOTTOM});

        // Both -1 sizes are MATCH_PARENT. Being ABOVE the 90-high bar leaves 420 - 90 = 330 of
        // height, less the 10 top margin.
        giftGridView = (GridView) baseLayout.addFreeView(new GridView(mContext), -1, -1, bottomLayout, new int[]{ABOVE});
        giftGridView.setNumColumns(4);
        giftGridView.setGravity(Gravity.CENTER);
        // A transparent selector hides the grid's default pressed and selected highlight.
        giftGridView.setSelector(new ColorDrawable(0x00000000));
        setMargin(giftGridView, 10, 10, 10, 0);

        moneyImg = (ImageView) bottomLayout.addFreeView(new ImageView(mContext), 40, 40, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        moneyImg.setImageResource(R.drawable.vjroom_gift_money);
        setMargin(moneyImg, 24, 0, 0, 0);

        // Starts empty. Its -1 height fills the 90-high bar, so the text centres vertically beside
        // the coin icon.
        moneyText = (FreeTextView) bottomLayout.addFreeView(new FreeTextView(mContext), 300, -1, moneyImg, new int[]{RIGHT_OF, CENTER_VERTICAL});
        moneyText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        moneyText.setTextColor(0xffffffff);
        moneyText.setTextSizeFitSp(22);
        setMargin(moneyText, 12, 0, 0, 0);

        sendBtn = (FreeTextButton) bottomLayout.addFreeView(new FreeTextButton(mContext), 140, 60, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        sendBtn.setBackgroundResource(R.drawable.btn_sendgift_bg);
        sendBtn.setTextColor(0xffffffff);
        sendBtn.setTextSizeFitSp(22);
        sendBtn.setText("赠送");
        sendBtn.setGravity(Gravity.CENTER);
        setMargin(sendBtn, 0, 0, 24, 0);
    }

    /**
     * Children are released before the two layouts that hold them.
     */
    public void clearResource() {
        ReleaseViewHelper.releaseViewResource(cancelImg);
        ReleaseViewHelper.releaseViewResource(giftGridView);
        ReleaseViewHelper.releaseViewResource(moneyImg);
        ReleaseViewHelper.releaseViewResource(moneyText);
        ReleaseViewHelper.releaseViewResource(sendBtn);
        ReleaseViewHelper.releaseViewResource(bottomLayout);
        ReleaseViewHelper.releaseViewResource(baseLayout);
    }
}
