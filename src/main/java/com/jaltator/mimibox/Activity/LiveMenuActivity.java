/*
 * Runs the main lobby screen. A layout built in code sits inside a DrawerLayout and holds an
 * auto-scrolling ad pager, a tabbed pager of live-room categories, a promotion entry and a side
 * menu fragment. On the first resume, getLive fetches the live list over OkHttp and stores it
 * through ServerData_Pref. Only then does it build the ad pager, tabs, title menu and event entry,
 * and check the VIP daily gift. OkHttp callbacks arrive off the main thread, so view changes are
 * posted to mainHandler. onResume and onPause start and stop the ad timer and the network
 * receiver; a network-available event goes through xmppConnectHandler to xmppLogin, and a lost
 * network opens a retry dialog.
 */
package com.jaltator.mimibox.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.gcm.GCM_ConfigUtil;
import com.jaltator.mimibox.Adapter.ViewPagerAdapter;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AdData;
import com.jaltator.mimibox.Data.AnchorTypeListData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.GiftData;
import com.jaltator.mimibox.Data.LiveMenuData;
import com.jaltator.mimibox.Data.PromoteData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Fragment.LeftMenu_Fragment;
import com.jaltator.mimibox.Fragment.MainLiveFragment;
import com.jaltator.mimibox.Fragment.SearchFragment;
import com.jaltator.mimibox.Fragment.SubLiveFragment;
import com.jaltator.mimibox.Layout.LiveMenuLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.DailyGift_Pref;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.HomeKeyPressedReceiver;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.RecommandDataUtil;
import com.jaltator.mimibox.View.AdView;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.EventView;
import com.jaltator.mimibox.View.MainTitleContentView;
import com.jaltator.mimibox.View.VipDailyGiftDialog;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.lidroid.xutils.exception.HttpException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Also acts as the content pager's page listener, the ad pager's click listener and the tab
 * strip's reselect listener.
 */
public class LiveMenuActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ViewPagerAdapter.ViewPagerClickListener, PagerSlidingTabStrip.OnTabReselectedListener{
	
	/**
	 * Read and reset only in onStart: when true, the left menu picture is reloaded from the stored
	 * local path.
	 */
	public static boolean isHeadPicUpdate = false;
	
	/**
	 * Bound to the main looper; network callbacks post their view work here.
	 */
	private Handler mainHandler;
	private AppData appData;
	/**
	 * Parsed live list; null until getLive finishes. onResume fetches again only while it is null.
	 */
	private LiveMenuData mLiveMenuData;
	private AqImageLoader mAqImageLoader;
	private CheckDialog mCheckNetworkDialog;
	
	private DailyGift_Pref datePref;
	private VipDailyGiftDialog mVipDailyGiftDialog;
	
	private LiveMenuLayout mLiveMenuLayout;
	private ViewPager adViewPager;
	private PagerSlidingTabStrip tabs;
	private ViewPager containViewPager;
	private ProgressBar progressBar;
	private FreeTextView searchText;
	private MainTitleContentView mainTitleContentView;
	
	private ImageView eventImg;
	private FreeLayout eventLayout;
	private FreeTextView eventText;
	private ImageView eventBtn;
	private FreeTextButton eventCancelBtn;
	private FreeTextButton categoryBtn;
	
	private FreeLayout totalMenuLayout;
	private FreeLayout scrollLayout;
	private FreeTextButton blankBtn;
	
	private ContentPagerAdapter mContentPagerAdapter;
	private ViewPagerAdapter mViewPagerAdapter;
	
	private ArrayList<View> adViewList;
	private ArrayList<FreeTextButton> titleBtnList;
	/**
	 * Drives ad auto scroll. stopPageAutoScroll cancels and nulls it because a cancelled Timer
	 * cannot take new tasks, so the next start creates a fresh one.
	 */
	private Timer timer;
	/**
	 * Ad page the timer shows next; the ad pager's page listener keeps it in step with manual
	 * swipes.
	 */
	private int adCurrentPage = 0;
	
	public DrawerLayout drawer;
	private FreeLayout drawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private LeftMenu_Fragment mLeftMenu_Fragment;
	
	private HomeKeyPressedReceiver mHomeKeyPressedReceiver;
	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, such as on a Home press;
	 * it is used with the home key receiver registered in onStart.
	 */
	private IntentFilter homeIntentFilter= new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	/**
	 * Passed to registerInternetReceiver in onResume and removed in onPause, so network changes
	 * only reach it while the screen is resumed.
	 */
	private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkChangeReceiver.NetworkStatusListener(){
		// get XmppUtils
		final XmppUtils tmpUtils = XmppUtils.getInstance(mContext);

		@Override
		public void Network_ACCESS() {
			// An empty message is enough, because xmppConnectHandler ignores its content and only
			// decides whether to log in.
			Message msg = new Message();
			xmppConnectHandler.sendMessage(msg);					
		}

		@Override
		public void Network_NOT_CONNECTED() {
			// No network: show the retry dialog instead of connecting.
			createCheckNetWorKDialog();		
		}
	};
	
	public FreeTextButton leftMenuBtn;
	public FreeTextButton mimiCamLiveBtn;
	
	
	//	Logs in to xmpp when there is no connection or its anonymous state doesn't match the login state.
	private Handler xmppConnectHandler = new Handler() {
		// get XmppUtils
		final XmppUtils tmpUtils = XmppUtils.getInstance(mContext);

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When a connection exists, login runs only on a mismatch. For example, isLoginServer
			// true with an anonymous connection, or false with a named connection, triggers
			// xmppLogin; matching states do nothing.
			if (tmpUtils.getConnection()!=null) {				
				if(mApp.isLoginServer == tmpUtils.getConnection().isAnonymous())
				{
					xmppLogin();
					LogUtil.i("XMPP", "xmppConnectHandler: 1");
				}
			} else {				
				LogUtil.i("XMPP", "xmppConnectHandler: 2");
				xmppLogin();
			} 
		}
	};	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mainHandler = new Handler(mContext.getMainLooper());
        setContentView(R.layout.live_menu);
		
		// Order matters: findView must come before the listener setup calls, since they attach to
		// views it takes from LiveMenuLayout.
		initAppData();
		findView();
		setLeftMenu();
		categoryBtnClick();
		setEventViewClick();
		initEventViewAnimation();
		setSearchTextClick();
        setMimiCamLiveBtnClick();
        startIjkMediaService();
	}
	/**
	 * Creates the preference store on first use, then reloads appData from it. onResume calls this
	 * again, so each resume sees the latest stored copy.
	 */
	public void initAppData()
	{
		if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);	
		}
		appData = mServerData_Pref.getAppData();
		
	}
	
	/**
	 * Builds the screen in code. LiveMenuLayout is the content and its drawerLayout becomes the
	 * sliding panel. DrawerLayout expects the content as the first child and the drawer after it,
	 * so the add order matters.
	 */
	private void findView(){

		mLiveMenuLayout = new LiveMenuLayout(mContext);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout = mLiveMenuLayout.drawerLayout;
		// The id lets setLeftMenu place the menu fragment into this panel through a
		// FragmentTransaction.
		drawerLayout.setId(R.id.live_menu_drawer_layout);
		drawer.addView(mLiveMenuLayout);
		drawer.addView(drawerLayout);
		
		
		adViewPager = mLiveMenuLayout.adViewPager;
        tabs = mLiveMenuLayout.tabs;
        progressBar = mLiveMenuLayout.progressBar;
        containViewPager = mLiveMenuLayout.containViewPager;
        
        eventImg = mLiveMenuLayout.eventImg;
        eventLayout= mLiveMenuLayout.eventLayout;
        eventText = mLiveMenuLayout.eventText;
        eventBtn = mLiveMenuLayout.eventBtn;
        eventCancelBtn = mLiveMenuLayout.eventCancelBtn;
        categoryBtn = mLiveMenuLayout.categoryBtn;
        
        totalMenuLayout = mLiveMenuLayout.totalMenuLayout;
        scrollLayout = mLiveMenuLayout.scrollLayout;
        blankBtn = mLiveMenuLayout.blankBtn;
        searchText = mLiveMenuLayout.searchText;
		leftMenuBtn = mLiveMenuLayout.leftMenuBtn;
		mimiCamLiveBtn = mLiveMenuLayout.mimiCamLiveBtn;

        
	}
	
	private void setMimiCamLiveBtnClick() {
    	mimiCamLiveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-in users fetch room setup data first; everyone else is offered a login
				// prompt.
				if(mApp.isLoginServer)
				{
					// The dialog is dismissed in the branches below and on network failure.
					final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("取得设定资料");
					OkHttpApi.getSetRoomData(mContext, new Callback() {
						
						@Override
						public void onResponse(Response response) throws IOException {
							String string;
							// The body is read here on OkHttp's background thread, and only the
							// resulting string is handed to the main thread.
							string = response.body().string();
							final String finalString = string;
							
							mainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Log.d("开启直播0000000=========", "string :===========" +finalString);
									boolean isSuccessFlag;
									try {
										JSONObject json  = new JSONObject(finalString);
										isSuccessFlag = json.getBoolean("isSuccessFlag");
										// A false isSuccessFlag sends the user to RegisterActivity
										// with isBuildPhone set to false.
										if(!isSuccessFlag){
											Intent intent = new Intent(mContext, RegisterActivity.class);
											Bundle bundle = new Bundle();
											bundle.putBoolean("isBuildPhone", isSuccessFlag);
											intent.putExtras(bundle);
											startActivity(intent);
											mProgressDialog.dismiss();
										}else {
											// userTypeId is parsed as a number: for example, "1"
											// opens UnsignAnchorActivity, while "2" or higher
											// opens LiveActivity.
											String userTypeId = appData.getUserInfo().getUserTypeId();
											Integer  typeId = Integer.valueOf(userTypeId);
											if(typeId <2){
												Intent intent = new Intent(mContext, UnsignAnchorActivity.class);
												startActivity(intent);
												mProgressDialog.dismiss();
											}else {
												if(mContext == null)
												{
													mContext = LiveMenuActivity.this;
												}
												changeActivity(mContext, LiveActivity.class, null, null, false);
												mProgressDialog.dismiss();
											}
											
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
							        
								}
							});
						}
						
						@Override
						public void onFailure(Request request, IOException e) {
							mainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									mProgressDialog.dismiss();
								}
							});
							
						}
						
					});
				}
				else
				{
					// Not logged in: a two-button dialog appears, and only the positive button
					// acts, opening SelectLoginActivity.
					DialogHelper.ShowTwoButtonDialogCallBack(LiveMenuActivity.this, mContext.getResources().getString(R.string.MIMICAM_STRING_128), mContext.getResources().getString(R.string.MIMICAM_STRING_231), mContext.getResources().getString(R.string.MIMICAM_STRING_40), mContext.getResources().getString(R.string.MIMICAM_STRING_42), new DialogHelper.TwoDialog() {
						
						@Override
						public void PositiveButton() {
							changeActivity(mContext, SelectLoginActivity.class, null, null, false);
						}
						
						@Override
						public void NegativeButton() {
							
						}
					});
					
				}
			}
		});
    }
	
	/**
	 * Wires the menu button to toggle the panel. It installs an ActionBarDrawerToggle that shows
	 * blankBtn and refreshes the balance while open, then places the menu fragment in the panel.
	 */
	private void setLeftMenu(){
		leftMenuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!drawer.isDrawerOpen(drawerLayout)) {
					drawer.openDrawer(drawerLayout);
				}else {
					drawer.closeDrawer(drawerLayout);
				}
			}
		});
        mDrawerToggle = new ActionBarDrawerToggle((Activity) mContext, drawer, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close){
        	  @Override
              public void onDrawerOpened(View drawerView) {
                  super.onDrawerOpened(drawerView);
                 
                // blankBtn is visible only while the drawer is open and is hidden again in
                // onDrawerClosed.
                blankBtn.setVisibility(View.VISIBLE);
                updateLefeMenu();

              }

              @Override
              public void onDrawerClosed(View drawerView) {
                  super.onDrawerClosed(drawerView);
                 
                  blankBtn.setVisibility(View.GONE);
              }
        };
        // Syncs the indicator now; onPostCreate syncs it again after any restored state.
        mDrawerToggle.syncState();
        drawer.setDrawerListener(mDrawerToggle);
        
        if (mLeftMenu_Fragment == null) {
        	mLeftMenu_Fragment = LeftMenu_Fragment.getInstance();
		}        
        // The fragment goes under tag TAG_LEFT_MENU_FRAGMENT into the panel whose id findView set.
        FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.live_menu_drawer_layout, mLeftMenu_Fragment, "TAG_LEFT_MENU_FRAGMENT")
                .commit();
    }
	
	/**
	 * Reloads appData so the balance shows the last saved value. The menu label changes only when
	 * the user is logged in and the fragment exists.
	 */
	private void updateLefeMenu(){
		appData = mServerData_Pref.getAppData();
		if (mLeftMenu_Fragment != null && mApp.isLoginServer) {
			mLeftMenu_Fragment.setUserMoney(mContext.getResources().getString(R.string.MIMICAM_STRING_33)+appData.userInfo.eMoney);
		}
	}
	
	/**
	 * Builds one AdView per stored AdData and attaches them to the ad pager at page 0. Swipes are
	 * tracked in adCurrentPage, so the timer continues from the page the user chose. An empty ad
	 * list gives an empty pager.
	 */
	private void initAdvertisementView(){
        if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(mContext);
		}
        
		// Reuses data already parsed by getLive; the stored copy is read only when none is in
		// memory.
		if (mLiveMenuData == null) {
			mLiveMenuData = mServerData_Pref.getLiveMenuData();
		}
		adViewList = new ArrayList<View>();
		ArrayList<AdData> tempAdList = mLiveMenuData.getAdList();
		
		for (int i = 0; i < tempAdList.size(); i++) {
			AdData data = tempAdList.get(i);
			adViewList.add(new AdView(mContext, getImageLoader(),data));
		}
		
		mViewPagerAdapter = new ViewPagerAdapter(mContext, adViewList, this);
		adViewPager.setAdapter(mViewPagerAdapter);
		adViewPager.setCurrentItem(0);
		adCurrentPage = 0;
		adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				adCurrentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void viewClick(int position) {
		// Position 0 opens ProgramActivity. Any other position maps to ad index position-1; for
		// example, position 3 shows ad 2.
		if (position == 0) {
			goToProgramActivity();
		}else{
			goToShowAdActivity("showAd", position-1);
		}
	}
	
	/**
	 * The first tick runs at once, then every seconds*1000 ms; with 1, the task fires every 1000
	 * ms. Each call schedules a further RemindTask on the same Timer.
	 */
	private void startPageAutoScroll(int seconds){
		if (timer == null) {
			timer = new Timer();
		}
		timer.scheduleAtFixedRate(new RemindTask(),
				0, seconds*1000);
	}
	
	private void stopPageAutoScroll(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Prepares the category list, attaches it to the content pager and tab strip, then builds the
	 * title menu from the same list.
	 */
	private void initTabAndMenu(){
        if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(mContext);
		}
        
		if (mLiveMenuData == null) {
			mLiveMenuData = mServerData_Pref.getLiveMenuData();
		}
		// 4 dp converted to pixels for the gap between content pages; for example, 8 px on a
		// screen with density 2.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics());

        if (mLiveMenuData != null) {
			ArrayList<AnchorTypeListData> anchorTypeList = mLiveMenuData.getVjTypeList();
			
			if (anchorTypeList != null) {
				// Moves the first category whose vjTypeId is "0" to the end, so ids [0,1,2] become
				// [1,2,0]. The break right after add and remove stops the for-each loop before its
				// iterator would throw ConcurrentModificationException on the changed list.
				int index = 0;
				for (AnchorTypeListData data : anchorTypeList) {
					String vjTypeId = data.getVjTypeId();
					if (vjTypeId != null) {
						if (vjTypeId.equals("0")) {
							AnchorTypeListData  temp = anchorTypeList.get(index);
							anchorTypeList.add(temp);
							anchorTypeList.remove(index);
							break;
						}
					}
					index ++;
				}
			}
			
			// The adapter inserts the recommend entry at index 0 of this same list, so the example
			// above yields the pages recommend, 1, 2, 0.
			mContentPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), anchorTypeList);
			containViewPager.setAdapter(mContentPagerAdapter);
			containViewPager.setPageMargin(pageMargin);
			containViewPager.setCurrentItem(0);
			// Keeps two pages on each side of the current one alive.
			containViewPager.setOffscreenPageLimit(2);
			containViewPager.addOnPageChangeListener(this);
			tabs.setViewPager(containViewPager);
			tabs.setOnTabReselectedListener(this);
			
			// The title menu view is built from the same list, and mainMenuItemClick then wires
			// its buttons.
			if(anchorTypeList.size()>0)
			{
				mainTitleContentView = new MainTitleContentView(mContext, anchorTypeList);
				titleBtnList = mainTitleContentView.titleBtnList;
				scrollLayout.addView(mainTitleContentView);
				mainMenuItemClick();
			}
		}         
	}
	
	private void categoryBtnClick(){
	}
	
	/**
	 * Index of the highlighted title button, so it can be cleared before the next one is set.
	 */
	int preIndex = 0;
	/**
	 * Clears the old highlight and marks the button at the pager's current page. titleBtnList must
	 * already have been built by initTabAndMenu.
	 */
	private void updateMainTitleHeightLight(){
		if (containViewPager != null) {
			titleBtnList.get(preIndex).setSelected(false);
			titleBtnList.get(preIndex).setFocusableInTouchMode(false);
			
			int heightIndex = containViewPager.getCurrentItem();
			titleBtnList.get(heightIndex).setSelected(true);
			titleBtnList.get(heightIndex).setFocusableInTouchMode(true);
			preIndex = heightIndex;
		}
	}
	
	/**
	 * Each is loaded once on first use and reused for later toggles.
	 */
	Animation categoryAnimationIn, categoryAnimationOut;
	private void mainMenuItemClick(){
		if(titleBtnList != null){
			for (int i = 0; i < titleBtnList.size(); i++) {
				titleBtnList.get(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {							
							// Button tags are 1-based and page indices 0-based, so tag "3" selects
							// page 2.
							containViewPager.setCurrentItem(Integer.valueOf(v.getTag().toString()) -1);
							updateMainTitleHeightLight();
						}
					}
				});
			}
		}
	}
	
	/**
	 * Toggles the category panel. When hidden, it slides in from the top over 100 ms and the
	 * button shows the "on" image. When shown, it slides out and is set GONE only at animation
	 * end, so it stays visible while animating.
	 */
	private void updateCategoryBtnImg(){
		if (totalMenuLayout.getVisibility() == View.GONE) {
			if (categoryAnimationIn == null) {
				categoryAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
			}
			categoryAnimationIn.setDuration(100);
			// The listener is set again on each toggle, replacing the earlier one on the shared
			// Animation.
			categoryAnimationIn.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (totalMenuLayout.getVisibility() == View.GONE) {
						totalMenuLayout.setVisibility(View.VISIBLE);	
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			totalMenuLayout.startAnimation(categoryAnimationIn);
			categoryBtn.setBackgroundResource(R.drawable.lobby_typeon);
		}else {
			if (categoryAnimationOut == null) {
				categoryAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_top);
			}
			categoryAnimationOut.setDuration(100);
			categoryAnimationOut.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					if (totalMenuLayout.getVisibility() == View.GONE) {
						totalMenuLayout.setVisibility(View.VISIBLE);	
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (totalMenuLayout.getVisibility() != View.GONE) {
						totalMenuLayout.setVisibility(View.GONE);	
					}
				}
			});
			totalMenuLayout.startAnimation(categoryAnimationOut);
			categoryBtn.setBackgroundResource(R.drawable.lobby_typeoff);
		}
	}

	@Override
	public void onTabReselected(int position) {
		Log.i("TabReselected", "Position: " + position);
	}
	
	private void setSearchTextClick(){
		searchText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SearchFragment is shown through the platform fragment manager, not the support
				// one used for the pager and side menu.
				new SearchFragment().show(getFragmentManager(), "search");
			}
		});
	}

	/**
	 * Shows or hides the promotion entry from the promote data in preferences, and records the
	 * first promote gift's price app-wide.
	 */
	private void intitEventView(){
		PromoteData data = null;
		LiveMenuData menuData = mServerData_Pref.getLiveMenuData();
		
		if (menuData != null) {
			// Only the first promote entry is checked; an active flag of "Y" (any case) makes it
			// the data to show.
			if (menuData.getPromote().get(0).getIsActiveFlag().equalsIgnoreCase("Y")) {
				data = menuData.getPromote().get(0);
				if(data != null && data.getpromoteGiftList().size() > 0){
					
					// Stores the first promote gift's price as an int; for example, "100" becomes
					// 100.
					MimiApplication.getInstance().PromoteGiftPrice = Integer.valueOf(data.getpromoteGiftList().get(0).getGiftPrice());
					LogUtil.i("PromoteExchangeRate", "PromoteGiftPrice : " + MimiApplication.getInstance().PromoteGiftPrice);
				}
			}
		}

		if (data != null) {
			boolean isActivityFlag = data.getIsActiveFlag().equalsIgnoreCase("Y") ? true : false;
			if (isActivityFlag) {
				// 需檢查時間是否已過期
				boolean checkTime = new CheckDateUtil().checkEventTime(data.getEndTime());
				// A true result keeps the entry: the title is set and the icon is loaded into both
				// the collapsed image and the expanded button, with lobby_evant_icon as the
				// fallback.
				if (checkTime) {
					eventText.setText(data.getTitle());
					// 放入promote png
					if (eventImg.getVisibility() == View.GONE) {
						getImageLoader().loadUrlImageWithDefault(Street_Star_Constants.Promote_Img_URL + data.getIcon(), eventImg
								, mContext, false, true,false,R.drawable.lobby_evant_icon );
						eventImg.setVisibility(View.VISIBLE);
					}
					if (eventLayout.getVisibility() == View.GONE) {
						eventLayout.setVisibility(View.VISIBLE);
						getImageLoader().loadUrlImageWithDefault(Street_Star_Constants.Promote_Img_URL  + data.getIcon(), eventBtn
								, mContext, false, true,false,R.drawable.lobby_evant_icon );
					}
					// Returning here skips the hiding steps below.
					return ;
				}
			}	
			// An inactive or expired promotion hides both views; with no promote data at all, they
			// are left as they are.
			if (eventImg.getVisibility() == View.VISIBLE) {
				eventImg.setVisibility(View.GONE);
			}
			if (eventLayout.getVisibility() == View.VISIBLE) {
				eventLayout.setVisibility(View.GONE);
			}
		}		
	}
	/**
	 * True while the event view opened from the event entry is showing; its dismiss callback
	 * clears it.
	 */
	boolean IsTPILayoutClick = false;
	private void setEventViewClick(){
		eventLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IsTPILayoutClick = true;
				openEventView();
			}
		});
		eventText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IsTPILayoutClick = true;
				openEventView();
			}
		});
		eventBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IsTPILayoutClick = true;
				openEventView();
			}
		});
	}
	
	/**
	 * The event view needs a logged-in user; otherwise only a toast asking the user to log in is
	 * shown.
	 */
	private void openEventView(){
		if(mApp.isLoginServer)
		{
			new EventView(LiveMenuActivity.this, new EventView.EventViewDissMissListener() {
				@Override
				public void dissmiss() {
					IsTPILayoutClick = false;
				}
			}).show();
		}else {
			Toast.makeText(mContext, "參加活動,請先登入", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		// Order: analytics, fresh appData, network receiver, then data. The live list is fetched
		// only while mLiveMenuData is null, so returning to this screen reuses the parsed data and
		// just restarts the ad timer.
		super.onResume();
		MobclickAgent.onPageStart("tv.fenlera.giraffe");
		MobclickAgent.onResume(this);
		initAppData();
		registerInternetReceiver(this, mNetworkStatusListener);
		
        if (mLiveMenuData == null) {
        	getLive();
		} 
		// Both must be set. On the first resume adViewList is still null, and getLive starts the
		// timer itself once the ads are built.
		if ((adViewList != null) && (mLiveMenuData != null)) {
			startPageAutoScroll(1);
		}
		
		updateLefeMenu();
	

	}
	
	@Override
	protected void onStart() {		
		// Registers the home key receiver on every start, then handles one-time GCM registration,
		// the rating reward and the head picture refresh.
		super.onStart();
		if(mHomeKeyPressedReceiver == null)
		{
			mHomeKeyPressedReceiver = new HomeKeyPressedReceiver();
		}	
		registerReceiver(mHomeKeyPressedReceiver, homeIntentFilter);
		
		if(MimiApplication.getInstance().IsNeedToRegisterGCM)
		{
			// The flag is cleared before registering, so a later onStart does not register again.
			MimiApplication.getInstance().IsNeedToRegisterGCM = false;
			registGCM(appData.userInfo.getUserId());
		}		
		
		// 檢查是否完成評分，若完成則執行
		checkGoogleDialogHasShow(LiveMenuActivity.this);
		if(mUserInfor_Pref.getGooglePlayEvulated())
		{
			// The reward callback refreshes the balance on the UI thread.
			Handler mSMoneyHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{		
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							updateLefeMenu();
						}
					});
				}
			};
			rewardUserForGradeApp(appData, appData.userInfo.getUserId(), mSMoneyHandler);
		}
		
		checkIapDataUploaded();
		
		// 头像更新
		if (isHeadPicUpdate) {
			if (mServerData_Pref == null) {
				mServerData_Pref = new ServerData_Pref(this);
			}
			LeftMenu_Fragment leftMenu_fragment = LeftMenu_Fragment.getInstance();
			leftMenu_fragment.refreshLocalHeadPicImg(mServerData_Pref.getLocalPicPath());
			isHeadPicUpdate = false;
		}		
	}
	
	@Override
	protected void onPause() {
		// Mirrors onResume: the ad timer and the network receiver stop, so no timer ticks or
		// network callbacks touch the screen while it is paused.
		super.onPause();
		MobclickAgent.onPageEnd("tv.fenlera.giraffe");
		MobclickAgent.onPause(this);
		stopPageAutoScroll();
		unregisterInternetReceiver(mContext);
	}	
	
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after the activity has restored its state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the drawer toggle the first chance to handle the home item.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Leaving page 0 collapses an open category panel after 500 ms; landing on page 0 updates
		// the title highlight.
		if(position !=0 )
		{
			// Posted through the panel's handler. Visibility is checked again when the task runs,
			// in case the panel was closed meanwhile.
			totalMenuLayout.getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (totalMenuLayout.getVisibility() ==  View.VISIBLE) {
						updateCategoryBtnImg();
					}
				}
			}, 500);
		}
		else
		{
			updateMainTitleHeightLight();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Runs on the Timer thread, so the page change is pushed to the UI thread. The counter
	 * advances one page per tick and wraps to page 0 once it exceeds the ad count.
	 */
	class RemindTask extends TimerTask {  
		  public void run() {  
			runOnUiThread(new Runnable() {  
				public void run() {  
					if (adCurrentPage > adViewList.size()) {
						adViewPager.setCurrentItem(0);
						adCurrentPage = 0;
					}else {
						adViewPager.setCurrentItem(adCurrentPage ++);
					}
				}  
			});  
		  }
	}  
	
	/**
	 * Turns the category list into pages: index 0 is the recommend page and later indices are
	 * category pages. FragmentPagerAdapter calls getItem only when it has no fragment yet for that
	 * position.
	 */
	class ContentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<AnchorTypeListData> anchorTypeList;
		public ContentPagerAdapter(FragmentManager fm, ArrayList<AnchorTypeListData> dataList) {
			super(fm);
			// Keeps the caller's list rather than a copy, so the insert below also changes the
			// list the caller passed in.
			anchorTypeList = dataList;
			// 在第一筆塞一個推荐资料
			AnchorTypeListData recommendData = new AnchorTypeListData();
			recommendData.vjTypeName = "推荐";
			anchorTypeList.add(0, recommendData);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return anchorTypeList.get(position).getVjTypeName();
		}

		@Override
		public int getCount() {
			return anchorTypeList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (position == 0) {
				fragment = MainLiveFragment.newInstance(position);				
			}else{
				// Round-tripping through Integer normalizes the id, so "07" becomes "7"; a
				// non-numeric id throws NumberFormatException.
				String getAnchorTypeId = String.valueOf(Integer.valueOf(anchorTypeList.get(position).getVjTypeId()));
				String items = "";
				AnchorTypeListData anchorTypeListData = anchorTypeList.get(position);
				// Subtypes are passed as a JSON string built by Gson, or as an empty string when
				// there are none.
				if(anchorTypeListData.getVjSubTypeList() != null)
				{
					Gson gson = new Gson();
					items = gson.toJson(anchorTypeList.get(position).getVjSubTypeList());
				}
				fragment = SubLiveFragment.newInstance(position, getAnchorTypeId,items);
			}
			return fragment;
		}
	}

	
	/**
	 * Shows the announcement at most once per day: after showing it, the next allowed time is set
	 * to now plus 86,400,000 ms (24 hours).
	 */
	private void showAnouncement(){
		if (mUserInfor_Pref == null) {
			mUserInfor_Pref = new UserInfor_Pref(this);
		}
		long limit = mUserInfor_Pref.getLongPref("nextShowAnnounceTime");
		if (System.currentTimeMillis() > limit) {
			goToShowAdActivity("showAnnouncement",0);
			mUserInfor_Pref.setLongPref("nextShowAnnounceTime", System.currentTimeMillis() + 1000 * 60 * 60 * 24);
		}
	}
	
	/**
     * 註冊GCM
     * 
     * @param usrId
     */
    private void registGCM(final String usrId) {
    	GCM_ConfigUtil mGCM_ConfigUtil = new GCM_ConfigUtil(mContext);
    	mGCM_ConfigUtil.registerGCM(new GCM_ConfigUtil.OnGcmCallListener()
		{
			
			@Override
			public void OnSuccess(String gcmId) {
				// Only a non-null id is uploaded; a null id is just logged.
				LogUtil.i("registGCM", "GCM Broadcast Id : " + gcmId);
				
				// 將GCM註冊訊息上傳至Server
				if(gcmId != null)
				{
					uploadDeviceToken(usrId, gcmId);
				}
				else
				{
					LogUtil.i("registGCM", "GCM Id Null");
				}
			}
		});
    }
    
    /**
     * Sends the user id and GCM id to the server; both the response and a failure are only logged.
     */
    private void uploadDeviceToken(String userId, String gcmId)
    {
    	OkHttpApi.uploadDeviceToken(this, userId, gcmId, new Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				LogUtil.i("registGCM", "uploadDeviceToken Response : " + response.body().string());
				
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				LogUtil.i("registGCM", "onFailure : " + e.toString());
			}
		});
    }
    
	/**
	 * Loads the live list, parses it, stores it, and then builds the ad pager, the auto scroll,
	 * the tabs, the title menu and the event entry, in that order. It then checks the VIP daily
	 * gift. All view work runs on the main handler, because OkHttp calls back on a background
	 * thread.
	 */
	private void getLive(){
		String dialogText = "取得资讯...";
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		OkHttpApi.getLiveListData(this, new Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				// Read on OkHttp's thread; only the string crosses to the main thread.
				final String result = response.body().string().toString();
				Log.i("getLive", "取得資訊 getLive : " + result.toString());
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						
						ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
						// mLiveMenuData is replaced before the view builders run, since they reuse
						// it instead of reading preferences.
						mLiveMenuData = mParseLiveListData.parseGetLive(result);
						
				        if (mServerData_Pref == null) {
				        	mServerData_Pref = new ServerData_Pref(mContext);
						}
				        
				        ArrayList<AnchorTypeListData> dataArrayList = mLiveMenuData.getVjTypeList();
				        
				        if(dataArrayList != null)
				        {
					        for (int i = 0; i < dataArrayList.size(); i++) {
					        	
					        	AnchorTypeListData data = dataArrayList.get(i);
					        	
					        	if(data != null)
					        	{
									// An empty category name gets a fixed placeholder, so no tab
									// title is blank.
									if(data.vjTypeName.equals(""))
									{
										mLiveMenuData.getVjTypeList().get(i).vjTypeName = "我是空的";
									}
					        	}								
							}
				        }
				        
						// Saved before intitEventView, which reads the promote data from
						// preferences rather than from mLiveMenuData.
						mServerData_Pref.saveLiveMenuData(mLiveMenuData);
						
						initAdvertisementView();
						startPageAutoScroll(1);
						initTabAndMenu();
						intitEventView();
						if (progressBar.getVisibility() == View.VISIBLE) {
							progressBar.setVisibility(View.GONE);
						}
						
						// The VIP gift check runs only after a successful live list response, not
						// on failure.
						checkVipDailyGift();
				        	
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}
		});
    }
	/**
	 * Appends one line to MimiLog.file on external storage, creating the file if needed. The
	 * writer opens in append mode and is closed on each call; IO errors are only printed.
	 */
	public void appendLog(String text)
	{       
	   File logFile = new File("sdcard/MimiLog.file");
	   if (!logFile.exists())
	   {
	      try
	      {
	         logFile.createNewFile();
	      } 
	      catch (IOException e)
	      {
	         e.printStackTrace();
	      }
	   }
	   try
	   {
	      //BufferedWriter for performance, true to set append to file flag
	      BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
	      buf.append(text);
	      buf.newLine();
	      buf.close();
	   }
	   catch (IOException e)
	   {
	      e.printStackTrace();
	   }
	}
    
    /**
     * 向Server 請求vip每日贈禮
     */
    private void vipDailyGift() {
		String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        // Requests the day's gift for the current user. On success the new stock is recorded and
        // the gift dialog is shown.
        OkHttpApi.getVipDailyGift(this, appData.userInfo.getUserId(), new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				final String result = response.body().string().toString();
				LogUtil.i("vipDailyGift", "vipDailyGift : "+ result );
				
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						try {
							JSONObject jObj = new JSONObject(result.toString());
							if (jObj.optBoolean("isSuccessFlag")) {
								int quantity = jObj.optInt("quantity");
								// giftStock arrives as a string; a missing value counts as 0.
								int giftStock = Integer.valueOf(jObj.optString("giftStock", "0"));
								
								String vipGiftFileName = jObj.optString("giftFileName");
								String vipDailyGiftId = String.valueOf(jObj.optInt("giftId"));
								String vipGiftCategoryId = String.valueOf(jObj.optInt("giftCategoryId"));
								// Daily gifts always carry the price "0".
								String vipGiftPrice="0";
								String vipGiftName = jObj.optString("giftName");
								
								// With appData loaded, the stock is stored and persisted;
								// otherwise a freshly read copy is updated.
								if(appData != null)
								{
									appData.userInfo.setGiftStock(String.valueOf(giftStock));
									mServerData_Pref.saveAppData(appData);
								}
								else
								{
									AppData temp = mServerData_Pref.getAppData();									
									temp.userInfo.setGiftStock(String.valueOf(giftStock));
								}
								
								GiftData mGiftData = new GiftData(vipGiftFileName, vipDailyGiftId, vipGiftCategoryId, vipGiftPrice, vipGiftName);
								
								createDailyGiftDialog(mGiftData, quantity);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}	
					}
				});
			}
		});
    }
    
    /**
     * Keeps one dialog at a time: an older one is dismissed before the new one is built. The OK
     * button adds the gift to the VIP list, then closes the dialog.
     */
    private void createDailyGiftDialog(final GiftData giftData, final int addQuantity){
    	if (mVipDailyGiftDialog != null) {
    		mVipDailyGiftDialog.dismiss();
    		mVipDailyGiftDialog = null;
		}
    	mVipDailyGiftDialog = VipDailyGiftDialog.getDailyGiftDialog(this, String.valueOf(addQuantity),giftData.getGiftFileName() );
		mVipDailyGiftDialog.setOkButtonOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 將此禮物加入禮物清單
				saveDailyGift(giftData, addQuantity);
				
				mVipDailyGiftDialog.dismiss();
			}
		});
		mVipDailyGiftDialog.show();
    }
    
    /**
     * A user counts as VIP when logged in with a non-empty expiration string. While that date has
     * not passed, the gift is requested if no claim date is stored or compareDate approves the
     * stored date; otherwise today's date is stored again.
     */
    private void checkVipDailyGift(){
    	if(datePref == null)
    	{
    		datePref = new DailyGift_Pref(mContext);
    	}
    	
    	// 确认是vip user
    	if(mApp.isLoginServer && appData.userInfo.getVipExpiration().length()>0){
			// CHECK VIP EXPIRATION
			boolean isVipExpiy = CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration());
			if (isVipExpiy) {
				LogUtil.i("Date", "vip 未過期");
				// CHECK DATE
				if (CheckDateUtil.checkUserDataPrefExists(this)) {
					// 比較上次領取日期與今日
					if (CheckDateUtil.compareDate(datePref.GetDailyGiftPref())) {
						getDailyGift();
						LogUtil.i("Date", "有vip daily gift pref & 今日未領取禮物");
					}else {
						saveDatePref();
						LogUtil.i("Date", "有vip daily gift pref & 已經領取禮物");
					}
					
				}else {
					// 無
					LogUtil.i("Date", "無vip daily gift pref & 今日未領取禮物");
					getDailyGift();
				}
				
			}else {
				LogUtil.i("Date", "vip 過期");
			}
    	}
    }
    
    /**
     * The date is stored right after the request is sent, not when the response arrives, so one
     * call marks today as handled.
     */
    private void getDailyGift(){
    	vipDailyGift();
		saveDatePref();
    }
    
    /**
     * Records today as a yyyy-MM-dd string in the device's default time zone, which compareDate
     * later checks against.
     */
    private void saveDatePref(){
    	if(datePref == null)
    	{
    		datePref = new DailyGift_Pref(mContext);
    	}
    	
    	Date date=new Date();//取时间
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    	String dateString=sdf.format(date);
    	
    	datePref.saveDate(dateString);
    	LogUtil.i("Date", "儲存 vip Date : "+ datePref.GetDailyGiftPref());
    }
    
    /**
     * Merges the gift into appData's VIP list by case-insensitive giftId. A match adds the
     * quantity to its stockCnt, so "3" plus 2 gives "5". No match appends the gift with stockCnt
     * set to the quantity, and a null list is replaced by a one-item list. Only the in-memory
     * appData changes here.
     */
    private void saveDailyGift(final GiftData giftData, final int addQuantity){
    	// 將此筆禮物加入vip禮物清單
    	boolean isFound = false;
    	if(appData.getVipGiftList() != null){
        	int size = appData.getVipGiftList().size();
    		for (int i = 0; i < size; i++) {
    			// After the first match the loop breaks, so later entries with the same id are
    			// left untouched.
    			if (!isFound) {
    				// 找尋,若有則修改stockCnt
    				if (appData.getVipGiftList().get(i).getGiftId().equalsIgnoreCase(giftData.getGiftId())) {
    					int currentCnt = Integer.valueOf(appData.getVipGiftList().get(i).getStockCnt());
    					String totalCnt = String.valueOf(Integer.valueOf(addQuantity) + currentCnt);
    			    	appData.getVipGiftList().get(i).setStockCnt(totalCnt);
    					isFound = true;
					}
				}else {
					break;
				}
			}
    		
    		if (!isFound) {
    			giftData.setStockCnt(String.valueOf(addQuantity));
    			appData.getVipGiftList().add(giftData);
			}
    	}else {
			ArrayList<GiftData> tempList = new ArrayList<GiftData>();
			giftData.setStockCnt(String.valueOf(addQuantity));
			tempList.add(giftData);
			appData.setVipGiftList(tempList);
		}
    }
    
    /**
     * Clears stored user, app and selected-room data; the fields held in memory keep their values.
     */
    public void cleanPrefence(){
    	if (mServerData_Pref == null) {
			mServerData_Pref = new ServerData_Pref(this);	
		}
		mServerData_Pref.clearUserData();
		mServerData_Pref.clearAppData();
		mServerData_Pref.clearSelectLiveData();
	}
    
    @Override
    protected void onDestroy() {
    	// Stops the media service started in onCreate and unregisters the home key receiver when
    	// one was created.
    	super.onDestroy();
    	stopIjkMediaService();
    	if(homeIntentFilter != null && mHomeKeyPressedReceiver != null)
    	{
    		unregisterReceiver(mHomeKeyPressedReceiver);
    	}
    	
    }
	/**
	 * A tap on the collapsed event image slides it out to the right and slides the event panel in;
	 * the cancel button does the reverse. The end listeners set the final visibility because view
	 * animations do not change it themselves.
	 */
	private void initEventViewAnimation(){
		eventImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
				Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
				out.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if (eventImg.getVisibility()==View.GONE) {
							eventImg.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (eventImg.getVisibility() != View.GONE) {
							eventImg.setVisibility(View.GONE);
						}
					}
				});
				eventImg.startAnimation(out);
				in.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if (eventLayout.getVisibility() == View.GONE) {
							eventLayout.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (eventLayout.getVisibility() != View.VISIBLE  ) {
							eventLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				eventLayout.startAnimation(in);
			}
		});
		
		eventCancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
				out.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if (eventLayout.getVisibility()==View.GONE) {
							eventLayout.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (eventLayout.getVisibility() != View.GONE) {
							eventLayout.setVisibility(View.GONE);
						}
					}
				});
				eventLayout.startAnimation(out);

				Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
				in.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if (eventImg.getVisibility() == View.GONE) {
							eventImg.setVisibility(View.VISIBLE);
						}						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
					}
				});
				eventImg.startAnimation(in);
			}
		});
	}

	@Override
	public AqImageLoader getImageLoader() {
		// Created lazily and reused for all ad views and event icons.
		if (mAqImageLoader == null) {
			mAqImageLoader = new AqImageLoader(mContext);
		}
		return mAqImageLoader;
	}

	/**
	 * Passes the display type and data index to ShowAdActivity: "showAd" with the ad index from
	 * viewClick, or "showAnnouncement" with 0.
	 */
	public void goToShowAdActivity(String type, int dataIndex) {
		final Intent intent = new Intent(this, ShowAdActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("adShowType", type);
		bundle.putInt("dataIndex", dataIndex);
		intent.putExtras(bundle);
		// As in MainActivity: the screen opens once the recommend data it reads is loaded.
		RecommandDataUtil.getRecommendData(this, new RecommandDataUtil.RecommandCallback() {
			@Override
			public void onSucess(String response) {
				startActivity(intent);
			}

			// On failure the screen is not opened.
			@Override
			public void onFail(HttpException error, String msg) {
			}
		});
	}
	
	public void goToProgramActivity() {
		Intent intent = new Intent(this, ProgramActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Fetches room info for hostId using the stored user id, or an empty id when none is stored.
	 * It saves the result as the selected room, then enters the room on the main thread.
	 */
	public void userGetRoomData(final String hostId,final String vjProfilePic){
		String dialogText = mContext.getResources().getString(R.string.server_loading);
		String userId = "";
		
		if (appData.userInfo != null && appData.userInfo.getUserId() != null) {
			userId = appData.userInfo.getUserId();
		}else {
			LogUtil.i("userGetRoomData", "appData.getUserId = null");
		}
		LogUtil.i("userGetRoomData", "userId : "+ userId  +" , hostId : "+ hostId );
		final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
		OkHttpApi.getLiveRoomInf(this, userId, hostId, new Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				final String result = response.body().string().toString();
				LogUtil.i("userGetRoomData", "result : "+ result);
				
				// 存至userSelectRoomData
				ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
				// Parsing and saving happen on OkHttp's thread; only entering the room is posted
				// to the main thread.
				final SelectLiveData selectLiveData = mParseLiveListData.parseGetRoomInf(result);
				mServerData_Pref.saveSelectLiveData(selectLiveData);
		        
		        // 拿到所有資料後進入直播室
		        mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						
						EnterRoomUtil mEnterRoomUtil = new EnterRoomUtil(LiveMenuActivity.this,false,false);
						mEnterRoomUtil.enterRoomFlow(selectLiveData.getRoomInfo());
					}
				});
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				});
			}
		});
		
	}
	
   //	xmpp connect when the network is available, otherwise ask the user to check the network.
	public void xmppLogin() {
		LogUtil.i("XMPP", "MainActivity xmppLogin: "+Street_Star_Constants.XmppURL);
		XmppFlowUtil mXmppFlowUtil = new XmppFlowUtil(this);
		if (checkNetWorkStatus()) {
			mXmppFlowUtil.xmppConnect(null);
		} else {
			createCheckNetWorKDialog();
		}		 
	}
	/**
	 * Set by switchActivity so the pending start happens once, when the drawer finishes closing.
	 */
	boolean toogleActivityChange = false;
	public void closeDrawer(){
		drawer.closeDrawer(Gravity.LEFT);
	}
	/**
	 * With closeMenu, the next activity starts only after the drawer has closed, and the listener
	 * set here replaces the drawer toggle set in setLeftMenu. Without closeMenu, the activity
	 * starts at once. Only the class of the given activity is used for the Intent.
	 */
	public void switchActivity(final Activity activity,boolean closeMenu) {
		
		toogleActivityChange = closeMenu ;
		if(closeMenu)
		{
			drawer.closeDrawer(Gravity.LEFT);
			drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
		        @Override
		        public void onDrawerStateChanged(int newState) {
		        	
		        }

		        @Override
		        public void onDrawerOpened(View drawerView) {
		            invalidateOptionsMenu();
		        }

		        @Override
		        public void onDrawerClosed(View drawerView) {
		        	invalidateOptionsMenu();
		        	if(toogleActivityChange)
		        	{
		        		Activity temp = activity;
		        		Intent intent = new Intent();
		        		intent.setClass(LiveMenuActivity.this, temp.getClass());
		        		startActivity(intent);
		        		// Flips the flag back so later drawer closes start nothing.
		        		toogleActivityChange = !toogleActivityChange;
		        	}
		        }

		        @Override
		        public void onDrawerSlide(View drawerView, float slideOffset) {

		        }
		    });
		}
		else
		{
    		Activity temp = activity;
    		Intent intent = new Intent();
    		intent.setClass(this, temp.getClass());
    		startActivity(intent);
		}
	}
	
	/**
	 * Shows one retry dialog at a time. Retry connects XMPP only when the network is back and XMPP
	 * reports no connection, then closes the dialog; with no network the dialog stays open. The
	 * left button only shows a toast.
	 */
	private void createCheckNetWorKDialog(){
		if (mCheckNetworkDialog != null) {
			mCheckNetworkDialog.dismiss();
		}
		final XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
		mCheckNetworkDialog =  CheckDialog.getCheckDialog(mContext);
		mCheckNetworkDialog.changeOkBtnText(mContext.getResources().getString(R.string.MIMICAM_STRING_53));
		mCheckNetworkDialog.changeDialogText(mContext.getResources().getString(R.string.MIMICAM_STRING_151));
		mCheckNetworkDialog.setDialogLeftButtonOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 離開
				Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_155), Toast.LENGTH_SHORT).show();
			}
		});
		mCheckNetworkDialog.setDialogRightButtonOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重試
				if (checkNetWorkStatus()) {
					if (!tmpUtils.getConnectionStatus()) {
						xmppLogin();
					}
					mCheckNetworkDialog.dismiss();
				}
			}
		});
		mCheckNetworkDialog.show();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // Only the first back event counts, so holding the key does not finish the screen; back
 	   // closes an open drawer before it finishes the activity.
 	   if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
 		  if (drawer.isDrawerOpen(drawerLayout)) {
 			  drawer.closeDrawer(drawerLayout);
 		  }else {
 			 finish();
 		  }
 		  return true;
 	   }
 	   return super.onKeyDown(keyCode, event);
 	}
}
