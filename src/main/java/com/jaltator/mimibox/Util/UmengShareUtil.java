/*
 * Shows a bottom share sheet for a live stream and sends the chosen share through the Umeng social
 * SDK to Sina Weibo, WeChat, QQ or WeChat Moments, or copies a link to the clipboard. The
 * constructor stores the stream and user data, and the two dialog methods read it when a button is
 * clicked. shareHistoryByUmeng reports each platform result to a ShareUtilCallback.
 * sharePreLiveByUmeng announces a scheduled stream and only closes the dialog or logs the result.
 * Every platform button first sets the shared controller's media and then posts it, so the content
 * of the last click is what gets sent.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import tv.fenlera.giraffe.R;

/**
 * 友盟分享
 */
public class UmengShareUtil {

	/**
	 * WeChat credentials passed to each UMWXHandler built for the WeChat and Moments buttons.
	 */
	private final String WechatAppId = "YOUR_WECHAT_APP_ID";
	private final String WechatAppSecret = "YOUR_WECHAT_APP_SECRET";

	/**
	 * QQ credentials from ChinaVerConstant, handed to UMQQSsoHandler on every QQ click.
	 */
	private final String QQAppId = ChinaVerConstant.QQ_APP_ID;
	private final String QQAppSecret = ChinaVerConstant.QQ_APP_SECRET;

	private Context mContext;

	/**
	 * Replaced in the constructor by the caller's controller, so all setShareMedia and postShare
	 * calls go through that instance.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * userId, videoKey, userAlias and userPic build the share text, links and image. shareId is
	 * used only by the Viewer copy link.
	 */
	private String userPic;
	private String userId;
	private String userAlias;
	private String videoKey;
    private String Title;
    private String shareId;

	/**
	 * Picks which id the copy button puts on the clipboard. When it is null, the copy button does
	 * nothing.
	 */
	private CopyType mCopyType;

	/**
	 * Read only by sharedURL's Vj branch, to get the logged-in user's id.
	 */
	protected ServerData_Pref mServerData_Pref;

	/**
	 * Stores the values without checking them. The QQ buttons cast context to Activity, so an
	 * Activity must be passed for QQ sharing to work.
	 */
	public UmengShareUtil(Context context, UMSocialService controller, CopyType copyType, String shareUserId, String Title, String alias, String userId, String picUrl, String videoKey){

		mContext = context;

		// Creates the preference reader on the given context so that the Vj copy branch can read
		// app data later.
		if(mServerData_Pref == null){
			mServerData_Pref = new ServerData_Pref(mContext);
		}

		this.mController = controller;
		this.videoKey = videoKey;
		mCopyType = copyType;
        shareId = shareUserId;
        this.Title = Title;
		userAlias = alias;
		this.userId = userId;
		userPic = picUrl;
	}

	/**
	 * Builds and shows the share sheet. Each platform click sets content and posts it. Result code
	 * 200 dismisses the dialog and calls onSucess with that button's ShareType, and any other code
	 * calls onFail with the raw code. A missing app only shows a toast and never reaches the
	 * callback, and the copy button never reports to it.
	 */
	public void shareHistoryByUmeng(final ShareUtilCallback shareUtilCallback) {
	
		// This handler only turns off the compress toast. The handlers built inside the WeChat
		// clicks are the ones registered with addToSocialSDK.
		UMWXHandler wxHandler = new UMWXHandler(mContext, WechatAppId, WechatAppSecret);
		wxHandler.showCompressToast(false);

		// Turns off the SDK's own toasts, so user feedback comes from ToastUtil and the callback.
		mController.getConfig().closeToast();

		// Titleless dialog anchored to the bottom of the screen with a slide animation. A touch
		// outside it cancels it.
		final Dialog dialog = new Dialog(mContext, R.style.base_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.getAttributes().windowAnimations = R.style.dialog_animation;
		// The layout must contain iv_copy, iv_weixin, iv_qq, iv_friend and iv_weibo, or the
		// setOnClickListener calls below fail on a null view.
		dialog.setContentView(R.layout.layout_umengshare);
		dialog.setCanceledOnTouchOutside(true);

		ImageView copy = (ImageView) dialog.findViewById(R.id.iv_copy);
		final ImageView weixin = (ImageView) dialog.findViewById(R.id.iv_weixin);
		final ImageView qq = (ImageView) dialog.findViewById(R.id.iv_qq);
		final ImageView friend = (ImageView) dialog.findViewById(R.id.iv_friend);
        final ImageView weibo = (ImageView) dialog.findViewById(R.id.iv_weibo);

        // Unlike the other three platforms, Weibo is posted without first checking that an app is
        // installed.
        weibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first content object carries only the link SHARED_URL + userId and the
                // title. It is then wrapped, and the text and image are added. The text's link
                // also appends videoKey, so userId "42" with videoKey "abc" ends in "42abc".
                SinaShareContent umVideo = new SinaShareContent(ChinaVerConstant.SHARED_URL+ userId);
                umVideo.setTitle("我正在看"+userAlias+"的直播");
                SinaShareContent sinaShareContent = new SinaShareContent(umVideo);
                sinaShareContent.setShareContent("我正在看"+userAlias+"的直播,快来下载一起看吧!" + ChinaVerConstant.SHARED_URL + userId + videoKey);
                UMImage localImage = new UMImage(mContext,userPic);
                sinaShareContent.setShareImage(localImage);
                // setShareMedia replaces the controller's current content, so each button sets its
                // own content right before postShare.
                mController.setShareMedia(sinaShareContent);
                mController.postShare(mContext, SHARE_MEDIA.SINA, new SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // 200 is the only code treated as success. Every other code goes to onFail
                        // unchanged.
                        if(eCode == 200) {
                            if(dialog != null || dialog.isShowing()){
                                dialog.dismiss();
                            }
                            if(shareUtilCallback != null) {
                                shareUtilCallback.onSucess(ShareUtilCallback.ShareType.WEIBO);
                            }
                        } else {
                            if(shareUtilCallback != null) {
                                shareUtilCallback.onFail(ShareUtilCallback.ShareType.WEIBO,eCode);
                            }
                        }
                    }
                });
            }
        });

		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks for the WeChat package before building anything. If it is absent, only a
				// toast is shown.
				if (!isApkInstalled(mContext, "com.tencent.mm")) {
					ToastUtil.showToast("请先安装微信");
				} else {
					// A fresh handler is built and registered on every click, so WeChat is added
					// to the SDK before the post.
					UMWXHandler wxHandler = new UMWXHandler(mContext, WechatAppId, WechatAppSecret);
					wxHandler.addToSocialSDK();
					wxHandler.showCompressToast(false);
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareContent("快来下载一起看吧!");
					weixinContent.setTitle("我正在看"+userAlias+"的直播");
					// The link opened from the card is SHARED_URL followed directly by userId and
					// videoKey, with no separator.
					weixinContent.setTargetUrl(ChinaVerConstant.SHARED_URL + userId + videoKey);
					UMImage localImage = new UMImage(mContext, userPic);
                    weixinContent.setShareImage(localImage);
					mController.setShareMedia(weixinContent);

					mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
                        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            if(eCode == 200) {
                                if(dialog != null || dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                if(shareUtilCallback != null) {
                                    shareUtilCallback.onSucess(ShareUtilCallback.ShareType.WEIXIN);
                                }
                            } else {
                                if(shareUtilCallback != null) {
                                    shareUtilCallback.onFail(ShareUtilCallback.ShareType.WEIXIN,eCode);
                                }
                            }
                        }
					});
				}
			}
		});
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isApkInstalled(mContext, "com.tencent.mobileqq")) {
					ToastUtil.showToast("请先安装QQ");
				} else {
					// The cast requires mContext to be an Activity, because the QQ handler takes
					// one.
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)mContext, QQAppId, QQAppSecret);
					qqSsoHandler.addToSocialSDK();
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent("快来下载一起看吧!");
					qqShareContent.setTitle("我正在看"+userAlias+"的直播");
					qqShareContent.setTargetUrl(ChinaVerConstant.SHARED_URL + userId + videoKey);
                    UMImage localImage = new UMImage(mContext, userPic);
					qqShareContent.setShareImage(localImage);
					mController.setShareMedia(qqShareContent);

					mController.postShare(mContext, SHARE_MEDIA.QQ, new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            if(eCode == 200) {
                                if(dialog != null || dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                if(shareUtilCallback != null) {
                                    shareUtilCallback.onSucess(ShareUtilCallback.ShareType.QQ);
                                }
                            } else {
                                if(shareUtilCallback != null) {
                                    shareUtilCallback.onFail(ShareUtilCallback.ShareType.QQ,eCode);
                                }
                            }
						}
					});
				}
			}
		});
		// Posts to WEIXIN_CIRCLE. setToCircle(true) marks the handler for Moments, and results are
		// reported as WEIXIN_FRIEND.
		friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isApkInstalled(mContext, "com.tencent.mm")) {
					ToastUtil.showToast("请先安装微信");
				} else {
					UMWXHandler wxCircleHandler = new UMWXHandler(mContext, WechatAppId, WechatAppSecret);
					wxCircleHandler.showCompressToast(false);
					wxCircleHandler.setToCircle(true);
					wxCircleHandler.addToSocialSDK();
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent("快来下载一起看吧!");
					circleMedia.setTitle("我正在看"+userAlias+"的直播");
					UMImage localImage = new UMImage(mContext, userPic);
                    circleMedia.setShareImage(localImage);
					circleMedia.setTargetUrl(ChinaVerConstant.SHARED_URL + userId + videoKey);
					mController.setShareMedia(circleMedia);

					mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
                        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            if(eCode == 200) {
                                // On success, the dialog is dismissed without the null or showing
                                // check used by the other buttons.
                                dialog.dismiss();
                                if(shareUtilCallback != null) {
                                    shareUtilCallback.onSucess(ShareUtilCallback.ShareType.WEIXIN_FRIEND);
                                }
                            } else {
                                if(shareUtilCallback != null) {
                                    shareUtilCallback.onFail(ShareUtilCallback.ShareType.WEIXIN_FRIEND,eCode);
                                }
                            }
						}
					});
				}
			}
		});

		// Copying leaves the dialog open and does not involve the callback.
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharedURL();
			}
		});

		dialog.show();

		// After show, sets the width in the window's attribute object to the default display's
		// pixel width and applies the attributes again, so the sheet spans the screen.
		WindowManager aa = dialog.getWindow().getWindowManager();
		Display display = aa.getDefaultDisplay();
		WindowManager.LayoutParams ap = dialog.getWindow().getAttributes();
		ap.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * onSucess and onFail carry the ShareType of the button that was clicked, and onFail also
	 * carries the SDK result code. Only shareHistoryByUmeng calls it.
	 */
	public interface ShareUtilCallback {
        enum ShareType {WEIBO, WEIXIN, QQ, WEIXIN_FRIEND}
        void onSucess(ShareType shareType);
        void onFail(ShareType shareType, int errorCode);
    }

	/**
	 * Puts a raw-URI clip labelled "link" on the clipboard, then shows a success toast. Viewer
	 * links to shareId. Vj links to the logged-in user's id, so appData.userInfo.userId "7" gives
	 * SHARED_URL + "7". A null copy type skips everything, including the toast.
	 */
	private void sharedURL(){

		if(null != mCopyType){
			ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData url = null;
			switch (mCopyType){
				case Viewer:
                    url = ClipData.newRawUri("link", Uri.parse(ChinaVerConstant.SHARED_URL + shareId));
                    break;
                case Vj:
                    // getAppData and its userInfo must be non-null here, or this branch throws.
                    AppData appData = mServerData_Pref.getAppData();
                    url = ClipData.newRawUri("link", Uri.parse(ChinaVerConstant.SHARED_URL + appData.userInfo.userId));
                    break;
			}
			// The toast follows without any check of whether the clip was stored.
			cmb.setPrimaryClip(url);
			cmb.getPrimaryClip();
			ToastUtil.showToast("复制成功");
		}
	}

	/**
	 * Same sheet as shareHistoryByUmeng, but it announces a scheduled stream at liveTime. Links
	 * are SHARED_URL + userId without videoKey. There is no callback: success only dismisses the
	 * dialog, failures are logged for WeChat and QQ, and failures for Weibo and Moments are
	 * ignored.
	 */
	public void sharePreLiveByUmeng(final String liveTime){
		UMWXHandler wxHandler = new UMWXHandler(mContext, WechatAppId, WechatAppSecret);
		wxHandler.showCompressToast(false);

		mController.getConfig().closeToast();

		final Dialog dialog = new Dialog(mContext, R.style.base_dialog_style);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.setContentView(R.layout.layout_umengshare);
		dialog.setCanceledOnTouchOutside(true);

		ImageView copy = (ImageView) dialog.findViewById(R.id.iv_copy);
		final ImageView weixin = (ImageView) dialog.findViewById(R.id.iv_weixin);
		final ImageView qq = (ImageView) dialog.findViewById(R.id.iv_qq);
		final ImageView friend = (ImageView) dialog.findViewById(R.id.iv_friend);

        final ImageView weibo = (ImageView) dialog.findViewById(R.id.iv_weibo);

        weibo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SinaShareContent umVideo = new SinaShareContent(ChinaVerConstant.SHARED_URL+ userId);
                umVideo.setTitle(userAlias+"的直播预告");
                SinaShareContent sinaShareContent = new SinaShareContent(umVideo);
                // The text is the alias, a preview label and liveTime, then a newline and the
                // link, so the link sits on its own line.
                sinaShareContent.setShareContent(userAlias+"的直播预告开播时间"+liveTime+"\n" + ChinaVerConstant.SHARED_URL + userId);

				Log.i("UserPic","userPic 12 : " + userPic);
                UMImage localImage = new UMImage(mContext,userPic);
                sinaShareContent.setShareImage(localImage);
				Log.i("UserPic","userPic 12 : " + userPic);
                mController.setShareMedia(sinaShareContent);
                mController.postShare(mContext, SHARE_MEDIA.SINA, new SnsPostListener() {
                    @Override
                    public void onStart() {
						Log.i("UserPic","userPic 12 : " + userPic);
                    }

                    @Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						if (eCode == 200) {
							 dialog.dismiss();
						}
					}
                });
            }
        });
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isApkInstalled(mContext, "com.tencent.mm")) {
					ToastUtil.showToast("请先安装微信");
				} else {
					UMWXHandler wxHandler = new UMWXHandler(mContext, WechatAppId, WechatAppSecret);
					wxHandler.showCompressToast(false);
					wxHandler.addToSocialSDK();
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					// The WeChat text repeats the start time and link, and the card's target URL
					// is the same link.
					weixinContent.setShareContent("开播时间"+liveTime+"\n" + ChinaVerConstant.SHARED_URL + userId);
					weixinContent.setTitle(userAlias+"的直播预告");
					weixinContent.setTargetUrl(ChinaVerConstant.SHARED_URL + userId);
                    UMImage localImage = new UMImage(mContext, userPic);
					weixinContent.setShareImage(localImage);
					mController.setShareMedia(weixinContent);

					mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
							if (eCode == 200) {
								LogManagers.d("weixin,onClick: onCompllete 200");
								dialog.dismiss();
							} else {
								// Non-200 results are only logged with their code, and the dialog
								// stays open for another try.
								LogManagers.d(String.format("weixinonClick onCompllete :%d", eCode));
							}

						}
					});
				}
			}
		});
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isApkInstalled(mContext, "com.tencent.mobileqq")) {
					ToastUtil.showToast("请先安装QQ");
				} else {
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)mContext, QQAppId, QQAppSecret);
					qqSsoHandler.addToSocialSDK();
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent("开播时间"+liveTime+"\n" + ChinaVerConstant.SHARED_URL + userId);
					qqShareContent.setTitle(userAlias+"的直播预告");
					qqShareContent.setTargetUrl(ChinaVerConstant.SHARED_URL + userId);
                    UMImage localImage = new UMImage(mContext, userPic);
					qqShareContent.setShareImage(localImage);
					mController.setShareMedia(qqShareContent);

					mController.postShare(mContext, SHARE_MEDIA.QQ, new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
							if (eCode == 200) {
								dialog.dismiss();
							} else {
								String eMsg = "";
								// Only -101 gets a readable "not authorized" message. Every other
								// failure code is logged with an empty message.
								if (eCode == -101) {
									eMsg = "没有授权";
								}
								LogManagers.d(String.format("没有授权分享失败[ eCode ] %s" , eMsg));
							}

						}
					});
				}
			}
		});
		friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isApkInstalled(mContext, "com.tencent.mm")) {
					ToastUtil.showToast("请先安装微信");
				} else {
					UMWXHandler wxCircleHandler = new UMWXHandler(mContext, WechatAppId, WechatAppSecret);
					// setToCircle(true) before addToSocialSDK makes this registration the Moments
					// handler, not the plain WeChat one.
					wxCircleHandler.setToCircle(true);
					wxCircleHandler.showCompressToast(false);
					wxCircleHandler.addToSocialSDK();
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent("开播时间"+liveTime+"\n"+ ChinaVerConstant.SHARED_URL + userId);
					circleMedia.setTitle(userAlias+"的直播预告");
                    UMImage localImage = new UMImage(mContext, userPic);
                    circleMedia.setShareImage(localImage);
					circleMedia.setTargetUrl(ChinaVerConstant.SHARED_URL + userId);
					mController.setShareMedia(circleMedia);

					mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
							if (eCode == 200) {
								dialog.dismiss();
							}

						}
					});
				}
			}
		});

		copy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharedURL();
			}
		});

		dialog.show();

		WindowManager aa = dialog.getWindow().getWindowManager();
		Display display = aa.getDefaultDisplay();
		WindowManager.LayoutParams ap = dialog.getWindow().getAttributes();
		ap.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Returns true when getApplicationInfo finds the package with flags 8192. A
	 * NameNotFoundException for an unknown package gives false.
	 */
	public final boolean isApkInstalled(Context context, String packageName) {
		boolean flag;
		try {
			context.getPackageManager().getApplicationInfo(packageName, 8192);
			flag = true;
		} catch (NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Chooses the id that sharedURL copies: Viewer uses shareId, and Vj uses the id stored in
	 * preferences.
	 */
	public enum CopyType {
		Viewer,
		Vj
	}

}
