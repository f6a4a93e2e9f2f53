/*
 * One advertisement tile: a white FreeLayout holding a single center-cropped ImageView, filled
 * from the ad's banner_pic URL at construction time. The URL is rewritten to ask for a 640x300
 * image, the same 640-unit-wide, 300-tall size as the banner pager in RecommendLayout. The image
 * fades in as it loads.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Data.RecommendAdData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;

import tv.fenlera.giraffe.R;

public class RecommendAdView extends FreeLayout {
    private Context mContext;
    private RecommendAdData mRecommendAdData;

    private ImageView adImg;

    public RecommendAdView(Context context, RecommendAdData mRecommendAdData) {
        super(context);
        this.setFreeLayoutFF();
        this.setPicSize(640,960,4096);
        mContext = context;
        // mRecommendAdData must not be null, because its banner_pic is read later in this
        // constructor.
        this.mRecommendAdData       = mRecommendAdData;
        this.setBackgroundColor(0xFFFFFFFF);

        adImg = (ImageView)this.addFreeView(new ImageView(mContext),-1,-1, new int[]{RelativeLayout.CENTER_IN_PARENT});
        adImg.setBackgroundColor(0xFFFFFFFF);
        // CENTER_CROP fills the whole tile and trims whichever side of the picture overflows.
        adImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        String picResizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(mRecommendAdData.banner_pic, 640, 300);
        // Passes lobby_defult_roompic as the drawable resource that goes with the URL, along with
        // the fade-in animation loaded above.
        GlideUtil.loadUrlPic(mContext, picResizeUrl, R.drawable.lobby_defult_roompic, adImg, false, true, anim, 500);



    }
}
