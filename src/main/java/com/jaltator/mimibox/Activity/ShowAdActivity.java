/*
 * Shows the stored recommended ads as a dimmed full-screen pager that the user can swipe, tap or
 * dismiss. onCreate loads the ad list and app data from preferences and reads the start page and
 * show type from the intent. It then builds ShowAdLayout and wires the close button, pager and
 * arrows in that order. Tapping an ad of type 1 fetches that anchor's room data and enters the
 * room; type 2 opens the content as a URL. onDestroy clears the layout and adapter resources.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.AdPagerAdapter;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.RecommendAdData;
import com.jaltator.mimibox.Layout.ShowAdLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class ShowAdActivity extends BaseActivity implements View.OnClickListener {

	private FreeLayout blackLayout;
	private ShowAdLayout mShowAdLayout;
	private FreeTextButton btnClose;
	
	public FreeLayout nonVideoLayout;
	// =============================Variable=========================================//

	private String showType = "";
	/**
	 * Ad items from the stored recommend page; the pager shows this list after its first entry is
	 * removed.
	 */
	public ArrayList<RecommendAdData> adListData;
	// =============================Intent Parameter=========================================//
	private Intent intent;
	private Bundle bundle;
	
	private ViewPager adViewPager;
	public FreeLayout videoBackgroundLayout;
	
	private ImageView ivLeftArraw;
	private ImageView ivRightArraw;
	
	/**
	 * Page to open, taken from the dataIndex extra; 0 when no extras arrive.
	 */
	private int dataIndex = 0;
	private AdPagerAdapter mAdPagerAdapter;
	private AdPagerAdapter.PagerClickListener mPagerClickListener;
	private EnterRoomUtil mEnterRoomUtil;

	private Handler mainHandler;
	
	private String TAG = "ShowAdActivity";
	
	private int dataRes = 0;
	
	private AppData appData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A half-transparent black background keeps the screen behind faintly visible around
            // the ads.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        mContext = ShowAdActivity.this;
        mainHandler = new Handler(mContext.getMainLooper());
		initAppData();
		getBundle();
		setLayout();
		findView();
		setOnCloseListener();
		setAdViewPager();
		setPagerMoveListener();
		// The arrows follow dataIndex even when the pager stayed on page 0 because showType was
		// not showAd.
		setArrawDirection(dataIndex);
	}
	
	/**
	 * Loads each value only while its field is null, so the call from onResume keeps the list that
	 * setAdViewPager already trimmed.
	 */
	private void initAppData() {
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);
		}
		if (adListData == null) {
			adListData = mServerData_Pref.getRecommendPageData().adList;
		}
		if (appData == null) {
			appData = mServerData_Pref.getAppData();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this,TAG); 
		initAppData();
	}

	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this,TAG);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	private void getBundle(){
		intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				// Without extras, showType stays empty and dataIndex stays 0.
				showType = bundle.getString("adShowType");
				dataIndex = bundle.getInt("dataIndex");
			}
		}
	}
	
	private void setLayout(){
		mShowAdLayout = new ShowAdLayout(mContext);
		setContentView(mShowAdLayout);
	}
	
	private void findView(){
		btnClose = mShowAdLayout.btnClose;
		
		ivLeftArraw = mShowAdLayout.ivLeftArraw;
		ivRightArraw = mShowAdLayout.ivRightArraw;
		
		adViewPager = mShowAdLayout.adVierPager;
		
		// A tap on the layout itself, outside the pager and the close button, closes the screen.
		mShowAdLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!v.equals(adViewPager) && !v.equals(btnClose)) {
					finish();
				}
			}
		});
		
	}

	private void setOnCloseListener(){
		btnClose.setOnClickListener(this);
	}
	
	private void setAdViewPager(){
		
		// Routes ad taps by the adapter's type code: 1 treats the content as an anchor id and 2 as
		// a web address. Other codes are ignored.
		mPagerClickListener = new AdPagerAdapter.PagerClickListener() {
			
			@Override
			public void PagerSelect(int type, String content) {
				switch (type) {
				case 1:
					LogManagers.d(String.format("AdContent: %s",content));
					getAnchorInfo(content);
					break;
				case 2:
					intentToWeb(content);
					break;
				default:
					break;
				}
			}
		};
		// The first recommended item is removed, so the pager holds one fewer item than the stored
		// list. For example, 4 stored items give pages 0 to 2. An empty stored list is left as it
		// is.
		if (!adListData.isEmpty()) {
			adListData.remove(0);
		}
		mAdPagerAdapter = new AdPagerAdapter(adListData, mContext,mPagerClickListener);
		adViewPager.setAdapter(mAdPagerAdapter);
		// Jumps to dataIndex only for the showAd type; otherwise the pager opens on its first
		// page.
		if (showType != null && showType.equals("showAd")) {
			adViewPager.setCurrentItem(dataIndex);
		}
	}
	
	private void setPagerMoveListener(){
		adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setArrawDirection(position);
				if (mApp == null) {
					mApp = MimiApplication.getInstance();
				}
				if (mContext == null) {
					mContext = ShowAdActivity.this;
				}
				
			}    

			@Override
			public void onPageScrolled(int positon, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Hides whichever arrow points past an end. With 3 pages, position 0 hides the left arrow, 2
	 * hides the right one and 1 shows both. The bound is the size of the trimmed adListData, which
	 * is also the pager's page count.
	 */
	private void setArrawDirection(int position){
		if (adListData != null) {
			int maxIndex = adListData.size();
			if (position == 0) {
				ivLeftArraw.setVisibility(View.GONE);
				ivRightArraw.setVisibility(View.VISIBLE);
			} else if (position == (maxIndex - 1)) {
				ivLeftArraw.setVisibility(View.VISIBLE);
				ivRightArraw.setVisibility(View.GONE);
			} else {
				ivLeftArraw.setVisibility(View.VISIBLE);
				ivRightArraw.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Hands the ad content as a URI to any app that can view it.
	 */
	private void intentToWeb(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	/**
	 * Fetches data for hostId as the current user, under a progress dialog; appData must already
	 * be loaded by initAppData. A reply holding an "error" object only closes the dialog.
	 * Otherwise the parsed AnchorRoomData is saved, and on the main looper the dialog closes and
	 * EnterRoomUtil enters the room.
	 */
	private void getAnchorInfo(final String hostId){
		String dialogText = mContext.getResources().getString(R.string.server_loading);
    	final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		ChinaHttpApi.getAnchorInfo(mContext, "0", hostId, appData.getUserInfo().userId, "0", new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtil.i("getAnchorInfo", "result : " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject errorObject = jsonObject.optJSONObject("error");
					if (errorObject != null) {
						LogManagers.d(String.format("MessageError:%s",result));
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}else{
						ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
						final AnchorRoomData anchorRoomData = mParseLiveListData.parseGetAnchorRoomData(result);
						mServerData_Pref.saveAnchorRoomData(anchorRoomData);
						mainHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (mProgressDialog != null && mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								mEnterRoomUtil = new EnterRoomUtil(ShowAdActivity.this, true, false);
								mEnterRoomUtil.enterRoomFlow(anchorRoomData.anchorInfo);
							}
						});
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				LogUtil.i("getAnchorInfo", "error : " + msg);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}


	
	/**
	 * Registered only on the close button, and finishes the activity on any click it receives.
	 */
	@Override
	public void onClick(View v) {
		if (btnClose.equals(btnClose)) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, finishes the screen, and the event is
		// consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears the layout and adapter resources and drops held references before asking for garbage
	 * collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mShowAdLayout != null) {
			mShowAdLayout.ClearResource();
			mShowAdLayout = null;
		}
		ReleaseVariable();
		System.gc();
	}

	private void ReleaseVariable() {
		if (mAdPagerAdapter != null) {
			mAdPagerAdapter.clearResource();
			mAdPagerAdapter = null;
		}

		mContext = null;
		intent = null;
		bundle = null;

		TAG = null;
	}
}
