/*
 * Builds one row of a followed-users list. A 640x120 background block holds a circular avatar, a
 * bold single-line name and a delete button, all vertically centered and placed by left margins.
 * Callers fill the public views and call clearResource when the row's views are to be released.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CircleImageView;

import tv.fenlera.giraffe.R;

public class MyAttentionItem extends FreeLayout{

    FreeLayout itemLayout;

    public CircleImageView picImg;                          //展示头像图片
    public FreeTextView aliasText;                          //展示称呼
    public FreeTextButton deleteBtn;                        //取消关注按钮

    public MyAttentionItem(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(640,960,4096);

        itemLayout = (FreeLayout)addFreeView(
                new FreeLayout(mContext), 640, 120, new int[]{RelativeLayout.CENTER_IN_PARENT}
        );
        itemLayout.setBackgroundResource(R.drawable.lovevj_block);      //设置背景


        picImg = (CircleImageView)itemLayout.addFreeView(               //设置头像图片
                new CircleImageView(mContext), 110, 110, new int[]{RelativeLayout.CENTER_VERTICAL}
        );
        setMargin(picImg,30,0,0,0);

        aliasText = (FreeTextView)itemLayout.addFreeView(              //设置称呼文字
                new FreeTextView(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, 60, new int[]{RelativeLayout.CENTER_VERTICAL}
        );
        // The font size is 7/10 of the label's height as read back from its layout params, in
        // integer math. A height of 60 px would give 60 * 7 / 10 = 42 px.
        aliasText.setTextSizeFitPx(aliasText.getLayoutParams().height * 7 / 10); //设置字体大小
        aliasText.getPaint().setFakeBoldText(true);                         //设置粗体
        aliasText.setMaxEms(10);                                            //如果超过十个字符就要用省略号
        aliasText.setSingleLine(true);
        aliasText.setEllipsize(TextUtils.TruncateAt.END);
        aliasText.setTextColor(Color.rgb(1,87,149));
        aliasText.setGravity(Gravity.CENTER);
        // Left offsets of 30, 200 and 500 keep the three views apart inside the 640-unit block:
        // the avatar spans 30 to 140, the name starts at 200, and the 82-unit button spans 500 to
        // 582.
        setMargin(aliasText,200,0,0,0);

        deleteBtn = (FreeTextButton)itemLayout.addFreeView(             //设置取消关注按钮
                new FreeTextButton(mContext), 82, 82, new int[]{RelativeLayout.CENTER_VERTICAL}
        );
        deleteBtn.setBackgroundResource(R.drawable.lovevj_delete);          //设置取消关注按钮的背景
        setMargin(deleteBtn,500,0,0,0);

    }


    /**
     * Passes the container and its three public children to ReleaseViewHelper.ReleaseViewResource
     * one at a time. The fields still refer to the same views afterwards.
     */
    public void clearResource(){
        ReleaseViewHelper.ReleaseViewResource(itemLayout);
        ReleaseViewHelper.ReleaseViewResource(picImg);
        ReleaseViewHelper.ReleaseViewResource(aliasText);
        ReleaseViewHelper.ReleaseViewResource(deleteBtn);
    }


}
