/*
 * Shows one ad from the cached home-page data as a full-screen dialog. The position given to
 * newInstance picks an entry of adList; that entry's content_pic URL is loaded into a WebView and
 * can be shared as an image to WeChat Moments from the top-bar button. onResume and onPause report
 * page start and end under TAG, and onDestroyView empties adList and releases the layout and
 * progress bar.
 */
package com.jaltator.mimibox.Fragment;

import android.content.Context;
import android.content.pm.PackageManager;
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
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class AdDetailView extends DialogFragment {
	private final String TAG = "AdDetailView";
	public ArrayList<RecommendAdData> adList;

	private WebView mWebView;
	private ProgressBar mProgress;

	private AdDetailLayout mAdDetailLayout;
	private ServerData_Pref mServerData_Pref;
	private ImageView backImg;

	private HomePageFirstData mHomePageFirstData;

	private static final String BundleTAG = "dataPosition";
	/**
	 * Index into adList, read from the arguments in onCreate; it stays 0 when no arguments were
	 * set.
	 */
	private int dataPosition;

	private final String WechatAppId = "YOUR_WECHAT_APP_ID";
	private final String WechatAppSecret = "YOUR_WECHAT_APP_SECRET";
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private float width = 0;

	/**
	 * The index travels in the arguments Bundle, so the platform can recreate the fragment with
	 * the same value.
	 */
	public static AdDetailView newInstance(int tag) {
		AdDetailView fragment = new AdDetailView();
		Bundle args = new Bundle();
		args.putInt(BundleTAG, tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Translucent_NoTitleBar);
		if (getArguments() != null) {
			dataPosition = getArguments().getInt(BundleTAG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mAdDetailLayout = new AdDetailLayout(getActivity());
		mServerData_Pref = new ServerData_Pref(getActivity());

		// Re-reads the cached home-page data each time the view is built; if none is stored,
		// adList keeps its previous value.
		mHomePageFirstData = mServerData_Pref.getHomePageFirstData();
		if (mHomePageFirstData != null) {
			adList = mHomePageFirstData.adList;
		}

		// findView must run first, because setWebView and setBackImgClick use the WebView,
		// progress bar and back image it copies out of the layout.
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
		if (mAdDetailLayout == null || mAdDetailLayout.mTopNaviBar == null
				|| mAdDetailLayout.mTopNaviBar.titleText == null
				|| mAdDetailLayout.mTopNaviBar.doneText == null) {
			return;
		}
		mAdDetailLayout.mTopNaviBar.titleText.setVisibility(View.GONE);
		mAdDetailLayout.mTopNaviBar.doneText.setVisibility(View.VISIBLE);
		// The done text is relabelled and restyled as the button that setWebView hooks to sharing.
		mAdDetailLayout.mTopNaviBar.doneText.setText("分享");
		mAdDetailLayout.mTopNaviBar.doneText.setBackground(getResources()
				.getDrawable(R.drawable.btn_get_cash_background5));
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
		// Loads the content_pic of the entry at dataPosition; with position 2, the third ad's URL
		// is loaded, and the same URL is what the button shares.
		mWebView.loadUrl(adList.get(dataPosition).content_pic);

		if (mAdDetailLayout.mTopNaviBar.doneText == null) {
			return;
		}
		mAdDetailLayout.mTopNaviBar.doneText
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sharing goes ahead only when the package lookup finds the WeChat
						// package; otherwise a toast is shown.
						if (!isApkInstalled(getActivity(), "com.tencent.mm")) {
							ToastUtil.showToast("请先安装微信");
						} else {
							shareToWeixin(adList.get(dataPosition).content_pic);
						}
					}
				});
	}

	// Shares the given image URL to WeChat Moments
	public void shareToWeixin(String url) {
		// A Moments handler is registered with the SDK on every call, with its compress toast and
		// the controller's toasts turned off.
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(),
				WechatAppId, WechatAppSecret);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		mController.getConfig().closeToast();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(" ");
		circleMedia.setShareImage(new UMImage(getActivity(), url));

		mController.setShareMedia(circleMedia);
		// Both listener callbacks are empty, so the outcome of the share is not shown to the user.
		mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			TCAgent.onPageStart(getActivity(), TAG);
			if (mServerData_Pref == null) {
				mServerData_Pref = new ServerData_Pref(getActivity());
			}
		}
		if (mHomePageFirstData != null && adList == null) {
			adList = mHomePageFirstData.adList;
		}
	}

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
	 * Empties and drops the list, releases the layout's own resources and then its views, and
	 * drops the cached data and preference helper.
	 */
	private void clearResource() {
		if (adList != null) {
			adList.clear();
			adList = null;
		}

		if (mAdDetailLayout != null) {
			mAdDetailLayout.clearResource();
			ReleaseViewHelper.releaseViewResource(mAdDetailLayout);
		}
		mServerData_Pref = null;
		mHomePageFirstData = null;
		ReleaseViewHelper.releaseViewResource(mProgress);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every navigated URL in this same WebView and returns true, so the system does
			// not hand it elsewhere; the progress bar is shown only while the fragment is attached
			// and not being removed.
			view.loadUrl(url);
			if (getActivity() == null || isRemoving() || mProgress == null) {
				return true;
			}
			mProgress.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			if (getActivity() == null || isRemoving() || mProgress == null) {
				return;
			}
			// Hides the progress bar one second after the page finishes; the null check repeats
			// because the runnable runs later.
			mProgress.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mProgress != null) {
						mProgress.setVisibility(View.GONE);
					}
				}
			}, 1000);

		}
	};

	/**
	 * Asks the package manager for the named package; a NameNotFoundException means it was not
	 * found, so the result is false.
	 */
	public final boolean isApkInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
