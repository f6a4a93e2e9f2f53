/*
 * Shows a program picture in a WebView. The live menu data is read from ServerData_Pref when the
 * activity is created. After the WebView's first layout its width is converted to
 * density-independent units and used to build an HTML page that centers the first ad's content
 * picture at that width. A WebViewClient keeps link loads inside the same view and shows a
 * progress bar while each page loads.
 */
package com.jaltator.mimibox.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jaltator.mimibox.Data.AdData;
import com.jaltator.mimibox.Data.LiveMenuData;
import com.jaltator.mimibox.Layout.ProgramLayout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.tendcloud.tenddata.TCAgent;

public class ProgramActivity extends BaseActivity {

	private static final String TAG = ProgramActivity.class.getName();
	private ProgramLayout mProgramLayout;
	private Context mContext;
	private ProgressBar loadProgress;
	private LiveMenuData liveMenuData;
	private WebView programWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		inintLiveMenuData();
		setLayout();
		findView();
	}

	private void inintLiveMenuData() {
		// Both lookups are lazy, so the later call from onResume keeps the data loaded in onCreate
		// rather than rereading it.
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);
		}
		if (liveMenuData == null) {
			liveMenuData = mServerData_Pref.getLiveMenuData();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, TAG);
		inintLiveMenuData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, TAG);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext = null;
		if (mProgramLayout != null) {
			// Layout cleanup is delegated to ProgramLayout.clearResource after the base teardown
			// has run.
			mProgramLayout.clearResource();
		}
	}

	private void setLayout() {
		mProgramLayout = new ProgramLayout(mContext);
		setContentView(mProgramLayout);
	}

	private void findView() {
		programWeb = mProgramLayout.programWeb;
		loadProgress = mProgramLayout.loadProgress;
		// The view has no width until layout has happened, so the page is built from the first
		// global layout pass.
		programWeb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				final float density = mContext.getResources().getDisplayMetrics().density;
				// Pixels divided by density give the width in dp; a 1080-pixel view at density 3.0
				// gives 360.0, written into the HTML as "360.0".
				final float webWidth =  (programWeb.getWidth() / density) ;
				setWebViewUrl(webWidth);

			     // Removing the listener makes the page load only once; the removal method was
			     // renamed at API 16, hence the version split.
			     if (Build.VERSION.SDK_INT >= 16) {  
				     programWeb.getViewTreeObserver().removeOnGlobalLayoutListener(this);  
				 } else {  
				     programWeb.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				 }  
			}
		});
	}

	public void setWebViewUrl(float width) {
		if (liveMenuData != null) {
			// Nothing is shown when the ad list is empty or the first entry has no picture URL.
			if (liveMenuData.getAdList().isEmpty()) {
				return;
			}
			final String imgUrl = liveMenuData.getAdList().get(0)
					.getContentPic();
			if (imgUrl == null || imgUrl.length() == 0) {
				return;
			}

			programWeb.setWebViewClient(mWebViewClient);
			programWeb.getSettings().setBuiltInZoomControls(false);
			programWeb.setVerticalScrollBarEnabled(false);
			programWeb.setHorizontalScrollBarEnabled(false);


			String data = "<html><head><style type='text/css'>";
			data += "body{margin:auto auto;padding-bottom: 20px;text-align:center;}} ";
			data += "</style><title>Example</title>";
			data += "<meta name=\"viewport\"\"";
			data += "content=\"width="+width+", initial-scale=0.65 \" /></head>";
			data += "<body><center><img width=\"" + width + "\" src=\""+imgUrl+"\" /></center></body></html>";

			// The same width value goes into the viewport meta tag and the image width attribute.
			programWeb.loadData(data, "text/html", null);
		}

	}

	final WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar stays visible from page start until onPageFinished hides it.
			loadProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps navigation inside this WebView instead of handing
			// the URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadProgress.setVisibility(View.GONE);
		}

	};

	private void loadProgramImage() {
		if (liveMenuData != null) {
			for (AdData data : liveMenuData.getAdList()) {
				if (data.getIsBillFlag().equalsIgnoreCase("Y")) {
					data.getContentPic();
				}
			}

			if (liveMenuData.getAdList().get(0).getContentPic().length() == 0) {

			} else {

			}
		}

	}

}
