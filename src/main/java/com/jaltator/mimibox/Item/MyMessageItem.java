/*
 * Builds one message row in code and exposes its picture and two text views as public fields for
 * whatever fills them; no text is set here.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

/**
 * Message row: the system-message picture on the left, the time above the message text on its
 * right.
 */
public class MyMessageItem extends FreeLayout {
    public ImageView picImg;
    public FreeTextView timeText;
    public FreeTextView messageText;

    public MyMessageItem(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(640, 960, 4096);

        picImg = (ImageView) addFreeView(new ImageView(mContext), 90, 90, new int[]{ALIGN_PARENT_LEFT});
        picImg.setImageResource(R.drawable.my_system_message_img);
        setMargin(picImg, 20, 20, 0, 20);

        // Placed right of the picture at the top of the row. messageText is anchored on both the
        // picture and this view, so this view must be built first.
        timeText = (FreeTextView) addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, picImg, new int[]{RIGHT_OF});
        timeText.setTextSizeFitSp(22);
        timeText.setTextColor(Color.GRAY);
        setMargin(timeText, 20, 20, 20, 0);

        // MATCH_PARENT width takes the whole width right of the picture, so long messages wrap in
        // that column rather than under the picture.
        messageText = (FreeTextView) addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, picImg, new int[]{RIGHT_OF}, timeText, new int[]{BELOW});
        messageText.setTextSizeFitSp(26);
        messageText.setTextColor(Color.BLACK);
        messageText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(messageText, 20, 10, 20, 20);
    }
}
