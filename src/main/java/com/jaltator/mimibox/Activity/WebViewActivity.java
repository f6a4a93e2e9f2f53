/*
 * Loads one URL in onCreate and keeps every followed link in the same WebView. Back steps through
 * that view's history before it closes the screen. When any page finishes, the progress bar hides
 * and the bar takes that page's title.
 */
package com.jaltator.mimibox.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltator.mimibox.Layout.AdDetailLayout;

/**
 * Shows the web page whose URL comes in the "store" extra, e.g. the VJ room application form of
 * the Me page. Links open in the same view and the bar shows the page's title.
 */
public class WebViewActivity extends BaseActivity {

    private AdDetailLayout mAdDetailLayout;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdDetailLayout = new AdDetailLayout(this);
        setContentView(mAdDetailLayout);
        // Left blank until the first page finishes.
        mAdDetailLayout.mTopNaviBar.titleText.setText("");
        mAdDetailLayout.mTopNaviBar.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = mAdDetailLayout.mWebView;
        // Needed because the pages shown may rely on scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each link in this view instead of
                // handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mAdDetailLayout.mProgress.setVisibility(View.GONE);
                mAdDetailLayout.mTopNaviBar.titleText.setText(view.getTitle());
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("store"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and only leaves the screen once there is nothing to
        // go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before the layout's resources are cleared and both references
        // are dropped.
        mWebView.destroy();
        mWebView = null;
        mAdDetailLayout.clearResource();
        mAdDetailLayout = null;
    }
}
