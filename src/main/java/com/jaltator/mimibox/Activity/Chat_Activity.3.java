package com.jaltator.mimibox.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.View.HintToast;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.json.JSONObject;
import tv.fenlera.giraffe.R;

@SuppressWarnings("deprecation")
public class Chat_Activity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response{

	/* 腾讯QQ */
	private Tencent mTencent;

	/* 对话框 */
	AlertDialog.Builder builder;
	AlertDialog dialog;

	/* 微信分享 */
	public static IWXAPI mIWXAPI;

	/* 主线程handler */
	private Handler mainHandler;

	/* 聊天页面 */
	private Chat_Layout mChat_Layout;

	/* 分享弹框 */
	private FreeTextButton qqBtn, weiboBtn, wechatBtn,weFriendBtn, copyBtn;
	private FreeLayout shareWindow;

	/* 关注按钮 */
	private ImageView hostLikeImg;

	/* 分享按钮 */
	private ImageView shareImg;

	/* 底部输入栏 */
	public SendBar_Layout mSendBar;
	private FreeEditText inputEdit;

	/* 头像按钮 */
	private ImageView hostProfileImg;

	/* 房间被选择类 */
	private SelectLiveData selectLiveData;
	private String TAG = "Chat_Activity";
	/**
	 * One Umeng social controller serves all shares from this screen. Content and media set for
	 * one post stay in place until the next share overwrites them.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/* 个人用户数据 */
	private AppData appData;

	/* 举报编辑框 */
	public FreeLayout reportLayout;
	private ProgressDialog mProgressDialog;

	/**
	 * 关注按钮
	 */
	private void attentionBtnClick() {
		hostLikeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests get the login prompt dialog instead of a follow-status change.
				if (!mApp.isLoginServer) {
					createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getString(R.string.MIMICAM_STRING_241), true);
				} else {
					changeAttentionStatus();

				}
			}
		});
	}

	/**
	 * 跳转vj个人页面
	 */
	private void toVjProfilePage() {
		hostProfileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An open share window is closed before the profile page is opened or the login
				// dialog is shown.
				if (shareWindow.getVisibility() == View.VISIBLE) {
					shareWindow.setVisibility(View.GONE);
				}
				if (mApp.isLoginServer) {
					Intent intent = new Intent(Chat_Activity.this, AnchorPageActivity.class);
					startActivity(intent);

				} else {
					createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getString(R.string.MIMICAM_STRING_241), true);
				}
			}
		});
	}

	/**
	 * 分享弹框
	 */
	private void shareWindowClick() {
		shareImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first visible panel in this chain is closed: gift, emotion, chat-user,
				// then report. Closing the gift panel also brings back the send bar.
				if (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE) {
					mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
					mSendBar.setVisibility(View.VISIBLE);
				} else if (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE) {
					mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
				} else if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
					mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
				} else if (reportLayout.getVisibility() == View.VISIBLE) {
					reportLayout.setVisibility(View.GONE);
				}

				// The share window toggles. Opening it hides the soft keyboard so the keyboard
				// does not cover the window.
				if (shareWindow.getVisibility() == View.GONE) {
					shareWindow.setVisibility(View.VISIBLE);
					hideKeyboard(inputEdit);
				} else {
					shareWindow.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * 复制链接按钮
	 */
	private void copyBtnClick() {
		copyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = appData.getUserInfo().getUserId();
				LogUtil.d(TAG, "appData.getUserInfo().getUserId() ：复制链接用户ID" + userId);
				// The copied link is SHARED_URL followed by the logged-in user's own id, not the
				// room host's id. For example, id 123 gives SHARED_URL + "123".
				ClipData clipData = ClipData.newRawUri("link", Uri.parse(ChinaVerConstant.SHARED_URL + userId));
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(clipData);
				cmb.getPrimaryClip();
				HintToast.Builder builder = new HintToast.Builder(mContext);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setMessage("复制链接成功");
				HintToast toast = builder.create();
				toast.show();
			}
		});
	}

	/**
	 * QQ分享
	 */
	private void sharedQQ(String text, String userAlias, String roomPassword) {
		// Tencent is called only when the QQ package is present; otherwise a toast asks the user
		// to check the install.
		boolean installed = isInstalled(mContext, "com.tencent.mobileqq");
		if (installed) {
			final Bundle params = new Bundle();
			params.putInt("req_type", 2);
			params.putString("title", "我正在看【" + userAlias + "】的直播间: ");
			params.putString("summary", text + roomPassword);
			// The target link and preview image come from the room's host user id and picture.
			params.putString("targetUrl", ChinaVerConstant.SHARED_URL + selectLiveData.getRoomInfo().getUserId());
			params.putString("imageUrl", selectLiveData.getRoomInfo().getUserPic());
			params.putString("appName", "测试应用");
			params.putInt("cflag", 1);
			mTencent.shareToQQ(Chat_Activity.this, params, new QQListener());
		} else {
			Toast.makeText(mContext, "请检测是否安装QQ", Toast.LENGTH_LONG).show();
		}
	}

	private class QQListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject before it is logged, so a different response type
			// would throw here.
			doComplete((JSONObject) response);
			Log.d(TAG, "====================response.toString():" + response.toString());
		}

		protected void doComplete(JSONObject values) {
			Log.d(TAG, "values.toString():" + values.toString());
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * qq分享按钮
	 */

	private void qqShareBtnClick() {
		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomPassword = null;
				String userAlias = null;
				String userTypeId = null;
				// The in-memory room data is used when it has a user id. Otherwise the alias,
				// password and type id are read from the copy kept in ServerData_Pref.
				if (selectLiveData.roomInfo.getUserId() != null) {
					selectLiveData.roomInfo.getUserId();
					userTypeId=selectLiveData.getRoomInfo().getUserTypeId();
					roomPassword = selectLiveData.roomInfo.getRoomPassword();
					userAlias = selectLiveData.roomInfo.getUserAlias();
				} else {
					mServerData_Pref.getSelectLiveData().roomInfo.getUserId();
					userTypeId=mServerData_Pref.getSelectLiveData().roomInfo.getUserTypeId();
					roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
					userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
				}
				// If mContext is null it falls back to this activity, so the share calls and
				// toasts below have a context.
				if (mContext == null) {
					mContext = Chat_Activity.this;
				}
				// When the room's user type id is "2", the QQ summary goes out with no password
				// appended; any other type gets the prompt text followed by the room password.
				if(userTypeId.equals("2")){
					String text = "赶快戳进来看吧！";
					sharedQQ(text, userAlias, "");
				}else{
					String text = "赶快戳进来看吧！房间密码是";
					sharedQQ(text, userAlias, roomPassword);
				}
			
			}
		});
	}

	/**
	 * 微博分享按钮
	 */
	private void weiboShareBtnClick() {
		weiboBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 编辑内容 */
				String userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
				String roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
				// The post text holds the alias, password and room link from the pref copy and the
				// in-memory room data. The link uses the room host's user id.
				mController.setShareContent("我正在看 【" + userAlias + " 】的直播间: 赶快戳进来看吧！房间密码是 " + roomPassword + "\n" + ChinaVerConstant.SHARED_URL + selectLiveData.roomInfo.getUserId());
				/* 配置分享图片 */
				mController.setShareMedia(new UMImage(mContext, selectLiveData.roomInfo.userPic));
				/* 直接分享到新浪微博 */
				mController.postShare(mContext, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						// A code of 200 counts as success. A code of -101 adds a not-authorized
						// note, and any other code shows only the number.
						if (eCode == 200) {
							Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
						} else {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * 微信朋友圈分享
	 */
	private void weFriendBtnClick() {
		weFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The timeline share is started only when the WeChat API reports the app as
				// installed.
				boolean openWXApp = mIWXAPI.isWXAppInstalled();
				if (openWXApp) {
					String userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
					String roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
					String userId = selectLiveData.roomInfo.getUserId();
					String cont = "我正在看 【" + userAlias + " 】的直播间: 赶快戳进来看吧！房间密码是 " + roomPassword;
					Intent intent = new Intent();
					// The explicit component sends the text straight to WeChat's timeline share
					// screen, skipping the system chooser. The room link is appended to the
					// message on its own line.
					ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.SEND");
					intent.putExtra(Intent.EXTRA_TEXT, cont + "\n" + ChinaVerConstant.SHARED_URL + userId);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "请检测是否安装微信", Toast.LENGTH_LONG).show();
				}
					
				
			}
		});
	}

	/**
	 * 分享到微信
	 */

	private void sharedWeChat(String text, String roomPassword) {
		// The editable prefilled text is what the user sees. On confirm, whatever the user has
		// left in the field is sent, not this constant.
		final String stirng = "我在【爱闹】上开了一个直播间：赶快戳进来看吧！房间密码是:" + roomPassword;
		EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(stirng);

		HintToast.Builder builder = new HintToast.Builder(mContext);
		builder.setContentView(editText);
		builder.setMessage("我在【爱闹】上开了一个直播间：赶快戳进来看吧!");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String string = editText.getText().toString();
				// 分享
				WXTextObject text = new WXTextObject();
				text.text = string;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = text;
				msg.description = "" + string;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				// The current time in milliseconds is the transaction id, so requests made at
				// different moments carry different ids.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.scene = SendMessageToWX.Req.WXSceneSession;
				mIWXAPI.sendReq(req);
				req.scene = SendMessageToWX.Req.WXSceneSession;
				boolean result = mIWXAPI.sendReq(req);
				if (!result) {
					Toast.makeText(mContext, "分享失败，请检测是否安装微信", Toast.LENGTH_LONG).show();
				}
				Log.d(TAG, "微信分享结果====================:" + String.valueOf(result));
			}
		});
		HintToast toast = builder.create();
		toast.show();
	}

	/**
	 * This recycles the bitmap it is given, so callers must not draw or reuse it afterwards. PNG
	 * is lossless, so the quality value 100 has no effect.
	 */
	private byte[] bmpToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole image is compressed into memory before the bytes are copied out. The byte
		// count grows with the bitmap size.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle();
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 微信分享按钮
	 */
	private void wechatShareBtnClick() {
		wechatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId;
				if (selectLiveData.roomInfo.getUserId() != null) {
					userId = selectLiveData.roomInfo.getUserId();
				} else {
					userId = mServerData_Pref.getSelectLiveData().roomInfo.getUserId();
				}
				// A fresh ServerData_Pref is created before alias and password are read. The user
				// id above was taken earlier, so it can come from the previous pref instance.
				mServerData_Pref = new ServerData_Pref(mContext);
				String userAlias = mServerData_Pref.getSelectLiveData().roomInfo.getUserAlias();
				String roomPassword = mServerData_Pref.getSelectLiveData().roomInfo.getRoomPassword();
				LogUtil.d(TAG, "分享的密码是：" + roomPassword);
				boolean openWXApp = mIWXAPI.isWXAppInstalled();
				if (openWXApp) {
					String cont = "我正在看【" + userAlias + "】的直播间：赶快戳进来看吧！房间密码是 " + roomPassword;

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
					// The progress dialog is dismissed straight after startActivity, which returns
					// without waiting for WeChat. Any work that must finish before dismissal has
					// to go between these two calls.
					final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("分享中...");

					Intent intent = new Intent();
					ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.SEND");
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, cont + "\n" + ChinaVerConstant.SHARED_URL + userId);
					startActivity(intent);
					mProgressDialog.dismiss();
				} else {
					Toast.makeText(mContext, "请检测是否安装微信", Toast.LENGTH_LONG).show();
				}

			
			}
		});

	}

}
