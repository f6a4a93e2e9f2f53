/*
 * Builds a video screen in code: a gray full-screen FreeLayout with a top navigation bar, and a
 * full-size inner container that holds an ExoPlayerView with a 60-unit progress spinner centered
 * over it. Callers reach the player, spinner and bar through the public fields. clearResource
 * releases the four views once the screen is finished with them.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.ExoPlayerView;

import tv.fenlera.giraffe.R;

public class MyVideoViewLayout extends FreeLayout {
    private Context mContext;
    public TopNaviBar mTopNaviBar;
    public FreeLayout videoLayout;
    public ExoPlayerView mExoPlayerView;
    public ProgressBar mProgressBar;

    public MyVideoViewLayout(Context context) {
        super(context);
        this.setFreeLayoutFW();
        this.setPicSize(640,960,4096);
        mContext = context;
        this.setBackgroundColor(0xFF444444);

        // The -2,-2 and -1,-1 sizes here match Android's WRAP_CONTENT and MATCH_PARENT values. Of
        // the bar's parts, only the done text stays visible.
        mTopNaviBar = (TopNaviBar)this.addFreeView(new TopNaviBar(mContext),-2,-2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mTopNaviBar.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        mTopNaviBar.doneText.setVisibility(VISIBLE);
        mTopNaviBar.titleText.setVisibility(GONE);
        mTopNaviBar.backImg.setVisibility(GONE);
        // videoLayout fills the whole layout rather than sitting BELOW the bar, so the 70-unit top
        // padding below is what pushes the player down.
        videoLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext),-1,-1, new int[]{RelativeLayout.CENTER_IN_PARENT});

        setPadding(videoLayout, 0, 70, 0, 0);

        mExoPlayerView = (ExoPlayerView)videoLayout.addFreeView(new ExoPlayerView(mContext),-1,-1, new int[]{RelativeLayout.CENTER_IN_PARENT});
        // The spinner is added after the player, so in this relative container it draws on top of
        // the video.
        mProgressBar = (ProgressBar)videoLayout.addFreeView(new ProgressBar(mContext),60,60, new int[]{RelativeLayout.CENTER_IN_PARENT});




    }

    /**
     * Drops the stored context and passes each view to ReleaseViewHelper; the public fields still
     * point at the views afterwards.
     */
    public void clearResource(){
        mContext = null;

        ReleaseViewHelper.releaseViewResource(mTopNaviBar);
        ReleaseViewHelper.releaseViewResource(videoLayout);
        ReleaseViewHelper.releaseViewResource(mExoPlayerView);
        ReleaseViewHelper.releaseViewResource(mProgressBar);

    }
}
