/*
 * Shows one banner picture. Each constructor wraps a white-backed ImageView in a FreeLayout and
 * asks AqImageLoader to load the banner into it right away, so the view needs no further calls
 * after construction.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Data.AdData;
import com.jaltator.mimibox.Data.RecommendPageData;
import com.jaltator.mimibox.Util.AqImageLoader;

/**
 * Viewer for advertize image
 *
 */
public class AdView extends FreeLayout
{
    private Context mContext;
    private ImageView adImg;
    private AqImageLoader mAqImageLoader;
    private AdData mAdData;
    private RecommendPageData mRecommendPageData;
    /**
     * Loading starts here, so adData must be non-null when this constructor runs.
     */
    public AdView(Context context, AqImageLoader aqImageLoader, AdData adData) {

        super(context);
        this.setFreeLayoutFF();
        this.setPicSize(640, 960, 4096);

        mContext = context;
        mAqImageLoader = aqImageLoader;
        mAdData = adData;
        adImg = (ImageView) addFreeView(new ImageView(mContext), -1, -1, new int[]{13});
        adImg.setBackgroundColor(Color.WHITE);
        mAqImageLoader.loadUrlImage(mAdData.getBannerPic(), adImg, mContext, false, true, false);
    }

    /**
     * Repeats the first constructor's layout setup, so any layout change must be made in both.
     */
    public AdView(Context context, AqImageLoader aqImageLoader, RecommendPageData adData) {

        super(context);
        this.setFreeLayoutFF();
        this.setPicSize(640, 960, 4096);

        mContext = context;
        mAqImageLoader = aqImageLoader;
        mRecommendPageData = adData;
        adImg = (ImageView) addFreeView(new ImageView(mContext), -1, -1, new int[]{13});
        adImg.setBackgroundColor(Color.WHITE);
        mAqImageLoader.loadUrlImage(mAdData.getBannerPic(), adImg, mContext, false, true, false);
    }
}
