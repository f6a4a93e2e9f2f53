/*
 * Shows program content in a WebView. A full-width top bar takes its title from a string resource,
 * a 1-unit divider line sits BELOW it, and the WebView sits BELOW the line and fills the rest. An
 * 80-unit spinner is centered over everything. programWeb and loadProgress are public so callers
 * can reach them, and clearResource hands the views to ReleaseViewHelper when done.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class ProgramLayout extends FreeLayout {
    private Context mContext;
    private TopBar_Layout mTopBar_Layout;
    private FreeLayout lineLayout;
    public ImageView programImg;
    public WebView programWeb;
    public ProgressBar loadProgress;

    public ProgramLayout(Context context){
        super(context);
        this.setFreeLayoutFF();
        this.setPicSize(640,960,4096);
        mContext = context;
        this.setBackgroundResource(R.drawable.public_background);

        // Only the title remains visible; the bar's left image and right button are hidden.
        mTopBar_Layout = (TopBar_Layout)this.addFreeView(new TopBar_Layout(mContext),-1,-2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_70));
        mTopBar_Layout.leftImg.setVisibility(GONE);
        mTopBar_Layout.rightBtn.setVisibility(GONE);
        mTopBar_Layout.setBackgroundColor(getResources().getColor(R.color.main_color_style));

        // A height of 1 makes a one-unit rule whose look comes from the lobby_line drawable.
        lineLayout = (FreeLayout)this.addFreeView(new FreeLayout(mContext),-1,1, mTopBar_Layout, new int[]{RelativeLayout.BELOW});
        lineLayout.setBackgroundResource(R.drawable.lobby_line);

        programWeb = (WebView)this.addFreeView(new WebView(mContext),-1,-1, lineLayout, new int[]{RelativeLayout.BELOW});

        // The spinner is anchored to the parent, not to the WebView, and is added last, so it
        // draws over the page.
        loadProgress = (ProgressBar)this.addFreeView(new ProgressBar(mContext),80,80, new int[]{RelativeLayout.CENTER_IN_PARENT});


    }

    public void clearResource(){
        mContext = null;

        ReleaseViewHelper.releaseViewResource(mTopBar_Layout);
        ReleaseViewHelper.releaseViewResource(lineLayout);
        ReleaseViewHelper.releaseViewResource(programImg);
        ReleaseViewHelper.releaseViewResource(programImg);
    }
}
