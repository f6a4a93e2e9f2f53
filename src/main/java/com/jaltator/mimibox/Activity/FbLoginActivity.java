/*
 * Entry login screen with three routes: one button opens SelectLoginActivity, one starts a Weibo
 * login that leads to MainActivity, and a skip button performs a visitor login against the server.
 * The visitor path sends an OkHttp request, parses and saves the returned AppData, and compares
 * the server's client version with the installed one. It then either moves on to LiveMenuActivity
 * on the main thread or leaves the user on an update prompt that points to the Play store. On
 * resume it also fills the app-wide emoticon arrays in a background thread when either one is
 * missing.
 */
package com.jaltator.mimibox.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.ApiPaser.ParseUserData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Layout.FbLogin_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.FbUtils;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import tv.fenlera.giraffe.R;

public class FbLoginActivity extends BaseActivity{
	public FreeTextButton fbLoginBtn,
						  weiboLoginBtn;
	
	private FreeTextButton skipBtn;
	
	private FreeTextView lawText;
	
	private FbLogin_Layout mFbLogin_Layout;
	
	private Activity mActivity;
	
	/**
	 * Bound to the main looper so that OkHttp callbacks, which arrive off the UI thread, can post
	 * view work such as dismissing the progress dialog.
	 */
	private Handler mainHandler;
	private AppData appData;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;		
		mContext = this;
		
		mainHandler = new Handler(mContext.getMainLooper());
		initAppData();
		
		// requestWindowFeature must be called before any content is added, which is why it comes
		// before setLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		FbUtils.updateLanguage(getApplicationContext(), "zh");
		FbUtils.printHashKey(getApplicationContext());

		setLayout();
		findView();
		setLawText();
	}
	
	private void initAppData() {
		if(mServerData_Pref == null) mServerData_Pref = new ServerData_Pref(this);
		// appData is read from preferences only while it is still null, so a value set by
		// visitorLogin is kept across resumes.
		if(appData == null) appData = mServerData_Pref.getAppData();
	}	
	
	private void setLayout(){
		mFbLogin_Layout = new FbLogin_Layout(mContext);
		setContentView(mFbLogin_Layout);
	}
    
	@Override
	public void onStart() {
		super.onStart();
		MimiApplication.sendScreenView(getString(R.string.ga_screen_register_login), this);
	}
    
    @Override
	protected void onStop() {
		super.onStop();
	}
	    
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("tv.fenlera.giraffe"); // UMAnalytics Statistics Start Count Activity
		MobclickAgent.onResume(this);
		initAppData();

		// Reloads when either array is null or empty; both arrays are read again even if only one
		// is missing.
		if((MimiApplication.getInstance().emocitonFileNameList == null || MimiApplication.getInstance().emocitonFileNameList.length == 0) ||
		   (MimiApplication.getInstance().emocitonSymbolList == null || MimiApplication.getInstance().emocitonSymbolList.length == 0)){
			loadingEmoticonsList();
		}
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("tv.fenlera.giraffe"); // UMAnalytics Statistics End Count Activity
		MobclickAgent.onPause(this);
	}
	
	private void loadingEmoticonsList() {
		/* app first start create emoticon array */
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The resource arrays are read on a worker thread; until it finishes, the lists on
				// MimiApplication stay null or empty.
				MimiApplication.getInstance().emocitonFileNameList = mContext.getResources().getStringArray(R.array.emoticons_static_filename_arrays);
				MimiApplication.getInstance().emocitonSymbolList = mContext.getResources().getStringArray(R.array.emoticons_static_symbol_arrays);
			}
		}).start();
	}
	
	private void findView() {
		fbLoginBtn = mFbLogin_Layout.fbLoginBtn;
		weiboLoginBtn = mFbLogin_Layout.weiboLoginBtn;
		skipBtn = mFbLogin_Layout.skipBtn;
		lawText = mFbLogin_Layout.lawText;
		
		fbLoginBtn.setOnClickListener(new View.OnClickListener(){	
			public void onClick(View v) {
				Log.d("TAG==============", "大陆帐号登录=============");
				Intent intent = new Intent();
				intent.setClass(FbLoginActivity.this, SelectLoginActivity.class);
				startActivity(intent);
				
			}
		});
		
		weiboLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//<-------start 登入WeiBo
				weiboLoginBtn.setEnabled(false);
				// The button stays disabled until onSucess or onError enables it again, so
				// repeated taps cannot start overlapping logins.
				setWeiboLogin(mActivity, new WeiboLoginCallback(){

					@Override
					public void onSucess() {
						weiboLoginBtn.setEnabled(true);
						Log.i("weibo", "微博登录成功=======");
						Intent intent = new Intent();
						intent.setClass(FbLoginActivity.this, MainActivity.class);
						startActivity(intent);
					}

					@Override
					public void onError() {
						weiboLoginBtn.setEnabled(true);
						Log.i("weibo", "微博登录失败======");
					}					
				});
				//<-------end
			}
		});
		
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitorLogin();
			}
		});
	}

	private void setLawText(){
		// The link uses a custom law-activity scheme; LinkMovementMethod makes the span tappable,
		// so a tap fires an ACTION_VIEW for that URI.
		String lawHtml = "<html>"+ "註冊視為同意" + "<a href=\"law-activity://law\">《MimiCam 服務協議》</a></html>";
		lawText.setText(Html.fromHtml(lawHtml));
		lawText.setMovementMethod(LinkMovementMethod.getInstance());
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//clear Context
		mContext = null;
		// mContext is set to null here, which is why the visitor-login callback restores it before
		// use.
		mActivity = null;
		
		if(mFbLogin_Layout != null){
			mFbLogin_Layout.clearResource();
			ReleaseViewHelper.ReleaseViewResource(mFbLogin_Layout);
			mFbLogin_Layout = null;
		}
		
		fbLoginBtn = null;
		weiboLoginBtn = null;
		lawText = null;
		skipBtn = null;
	}
    
	private void changeActivity(){
		Intent intent = new Intent();
		// REORDER_TO_FRONT brings an existing LiveMenuActivity instance forward instead of
		// stacking a new one, and finish removes the login screen from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(mContext, LiveMenuActivity.class);
		startActivity(intent);		
		finish();
	}
	
	private void visitorLogin(){
		String dialogText = mContext.getResources().getString(R.string.server_loading);
		// The dialog is final so that both OkHttp callbacks can dismiss it from the main thread.
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		
		OkHttpApi.visitorLogin(mContext, new Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				// Runs on OkHttp's worker thread: parsing, saving to preferences and the version
				// check all happen here, and only UI work is posted to mainHandler.
				String result = response.body().string().toString();
				LogUtil.i("visitorLogin", "visitorLogin : "+result);
				ParseUserData mParseUserData = new ParseUserData();
				appData = mParseUserData.parseVisitorData(result);
				mApp.isLoginServer = false;
				mServerData_Pref.saveAppData(appData);
				
				//check app version, if old version is true
				boolean IsVersionOld = checkAppVersionOld();
				
				// Posted after checkAppVersionOld, so when the version is old the update dialog is
				// already queued and this runnable only dismisses the progress dialog; no
				// analytics event is sent and the screen stays where it is.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {						
						if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
						
						//version is new
						if(!IsVersionOld){
							// The activity may have been destroyed while the request ran, which
							// leaves mContext null.
							if (mContext == null) {
								mContext = FbLoginActivity.this;
							}
							MimiApplication.sendGAEvent(mContext,
									appData,
									mContext.getResources().getString(R.string.ga_event_open_app),
									mContext.getResources().getString(R.string.ga_action_login),
									mContext.getResources().getString(R.string.ga_label_visitor),
									null);

							changeActivity();
						}
					}
				});
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				// On network failure only the dialog is dismissed, and the user stays on this
				// screen to try again.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
					}
				}); 
				
			}
		});
	}
	
	// Returns true and prompts for an update when the server reports a newer client version
	private boolean checkAppVersionOld(){		
		// Both versions are parsed as floats, so versionName "1.5" against clientVersion "1.6"
		// gives 1.6 > 1.5 and triggers the prompt. A non-numeric value lands in the
		// NumberFormatException branch, and the method returns false.
		boolean IsVersionOld = false;
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			float AppVer = Float.parseFloat(pInfo.versionName);
			float nowVer = Float.valueOf(appData.clientVersion);
			
			Log.d("app", "AppVer: "+AppVer+", nowVer: "+nowVer);
			if(nowVer > AppVer){
				GoToGooglePlay(AppVer,nowVer);
				IsVersionOld = true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return IsVersionOld;
	}
	
    private void GoToGooglePlay(float AppVer, float ServerVer){   	
    	final String title = mContext.getResources().getString(R.string.hint);   	
    	final String message = mContext.getResources().getString(R.string.version_update);
 	      
    	// checkAppVersionOld runs on the OkHttp thread, so the dialog is shown through
    	// runOnUiThread.
    	runOnUiThread(new Runnable() {  		
    		@Override
    		public void run() {
    			DialogHelper.ShowSingleButtonDialogCallBack(mContext,title,message,mContext.getResources().getString(R.string.gotoupdate),
    					new DialogHelper.SingleCallback(){

    						@SuppressWarnings("deprecation")
    						@Override
    						public void PositiveButton(DialogInterface dialog) {
    							try {
    								// Tries the market scheme first; if no activity handles it,
    								// the catch opens the same listing as a web URL, and finally
    								// dismisses the dialog either way.
    								Intent intent = new Intent(Intent.ACTION_VIEW, Uri
    										.parse("market://details?id=" + mContext.getPackageName()));
    								startActivity(intent);
    							} catch (ActivityNotFoundException anfe) {
    								Intent intent = new Intent(Intent.ACTION_VIEW,
    										Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
    								startActivity(intent);
    							} finally {
    								// just dismiss dialog and do nothing
    								dialog.dismiss();
    							}
    						}

    					});
    		}
    	});
    }
}
