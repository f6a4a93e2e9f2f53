/*
 * Lays out a row of tabs: a back button at the left, then four text tabs and a VIP tab. Each tab
 * sits centred in its own cell, and the cells are chained left to right with RIGHT_OF, so each one
 * depends on the cell before it. The row lives in giftTypeLayout, which wraps its width and is
 * centred. Shop_Window_Layout places the whole bar inside a HorizontalScrollView, so a row wider
 * than the screen can scroll. The public fields let the owner attach click handlers, and
 * clearResource releases every cell and button.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class Shop_Window_TopBar extends FreeLayout {
    /**
     * Cells are 90×55 while the text buttons inside are 80×50. Once centred, that leaves 5 units
     * on each side and 2.5 units above and below each button.
     */
    private int btnLayoutWidth = 90;
    private int btnLayoutHeight = 55;
    private int btnWidth = 80;
    private int btnHeight = 50;
    public FreeTextButton cancelBtn;
    FreeLayout giftTypeLayout;
    public FreeLayout cancelLayout, type1Layout, type2Layout, type3Layout, type4Layout, vipLayout;
    public FreeTextButton type1Btn, type2Btn, type3Btn, type4Btn, vipBtn;

    public Shop_Window_TopBar(Context context) {
        super(context);
        setFreeLayoutFW();
        setPicSize(640, 960, 4096);

        //礼品顶部标签集
        giftTypeLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), LayoutParams.WRAP_CONTENT, 70, new int[]{CENTER_IN_PARENT});

        //返回按钮
        cancelLayout = (FreeLayout) giftTypeLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        // The back button uses btnHeight for both sides, giving a 50×50 square rather than the
        // 80×50 shape of the text tabs.
        cancelBtn = (FreeTextButton) cancelLayout.addFreeView(new FreeTextButton(mContext), btnHeight, btnHeight, new int[]{CENTER_IN_PARENT});
        cancelBtn.setBackgroundResource(R.drawable.lobby_live_back);

        // Each cell is anchored RIGHT_OF the previous one, so cells must be created in this order.
        // With six 90-wide cells the row totals 540 units.
        type1Layout = (FreeLayout) giftTypeLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight, cancelLayout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        type1Btn = (FreeTextButton) type1Layout.addFreeView(new FreeTextButton(mContext), btnWidth, btnHeight, new int[]{CENTER_IN_PARENT});
        type1Btn.setTextColor(Color.WHITE);
        type1Btn.setTextSizeFitSp(25);
        type1Btn.setBackgroundColor(Color.TRANSPARENT);
        type1Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_48));

        type2Layout = (FreeLayout) giftTypeLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight, type1Layout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        type2Btn = (FreeTextButton) type2Layout.addFreeView(new FreeTextButton(mContext), btnWidth, btnHeight, new int[]{CENTER_IN_PARENT});
        type2Btn.setTextColor(Color.WHITE);
        type2Btn.setTextSizeFitSp(25);
        type2Btn.setBackgroundColor(Color.TRANSPARENT);
        type2Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_50));

        type3Layout = (FreeLayout) giftTypeLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight, type2Layout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        type3Btn = (FreeTextButton) type3Layout.addFreeView(new FreeTextButton(mContext), btnWidth, btnHeight, new int[]{CENTER_IN_PARENT});
        type3Btn.setTextColor(Color.WHITE);
        type3Btn.setTextSizeFitSp(25);
        type3Btn.setBackgroundColor(Color.TRANSPARENT);
        type3Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_54));

        type4Layout = (FreeLayout) giftTypeLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight, type3Layout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        type4Btn = (FreeTextButton) type4Layout.addFreeView(new FreeTextButton(mContext), btnWidth, btnHeight, new int[]{CENTER_IN_PARENT});
        type4Btn.setTextColor(Color.WHITE);
        type4Btn.setTextSizeFitSp(25);
        type4Btn.setBackgroundColor(Color.TRANSPARENT);
        type4Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_43));

        //VIP标签
        vipLayout = (FreeLayout) giftTypeLayout.addFreeView(new FreeLayout(mContext), btnLayoutWidth, btnLayoutHeight, type4Layout, new int[]{RIGHT_OF, CENTER_VERTICAL});
        vipBtn = (FreeTextButton) vipLayout.addFreeView(new FreeTextButton(mContext), btnWidth, btnHeight, new int[]{CENTER_IN_PARENT});
        vipBtn.setTextColor(Color.WHITE);
        vipBtn.setTextSizeFitSp(25);
        vipBtn.setBackgroundColor(Color.TRANSPARENT);
        // Unlike the other tabs, this label is a literal rather than a string resource, so it does
        // not change with the device language.
        vipBtn.setText("VIP");

    }


    /**
     * Releases the outer row first, then the six cells, then the buttons. Every one of these
     * fields is assigned in the constructor.
     */
    public void clearResource() {
        ReleaseViewHelper.ReleaseViewResource(giftTypeLayout);
        ReleaseViewHelper.ReleaseViewResource(type1Layout);
        ReleaseViewHelper.ReleaseViewResource(type2Layout);
        ReleaseViewHelper.ReleaseViewResource(type3Layout);
        ReleaseViewHelper.ReleaseViewResource(type4Layout);
        ReleaseViewHelper.ReleaseViewResource(vipLayout);
        ReleaseViewHelper.ReleaseViewResource(cancelLayout);
        ReleaseViewHelper.ReleaseViewResource(type1Btn);
        ReleaseViewHelper.ReleaseViewResource(type2Btn);
        ReleaseViewHelper.ReleaseViewResource(type3Btn);
        ReleaseViewHelper.ReleaseViewResource(type4Btn);
        ReleaseViewHelper.ReleaseViewResource(vipBtn);
        ReleaseViewHelper.ReleaseViewResource(cancelBtn);
    }
}
