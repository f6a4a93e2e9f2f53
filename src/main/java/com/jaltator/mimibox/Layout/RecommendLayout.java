/*
 * Builds the recommendation page as one vertical scroll. From the top it holds a 300-unit banner
 * ViewPager with a DotView indicator, a 10-unit gray divider, a 145-unit strip holding a
 * RecyclerView, and then a RecommendSubView built from the same page data. Every section is added
 * to baseLayout inside the ScrollView and chained BELOW the one before it, so inserting a section
 * means re-pointing the next section's anchor. The pager, dot view, RecyclerView and sub view are
 * public so callers can reach them.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.RecommendPageData;
import com.jaltator.mimibox.View.DotView;
import com.jaltator.mimibox.View.RecommendSubView;

import tv.fenlera.giraffe.R;

public class RecommendLayout extends FreeLayout {
    private Context                     mContext;
    private RecommendPageData           mRecommendPageData;
    private FreeTextView                masterText;

    private FreeLayout                  baseLayout;
    public ScrollView                   mScrollView;

    public ViewPager                    bannerViewPager;
    public DotView                      dotView;
    private FreeLayout                  bannerLayout;

    private ImageView                   imgView;

    private FreeLayout lineLayout;
    public View lineView;

    private FreeLayout masterLayout;
    public RecyclerView masterRecyclerView;

    public RecommendSubView mRecommendSubView;

    private FreeLayout  lineLayout1;
    public View lineView1;
    private FreeLayout lineLayout2;
    public View lineView2;



    public RecommendLayout(Context context, RecommendPageData recommendPageData) {
        super(context);
        this.setFreeLayoutFF();
        this.setPicSize(640,960,4096);
        mContext            = context;
        mRecommendPageData  = recommendPageData;

        mScrollView = new ScrollView(mContext);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setHorizontalScrollBarEnabled(false);


        // baseLayout is the FreeLayout returned for the scroll view; it is the parent of every
        // section below, not this layout itself.
        baseLayout = this.addFreeScrollView(mScrollView,-1,-2);
        baseLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        bannerLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1,300, new int[]{RelativeLayout.ALIGN_PARENT_TOP});

        bannerViewPager = (ViewPager) bannerLayout.addFreeView(new ViewPager(mContext),-1,300, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        dotView = (DotView) bannerLayout.addFreeView(new DotView(mContext),-2,-2, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        // A 260-unit top margin inside a 300-tall banner puts the dots in its bottom 40 units, 30
        // units in from the right edge.
        setMargin(dotView, 0, 260, 30, 0);
        // Asks for one dot per entry in adList, which must be non-null; an empty list asks for
        // zero dots.
        dotView.setDotNum(mRecommendPageData.adList.size());



        lineLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1, 10, bannerLayout, new int[]{RelativeLayout.BELOW});
        lineView = lineLayout.addFreeView(new View(mContext),-1,10);
        // The 10-unit band gets its gray from lineLayout's background; lineView itself is given no
        // color here.
        lineLayout.setBackgroundColor(Color.parseColor("#E5E5E5"));



        masterLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1,145, lineLayout, new int[]{RelativeLayout.BELOW});
        masterLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));



        masterRecyclerView = (RecyclerView) masterLayout.addFreeView(new RecyclerView(mContext),-1,-2, masterText, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_VERTICAL});
        masterRecyclerView.setId(R.id.master_recyclerview);
        // This top margin adds 30 units of space between the divider and the strip.
        setMargin(masterLayout,0, 30, 0, 0);

        // The sub view receives the same RecommendPageData, so the banner dots and the sub view
        // work from one data object.
        mRecommendSubView = (RecommendSubView) baseLayout.addFreeView(new RecommendSubView(mContext,mRecommendPageData),-1,-2, masterLayout, new int[]{RelativeLayout.BELOW});
        mRecommendSubView.setBackgroundColor(Color.parseColor("#FFFFFF"));



    }
}
