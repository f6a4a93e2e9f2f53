/*
 * Shows one host's profile screen. It reads the host's name, id, image path, Facebook ids and the
 * caller flag from the intent extras, builds the layout in code, loads the profile image and sets
 * up a Facebook like view. It then routes taps on three buttons through one onClick, using the
 * enum tag on each button. The like button opens a fan page, the share button posts through a
 * dialog after any needed login, and the room button either fetches room data and opens the chat
 * or simply goes back. The extras must be read before the view setters run, because those setters
 * depend on the extra fields.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LikeView;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.VjProfile_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;

import tv.fenlera.giraffe.R;

public class VjProfileActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = " VjProfile";

	// 是否由關注頁面開啟
	private boolean Is_From_Attention_Activity = false;

	// Layout
	private VjProfile_Layout mVjProfile_Layout;

	/**
	 * Facebook helper that receives every activity result, so a login started from the share flow
	 * can complete; the null callback means this screen registers no session-state listener.
	 */
	private UiLifecycleHelper uiHelper;
	// View
	private ImageView vjProfileImg;
	private FreeTextView fbLikeText;
	private FreeTextButton fbLikeBtn;
	private FreeTextButton shareBtn;
	private FreeTextButton vjLiveBtn;

	/**
	 * Bound to the main looper because OkHttp callbacks run off the UI thread, so dialog dismissal
	 * and navigation are posted through this handler.
	 */
	private Handler mainHandler;

	private RelativeLayout xmlLayout;

	private String hostName = null;
	private String hostID = null;
	private String hostProfileString = null;

	// fan id
	private String fbId = null;
	/**
	 * Facebook page object id; when it is null or empty, the like view is hidden and the like
	 * button opens the default page.
	 */
	private String fbFansId = null;

	// button enum
	private static enum Button {
		/**
		 * Each value is stored as a view tag in setButton and read back in onClick; a clicked view
		 * without such a tag cannot be switched on.
		 */
		Fb_Like, Fb_Share, VjRoom;
	}
	private LikeView mLikeView;

	// AppData
	private AppData appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);

		mContext = this;
		// Created before any server call, so the network callbacks always have a handler to post
		// to.
		mainHandler = new Handler(mContext.getMainLooper());

		initAppData();

		// 去掉標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		uiHelper = new UiLifecycleHelper(this, null);

		// Order matters: the extras fill the fields, setLayout and findView create the views, and
		// only then can the image, buttons, text and like view be configured.
		getDataFromBundle();
		setLayout();
		findView();
		setVjProfileImg();
		setButton();
		setFbLikeBtnText();
		setLikeView();

	}
	
	/**
	 * Both objects are created lazily. Because onResume calls this again, an AppData that was null
	 * at creation can still be loaded later; once it is non-null it is never re-read.
	 */
	private void initAppData(){
	 
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);
		}

		if (appData == null) {
			appData = mServerData_Pref.getAppData();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		MimiApplication.sendScreenView(getString(R.string.ga_screen_profile),this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("tv.fenlera.giraffe");
		MobclickAgent.onResume(VjProfileActivity.this);
		UMGameAgent.onResume(VjProfileActivity.this);

		initAppData();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("tv.fenlera.giraffe");
		MobclickAgent.onPause(VjProfileActivity.this);
		UMGameAgent.onPause(VjProfileActivity.this);
	}

	// Override OnActivityResult," facebookLogin"
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on so a Facebook login activity can hand its outcome back to the session.
		uiHelper.onActivityResult(requestCode, resultCode, data, null);
	}

	private void setLayout() {
		mVjProfile_Layout = new VjProfile_Layout(mContext);
		setContentView(mVjProfile_Layout);
	}

	private void findView() {
		vjProfileImg = mVjProfile_Layout.vjProfileImg;
		fbLikeText = mVjProfile_Layout.fbLikeText;
		fbLikeBtn = mVjProfile_Layout.fbLikeBtn;
		shareBtn = mVjProfile_Layout.shareBtn;
		vjLiveBtn = mVjProfile_Layout.vjLiveBtn;
		xmlLayout = mVjProfile_Layout.xmlLayout;
		mLikeView = mVjProfile_Layout.mLikeView;
	}

	private void getDataFromBundle() {

		// With no extras, every host field stays null and the flag stays false, so no image loads,
		// the like view is hidden and the room button does nothing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			hostName = bundle.getString("hostName");

			hostID = bundle.getString("hostId");
			hostProfileString = bundle.getString("vjProfileImg");

			fbId = bundle.getString("fbId");

			fbFansId = bundle.getString("fbFansId");

			Is_From_Attention_Activity = bundle.getBoolean("backToAttentionActivity", false);
		}
		Log.i("Bundle", "hostName : " + hostName + " , fbId : " + fbId + " , fbFansId : " + fbFansId);
	}

	private void setButton() {
		// 設置Button
		fbLikeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		vjLiveBtn.setOnClickListener(this);
		// 設置button tag
		fbLikeBtn.setTag(Button.Fb_Like);
		shareBtn.setTag(Button.Fb_Share);
		vjLiveBtn.setTag(Button.VjRoom);
	}

	private void setVjProfileImg() {

		// The image URL is the loader's profile prefix with the host's image path appended.
		if (hostProfileString != null) {

			mAqImageLoader.loadUrlImage(
					Street_Star_Constants.ImageLoader_profileURL + hostProfileString, vjProfileImg, mContext, false,
					false, false);

		}
	}

	private void setLikeView() {

		// A non-empty page id gets a box-count like view aligned left and returns early; otherwise
		// the whole container is hidden.
		if (fbFansId != null && fbFansId.length() != 0) {

			mLikeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
			mLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
			mLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
			mLikeView.setObjectId(fbFansId);

			return;
		}

		xmlLayout.setVisibility(View.GONE);

	}

	private void setFbLikeBtnText() {
		// The personalised text (host name plus suffix) is used only when both the page id and the
		// host name are non-empty; every other case falls back to the generic string.
		if (fbFansId != null && fbFansId.length() != 0) {
			if (hostName != null && hostName.length() != 0) {
				fbLikeText.setText(hostName + mContext.getResources().getString(R.string.MIMICAM_STRING_129));
				
			} else {
				fbLikeText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_18));
			}

		} else {
			fbLikeText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_18));
	
		}
	}

	// 按下Button後執行
	@Override
	public void onClick(View v) {

		switch ((Button) v.getTag()) {

		case Fb_Like:
			toFBLikePage(fbId);
			break;
		case Fb_Share:
			// Sharing needs the Facebook app; without it the user only sees a toast.
			if (checkInstallFb()) {
				// fb login
				if (Session.getActiveSession().isOpened()) {
					// 餵給app的網址

					postToFbDialog(
							"全台最夯的粉絲經營神器MimiCam",
							"眾多網路素人明星都在這!和偶像零距離互動全靠它!",
							"https://play.google.com/store/apps/details?id=com.example.viewer",
							Street_Star_Constants.Fb_Share_Icon);

				} else {
					// With no open session, the user logs in first and the post is made from the
					// success callback; a failed login leaves the screen unchanged.
					setFaceBookLogin(this, new FbLoginCallback() {

						@Override
						public void onSucess() {
							// post
							postToFbDialog(
									"全台最夯的粉絲經營神器MimiCam",
									"眾多網路素人明星都在這!和偶像零距離互動全靠它!",
									"https://play.google.com/store/apps/details?id=com.example.viewer",
									Street_Star_Constants.Fb_Share_Icon);

						}

						@Override
						public void onError() {

						}
					});
				}// end of else
			} else {
				// get toast get notice install facebook

				Toast.makeText(this, mContext.getResources().getString(R.string.MIMICAM_STRING_226)
						, Toast.LENGTH_SHORT).show();
			}

			break;

		case VjRoom:

			if (appData != null && hostID != null) {

				// When opened from the attention page, the tap loads the anchor's room and opens it;
				// from the room itself it goes back to that room.
				if (Is_From_Attention_Activity) {
					// The viewer's id from AppData is the requesting user and the host id is the
					// target; no anchor type is sent.
					getUserRoomData(null, appData.userInfo.getUserId(), hostID);
					
				} else {
					onBackPressed();
				}
			}

			break;

		default:
			break;

		}// end of switch
	}// end of Onclick


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}

		return super.onKeyDown(keyCode, event);
	}



	// 檢查是否安裝 Facebook app

	private boolean checkInstallFb() {
		boolean installed = false;

		try {
			// The lookup throws NameNotFoundException when the package is absent, and that
			// exception is the only signal used to detect the app.
			getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;

	}

	// 點擊FB_LIKE按鈕後執行
	private void toFBLikePage(String fbId) {

		Uri uri;

		if (fbFansId != null && fbFansId.length() != 0) {
			if (checkInstallFb()) {
				uri = Uri.parse("fb://page/" + fbFansId);

			} else {

			uri = Uri.parse("https://www.facebook.com/" + fbFansId);
			}

		} else {
			// 沒有fansID 的話 開啟預設粉絲頁
			if (checkInstallFb()) {
				// 有裝
				uri = Uri.parse("fb://page/100000000000001");
			} else{
				//沒有裝
				uri = Uri.parse("https://www.facebook.com/100000000000001");
			}
			
		}

		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);

	}// end of toFBLikePage

	// 轉進去聊天室
	private void toChatMainActivity() {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		intent.setClass(mContext, Chat_Activity.class);
		// If Chat_Activity is already in the task, the activities above it are cleared and it is
		// reused; finish() then closes this profile as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putString("vjProfileImg", hostProfileString);

		intent.putExtras(bundle);
		startActivity(intent);

		finish();
	}// end of toChatMainActivity

	// 取得直播間資料server端 , 成功後轉進聊天室
	private void getUserRoomData(final String anchorTypeId, String fromUserId, String toUserId) {

		String text = mContext.getResources().getString(R.string.server_loading);
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(text);

		OkHttpApi.getLiveRoomInf(
				this,
				fromUserId, toUserId,
				new com.squareup.okhttp.Callback() {

					@Override
					public void onFailure(Request request, IOException e) {

						// A failed request only closes the dialog; the user gets no message and
						// stays on this screen.
						mainHandler.post(new Runnable() {

							@Override
							public void run() {

								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}

							}
						});

					}

					@Override
					public void onResponse(Response response) throws IOException {
						// Parse Json
						ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
						// The response body is read once on the network thread, and the parsed
						// room data is saved before the UI step is posted.
						SelectLiveData selectLiveData = mParseLiveListData.parseGetRoomInf(response.body().string().toString());
						
						mServerData_Pref.saveSelectLiveData(selectLiveData);

						mainHandler.post(new Runnable() {

							@Override
							public void run() {

								// The chat opens only when the dialog exists and is still showing;
								// if it was already dismissed, the saved room data is kept but no
								// navigation happens.
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();

									toChatMainActivity();
								}

							}
						});

					}
				});
	}
}// end of class
