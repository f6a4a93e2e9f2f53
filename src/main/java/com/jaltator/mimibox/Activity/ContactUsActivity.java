/*
 * Shows a contact screen as a half-transparent overlay with two actions: composing an email to a
 * fixed support address that includes the user's ID, and opening a social page either in the
 * installed app or in a browser. onCreate builds the layout, copies its views, tags each clickable
 * view with a Button value and sends all clicks through the one onClick switch. Tapping the
 * surrounding background closes the screen. AppData is reloaded from preferences on every resume,
 * so the mail body uses the current user ID.
 */
package com.jaltator.mimibox.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Layout.ContactUs_Layout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import tv.fenlera.giraffe.R;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener{

	private FreeLayout baseLayout;
	
	private FreeTextButton
	fbToFansBtn,
	emailToUsBtn;
	
	private AppData appData;
	
	/**
	 * Page ID appended to both the app-scheme URI and the web URL in toFBLikePage.
	 */
	private  final static long MIMICAM_FB_PAGE_ID = 276980069178528L;
	
	/**
	 * Tag values stored on the views in setBtnTag; onClick casts the tag back to choose the
	 * action, so every view registered with this listener needs one of these tags.
	 */
	private enum Button{
		FaceBook,
		Email,
		Background;
	}
	
	private ContactUs_Layout mContactUs_Layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UMGameAgent.setDebugMode(true); // UMAnalytics set Debug Mode Open
		UMGameAgent.init(this);
		
		//Activity Context
		mContext = this;
		
		initAppData();
		
		// The window background and flags are set before setContentView installs the layout.
		setDialogMode();
		setLayout();
		
		findView();
		setBtnTag();
	}
	
	private void initAppData(){
		if(mServerData_Pref == null) mServerData_Pref = new ServerData_Pref(this);
		appData = mServerData_Pref.getAppData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("tv.fenlera.giraffe"); // UMAnalytics Statistics Start Count Activity
		MobclickAgent.onResume(this);
		UMGameAgent.onResume(this);
		
		initAppData();
	}	
	
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("tv.fenlera.giraffe"); // UMAnalytics Statistics End Count Activity
		MobclickAgent.onPause(this);
		UMGameAgent.onPause(this);
	}
	
	private void setDialogMode(){
		if(Build.VERSION.SDK_INT >= 11){//android >= 3.0
			// Alpha 128 of 255 dims whatever is behind to about half opacity, so the screen reads
			// as a dialog over the previous activity.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128,0,0,0)));
		}
		
		if(Build.VERSION.SDK_INT >= 14){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}	
	
	private void setLayout(){
		mContactUs_Layout = new ContactUs_Layout(mContext);
		setContentView(mContactUs_Layout);		
	}
	
	private void findView(){
		// findView must run after setLayout, because it copies views out of mContactUs_Layout.
		baseLayout = mContactUs_Layout.baseLayout;
		
		emailToUsBtn = mContactUs_Layout.emailToUsBtn;
		fbToFansBtn = mContactUs_Layout.fbToFans;
	}
	private void setBtnTag(){
		baseLayout.setTag(Button.Background);
		baseLayout.setOnClickListener(this);
		
		emailToUsBtn.setTag(Button.Email);
		emailToUsBtn.setOnClickListener(this);
		
		fbToFansBtn.setTag(Button.FaceBook);
		fbToFansBtn.setOnClickListener(this);
	}
	
	private void toFBLikePage() {
		Uri uri;
		if (checkInstallFb()) {
			uri = Uri.parse("fb://page/" + MIMICAM_FB_PAGE_ID);
		} else {
			uri = Uri.parse("https://www.facebook.com/" + MIMICAM_FB_PAGE_ID);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	private boolean checkInstallFb() {
		boolean install = false;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, which
			// leaves install false.
			getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			install = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return install;
	}

	/**
	 * 發送給mimi mail
	 */
	private void sendMail() {
		// The string resource is formatted with the user's ID, then rendered as HTML for the mail
		// body.
		String mailContext = getString(R.string.mail_us_content_1,
				appData.userInfo.getUserId());
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,ChinaVerConstant.Email_Subject);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {	ChinaVerConstant.Pillar_Email });
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailContext));
		// Replaces the earlier text/plain type; the last setType call wins, so the chooser targets
		// mail clients.
		emailIntent.setType("message/rfc822");
		startActivity(emailIntent);
	}
	
	@Override
	public void onClick(View v) {
		Button key = (Button)v.getTag();
		
		switch (key) {
		case Email:
			sendMail();
			break;

		case FaceBook:
			toFBLikePage();
			break;
			
		case Background:
			finish();
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// clear Context
		mContext = null;

		if (mContactUs_Layout != null) {
			mContactUs_Layout.clearResource();
			mContactUs_Layout = null;
		}
		
		baseLayout = null;
		emailToUsBtn = null;
		fbToFansBtn = null;
	}
	
}
