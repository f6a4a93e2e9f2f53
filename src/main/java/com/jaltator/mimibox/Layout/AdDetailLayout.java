/*
 * Builds a screen that shows a web page under a top navigation bar. The bar shows its back button
 * and title and hides its done text. A spinner is centred over the page. The page, bar and spinner
 * are public so the owning screen can load a URL and show or hide the spinner.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class AdDetailLayout extends FreeLayout {
    private Context mContext;
    public TopNaviBar mTopNaviBar;
    public WebView mWebView;
    public ProgressBar mProgress;

    public AdDetailLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        mTopNaviBar = (TopNaviBar) addFreeView(new TopNaviBar(mContext), FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT,new int[]{ALIGN_PARENT_TOP});
        mTopNaviBar.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        mTopNaviBar.backImg.setVisibility(View.VISIBLE);
        mTopNaviBar.titleText.setText("活動");
        mTopNaviBar.doneText.setVisibility(View.GONE);
        mTopNaviBar.titleText.setVisibility(View.VISIBLE);
        // The BELOW rule starts the web view under the navigation bar, so the bar is never
        // covered.
        mWebView = (WebView) addFreeView(new WebView(mContext),FreeLayout.LayoutParams.MATCH_PARENT,FreeLayout.LayoutParams.MATCH_PARENT,mTopNaviBar,new int[]{BELOW});
        // The spinner is added after the web view, so it draws on top of the page and stays
        // centred on the whole layout.
        mProgress = (ProgressBar)addFreeView(new ProgressBar(mContext),80,80,new int[]{CENTER_IN_PARENT});
    }
    /**
     * Only sets the four references to null and does not release the views. After this call, code
     * that reads mTopNaviBar, mWebView or mProgress gets null.
     */
    public void clearResource(){
        mContext = null;
        mTopNaviBar = null;
        mWebView = null;
        mProgress = null;
    }
}
