/*
 * Builds a lobby screen in code, topped by a TopBar_Layout and a centered 630-wide column below
 * it. The column stacks a horizontally scrolling category strip, a 100-high banner image with a
 * dot indicator, and a pull-to-refresh list inflated from XML. An event image and an event panel
 * start hidden above the list. The public fields are left for other code to fill and control, for
 * example the category strip's container, the banner image and the list.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.View.CustomScrollView;
import com.jaltator.mimibox.View.DotView;

import tv.fenlera.giraffe.R;

public class Live_Layout extends FreeLayout {
    public TopBar_Layout mTopBar_Layout = null;
    public HorizontalScrollView mScrollView = null;
    public RelativeLayout categoryLayout = null;
    public PullToRefreshListView refreshListView = null;
    public CustomScrollView refreshScrollView = null;
    public ImageView bannerImage = null;
    public DotView dotView = null;
    public FreeLayout liveBackgroundLayout = null;
    /**
     * Declared here, so the constructor's assignment and later uses refer to this field.
     */
    private Context mContext = null;
    public ImageView eventImg = null;
    public FreeLayout eventLayout = null;
    public FreeTextView eventText = null;
    public ImageView eventBtn = null;
    public FreeTextButton eventCancelBtn = null;

    public Live_Layout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        setBackgroundResource(R.drawable.public_background);
        // Height wraps the top bar's own content. The title reuses the live lobby string, and the
        // right button gets the camera-live icon and is forced visible.
        mTopBar_Layout = (TopBar_Layout) addFreeView(new TopBar_Layout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mTopBar_Layout.setBackgroundColor(Color.rgb(0, 187, 233));
        mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_97));
        mTopBar_Layout.rightBtn.setBackgroundResource(R.drawable.lobby_openmcl);
        mTopBar_Layout.rightBtn.setVisibility(View.VISIBLE);
        // 630 wide inside the 640 width and centered, which leaves 5 units on each side.
        liveBackgroundLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 630, ViewGroup.LayoutParams.MATCH_PARENT, mTopBar_Layout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});

        mScrollView = (HorizontalScrollView) liveBackgroundLayout.addFreeView(new HorizontalScrollView(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, 70, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);
        // Scroll bars, over-scroll glow and fading edges are all turned off, so only the strip's
        // background shows at its edges.
        mScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        mScrollView.setFadingEdgeLength(0);
        // A HorizontalScrollView may hold only one direct child, so categories go into this
        // RelativeLayout rather than into the scroll view itself.
        categoryLayout = new RelativeLayout(mContext);
        mScrollView.setBackgroundResource(R.drawable.lobby_type);
        mScrollView.addView(categoryLayout);

        FreeLayout mBanner_Layout = (FreeLayout) liveBackgroundLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, 100, mScrollView, new int[]{RelativeLayout.BELOW});
        bannerImage = (ImageView) mBanner_Layout.addFreeView(new ImageView(mContext), 630, 100, new int[]{RelativeLayout.CENTER_IN_PARENT});

        // A 15-high strip pinned to the bottom of the banner box, with the dot view centered in
        // it, so the dots draw over the lower edge of the banner image.
        FreeLayout dotLayout = (FreeLayout) mBanner_Layout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, 15, bannerImage, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.CENTER_HORIZONTAL});
        dotView = (DotView) dotLayout.addFreeView(new DotView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_IN_PARENT});

        // Fills the rest of the column below the banner, 5 units down.
        FreeLayout mainLayout = (FreeLayout) liveBackgroundLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, mBanner_Layout,
                new int[]{RelativeLayout.BELOW});
        setMargin(mainLayout, 0, 5, 0, 0);
        LinearLayout mlistview = (LinearLayout) mainLayout.addFreeView((LinearLayout) ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.refresh_scrollview, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The list is looked up inside the inflated layout. The R.layout.refresh_scrollview file
        // must contain a PullToRefreshListView with id R.id.refresh_scrollview, or this cast fails
        // or yields null.
        refreshListView = (PullToRefreshListView) mlistview.findViewById(R.id.refresh_scrollview);

        // Added after the list, so these overlays draw above it. They have no placement rules, so
        // the image sits at (500, 10) and the panel at (300, 10) from mainLayout's top-left
        // corner. Both start GONE.
        eventImg = (ImageView) mainLayout.addFreeView(new ImageView(mContext), 80, 80);
        setMargin(eventImg, 500, 10, 0, 0);
        eventImg.setVisibility(View.GONE);
        eventImg.setScaleType(ScaleType.FIT_XY);
        eventLayout = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext), 400, 80);
        eventLayout.setBackgroundResource(R.drawable.lobby_evant_bg);
        setMargin(eventLayout, 300, 10, 0, 0);
        eventLayout.setVisibility(View.GONE);

        eventBtn = (ImageView) eventLayout.addFreeView(new ImageView(mContext), 80, 80,new int[]{RelativeLayout.CENTER_VERTICAL});
        eventBtn.setScaleType(ScaleType.FIT_XY);
        setMargin(eventBtn, 10, 0, 0, 0);

        // The text spans 90 to 240 of the 400-wide panel, to the right of the 80-wide button at
        // margin 10, and stays clear of the cancel button at 280 to 330.
        eventText = (FreeTextView) eventLayout.addFreeView(new FreeTextView(mContext), 150, 50, eventBtn, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});

        eventText.setTextColor(0xffffffff);
        eventText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        eventText.setTextSizeFitSp(20);

        eventCancelBtn = (FreeTextButton) eventLayout.addFreeView(new FreeTextButton(mContext), 50, 50, new int[]{RelativeLayout.CENTER_VERTICAL});
        eventCancelBtn.setBackgroundResource(R.drawable.lobby_evant_cancel);
        setMargin(eventCancelBtn, 280, 0, 0, 0);

    }

}
