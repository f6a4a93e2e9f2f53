/*
 * Shows one ad banner as a clickable tile. The constructor keeps the ad data and rewrites its
 * banner_pic URL to a 640 by 300 variant. It loads that image into a full-size, centre-cropped
 * ImageView with a placeholder and a fade-in. Any click on the tile is forwarded to the supplied
 * callback.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Data.SiftListData;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;

import tv.fenlera.giraffe.R;

public class SiftAdView extends FreeLayout {
    private Context mContext;
    /**
     * Implemented by the owner to receive the ad whose tile was tapped.
     */
    public interface ADViewCallBack{
        public void onADViewClick(SiftListData.siftAdListData adData);
    }
    private SiftListData.siftAdListData mRecommendAdData;
    private ImageView adImg;
    public SiftAdView(Context context, final SiftListData.siftAdListData adData, final ADViewCallBack callBack) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        mRecommendAdData = adData;
        setBackgroundColor(0xFFFFFFFF);
        adImg = (ImageView) addFreeView(new ImageView(mContext), -1, -1, new int[]{
                FreeLayout.CENTER_IN_PARENT
        });
        adImg.setBackgroundColor(0xFFFFFFFF);
        adImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Animation anim = AnimationUtils.loadAnimation(mContext,
                android.R.anim.fade_in);
        // The URL is rewritten before loading so the fetched picture matches the 640 by 300 banner
        // size.
        String picResizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(mRecommendAdData.banner_pic,640, 300);
        GlideUtil.loadUrlPic(mContext, picResizeUrl,R.drawable.lobby_defult_roompic, adImg, false, true, anim, 500);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the click is then ignored.
                if (callBack != null) {
                    callBack.onADViewClick(mRecommendAdData);
                }
            }
        });
    }
}
