/*
 * Builds the gift shop panel in code. A container with a background holds a 70-unit tab strip, a
 * 10-unit spacer at the bottom, and between them a 310-unit area. The tab strip wraps a scrolling
 * Shop_Window_TopBar. The 310-unit area holds a ViewPager flanked by left and right arrow images.
 * The arrows start hidden, and the owning screen uses the public fields to drive paging and to
 * show them. clearResource hands each held view to ReleaseViewHelper once the panel is no longer
 * needed.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class Shop_Window_Layout extends FreeLayout {
    /**
     * Height of the tab strip in FreeLayout units. It is read only once, when topBarLayout is
     * created in the constructor, so changing it afterwards has no effect on the layout.
     */
    private int topBarHeight = 70;
    public Shop_Window_TopBar shopTopBar;

    FreeLayout shopWindowLayout, topBarLayout, giftTypeLayout, grideLayout;
    public HorizontalScrollView scrollView;
    public ViewPager giftViewPager;
    public ImageView leftImg;
    public ImageView rightImg;

    public Shop_Window_Layout(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(640, 960, 4097);

        //礼物顶部菜单
        shopTopBar = new Shop_Window_TopBar(mContext);

        //礼品mainlayout 包含了topBarLayout 比各个标签层级关系高一级
        shopWindowLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        shopWindowLayout.setBackgroundResource(R.drawable.public_background);

        //标签集的layout层级与标签集相同
        topBarLayout = (FreeLayout) shopWindowLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, topBarHeight, new int[]{ALIGN_PARENT_TOP});

        //HorizontalScrollView不会约束子layout大小 而且 必须要指定widh
        scrollView = (HorizontalScrollView) topBarLayout.addFreeView(new HorizontalScrollView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_VERTICAL});
        //添加标签进行scrollView
        scrollView.addView(shopTopBar);

        //底部占位的layout
        FreeLayout fakeLayout = (FreeLayout) shopWindowLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 10, new int[]{ALIGN_PARENT_BOTTOM});

        //礼品分类数据layout
        grideLayout = (FreeLayout) shopWindowLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 310, topBarLayout, new int[]{BELOW}, fakeLayout, new int[]{ABOVE});
        // The grid is anchored both below topBarLayout and above the spacer, which is why the
        // spacer is created before it. This margin adds a 10-unit gap between the tab strip and
        // the pager.
        setMargin(grideLayout, 0, 10, 0, 0);

        //礼品分类数据
        giftViewPager = (ViewPager) grideLayout.addFreeView(new ViewPager(mContext), LayoutParams.MATCH_PARENT, 310, new int[]{ALIGN_PARENT_TOP});
        giftViewPager.setBackgroundResource(R.drawable.vjroom_chartbg);


        //向左切换视图的按钮
        leftImg = (ImageView) grideLayout.addFreeView(new ImageView(mContext), 45, 45, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        leftImg.setBackgroundResource(R.drawable.public_left);
        // Both arrows start GONE and stay hidden until the owner changes their visibility, for
        // example once the pager has more than one page.
        leftImg.setVisibility(View.GONE);

        //向右切换的按钮
        rightImg = (ImageView) grideLayout.addFreeView(new ImageView(mContext), 45, 45, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        rightImg.setBackgroundResource(R.drawable.public_right);
        rightImg.setVisibility(View.GONE);

    }


    /**
     * Passes every held view to ReleaseViewHelper, including shopTopBar as a single view. The tab
     * bar's own clearResource is not invoked from here, so its buttons are released only if that
     * method is called separately.
     */
    public void clearResource() {
        ReleaseViewHelper.ReleaseViewResource(giftViewPager);
        ReleaseViewHelper.ReleaseViewResource(rightImg);
        ReleaseViewHelper.ReleaseViewResource(leftImg);
        ReleaseViewHelper.ReleaseViewResource(scrollView);
        ReleaseViewHelper.ReleaseViewResource(shopTopBar);
        ReleaseViewHelper.ReleaseViewResource(grideLayout);
        ReleaseViewHelper.ReleaseViewResource(shopWindowLayout);
        ReleaseViewHelper.ReleaseViewResource(topBarLayout);
        ReleaseViewHelper.ReleaseViewResource(giftTypeLayout);
    }
}
