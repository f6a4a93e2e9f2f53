/*
 * Runs a three-page red-envelope reward dialog: a first page with an open button, a second page
 * showing the amount won, and a third page shown once the reward is claimed. Opening calls
 * requestServerForGold, whose status 1 reply reveals the amount on the second page. The claim
 * button calls requestServerAddGold and shares an image to WeChat Moments at the same time; a
 * status 2 reply then swaps to the third page. The pages' visibility and the alert text are shared
 * state across the callbacks, and dismiss puts the pages back to the first. clearResource nulls
 * the context, which turns the guarded request and alert paths into no-ops.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class RedEnvelopeFromActivityDialog extends Dialog {

	/**
	 * Only the three-argument constructor assigns this; the other constructors leave it null, so
	 * onCreate inflates no layout for them.
	 */
	private Context mContext;
	private ImageButton bt_open;
	private Button bt_get_gold, bt_sure;
	private RelativeLayout rl_first_page, rl_second_page, rl_third_page;
	private TextView tv_number;
	private ImageView iv_first_page;

	/**
	 * Amount in hundredths, divided by 100.0 for display, so 250 shows as "2.5". A nonzero value
	 * skips the first page.
	 */
	private int mMoney = 0;

	/**
	 * Message for alert(); each caller assigns it just before calling alert().
	 */
	private String alert = "";

	/**
	 * Created lazily in onCreate and dropped by clearResource.
	 */
	private ServerData_Pref mServerData_Pref;
	private GiftDataPreference mGiftDataPreference;

	/**
	 * Leaves mContext null, so onCreate sets no content view and initView never runs.
	 */
	public RedEnvelopeFromActivityDialog(Context context) {
		super(context);
	}

   	public RedEnvelopeFromActivityDialog(Context context,int theme,int money) {
		super(context, theme);		
		mContext=context;
		mMoney =money;
	}

	/**
	 * Like the one-argument constructor, this leaves mContext null and the dialog without content.
	 */
	protected RedEnvelopeFromActivityDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

   	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a context there are no preferences to read and no layout to inflate, so view
		// setup is skipped entirely.
		if (mContext != null) {
			setContentView(R.layout.red_envelope_dialog);
			if (mServerData_Pref == null)
				mServerData_Pref = new ServerData_Pref(mContext);
			if (mGiftDataPreference == null)
				mGiftDataPreference = new GiftDataPreference(mContext);
			initView();
		}
	}
   	
	// Reset the pages so the dialog opens on the first page next time
	@Override
	public void dismiss() {
		super.dismiss();
		
		// The null checks cover dialogs whose initView never ran, where the page fields stay null.
		if (rl_first_page != null && rl_first_page.getVisibility() == View.GONE)
			rl_first_page.setVisibility(View.VISIBLE);
		if (rl_second_page != null && rl_second_page.getVisibility() == View.VISIBLE)
			rl_second_page.setVisibility(View.GONE);
		if (rl_third_page != null && rl_third_page.getVisibility() == View.VISIBLE)
			rl_third_page.setVisibility(View.GONE);
		
	}

	private void initView() {
		bt_open = (ImageButton) findViewById(R.id.bt_open);
		rl_first_page = (RelativeLayout) findViewById(R.id.rl_first_page);
		iv_first_page=(ImageView) findViewById(R.id.iv_first_page);
		rl_second_page = (RelativeLayout) findViewById(R.id.rl_second_page);
		rl_third_page = (RelativeLayout) findViewById(R.id.rl_third_page);
		bt_get_gold = (Button) findViewById(R.id.bt_get_gold);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		tv_number = (TextView) findViewById(R.id.tv_number);
		// The red-envelope image URL comes from stored gift data. It is rewritten for a 330x440
		// size before Glide loads it into the first page; if the URL is empty, the layout's
		// default image stays.
		if(mContext!=null && mGiftDataPreference !=null && mGiftDataPreference.getGiftData()!=null && mGiftDataPreference.getGiftData().data!=null){
			String rmbRedImageURL = mGiftDataPreference.getGiftData().data.rmbRedImageURL;
			if(rmbRedImageURL!=null && rmbRedImageURL.length()>0) {
				String reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(rmbRedImageURL, 330, 440);
				GlideUtil.loadUrlPic(mContext, reSizeUrl, iv_first_page);
			}
		}
		
		// A preset amount goes straight to the second page, and the open button gets no listener.
		// For example, mMoney 150 shows "1.5".
		if (mMoney != 0) {
			if (rl_first_page != null)
				rl_first_page.setVisibility(View.GONE);
			if (rl_second_page != null)
				rl_second_page.setVisibility(View.VISIBLE);
			if(tv_number != null)
				tv_number.setText(String.valueOf(mMoney / 100.0));
		}else{
			bt_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestServerForGold();
				}
			});	
		}
		
		
		// The network check passes only when the context is a TabMenuActivity; with any other
		// context the claim always ends in the toast.
		bt_get_gold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isNetWorkAvailable = false;
				if(mContext!=null && mContext instanceof TabMenuActivity){
					isNetWorkAvailable = ((TabMenuActivity) mContext).checkNetWorkStatus();
				}
				if(isNetWorkAvailable){
					// The claim request and the WeChat share start together; the share does not
					// wait for the server's reply.
					requestServerAddGold();
					
					if(mGiftDataPreference !=null && mGiftDataPreference.getGiftData()!=null && mGiftDataPreference.getGiftData().data!=null){
						String ImageURL = String.valueOf(mGiftDataPreference.getGiftData().data.redImageURL);
						shareToWeixin(ImageURL);
					}
				}else{
					ToastUtil.showToast("网络不稳定");
				}			
			}
		});
			
		
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Sends addGold with argument 1 and reads a JSON reply that carries either a "data" object
	 * with status and getVal or an "error" object with a code.
	 */
	private void requestServerForGold(){
		if (mContext != null) {
			ChinaHttpApi.addGold(mContext, 1, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// Replies that arrive after the dialog has closed are ignored. The check is
					// repeated after parsing.
					if(isShowing()){
						LogUtil.i("requestServerForGold", String.format("Request Server For Gold Result : %s", result));
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonObjectData = jsonObject.optJSONObject("data");
							if(isShowing()){
								if (jsonObjectData != null) {
									// optInt yields 0 for a missing key, so a reply without a
									// status matches no branch and changes nothing.
									int status = jsonObjectData.optInt("status");
									int getVals = jsonObjectData.optInt("getVal");
									if (status == 1) {
										
										if (rl_first_page != null && rl_first_page.getVisibility() == View.VISIBLE)
											rl_first_page.setVisibility(View.GONE);
										if (rl_second_page != null && tv_number != null && rl_second_page.getVisibility() == View.GONE){
											// getVal is in hundredths: 320 becomes "3.2". The page
											// swap happens only if the second page is still
											// hidden.
											tv_number.setText(String.valueOf(getVals / 100.0));
											rl_second_page.setVisibility(View.VISIBLE);
										}
	
									} else if (status == 3) {
										// The dialog closes first, so the alert appears on its
										// own.
										dismiss();
										alert = "很遗憾,红包都被领完了!";
										alert();
	
									}
								}else{
									JSONObject errorJson = jsonObject.optJSONObject("error");
									// A missing error object maps to code 0, which falls to the
									// default branch and does nothing.
									int code = errorJson != null ? errorJson.optInt("code", 0) : 0;
									switch (code) {
									case 100:
										dismiss();
										alert = "很遗憾,红包都被领完了!";
										alert();
										break;
									case 403:
										if(mContext!=null){
											// On code 403 the user is logged in again, and a
											// successful re-login then sends the claim request
											// (requestServerAddGold).
											ReLoginUtil reLoginUtil = new ReLoginUtil();
											reLoginUtil.reLoginFlow(mContext, new ReLoginUtil.ReLoginCallBack() {
												@Override
												public void reLoginCallBack(AppData updateAppData) {
													if (updateAppData != null) {
														requestServerAddGold();
													}else{
														ToastUtil.showToast("网络不稳定,请稍后重试");
													}
												}
											});
										}
										break;
									default:
										break;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure only a toast is shown, and the dialog stays on its current page.
					ToastUtil.showToast("网络不稳定，请检查网络！");
				}
			});
		}
	}

	/**
	 * Claims the revealed amount. Status 2 swaps the second page for the third, status 3 closes
	 * the dialog with an alert, and error codes are handled as in requestServerForGold.
	 */
	private void requestServerAddGold() {
		if (mContext != null) {
			ChinaHttpApi.addGold(mContext, 1, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(isShowing()) {
						String result = responseInfo.result;
						try {
							LogUtil.i("addGold", String.format("Add Gold API Result : %s", result));
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonObjectData = jsonObject.optJSONObject("data");
							if(jsonObjectData != null) {
								int status = jsonObjectData.optInt("status");
								int getVals = jsonObjectData.optInt("getVal");
								if (status == 2) {
									if (rl_third_page.getVisibility() == View.GONE && rl_third_page != null) {
										rl_third_page.setVisibility(View.VISIBLE);
									}
									if (rl_second_page.getVisibility() == View.VISIBLE && rl_second_page != null) {
										rl_second_page.setVisibility(View.GONE);
									}
	
								} else if (status == 3) {
									dismiss();
									alert = "很遗憾,红包都被领完了!";
									alert();
								}
							}else{
								JSONObject errorJson = jsonObject.optJSONObject("error");
								int code = errorJson != null ? errorJson.optInt("code", 0) : 0;
								switch (code) {
								case 100:
									// Unlike status 3, code 100 shows the alert without closing
									// the dialog.
									alert = "很遗憾,红包都被领完了!";
									alert();
									break;
								case 403:
									if(mContext!=null){
										ReLoginUtil reLoginUtil = new ReLoginUtil();
										reLoginUtil.reLoginFlow(mContext, new ReLoginUtil.ReLoginCallBack() {
											@Override
											public void reLoginCallBack(AppData updateAppData) {
												if (updateAppData != null) {
													// Retries this same request after re-login, so each
													// further 403 starts another re-login round.
													requestServerAddGold();
												}else{
													ToastUtil.showToast("网络不稳定,请稍后重试");
												}
											}
										});
									}
									break;
								default:
									break;
								}
							}
						} catch (JSONException e) {
						e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure shows an alert over the still-open dialog.
					alert = "你的网络有点慢,红包都被抢完了!";
					alert();
				}
			});
		}
	}

	/**
	 * Builds an alert from the shared message. Both buttons only close the alert itself. It does
	 * nothing once clearResource has nulled the context.
	 */
	private void alert() {
		if(mContext!=null){
			Alert_Dialog.Builder b = new Alert_Dialog.Builder(mContext);
			b.setMessage(alert);
			b.setbackground(R.drawable.alert_button);
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			b.create().show();
		}	
	}

	/**
	 * Returns a value from 2.0 to 5.0 with one decimal. nextInt(3) gives 0 to 2, and 2 is added to
	 * it. Math.random in [0,1) is formatted to at most one decimal, so 0.96 becomes "1". The US
	 * locale keeps "." as the separator so Double.valueOf can parse the text. Example: base 1 and
	 * random 0.437 give 1 + 2 + 0.4 = 3.4.
	 */
	public double randomRMB() {
		Random r = new Random();
		int randomBase = r.nextInt(3);
		double random = Math.random();
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

		nf.setMaximumFractionDigits(1);
		String format = nf.format(random);
		double RMB = randomBase + 2 + Double.valueOf(format);
		return RMB;
	}
	
	/**
	 * 清空资源
	 */
	public void clearResource(){
		// With these fields null, the context-guarded paths in onCreate, the requests and alert()
		// stop doing work.
		mContext=null;
		mServerData_Pref=null;
		mGiftDataPreference=null;
		
		// Hands each view to ReleaseViewHelper to free what it holds.
		ReleaseViewHelper.releaseViewResource(bt_open);
		ReleaseViewHelper.releaseViewResource(bt_get_gold);
		ReleaseViewHelper.releaseViewResource(rl_first_page);
		ReleaseViewHelper.releaseViewResource(rl_second_page);
		ReleaseViewHelper.releaseViewResource(tv_number);

		ReleaseViewHelper.releaseViewResource(iv_first_page);

	}


	//Share with WeChat
	final private String WechatAppId = "YOUR_WECHAT_APP_ID";
	final private String WechatAppSecret = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Created when the dialog object is built and keyed by the given descriptor string.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	public void shareToWeixin(String url){
		// Sharing goes ahead only when the package manager knows the WeChat package; otherwise a
		// toast asks the user to install it.
		if(!isApkInstalled(mContext, "com.tencent.mm")) {
			ToastUtil.showToast("请先安装微信");
		}else{
			if (isShowing() && url != null && mContext != null && mController != null) {
				// A new handler is set up and registered on every call, configured for Moments
				// through setToCircle(true), with its compress toast and the controller's toasts
				// turned off.
				UMWXHandler wxCircleHandler = new UMWXHandler(mContext, WechatAppId, WechatAppSecret);
				wxCircleHandler.showCompressToast(false);
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				mController.getConfig().closeToast();
				CircleShareContent circleMedia = new CircleShareContent();
				// The text is a single space; the image is built from the given URL.
				circleMedia.setShareContent(" ");
            	circleMedia.setShareImage(new UMImage(mContext, url));
				mController.setShareMedia(circleMedia);
				// Both listener callbacks are empty, so the share result is ignored.
				mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE,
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
		}

	}



	/**
	 * Wraps the three-argument constructor, the only one that supplies a context and an amount.
	 */
	public static RedEnvelopeFromActivityDialog getInstance(Context context,int theme,int money){
		RedEnvelopeFromActivityDialog dialog =new RedEnvelopeFromActivityDialog(context, theme,money);
		return dialog;
	}

	// The package is installed if the package manager knows its application info
	public final boolean isApkInstalled(Context context,String packageName){
		// Passing GET_UNINSTALLED_PACKAGES widens the lookup. A NameNotFoundException skips the
		// assignment and leaves the result false.
		boolean hasInstalled=false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			hasInstalled=true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return hasInstalled;
	}

}
