/*
 * Runs the main screen: a live-content fragment fills the R.id.main container and a
 * LeftMenu_Fragment sits in a left drawer. onStart registers the home-key and network receivers,
 * registers GCM once per application flag, runs the app-rating reward and sends a screen view;
 * onStop removes the network receiver again. Network-available events go through a handler that
 * starts an XMPP login when the connection's login state disagrees with the app's, while loss of
 * network shows a retry dialog. Menu navigation closes the drawer first and swaps the fragment or
 * starts the activity only once the drawer reports closed. The back key calls finish, which clears
 * stored live data, logs out of XMPP and ends the process.
 */
package com.jaltator.mimibox.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.jaltator.gcm.GCM_ConfigUtil;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Fragment.LeftMenu_Fragment;
import com.jaltator.mimibox.Fragment.Live_Fragment;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.HomeKeyPressedReceiver;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.RecommandDataUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.lidroid.xutils.exception.HttpException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import tv.fenlera.giraffe.R;

public class MainActivity extends BaseActivity {

	public static final int REFRESH_MIN_TIME = 5;
	
	private String TAG = "MainActivity";
	private boolean debugMode = true;
	
	private DrawerLayout drawer;
	private Activity mActivity;
	private ActionBarDrawerToggle mDrawerToggle;
	private Fragment mLive_Fragment;
	public LeftMenu_Fragment mLeftMenu_Fragment;
	public AppData appData;
    /**
     * OffSet and catIndex are static, so one value is shared process-wide with any class that
     * reads them; catIndex starts as "0".
     */
    public static int OffSet;
    public static String catIndex = "0";
    /**
     * True between onStart and onStop, so other code can tell whether this screen is currently
     * visible.
     */
    public static boolean isMainActivityShowed = false;
	/*Home key receiver*/
	private HomeKeyPressedReceiver mHomeKeyPressedReceiver;

	/*GCM Id*/
	private String GcmID = "";


	/**
	 * Close-system-dialogs broadcasts are what the home-key receiver is registered for; this
	 * filter is reused on every onStart registration and nulled in onDestroy.
	 */
	private IntentFilter homeIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* Remove title bar */
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		mContext = this;
		mActivity = this;
		
		// Loaded before anything else because onStart reads appData.userInfo for GCM and the
		// rating reward.
		initAppData();
		
		findView();

		/* restore the fragment's instance */
		if (savedInstanceState != null)
			mLive_Fragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		// Falls back to a fresh Live_Fragment on first launch or when no fragment was stored under
		// "mContent".
		if (mLive_Fragment == null)
			mLive_Fragment = new Live_Fragment();

		// The no-argument overload below, not the framework one: it commits mLive_Fragment into
		// R.id.main, so it must run after the fragment is chosen, and setSlideMenu needs drawer
		// from findView.
		setContentView();
		setSlideMenu();	
		
		startIjkMediaService();
	}
	
	/**
	 * Only fills fields that are still null, so the second call from onResume keeps an already
	 * loaded appData instead of reading preferences again.
	 */
	private void initAppData(){
		if(mServerData_Pref==null)
			mServerData_Pref = new ServerData_Pref(this);
		
		if(appData==null)
			appData = mServerData_Pref.getAppData();
	}
	
	@Override
	public void onStart() {

		super.onStart();
		isMainActivityShowed = true;
		
		if(mHomeKeyPressedReceiver == null)
			mHomeKeyPressedReceiver = new HomeKeyPressedReceiver();
		
		// Registered on every onStart but unregistered only in onDestroy, guarded there by a null
		// check.
		registerReceiver(mHomeKeyPressedReceiver, homeIntentFilter);

		registerInternetReceiver(this, mNetworkStatusListener);

		// The application-wide flag is cleared before registering, so GCM registration and token
		// upload happen once even though onStart runs on every return to this screen.
		if(MimiApplication.getInstance().IsNeedToRegisterGCM){
			MimiApplication.getInstance().IsNeedToRegisterGCM = false;
			registGCM(appData.userInfo.getUserId());	
		}
		checkGoogleDialogHasShow(this);
		if(mUserInfor_Pref.getGooglePlayEvulated()){
		
			// The reward amount arrives as msg.what; it is appended to the money label, and the
			// update is wrapped in runOnUiThread before touching the menu fragment.
			Handler mSMoneyHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					
					runOnUiThread(new Runnable(){
						public void run() {
							if(mLeftMenu_Fragment!=null)
								mLeftMenu_Fragment.setUserMoney(mContext.getResources().getString(R.string.MIMICAM_STRING_33)+String.valueOf(msg.what));				
						}
					});				
				};
			};
			
			rewardUserForGradeApp(appData, appData.userInfo.getUserId(), mSMoneyHandler);
		}


		MimiApplication.sendScreenView(getString(R.string.ga_screen_lobby),this);

		checkIapDataUploaded();
	}

	@Override
	public void onStop() {
		super.onStop();
		isMainActivityShowed = false;
		// Pairs with registerInternetReceiver in onStart, so network events stop while the screen
		// is not visible.
		unregisterInternetReceiver(mContext);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
		MobclickAgent.onPageStart("tv.fenlera.giraffe"); // 统计页面
		MobclickAgent.onResume(this);	

		initAppData();
    }
	
	@Override
	public void onPause() {
	    super.onPause();
		MobclickAgent.onPageEnd("tv.fenlera.giraffe"); 
		MobclickAgent.onPause(this);	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Both outcomes clear isNeedRelogin, so a failed relogin is not retried on the next
		// restart; success refreshes the menu's money text from appData.
		if(MimiApplication.isNeedRelogin)
			userReLogin(new UserReloginCallback() {
				
				@Override
				public void onSucess(Object obj) {
					MimiApplication.isNeedRelogin = false;
					if(mLeftMenu_Fragment!=null)
						mLeftMenu_Fragment.setUserMoney(mContext.getResources().getString(R.string.MIMICAM_STRING_33)+appData.userInfo.geteMoney());
				}
				
				@Override
				public void onFail(Object fail) {
					   MimiApplication.isNeedRelogin = false;
				}
			});
	}

	/******************* GCM ****************/

	private void registGCM(final String usrId) {
		final GCM_ConfigUtil mGCM_ConfigUtil = new GCM_ConfigUtil(mContext);
		mGCM_ConfigUtil.registerGCM(new GCM_ConfigUtil.OnGcmCallListener() {

			@Override
			public void OnSuccess(String status) {

				Log.i(TAG, "GCM Broadcast Id : " + status);
				
				// A null token is only logged; nothing is stored or uploaded.
				if(status!=null){
					setGCMId(status);
					uploadDeviceToken(usrId, status);
				}else{
					Log.i(TAG, "GCM Id Null");
				}
			}

		});
	}

	
	private void uploadDeviceToken(String userId, String gcmId){
		// Both callbacks are empty, so the upload's outcome, success or IOException, changes no
		// state here.
		OkHttpApi.uploadDeviceToken(this, userId, gcmId, new com.squareup.okhttp.Callback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
			}
		});
	}
		
	private void setGCMId(String str){
		GcmID = str;
	}
	
	private String getGCMId(){
		return GcmID;
	}

	private void findView() {

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

	}

    public boolean checkSeverLogin(){
        return this.mApp.isLoginServer;
    }

	private void setContentView() {
		// replace() drops whatever fragment was in R.id.main, so only one content fragment is
		// shown at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.main, mLive_Fragment).commit();

	}

	private void setSlideMenu() {

		if (mLeftMenu_Fragment == null)
			mLeftMenu_Fragment = new LeftMenu_Fragment();

		getSupportFragmentManager().beginTransaction().replace(R.id.drawer, mLeftMenu_Fragment).commit();

		// The open and closed callbacks only invalidate the options menu; the toggle is kept so
		// onPostCreate and onConfigurationChanged can sync it.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawer,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {

				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
		};

	}

	public void menuLeftToggle() {

		// Opens the left drawer when closed and closes it when open.
		if (drawer.isDrawerOpen(Gravity.LEFT))
			drawer.closeDrawer(Gravity.LEFT);
		else
			drawer.openDrawer(Gravity.LEFT);

	}

	public void switchContent(final Fragment fragment) {
		drawer.closeDrawer(Gravity.LEFT);
		// setDrawerListener keeps a single listener, so each call replaces the previous one and
		// the swap waits for the close this call started instead of running mid-animation.
		drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
			public void onDrawerStateChanged(int newState) {
			}

			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}

			public void onDrawerClosed(View drawerView) {
				invalidateOptionsMenu();

				// Kept as the current content so later code using mLive_Fragment refers to the
				// fragment on screen.
				mLive_Fragment = fragment;
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.main, fragment).commit();

			}
		});
	}

	public void goToShowAdActivity(String type, int dataIndex) {

		// Built before the request so the success callback only has to start it; on failure
		// nothing is launched and the user stays here.
		final Intent intent = new Intent(MainActivity.this, ShowAdActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("adShowType", type);
		bundle.putInt("dataIndex", dataIndex);
		intent.putExtras(bundle);

		// ShowAdActivity reads the recommend data that RecommandDataUtil saves; the save is posted
		// right after this callback, ahead of the new activity's start.
		RecommandDataUtil.getRecommendData(this, new RecommandDataUtil.RecommandCallback() {
			@Override
			public void onSucess(String response) {
				MainActivity.this.startActivity(intent);
			}

			@Override
			public void onFail(HttpException error, String msg) {
			}
		});
	}

	private void goToGooglePlay(String Url) {
		try{
			try {
			    Intent intent = new Intent(Intent.ACTION_VIEW,            
			              Uri.parse("market://details?id="+Url) );            
			        startActivity(intent); 
			} catch (ActivityNotFoundException anfe) {
			    Intent intent = new Intent(Intent.ACTION_VIEW,                
			              Uri.parse("market://details?id="+Url) );
			        startActivity(intent); 
			}           
		}finally{	
		}
	}
	

	public boolean getDrawerStatus() {
		return drawer.isDrawerOpen(Gravity.LEFT) ? true : false;
	}

	/**
	 * Guards the close listener in switchActivity so a pending launch happens only once.
	 */
	boolean toogleActivityChange = false;

	public void switchActivity(final Activity activity, boolean toogleSlideMenu) {
		toogleActivityChange = toogleSlideMenu;

		if (toogleSlideMenu) {
			drawer.closeDrawer(Gravity.LEFT);
			drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
				public void onDrawerStateChanged(int newState) {
				}

				public void onDrawerSlide(View drawerView, float slideOffset) {
				}

				public void onDrawerOpened(View drawerView) {
					invalidateOptionsMenu();
				}

				public void onDrawerClosed(View drawerView) {
					invalidateOptionsMenu();

					// The flag is flipped after launching, so a later close of the drawer with the
					// same listener still attached starts nothing.
					if (toogleActivityChange) {
						Activity gActivity = activity;
						Intent gIntent = new Intent();
						// Only the class of the passed Activity is used; a new instance of that
						// class is started, not the given object.
						gIntent.setClass(MainActivity.this, gActivity.getClass());
						startActivity(gIntent);
						toogleActivityChange = !toogleActivityChange;
					}

				}
			});
		} else {
			// Without the drawer toggle the activity starts at once.
			Activity gActivity = activity;
			Intent gIntent = new Intent();
			gIntent.setClass(MainActivity.this, gActivity.getClass());
			startActivity(gIntent);
		}

	}

	public ProgressDialog showDialog(String text) {
		return mCustomProgressDialogUtil.getCustomProgressDialog(text);
	}

	public FragmentManager getMyFragmentManager() {
		return getSupportFragmentManager();
	}

	public void toChat_Main_Activity( String vjProfileImg) {

		 Intent intent = new Intent();
		 Bundle bundle = new Bundle();

		 intent.setClass(mContext, Chat_Activity.class);

		 bundle.putString("vjProfileImg", vjProfileImg);

		 intent.putExtras(bundle);
		 startActivity(intent);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
	    if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/*****************Network change*****************/
	private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkChangeReceiver.NetworkStatusListener() {

		final XmppUtils tmpUtils = XmppUtils.getInstance(mContext);

		@Override
		public void Network_ACCESS() {
			// An empty message is enough; the handler decides on its own thread whether a login is
			// needed.
			Message hdlmsg=new Message();
			xmppConnectHandler.sendMessage(hdlmsg);
		}

		@Override
		public void Network_NOT_CONNECTED() {						
			createCheckNetWorKDialog();
		}
	};

	private Handler xmppConnectHandler=new Handler(){

		
		XmppUtils tmpUtils = XmppUtils.getInstance(mContext);

		public void handleMessage(Message messages) {

			super.handleMessage(messages);    	

			if (tmpUtils.getConnection() != null) {
				// A login runs when the app's server-login flag equals the connection's anonymous
				// flag: for example, logged in to the server (true) but connected anonymously
				// (true) gives a new login, while true and false leave the connection alone.
				if(mApp.isLoginServer==tmpUtils.getConnection().isAnonymous()){
				     xmppLogin();
				}
			}
			else xmppLogin();			

		}
	};

	public void xmppLogin(){
		LogUtil.i("XMPP", "MainActivity xmppLogin: "+Street_Star_Constants.XmppURL);
		XmppFlowUtil mXmppFlowUtil = new XmppFlowUtil(this);
		// Network is checked again here because xmppLogin is also called directly from the handler
		// and dialog; without it the retry dialog appears instead.
		boolean isNetworkAvailable  = this.checkNetWorkStatus();
		if(isNetworkAvailable){
			mXmppFlowUtil.xmppConnect(null);
		}else{
			createCheckNetWorKDialog();
		}
	}
	// end network change

	private void xmppLogout(){
		XmppFlowUtil mXmppFlowUtil = new XmppFlowUtil(mContext);
		mXmppFlowUtil.xmppDisconnect(null);
	}



	public void cleanUserDataPrefence() {
		mServerData_Pref.clearUserData();
		mServerData_Pref.clearAppData();
	}

	public  void cleanSelectLiveDataPrefence(){
		mServerData_Pref.clearSelectLiveData();
	}

	public void cleanLiveDataPrefence() {

		mServerData_Pref.clearLiveData();
		mServerData_Pref.clearSelectLiveData();
		mServerData_Pref.clearLiveMenuData();
	}

	// Check Network Dialog
	private CheckDialog mCheckNetworkDialog;

	private void createCheckNetWorKDialog() {

		// Any earlier dialog is dismissed first, so repeated network-loss events leave one dialog,
		// not a stack.
		if (mCheckNetworkDialog != null)
			mCheckNetworkDialog.dismiss();
		final  XmppUtils tmpUtils = XmppUtils.getInstance(mContext);

		mCheckNetworkDialog = CheckDialog.getCheckDialog(mContext);
		mCheckNetworkDialog.changeOkBtnText(mContext.getResources().getString(R.string.MIMICAM_STRING_53));
		mCheckNetworkDialog.changeDialogText(mContext.getResources().getString(R.string.MIMICAM_STRING_151));

		mCheckNetworkDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button only shows a toast and leaves the dialog open.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_155), Toast.LENGTH_SHORT).show();
			}
		});

		mCheckNetworkDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean isNetworkAvailable = checkNetWorkStatus();

				if(isNetworkAvailable){
					// Logs in only if XMPP is not already connected; the dialog closes whenever
					// the network is back, and stays up if it is still down.
					if(!tmpUtils.getConnectionStatus() ){
						xmppLogin();		
					}
					mCheckNetworkDialog.dismiss();
				}							
			}
		});						

		mCheckNetworkDialog.show();
	}
	// End Check Network Dialog

	public void finish() {
		
		// After super.finish the cleanup below runs in order, ending with killProcess, so nothing
		// placed after it would execute.
		super.finish();
		
		trimCache(mContext);
		
		cleanSelectLiveDataPrefence();
		cleanLiveDataPrefence();
		cleanSelectLiveDataPrefence();
		// Static red-envelope counters are reset to 0 so they do not carry stale values.
		Street_Star_Constants.MaxRedEnvelopeCount = 0;
		Street_Star_Constants.RedEnvelope = 0;
		
		xmppLogout();
		
		// Ends the whole app process, not just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event is handled; auto-repeats (count above 0) and other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

  
	@Override
	  public void onDestroy(){
	       super.onDestroy();
	       
	        stopIjkMediaService();
	    	// Checked because onStart may never have created the receiver, and unregistering an
	    	// unregistered receiver throws.
	    	if(homeIntentFilter!=null && mHomeKeyPressedReceiver!=null)
	    		unregisterReceiver(mHomeKeyPressedReceiver);  
	    	
	    	// The shared image cache is cleaned only when this activity is the root of its task.
	    	if(this.isTaskRoot()){
	    		AQUtility.cleanCacheAsync(this);
	    	}
	    	
	    	try {
	    	    Thread.sleep(500);
	    	  } catch (InterruptedException e) {
	    		  e.printStackTrace();
	    	  }
	    	
	    	// References are dropped so the destroyed activity, its views and fragment are not
	    	// held through these fields.
	    	TAG = null;
	    	mHomeKeyPressedReceiver = null;
	    	homeIntentFilter=null;
	    	mLive_Fragment=null;
	    	mContext=null;
	    	mActivity=null;
	    	drawer=null;
	    	mDrawerToggle=null;
	    	
	  }
}
