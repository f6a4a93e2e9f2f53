/*
 * Lays out itemCount text buttons in pages of eight, four on a top row and four beneath, with each
 * page placed after the previous one. Every button is added through addFreeView at a fixed 150 by
 * 60 size and anchored to earlier buttons taken from btnList. btnList must therefore hold the
 * buttons in creation order, which the loop keeps by appending each button last. Callers reach the
 * buttons through the public btnList.
 */
package com.jaltator.mimibox.View;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

/**
 * 详细分类标题
 */
@SuppressLint("ViewConstructor")
public class SubTitleContentView extends FreeLayout {
    private int totalCount = 0;
    private int btnWidth = 150;
    private int btnHeigh = 60;
    public ArrayList<FreeTextButton> btnList = new ArrayList<FreeTextButton>();

    private Context mContext;

    @SuppressLint("ResourceAsColor")
    public SubTitleContentView(Context context, int itemCount) {
        super(context);

        this.setFreeLayoutFW();
        this.setPicSize(640, 960, 4096);
        this.mContext = context;

        this.totalCount = itemCount;
        // Pages needed, e.g. 10 items gives ceil(1.25) = 2.
        int totalPage = (int) Math.ceil(this.totalCount / 8.0f);
        int countItem = 0;
        int finishPage = 0;
        FreeTextButton btn = null;
        int location = 0;
        for (int i = 0; i < this.totalCount; i++) {
            if (finishPage >= totalPage) {
                break;
            }
            int pagePosition = 0;
            if (finishPage > 0) {
                // Position within the current page: on page 1, i = 8..15 gives 8 % 8 .. 15 % 8 =
                // 0..7; on page 2, i = 16..23 modulo 16 gives 0..7.
                pagePosition = i % (finishPage * 8);
            } else {
                pagePosition = i;
            }
            //btn位置判断
            if (pagePosition < 4) {
                location = 0;
            } else {
                location = 1;
            }
            switch (location) {
                case 0:
                    if (i == 0) {
                        // The very first button has no anchor button, only the layout rule {10}.
                        btn = (FreeTextButton) addFreeView(new FreeTextButton(this.mContext), btnWidth, btnHeigh, new int[]{10});
                        setMargin(btn, 0, 10, 0, 0);
                    } else {
                        if (finishPage == 0) {
                            // Top row of the first page: each button follows the one before it.
                            btn = (FreeTextButton) addFreeView(new FreeTextButton(this.mContext), btnWidth, btnHeigh, btnList.get(i - 1), new int[]{1});
                            setMargin(btn, 12, 10, 0, 0);
                        } else {
                            if (countItem == 0) {
                                // The first button of a later page is anchored to the button at i
                                // - 5 in btnList.
                                btn = (FreeTextButton) addFreeView(new FreeTextButton(this.mContext), btnWidth, btnHeigh, btnList.get(i - 5), new int[]{1});
                                setMargin(btn, 12, 10, 0, 0);
                            } else {
                                btn = (FreeTextButton) addFreeView(new FreeTextButton(this.mContext), btnWidth, btnHeigh, btnList.get(i - 1), new int[]{1});
                                setMargin(btn, 12, 10, 0, 0);
                            }
                        }
                    }
                    break;
                case 1:
                    if (countItem == 4) {
                        if (finishPage == 0) {
                            // The first bottom-row button of the first page is anchored to the
                            // top-left button, i - 4 = 0.
                            btn = (FreeTextButton) addFreeView(new FreeTextButton(this.mContext), btnWidth, btnHeigh, btnList.get(i - 4), new int[]{3});
                            setMargin(btn, 0, 10, 0, 0);
                        } else {
                            // The first bottom-row button of a later page follows the last bottom
                            // button of the previous page (e.g. i = 12 anchors to 7) and is also
                            // anchored to the top-left button of its own page (8).
                            btn = (FreeTextButton) addFreeView(new FreeTextButton(this.mContext), btnWidth, btnHeigh, btnList.get(i - 5), new int[]{1}, btnList.get(i - 4), new int[]{3});
                            setMargin(btn, 12, 10, 0, 0);
                        }
                    } else {
                        // The other bottom-row buttons follow the one before them, and all share
                        // button 0 as their second anchor.
                        btn = (FreeTextButton) addFreeView(new FreeTextButton(this.mContext), btnWidth, btnHeigh, btnList.get(i - 1), new int[]{1}, btnList.get(0), new int[]{3});
                        setMargin(btn, 12, 10, 0, 0);
                    }

                    break;
                default:
                    break;
            }
            // countItem counts the buttons placed on the current page and wraps to 0 after eight,
            // when finishPage moves on.
            countItem++;
            if (countItem == 8) {
                finishPage++;
                countItem = 0;
            }
            // Transparent background; the text color comes from a color state list resource.
            btn.setBackgroundColor(0);
            btn.setTextColor(mContext.getResources().getColorStateList(R.color.subclass_text_color));
            btnList.add(btn);
        }

    }
}
