/*
 * Builds the main tab screen: an 80-tall white bar at the bottom with a one-unit grey divider and
 * five tab cells, plus a FrameLayout with id tab_contain filling the space above it. Each cell is
 * 130 by 80 and centres a 110 by 60 icon. Four cells are chained left to right from the left edge;
 * the fifth is pinned to the right edge. The icons are public so the owner can swap images and
 * attach clicks, and clearResource releases the thirteen view fields.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class TabMenuLayout extends FreeLayout {
    private Context mContext;
    /**
     * The icon size inside each 130 by 80 cell: centred, it leaves 10 on each side and 10 above
     * and below.
     */
    private final int bottomIconSizeWidth  = 110;
    private final int bottomIconSizeHeight = 60;
    private FreeLayout bottomLayout;
    private View lineView;
    private FrameLayout containLayout;

    private FreeLayout recommentLayout;
    private FreeLayout categoryLayout;
    private FreeLayout liveLayout;
    private FreeLayout discoveryLayout;
    private FreeLayout meLayout;

    public ImageView recommentImg;
    public ImageView categoryImg;
    public ImageView liveImg;
    public ImageView discoveryImg;
    public ImageView meImg;

    public TabMenuLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        setBackgroundColor(0xffffffff);
        // 设置底部导航栏
        bottomLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 80, new int[]{
                FreeLayout.ALIGN_PARENT_BOTTOM
        });
        bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // A full-width view one unit high with a grey fill, serving as the divider line of the
        // bar.
        lineView = (View)bottomLayout.addFreeView(new View(mContext), -1, 1);
        lineView.setBackgroundColor(Color.parseColor("#cccccc"));

        // 推荐
        recommentLayout = (FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), 130, 80, new int[]{
                FreeLayout.ALIGN_PARENT_LEFT,
        });
        recommentImg = (ImageView) recommentLayout.addFreeView(new ImageView(mContext), bottomIconSizeWidth, bottomIconSizeHeight, new int[]{
                FreeLayout.CENTER_IN_PARENT
        });
        recommentImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        recommentImg.setImageResource(R.drawable.home_1);
        // 分类
        categoryLayout = (FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), 130, 80, recommentLayout, new int[]{
                FreeLayout.RIGHT_OF,
        });
        categoryImg = (ImageView) categoryLayout.addFreeView(new ImageView(mContext), bottomIconSizeWidth, bottomIconSizeHeight, new int[]{
                FreeLayout.CENTER_IN_PARENT
        });
        categoryImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        categoryImg.setImageResource(R.drawable.classify_1);
        // 直播
        liveLayout = (FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), 130, 80, categoryLayout, new int[]{
                FreeLayout.RIGHT_OF,
        });
        liveImg = (ImageView) liveLayout.addFreeView(new ImageView(mContext), bottomIconSizeWidth, bottomIconSizeHeight, new int[]{
                FreeLayout.CENTER_IN_PARENT
        });
        categoryImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        liveImg.setImageResource(R.drawable.live_1);
        // 发现
        discoveryLayout = (FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), 130, 80, liveLayout, new int[]{
                FreeLayout.RIGHT_OF,
        });
        discoveryImg = (ImageView) discoveryLayout.addFreeView(new ImageView(mContext), bottomIconSizeWidth, bottomIconSizeHeight, new int[]{
                FreeLayout.CENTER_IN_PARENT,
        });
        discoveryImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        discoveryImg.setImageResource(R.drawable.find_out_1);
        // 我的
        meLayout = (FreeLayout) bottomLayout.addFreeView(new FreeLayout(mContext), 130, 80, new int[]{
                FreeLayout.ALIGN_PARENT_RIGHT,
        });
        meImg = (ImageView) meLayout.addFreeView(new ImageView(mContext), bottomIconSizeWidth, bottomIconSizeHeight, new int[]{
                FreeLayout.CENTER_IN_PARENT
        });
        meImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        meImg.setImageResource(R.drawable.my_1);

        // 切换的容器
        containLayout = (FrameLayout) addFreeView(new FrameLayout(mContext), -1, -1, bottomLayout, new int[]{
                FreeLayout.ABOVE
        });
        // The container is laid out ABOVE bottomLayout, so the bar must be added first. The id
        // lets other code find the container, for example to place tab content in it.
        containLayout.setId(R.id.tab_contain);
    }


    /**
     * Clears the context and passes each view field to ReleaseViewHelper; call it when the tab
     * screen is torn down.
     */
    public void clearResource() {
        mContext = null;

        ReleaseViewHelper.releaseViewResource(recommentImg);
        ReleaseViewHelper.releaseViewResource(categoryImg);
        ReleaseViewHelper.releaseViewResource(liveImg);
        ReleaseViewHelper.releaseViewResource(discoveryImg);
        ReleaseViewHelper.releaseViewResource(meImg);
        ReleaseViewHelper.releaseViewResource(bottomLayout);
        ReleaseViewHelper.releaseViewResource(containLayout);
        ReleaseViewHelper.releaseViewResource(recommentLayout);
        ReleaseViewHelper.releaseViewResource(categoryLayout);
        ReleaseViewHelper.releaseViewResource(liveLayout);
        ReleaseViewHelper.releaseViewResource(discoveryLayout);
        ReleaseViewHelper.releaseViewResource(meLayout);
        ReleaseViewHelper.releaseViewResource(lineView);
    }
}
