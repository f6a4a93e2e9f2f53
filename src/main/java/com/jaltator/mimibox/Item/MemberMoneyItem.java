/*
 * Builds one 80-high row showing a white month label and a pink money label. Both are vertically
 * centered and placed only by left margins, and the caller fills them through the two public
 * fields.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

public class MemberMoneyItem extends FreeLayout {
    public FreeTextView monthText,moneyText;

    public MemberMoneyItem(Context context) {
        super(context);
        FreeLayout itemLayout;
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        // The 80 row height comes from this container; both labels use MATCH_PARENT height and
        // center their text within it.
        itemLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 80, new int[]{ALIGN_PARENT_TOP});

        monthText = (FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_VERTICAL});
        monthText.setTextColor(Color.WHITE);
        monthText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(monthText, 20, 0, 0, 0);

        moneyText = (FreeTextView)itemLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_VERTICAL});
        moneyText.setTextColor(Color.rgb(0xFF, 0x00, 0x99));
        moneyText.setGravity(Gravity.CENTER_VERTICAL);
        // moneyText is positioned by its 100 margin alone, not relative to monthText, so its start
        // does not move with the width of the month text.
        setMargin(moneyText, 100, 0, 0, 0);
    }


}
