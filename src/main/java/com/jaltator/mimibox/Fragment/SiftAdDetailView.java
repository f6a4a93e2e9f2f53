/*
 * Shows a web page full screen in a translucent dialog, given its URL through the arguments that
 * newInstance sets. onCreate reads the URL, and onCreateView builds the layout in code. It then
 * reads the cached home page data for its ad list, sets the title, loads the URL and wires the
 * back button to dismiss. The WebView client keeps link navigation inside the view and shows the
 * progress bar while a link loads. It hides the bar one second after a page finishes. Page visits
 * are reported to TCAgent in onResume and onPause, and onDestroyView releases the list and views.
 */
package com.jaltator.mimibox.Fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.RecommendAdData;
import com.jaltator.mimibox.Layout.AdDetailLayout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class SiftAdDetailView extends DialogFragment {

  private final String TAG = "AdDetailView";
  /**
   * Bundle key under which newInstance stores the URL and onCreate reads it back.
   */
  private static final String BundleTAG = "dataPosition";
  /**
   * Filled from cached home page data in onCreateView or onResume, and emptied and set to null by
   * clearResource.
   */
  public ArrayList<RecommendAdData> adList;
  private HomePageFirstData mHomePageFirstData;
  private ServerData_Pref mServerData_Pref;

  private AdDetailLayout mAdDetailLayout;
  private WebView mWebView;
  private ImageView backImg;
  private String adUrl;
  private ProgressBar mProgress;

  /**
   * Keeping the URL in the arguments Bundle lets the framework restore it when it recreates the
   * fragment.
   */
  public static SiftAdDetailView newInstance(String url) {
    SiftAdDetailView f = new SiftAdDetailView();
    Bundle args = new Bundle();
    args.putString(BundleTAG, url);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The translucent, title-less theme makes the dialog cover the screen without a title bar.
    setStyle(STYLE_NORMAL ,android.R.style.Theme_Translucent_NoTitleBar);

    // Arguments are null when the fragment is built without newInstance, and adUrl then stays
    // null.
    if (getArguments() != null) {
      adUrl = getArguments().getString(BundleTAG);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The layout is built in code; findView reads its child views, so this must run before
    // findView.
    mAdDetailLayout = new AdDetailLayout(getActivity());
    mServerData_Pref = new ServerData_Pref(getActivity());
    // Returns null when nothing is cached, and adList then stays null.
    mHomePageFirstData = mServerData_Pref.getHomePageFirstData();
    if (mHomePageFirstData != null) {
      adList = mHomePageFirstData.adList;
    }
    // findView must run first, because setWebView and setBackImgClick use the mWebView and backImg
    // it assigns.
    findView();
    setTitle();
    setWebView();
    setBackImgClick();

    return mAdDetailLayout;
  }

  private void findView() {
    mWebView = mAdDetailLayout.mWebView;
    mProgress = mAdDetailLayout.mProgress;

    backImg = mAdDetailLayout.mTopNaviBar.backImg;
  }

  private void setTitle() {
    mAdDetailLayout.mTopNaviBar.titleText.setText("活动");
  }

  private void setBackImgClick() {
    backImg.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  private void setWebView() {
    mWebView.getSettings().setBuiltInZoomControls(false);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setWebViewClient(mWebViewClient);
    mWebView.loadUrl(adUrl);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() != null) {
      TCAgent.onPageStart(getActivity(), TAG);

      // Recreates the preferences helper if no instance is held.
      if (mServerData_Pref == null) {
        mServerData_Pref = new ServerData_Pref(getActivity());
      }
    }

    // Refills the list only while the home page data is still held and the list is not.
    if (mHomePageFirstData != null && adList == null) {
      adList = mHomePageFirstData.adList;
    }
  }

  private float width = 0;

  @Override
  public void onPause() {
    super.onPause();

    if (getActivity() != null) {
      TCAgent.onPageEnd(getActivity(), TAG);
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    clearResource();
  }

  /**
   * Installed by setWebView, so every link the page follows passes through these callbacks.
   */
  private final WebViewClient mWebViewClient = new WebViewClient() {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Loading the link in this WebView and returning true keeps navigation inside the dialog
      // instead of handing it to the system.
      view.loadUrl(url);

      // Skips the bar once the fragment is detached or being removed.
      if (getActivity() != null && !isRemoving() && mProgress != null) {
        mProgress.setVisibility(View.VISIBLE);
      }

      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (getActivity() != null && !isRemoving() && mProgress != null) {

        // Hides the bar 1000 ms after the page finishes, posted through the bar's own handler.
        mProgress.getHandler().postDelayed(new Runnable() {

          @Override
          public void run() {
            mProgress.setVisibility(View.GONE);
          }
        }, 1000);
      }

    }

  };

  /**
   * Called from onDestroyView; it empties the ad list, releases the layout and progress bar, and
   * drops cached data references.
   */
  private void clearResource() {
    if (adList != null) {
      adList.clear();
      adList = null;
    }

    if (mAdDetailLayout != null) {
      // The layout's own clearResource runs before the generic view release helper.
      mAdDetailLayout.clearResource();
      ReleaseViewHelper.releaseViewResource(mAdDetailLayout);
    }

    mServerData_Pref = null;
    mHomePageFirstData = null;

    ReleaseViewHelper.releaseViewResource(mProgress);
  }
}
