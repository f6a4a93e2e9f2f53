/*
 * Builds a fixed-layout member card row out of nested FreeLayout containers and exposes its text
 * and image views as public fields for callers to fill. A 100-unit-high base is split into a
 * 440-unit left column, which stacks a title over a subtitle, and a 200-unit right column, which
 * holds a function label and two icons. The constructor does all the work. It sets no text, images
 * or visibility, so those are left to whoever holds the card.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class MemberCardItem extends FreeLayout {

    /**
     * Top-aligned container 100 units high, and both columns match its height. The right column is
     * aligned to the parent's right edge and is 200 wide, so within 640 units it starts at 440,
     * right where the 440-wide left column ends.
     */
    public FreeLayout baseLayout;

    public FreeTextView titleText;
    public FreeTextView subText;
    public FreeTextView functionText;
    public ImageView normalImg;
    public ImageView vipImg;

    public MemberCardItem(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640,960,4096);
        baseLayout = (FreeLayout)addFreeView(
                new FreeLayout(mContext),
                ViewGroup.LayoutParams.WRAP_CONTENT,100,
                new int[]{RelativeLayout.ALIGN_PARENT_TOP}
        );

        //set second layout
        FreeLayout layout2 = (FreeLayout)baseLayout.addFreeView(
                new FreeLayout(mContext),
                440,ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.ALIGN_PARENT_LEFT}
        );

        //set title textview
        FreeLayout layout3 = (FreeLayout)layout2.addFreeView(
                new FreeLayout(mContext),
                440,60, new int[]{RelativeLayout.ALIGN_PARENT_TOP});

        // The title row (60) and subtitle row (40) add up to the base height of 100. layout4 is
        // placed BELOW layout3, so the two rows stack without overlapping.
        titleText = (FreeTextView)layout3.addFreeView(
                new FreeTextView(mContext),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.CENTER_VERTICAL}
        );
        titleText.setTextColor(context.getResources().getColor(R.color.common_pink));
        // Left-aligned and vertically centered inside its 60-unit row. The subtitle below repeats
        // this alignment at a smaller fit size of 25.
        titleText.setTextSizeFitSp(35f);
        titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        //set sub text
        FreeLayout layout4 = (FreeLayout)layout2.addFreeView(
                new FreeLayout(mContext),
                440, 40, layout3,
                new int[]{RelativeLayout.BELOW}
        );

        subText = (FreeTextView)layout4.addFreeView(
                new FreeTextView(mContext),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.CENTER_VERTICAL});
        subText.setTextColor(context.getResources().getColor(R.color.common_black_gray));
        subText.setTextSizeFitSp(25f);
        subText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);


        //set right layout
        FreeLayout layout5 = (FreeLayout)baseLayout.addFreeView(
                new FreeLayout(mContext),
                200,ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT}
        );

        //set function layout
        functionText = (FreeTextView) layout5.addFreeView(
                new FreeTextView(mContext), 50,50,new int[]{RelativeLayout.CENTER_VERTICAL}
        );
        functionText.setTextColor(Color.BLACK);
        // functionText and normalImg both get a 15-unit left offset inside the right column, so
        // they occupy the same 50x50 vertically centered square. vipImg is pushed further right,
        // to 60.
        setMargin(functionText,15,0,0,0);
        normalImg = (ImageView)layout5.addFreeView(
                new ImageView(mContext),
                50,50,new int[]{RelativeLayout.CENTER_VERTICAL}
        );
        setMargin(normalImg,15,0,0,0);
        vipImg = (ImageView)layout5.addFreeView(
                new ImageView(mContext), 50, 50, new int[]{RelativeLayout.CENTER_VERTICAL}
        );
        setMargin(vipImg,60,0,0,0);



    }
}
