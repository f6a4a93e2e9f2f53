/*
 * Builds a 450×250 white dialog body. It has a bold centred heading, a gift image to the heading's
 * right, a count text to the image's right that starts hidden, and an OK button at the bottom
 * centre. giftImg, countText and okBtn are public, so the caller sets the image, fills in and
 * reveals the count, and handles the button tap.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class VipDailyGiftDialog_Layout extends FreeLayout {
    public FreeTextView countText;
    public FreeTextButton okBtn;
    public ImageView giftImg;

    public VipDailyGiftDialog_Layout(Context context) {
        super(context);
        FreeLayout dialog_Layout = (FreeLayout) addFreeView(new FreeLayout(mContext), 450, 250);
        dialog_Layout.setBackgroundColor(Color.WHITE);

        FreeTextView mainText = (FreeTextView) dialog_Layout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 55, new int[]{CENTER_HORIZONTAL});
        mainText.setTextSizeFitSp(30);
        mainText.getPaint().setFakeBoldText(true);
        mainText.setTextColor(Color.BLACK);
        mainText.setGravity(Gravity.CENTER);
        mainText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_134));
        setMargin(mainText, 0, 50, 0, 0);

        //礼物图片
        giftImg = (ImageView) dialog_Layout.addFreeView(new ImageView(mContext), 55, 55, mainText, new int[]{RIGHT_OF});
        // RIGHT_OF sets only the horizontal position, so the image repeats the heading's 50-unit
        // top margin to start on the same line as the heading.
        setMargin(giftImg, 0, 50, 0, 0);

        countText = (FreeTextView) dialog_Layout.addFreeView(new FreeTextView(mContext), 100, 55, giftImg, new int[]{RIGHT_OF, CENTER_VERTICAL});
        countText.setTextSizeFitSp(25);
        countText.setTextColor(Color.BLACK);
        countText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMargin(countText, 15, 0, 0, 0);
        // The count starts GONE; the caller must set its text and make it visible for it to show.
        countText.setVisibility(GONE);

        //确定
        okBtn = (FreeTextButton) dialog_Layout.addFreeView(new FreeTextButton(mContext), 140, 60, new int[]{ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL});
        okBtn.setBackgroundResource(R.drawable.public_dialog2);
        okBtn.setTextSizeFitSp(25);
        okBtn.setTextColor(Color.BLACK);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_53));
        // The bottom margin lifts the button 35 units above the dialog's lower edge.
        setMargin(okBtn, 0, 0, 0, 35);
    }
}
