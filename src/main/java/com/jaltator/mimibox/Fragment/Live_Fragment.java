/*
 * Shows the live-room lobby: a row of category buttons, a rotating ad banner, a promotion bar and
 * a pull-to-refresh list of rooms for the chosen category. getLiveListData fetches the room list
 * with OkHttpApi, parses it and saves it in ServerData_Pref. getPreviousDataForShow then reads
 * that cache back and rebuilds the buttons, banner and promotion bar, and setLiveData filters the
 * rooms by MainActivity.catIndex. setGridView pushes the result into the adapter and queues a VIP
 * daily-gift check. onStart starts a refresh, onResume redraws from the cache, and onPause and
 * onStop cancel the banner loop and the pending auto refresh. Paging and the chosen category live
 * in MainActivity's static OffSet and catIndex.
 */
package com.jaltator.mimibox.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Activity.FbLoginActivity;
import com.jaltator.mimibox.Activity.LiveActivity;
import com.jaltator.mimibox.Activity.MainActivity;
import com.jaltator.mimibox.Adapter.LiveListAdapter;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AdData;
import com.jaltator.mimibox.Data.AnchorTypeListData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.GiftData;
import com.jaltator.mimibox.Data.LiveData;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Data.LiveMenuData;
import com.jaltator.mimibox.Data.PromoteData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.Live_Layout;
import com.jaltator.mimibox.SharePrefence.DailyGift_Pref;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.DialogHelper.TwoDialog;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.MyGestureListener;
import com.jaltator.mimibox.View.DotView;
import com.jaltator.mimibox.View.EventView;
import com.jaltator.mimibox.View.VipDailyGiftDialog;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tv.fenlera.giraffe.R;

/**
 * Turns off lint's HandlerLeak warning, which the anonymous Handler subclass checkDailyGiftHandler
 * would raise.
 */
@SuppressLint("HandlerLeak")
public class Live_Fragment extends Fragment {
		
	private String TAG="Live_Fragment";
	/**
	 * GetDataTask compares the recorded pull action with these two values to pick between a full
	 * reload and a load-more step.
	 */
	public static final String ACTION_PULL_DOWN = "refresh";
	public static final String ACTION_PULL_UP = "load more";
	/**
	 * Passed by the runnable as the page status for a timed refresh.
	 */
	public static final String ACTION_AUTO_REFERSH = "ACTION_AUTO_REFERSH";
	/**
	 * The pull direction seen during the drag, stored before release so that onRefresh and
	 * GetDataTask can read it afterwards.
	 */
	private String ScrollView_Action = "";
	private AqImageLoader mAqImageLoader;
	boolean IsFirstLoad = true;
	public static boolean isAutoRefreshStart=false;//還沒開始倒數
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, the delay used when startAutoRefreshRunnable gets a status
	 * other than 0.
	 */
	public static final int AUTO_RELOAD_TIME= 30 * 60 * 1000;//millis
	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper.
	 */
	public Handler mAutoRefreshHandler = new Handler();
	public Runnable mAutoRefreshLiveRunnable;

	private LiveListAdapter mLiveListAdapter;
	private PullToRefreshListView refreshListView;
	private Context mContext;
	private Activity mActivity;
	private MimiApplication mApp;
	/**
	 * Set by the refresh entry points and cleared in setGridView's UI runnable once the list has
	 * been redrawn.
	 */
	private String pageStatus = "";
	/**
	 * True while onStart found no cached menu. The announcement then waits until the first banner
	 * step after data has arrived. onStop clears it.
	 */
	private boolean isAdListNull = false;
	/**
	 * Rebuilt on every setLiveData call. Item clicks index into this list, so it must match what
	 * the adapter shows.
	 */
	private ArrayList<LiveData> liveDataList;
	
	private ServerData_Pref mServerData_Pref;
	private CustomProgressDialogUtil mCustomProgressDialogUtil;
	private Live_Layout mLive_Layout;
	private AppData appData;
	private LiveMenuData menuData;
	private UserInfor_Pref mUserInfor_Pref;

	private ImageView bannerImage;
	private DotView dotView;
	/**
	 * Banner loop handler. onPause and changeADView null it out, and the next AdRunnable step
	 * creates a new one.
	 */
	private Handler handler;
	private AdRunnable mAdRunnable;

	/**
	 * Left moves the banner index up by one, Right moves it down by one, DoNothing keeps it.
	 */
	private enum SwipeDirection {
		Left, Right, DoNothing
	}

	private RelativeLayout categoryLayout;
	private FreeTextButton leftBtn, btnOpenMimiCamLive;

	private static final long nextShowAnnounceTimeInHour = 24;
	/**
	 * 1000 × 60 × 60 × 24 = 86,400,000 ms. The hour count is a long, so the product is computed in
	 * long arithmetic.
	 */
	private static final long nextShowAnnounceTimeInMilli = 1000 * 60 * 60 * nextShowAnnounceTimeInHour;
	/**
	 * How long, in ms, the progress dialog stays up after the right top-bar button is tapped.
	 */
	private static final int DIALOG_SHOW_TIME = 1000;
	
	private EnterRoomUtil mEnterRoomUtil;
	
	/**
	 * Category buttons indexed by their position in the row. The array is reused across rebuilds
	 * and only grows.
	 */
	FreeTextView[] catButton;
	
	private ImageView eventImg,eventBtn; //圖示,跑馬燈
	private FreeTextButton eventCancelBtn;
	private FreeTextView eventText;
	private FreeLayout eventLayout;
	private VipDailyGiftDialog mVipDailyGiftDialog;
	private DailyGift_Pref datePref;
	
	public static final int textSizeSp = 17;

	/**
	 * Builds the layout here so that onCreateView can return it. mContext is the application
	 * context, and mActivity is kept for dialogs and UI-thread posts.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
		mActivity = activity;
		mLive_Layout = new Live_Layout(mActivity);
		mCustomProgressDialogUtil = new CustomProgressDialogUtil(mActivity);
	}

	/**
	 * Returns the layout built in onAttach without inflating anything, so the inflater and
	 * container are not used.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return mLive_Layout;
	}

	/**
	 * initAppVariable must run first because the later steps read its cached data, and findView
	 * must precede every listener setup that uses its view references. The banner index starts
	 * back at 0.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initAppVariable();
		findView();
		setToggleMenu();//set left menu button
		setItemClick();
		setRefreshScrollView();
		setAdListIndex(0);
		setEventViewClick();
		initEventViewAnimation();
	}
	
	/**
	 * The preference helper is created only once. App data and menu data come from the local
	 * cache, not the network.
	 */
	private void initAppVariable(){
		if (null==mServerData_Pref) {
			mServerData_Pref = new ServerData_Pref(mActivity);
		}
		mApp = (MimiApplication) mContext.getApplicationContext();
		appData = mServerData_Pref.getAppData();
		menuData = mServerData_Pref.getLiveMenuData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// With no cached menu the announcement cannot be shown yet, so the flag defers it to
		// AdRunnable.
		if (null == menuData) {
			isAdListNull = true;
		}
		if (!isAdListNull) {
			showAnouncement();
		}
		
		// Status 0 posts the refresh at once, so every start of the fragment fetches a fresh room
		// list.
		startAutoRefreshRunnable(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// While a relogin is pending, the cached lobby is not redrawn.
		if(!MimiApplication.isNeedRelogin){
			getPreviousDataForShow();
		}
	}
	
	/**
	 * Creates the runnable lazily, only once, and reuses it afterwards. The runnable does not post
	 * itself again, so each call produces at most one refresh: on the next loop pass for status 0,
	 * otherwise after AUTO_RELOAD_TIME.
	 */
	public void startAutoRefreshRunnable(int status) {
		if (mAutoRefreshLiveRunnable==null) {
			mAutoRefreshLiveRunnable = new Runnable() {
				@Override
				public void run() {
					
					// Counts the timed refreshes that have run. Exceptions from the refresh are
					// caught and logged so they do not leave this handler callback.
					count++;
					try {
						
						autoRefreshData(ACTION_AUTO_REFERSH);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
		}
				
		if (status ==0) {
			
			mAutoRefreshHandler.post(mAutoRefreshLiveRunnable); // now
			
		}else{
			
			mAutoRefreshHandler.postDelayed(mAutoRefreshLiveRunnable, AUTO_RELOAD_TIME); // 30分
		}
		
	}
	
	/**
	 * Only incremented, by the auto-refresh runnable.
	 */
	int count = 0;
	
	/**
	 * Removes only a refresh that is still waiting. A refresh that has already run, or its network
	 * call, is not affected.
	 */
	public void stopAutoRefreshRunnable(){
		if(mAutoRefreshHandler!=null&&mAutoRefreshLiveRunnable!=null){
			mAutoRefreshHandler.removeCallbacks(mAutoRefreshLiveRunnable);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the banner loop and drops both references, so the next changeADView starts with a
		// new handler.
		if (null != handler && null != mAdRunnable) {
			handler.removeCallbacks(mAdRunnable);
			handler = null;
			mAdRunnable = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resets the deferral flag so the next onStart judges the cache again.
		isAdListNull = false;
		stopAutoRefreshRunnable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void findView() {

		bannerImage = mLive_Layout.bannerImage;
		dotView = mLive_Layout.dotView;

		leftBtn = mLive_Layout.mTopBar_Layout.leftBtn;

		btnOpenMimiCamLive = mLive_Layout.mTopBar_Layout.rightBtn;

		refreshListView = mLive_Layout.refreshListView;
		
		refreshListView.setMode(Mode.BOTH); // 下拉與上拉皆可更新
		// Ten times the default scroll friction makes a fling stop much sooner.
		refreshListView.getRefreshableView().setFriction(ViewConfiguration.getScrollFriction() * 10);

		categoryLayout = mLive_Layout.categoryLayout;

		eventImg = mLive_Layout.eventImg;
		eventLayout = mLive_Layout.eventLayout;
		eventText = mLive_Layout.eventText;
		eventBtn = mLive_Layout.eventBtn;
		eventCancelBtn = mLive_Layout.eventCancelBtn;

	}

	/**
	 * One dot per ad, with the first dot marked. It runs after findAdWindowView in
	 * getPreviousDataForShow, so the dot is reset to 0 whatever the banner index is.
	 */
	private void setDotView() {
		if (null != menuData.getAdList()) {
			dotView.setDotNum(menuData.getAdList().size());
			dotView.setDotPosition(0); // 小圓點 預設為第一張
		}
	}

	// 新廣告版
	private void findAdWindowView() {

		initAdLayout();
		setAdSwipe();
		bannerClick();
		// Starts the banner loop, whose first step also shows the announcement that onStart held back.
		changeADView(SwipeDirection.DoNothing);

	}

	/**
	 * Clamps a stale index before reading the list. With 3 ads and a saved index of 4, the index
	 * becomes 0 and the first banner is loaded.
	 */
	private void initAdLayout() {

		if (null != menuData.getAdList()) {
			if (getAdListIndex() >= menuData.getAdList().size()) {
				setAdListIndex(0);
			}
			AdData tempAdData = menuData.getAdList().get(getAdListIndex());
			getImageLoader().loadUrlImage(tempAdData.getBannerPic(), bannerImage, getActivity(), false, true, false);
		}
	}

	private void setAdSwipe() {
		// A right swipe shows the previous ad and a left swipe the next one. Each swipe restarts
		// the 5 s timer through changeADView.
		bannerImage.setOnTouchListener(new MyGestureListener(mContext) {

			public boolean onSwipeRight() {
				changeADView(SwipeDirection.Right);
				return true;
			}

			public boolean onSwipeLeft() {
				changeADView(SwipeDirection.Left);
				return true;

			}
		});
	}

	// ad loop setting
	class AdRunnable implements Runnable {// for slide swipe
		
	      /**
	       * The step this run applies to the index. Each later automatic step uses Left.
	       */
	      SwipeDirection direction;
	      public AdRunnable(SwipeDirection direction){
	          this.direction=direction;
	      }
	
	      @Override
	      public void run() {// 重複次廣告
	    	  
	    	  // Applies the direction and then wraps the index at both ends. With 3 ads, index 2
	    	  // plus Left gives 3, which wraps to 0. Index 0 plus Right gives -1, which wraps to
	    	  // 2.
	    	  int tmpIndex = getAdListIndex();
	          
	          switch(direction){
	              case Left:
	                  tmpIndex = tmpIndex+1;
	                  setAdListIndex(tmpIndex);
	                  break;
	              case Right:
	            	  tmpIndex = tmpIndex - 1;
	            	  setAdListIndex(tmpIndex);
	                  break;
	              case DoNothing:
	            	  setAdListIndex(tmpIndex);
	                  break;
	              default:
	            	  
	                  break;
	          }
	          
	          if(menuData.getAdList()!=null){
	       
		          // 索引超出範圍時循環回另一端
		          if(getAdListIndex()>=menuData.getAdList().size()){
		        	  setAdListIndex(0);
		          }else if(getAdListIndex()<0){
		        	  setAdListIndex(menuData.getAdList().size()-1);
		          }
		    	  
					// Loads the chosen banner and stores its index as the view tag. The dot row
					// follows the same index.
					getImageLoader().loadUrlImageCallBack(menuData.getAdList().get(getAdListIndex())
								.getBannerPic(), bannerImage, getActivity(),
								false, true, false);
					
					bannerImage.setTag(getAdListIndex());
					
					dotView.setDotPosition(getAdListIndex());
									
					// Clears any step still waiting, then schedules the next Left step 5000 ms
					// later, so the banner moves forward every 5 s with only one step pending.
					if (null == handler) {
						handler = new Handler();
					}else {
						handler.removeCallbacks(mAdRunnable); 
					}
					mAdRunnable = null;
					mAdRunnable = new AdRunnable(SwipeDirection.Left);
					handler.postDelayed(mAdRunnable, 5000);
					
	          }
				
				// Runs even when the ad list is null, so a deferred announcement is shown on the
				// first step after data arrives.
				if (isAdListNull) {
					isAdListNull = false;
					showAnouncement();
				}			
			}
	    };

	/**
	 * Cancels any scheduled step and runs a new one at once on the calling thread. It needs
	 * menuData to be non-null and does nothing when its ad list is null.
	 */
	public void changeADView(SwipeDirection direction) {

		if (menuData.getAdList() != null) {

			if (null != handler && null != mAdRunnable) {
				handler.removeCallbacks(mAdRunnable);
				handler = null;
				mAdRunnable = null;
			}
			mAdRunnable = new AdRunnable(direction);
			mAdRunnable.run();
		}
	}

	// 開啟程廣告H5網頁 click banner
	private void bannerClick() {
		bannerImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (null != menuData.getAdList()) {
					// Taps are ignored while the side drawer is open.
					if(!getMainActivity().getDrawerStatus()){ //所有OnClickListener事件都要做這一行防呆
						int tempIndex = getAdListIndex();
						// As in LiveMenuActivity: ad 0 is the program page, which ShowAdActivity leaves out.
						((MainActivity) getActivity()).goToShowAdActivity("showAd",tempIndex - 1);					
					}
				}
			}
		});
	}
	
	/**
	 * The index is shared by the swipe, timer and click paths, and every reader wraps or clamps it
	 * before use.
	 */
	private void setAdListIndex(int index){
		adIndex = index;
	}
	
	private int getAdListIndex(){
		return adIndex;
	}
	
	private int adIndex = 0; // 紀錄廣告index

	/**
	 * Opens the announcement at most once per 86,400,000 ms. After showing it, the next allowed
	 * time is stored as now plus that interval.
	 */
	private void showAnouncement() {
		if (null == mUserInfor_Pref) {
			mUserInfor_Pref = new UserInfor_Pref(getActivity());
		}

		long limit = mUserInfor_Pref.getLongPref("nextShowAnnounceTime");

		if (System.currentTimeMillis() > limit) {
			((MainActivity) getActivity()).goToShowAdActivity("showAnnouncement" ,0);
			mUserInfor_Pref.setLongPref("nextShowAnnounceTime",System.currentTimeMillis() + nextShowAnnounceTimeInMilli);
		}
	}

	private void setRefreshScrollView() {
		// onRefresh reads the direction that onPullEvent recorded during the drag and hands it to
		// GetDataTask.
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageStatus = getScrollView_Action();
				new GetDataTask(pageStatus).execute();
			}
		});

		refreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// Only the PULL_TO_REFRESH state records a direction, so the last such state seen
				// before release decides the action.
				if (state.equals(State.PULL_TO_REFRESH)) {
					
					// A pull down also cancels any timed refresh that is still waiting.
					if (direction.equals(Mode.PULL_FROM_START)) {// 下拉

						// 做下拉更新時候暫停自動更新時間
						stopAutoRefreshRunnable();
						
						setScrollView_Action(ACTION_PULL_DOWN);

					} else if (direction.equals(Mode.PULL_FROM_END)) {// 上拉
						
						setScrollView_Action(ACTION_PULL_UP);
					}

				}
			}
		});
	}

	private void setScrollView_Action(String Action) {
		ScrollView_Action = Action;
	}
	
	/**
	 * Load-more does not call the network. It moves the shared page offset on, lets the adapter
	 * show more of the rows it holds, and redraws with the ADAPTER_LOADMORE type.
	 */
	private void loadMoreData(){
		MainActivity.OffSet++;
		if (null != mLiveListAdapter) {
			mLiveListAdapter.incrementList();
		}
		setGridView("ADAPTER_LOADMORE");
		refreshListView.onRefreshComplete();
		
	}
	
	private String getScrollView_Action() {
		return ScrollView_Action;
	}
	
	/**
	 * Builds the list again from the cached menu data, keeping only rooms whose vjTypeId equals
	 * catId. With no menu data or no live list, the new list stays empty and the adapter is not
	 * touched.
	 */
	public void setLiveData(String catId, String type) {
		LogUtil.i("refreshData", "setLiveData type : "+type);
		if (null != liveDataList) {
			liveDataList = null;
		}
		liveDataList = new ArrayList<LiveData>();
		try {
			Integer.parseInt(catId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (menuData != null && menuData.getLiveList() != null) {
			LogUtil.i("refreshData", "setLiveData getLiveDataList!=null ");
			for (LiveListData live : menuData.getLiveList()) {
				// With roomTypeId 3 both the first and second flags are Y. With 2 they are N and
				// Y, and with 1 they are Y and N. The third flag is Y only for user type "2".
				if (catId.equals(live.getVjTypeId())) {
					// Room type 1 is a password room, 2 a paid room and 3 both.
					LiveData data = new LiveData(live.getUserId(), live.getUserId(), live.getUserAlias(), Integer.parseInt(live.getUserTypeId()),
							live.getUserPic(), live.getUserCount(), live.getVjTypeId(), live.getProfilePic(), 2,
							live.getRoomTypeId() % 2 == 1 ? "Y" : "N", live.getRoomTypeId() >= 2 ? "Y" : "N",
							"2".equals(live.getUserTypeId()) ? "Y" : "N", live.getLiveUrl(), live.getVjTypeId());
					data.setIsLiveFlag(live.getIsLive() == 1);
					liveDataList.add(data);
				}
			}
			setGridView(type);
		}
	}
	
	/**
	 * Does nothing when the fragment is detached. The first call creates the adapter around
	 * liveDataList, and later calls pass the new list and the update type to it.
	 */
	private void setGridView(final String type) {
		
		if(getActivity() != null){
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				LogUtil.i("refreshData", "setGridView: ");
				
				if (null == mLiveListAdapter) {
					LogUtil.i("refreshData","setAdapter mLiveListAdapter == null");
					if(mActivity==null){
						mActivity = getActivity();
					}
					mLiveListAdapter = new LiveListAdapter(mActivity, mApp,liveDataList);
					refreshListView.setAdapter(mLiveListAdapter);
				} else {
					LogUtil.i("refreshData",
					"updateAdapterData mLiveListAdapter != null");
					mLiveListAdapter.updateAdapterData(liveDataList, type);
				}
				pageStatus = "";
				

			}
		});
		
		// Every list redraw also queues a VIP daily-gift check on checkDailyGiftHandler's looper.
		Message msg = Message.obtain();
		checkDailyGiftHandler.sendMessage(msg);
		
		}
	}

	private Handler checkDailyGiftHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("Date", "checkDailyGiftHandler");
			checkVipDailyGift();
		};
	};

    /**
     * True from an event-bar tap until the EventView is dismissed. While it is set, room taps are
     * ignored.
     */
    boolean IsTPILayoutClick=false;
	private void setItemClick() {
		final XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
		refreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int titem, long id) {

				// Takes one off the list position because the pull-to-refresh list shows one
				// leading row before the rooms, so the tap matches an entry in liveDataList.
				final  int position=titem-1;
				LogUtil.i("XmppFlowUtil","onItemClick: position: "+position);

	            if(!getMainActivity().getDrawerStatus()&&!IsTPILayoutClick) {

				LogUtil.i("XmppFlowUtil","onItemClick: userName: "+liveDataList.get(position).getUserName());
				// With the XMPP link up, the room details are fetched and the room is entered.
				// Otherwise a login is started and the tap does nothing more.
				if(tmpUtils.getConnectionStatus()){ //現在XMPP處於接上狀態
					userGetRoomData(liveDataList.get(position).getUserId(),liveDataList.get(position).getAnchorTypeId(),liveDataList.get(position).getProfilePic());
				}else{
					
					getMainActivity().xmppLogin();
					
					LogUtil.i("XmppFlowUtil","connection is false"); //現在XMPP處於斷開狀態
					
				}

                }
			}
		});
	}

	/**
	 * Goes back to page 1 and fetches again. onRefreshComplete runs right away, before the
	 * asynchronous fetch returns.
	 */
	public void refreshData(String type) { // default 行為
		pageStatus = type;
		MainActivity.OffSet = 1;
		getLiveListData();
		refreshListView.onRefreshComplete();
						
	}

	public void autoRefreshData(String type) { // 自動刷新行為
		pageStatus = type;
		
		if(mApp!=null&&menuData!=null){
			 
		}
		
		// Only a hint to the VM. The refresh then follows the same fetch path as refreshData but
		// keeps the current page offset.
		System.gc(); 
		getLiveListData();
			
		refreshListView.onRefreshComplete();
	}


	/**
	 * Holds the refresh spinner for about one second in the background, then on the UI thread
	 * turns the recorded action into a reload or a load-more step. Any other action value does
	 * nothing.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Writes the action again when the task is created, so onPostExecute reads the value from
		 * the moment of release.
		 */
		public GetDataTask(String param) {
			setScrollView_Action(param);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {

			if (getScrollView_Action().equals(ACTION_PULL_DOWN)) { // 往下拉更新
				refreshData("refresh");
			} else if (getScrollView_Action().equals(ACTION_PULL_UP)){//往上拉更新
				loadMoreData();
			}
        	
			super.onPostExecute(params);
		}
	}
	
	/**
	 * Redraws everything from the cached menu data and returns early when there is none. Old
	 * category buttons are removed first so repeated calls do not pile them up. The banner is
	 * rebuilt only when there is at least one ad.
	 */
	public void getPreviousDataForShow(){
		menuData = mServerData_Pref.getLiveMenuData();
		if (menuData == null) {
			return;
		}
		ArrayList<String[]> categoryList = new ArrayList<String[]>();
		for (AnchorTypeListData type : menuData.getVjTypeList()) {
			categoryList.add(new String[]{type.getVjTypeId(), type.getVjTypeName()});
		}
		categoryLayout.removeAllViews();
		updateAnchorTypeButton(categoryList);
		if (menuData.getAdList() != null && menuData.getAdList().size() > 0) {
			findAdWindowView();
			setDotView();
		}
		intitEventView();
		setLiveData(MainActivity.catIndex, LiveListAdapter.ADAPTER_REFRESH);
	}

	private void getLiveListData() {
		OkHttpApi.getLiveListData(mContext, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read on OkHttp's callback thread. Parsing, saving and redrawing
				// happen on the UI thread. On failure nothing happens and the previous list stays
				// on screen.
				final String result = response.body().string();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mServerData_Pref.saveLiveMenuData(new ParseLiveListData(mContext).parseGetLive(result));
						getPreviousDataForShow();
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
	}

	private void updateAnchorTypeButton(ArrayList<String[]> categoryList) {

		int layoutIndex = 0;
		
		// The array is sized on the first call and sized again when a later call has more
		// categories.
		if(catButton==null || catButton.length < categoryList.size()){
			catButton = new FreeTextView[categoryList.size()];
		}
				
		FreeTextView prevButton = null;
		
		// Four buttons fit the screen width. On a 1080 px wide screen each button is 270 px.
		int buttonWidth = getResources().getDisplayMetrics().widthPixels / 4; // 每個Button 螢幕平分
		
		// Text size is half the category bar's height: a 100 px bar gives 50 px text.
		int textSize = (mLive_Layout.mScrollView.getLayoutParams().height * 5) / 10;

		for(String [] cat : categoryList){
			
			//----建立buttons
			
			FreeTextView mButton = new FreeTextView(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					buttonWidth, RelativeLayout.LayoutParams.MATCH_PARENT);

			// The first button aligns to the left edge, and each later one sits right of the
			// previous button's id, which chains them in list order.
			if (0 == layoutIndex) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF,
						prevButton.getId());
			}

			mButton.setTextColor(Color.rgb(1, 87, 149));
			
			mButton.setBackgroundColor(Color.TRANSPARENT);
			mButton.setGravity(Gravity.CENTER);
			
			String packangeName = mContext.getPackageName();
			
			// The third button, for example, gets the id named live_button_cat3. The RIGHT_OF
			// chain relies on these ids.
			int resID = getResources().getIdentifier("live_button_cat" + String.valueOf(layoutIndex + 1), "id", packangeName);

			catButton[layoutIndex] = mButton;
			mButton.setId(resID);
			mButton.setLayoutParams(params);
			categoryLayout.addView(mButton, params);

			mButton.setText(cat[1]);
			mButton.setTag(cat[0]); // store typeid
			mButton.setOnClickListener(new anchorCategoryClickListener());
			
			mButton.setTextSizeFitPx(textSize);
			prevButton = mButton;
			layoutIndex++;
	  }
		
		// Marks the current category by using the parsed catIndex as the button position. If
		// catIndex does not parse, the first button is marked.
		int chooseIndex = 0;
		
		try {
			chooseIndex =Integer.parseInt(MainActivity.catIndex);
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		catButton[chooseIndex].setTextColor(Color.rgb(177, 23, 92));
		
	}
	
	//cat button's listener
	public class anchorCategoryClickListener implements View.OnClickListener  {

		@Override
		public void onClick(View v) {
			// The tag holds the category type id. It is stored in MainActivity's static field, so
			// the choice survives later refetches and redraws.
			MainActivity.catIndex = (String)v.getTag();
			// 把類別目前點到的ID 顯示不一樣的顏色
			int tmp = Integer.parseInt(MainActivity.catIndex);
			for (int n = 0; n < catButton.length; n++) {
				if (n == tmp) {
					catButton[n].setTextColor(Color.rgb(177, 23, 92));
				} else {
					catButton[n].setTextColor(Color.rgb(1, 87, 149));
				}
			}
			// Filters the cached data again without a network call.
			setLiveData(MainActivity.catIndex, "ADAPTER_REFRESH");

		}

	}

	/**
	 * Starts the given activity from the application context with no extras.
	 */
	private void changeActivity(Class toActivity){
		Intent intnet = new Intent();
		intnet.setClass(mContext, toActivity);
		startActivity(intnet);
	}

	private void setToggleMenu() {

		// The left top-bar button opens or closes MainActivity's side menu.
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).menuLeftToggle();
			}

		});
		btnOpenMimiCamLive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "rightBtn Click");
				// Logged-in users get a short progress dialog, an analytics event and the
				// LiveActivity screen. Others get a two-button dialog whose positive choice opens
				// FbLoginActivity.
				if (mApp.isLoginServer) {
		        	// Each tap replaces the dialog field. The shared runnable reads the field when
		        	// it runs, so it dismisses the most recent dialog.
		        	mProgressDialog = ((MainActivity)getActivity()).showDialog("");		        	
		    		if (mContext==null){
		    			mContext = getActivity();
		    		}
		    		MimiApplication.sendGAEvent(mContext, appData,
							mContext.getResources().getString(R.string.ga_event_lobby),
							mContext.getResources().getString(R.string.ga_action_hit),
							mContext.getResources().getString(R.string.ga_label_open_mimicam_live), //開啟mimicam live
							null);
		    		if (null == mProgressDialogHandler) {
		    			mProgressDialogHandler  = new Handler();
					}
		    		if (null == mProgressDialogRunnable) {
		    			mProgressDialogRunnable = new Runnable() {							
		    				@Override
		    				public void run() {
		    					mProgressDialog.dismiss();						
		    				}
		    			};
					}
		    		// The dialog is dismissed DIALOG_SHOW_TIME (1000 ms) after the screen change
		    		// starts.
		    		mProgressDialogHandler.postDelayed(mProgressDialogRunnable, DIALOG_SHOW_TIME);
					((MainActivity) getActivity()).changeActivity(getActivity(), LiveActivity.class, null, null, false);
				}else{
					DialogHelper.ShowTwoButtonDialogCallBack(getActivity(), 
							mContext.getResources().getString(R.string.MIMICAM_STRING_128), 
							mContext.getResources().getString(R.string.MIMICAM_STRING_231), 
							mContext.getResources().getString(R.string.MIMICAM_STRING_40), 
							mContext.getResources().getString(R.string.MIMICAM_STRING_42),new TwoDialog() {
								
								@Override
								public void PositiveButton() {
									changeActivity(FbLoginActivity.class);									
								}
								@Override
								public void NegativeButton() {
									
								}
							});
				}
			}
		});
	}

    //----Progress
	private ProgressDialog mProgressDialog = null;
	private Handler mProgressDialogHandler = null;
	private Runnable mProgressDialogRunnable;
	
	private void userGetRoomData(String hostId,String anchorTypeId,String vjProfilePic){
		// Uses an empty user id when no user info is cached.
		String userId = appData.userInfo != null ? appData.userInfo.getUserId() : "";
		OkHttpApi.getLiveRoomInf(mContext, userId, hostId, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				// Parsing and saving run on the network thread. Only the room entry goes to the UI
				// thread. Failures are ignored.
				final SelectLiveData selectLiveData = new ParseLiveListData(mContext).parseGetRoomInf(response.body().string());
				mServerData_Pref.saveSelectLiveData(selectLiveData);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mEnterRoomUtil = new EnterRoomUtil(mActivity, false, false);
						mEnterRoomUtil.enterRoomFlow(selectLiveData.getRoomInfo());
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
	}
	
	/**
	 * Needs appData.userInfo to be non-null. The reply is parsed on the UI thread, and a JSON
	 * error is only logged.
	 */
	private void vipDailyGift() {
		OkHttpApi.getVipDailyGift(mContext, appData.userInfo.getUserId(), new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				final String result = response.body().string();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject jObj = new JSONObject(result);
							// Only a reply that sets isSuccessFlag updates the stock and shows the
							// gift dialog. A missing giftStock is saved as "0".
							if (jObj.optBoolean("isSuccessFlag")) {
								appData.userInfo.setGiftStock(jObj.optString("giftStock", "0"));
								mServerData_Pref.saveAppData(appData);
								// The numeric ids are turned into strings for GiftData. Missing
								// ints become "0" through optInt.
								createDailyGiftDialog(new GiftData(jObj.optString("giftFileName"), String.valueOf(jObj.optInt("giftId")),
										String.valueOf(jObj.optInt("giftCategoryId")), "0", jObj.optString("giftName")), jObj.optInt("quantity"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
	}

	private DailyGift_Pref getDailyGift_Pref(){
		if(null==datePref){
			datePref = new DailyGift_Pref(mContext);
		}
		return datePref;
	}

	/**
	 * Android keeps shared preferences as <name>.xml under the app data folder, so a missing file
	 * means no claim date has ever been saved.
	 */
	private boolean checkUserDataPrefExists() {//檢查有無上次領禮狀態的preference
		File preFile = new File(mActivity.getApplicationInfo().dataDir + "/shared_prefs/"+ getDailyGift_Pref().getPrefName() + ".xml");
		return preFile.exists();
	}

	private void checkVipDailyGift() {
		// Only users with a non-empty VIP expiration are checked. A saved day earlier than today
		// leads to a claim. Otherwise today is stored again. With no preference file, the gift is
		// claimed at once.
		if(appData.userInfo.getVipExpiration().length()>0){
			if (checkUserDataPrefExists()) {
				if (compareDate(getDailyGift_Pref().GetDailyGiftPref())) {
					getDailyGift();
					LogUtil.i("Date", "有vip daily gift pref & 今日未領取禮物");
				} else {
					saveDatePref();
					LogUtil.i("Date", "有vip daily gift pref & 已經領取禮物");
				}
			} else {
				LogUtil.i("Date", "無vip daily gift pref & 今日未領取禮物");
				getDailyGift();
			}
		}
	}

	/**
	 * Formatting today and parsing it back with a day-only pattern drops the time, so whole days
	 * are compared. An earlier saved day returns true. The same day, a later day or an unparsable
	 * string returns false.
	 */
	private boolean compareDate(String lateTimeString) {//現在時間與上次領禮時間比對
		boolean available = false;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date();
		try {
			today = dateFormat.parse(dateFormat.format(today));
			LogUtil.i("Date", "today : " + dateFormat.format(today));
			LogUtil.i("Date", "lateTimeString : " + lateTimeString);
			Date lateTime = dateFormat.parse(lateTimeString);
			LogUtil.i("Date", "上次領取禮物時間 : " + dateFormat.format(lateTime));

			if (today.compareTo(lateTime) > 0) {
				available = true;
				LogUtil.i("Date", "未領取");
			} else if (today.compareTo(lateTime) == 0) {
				available = false;
				LogUtil.i("Date", "已經領取");
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return available;
	}

	/**
	 * Today's date is stored right after the request is sent, so later checks on the same day skip
	 * the claim even if the request fails.
	 */
	private void getDailyGift() {//領禮
		vipDailyGift();
		saveDatePref();
	}

	private void saveDatePref() {//儲存領禮時間資訊
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(date);
		getDailyGift_Pref().saveDate(dateString);
		LogUtil.i(TAG, "儲存 Date : " + getDailyGift_Pref().GetDailyGiftPref());
	}

	/**
	 * Merges a claimed gift into the in-memory VIP gift list, matching ids without regard to case.
	 * An existing stock of "3" with addQuantity 2 becomes "5". An id that is not found is added
	 * with its count set to addQuantity. A null list is replaced by a new one-item list.
	 */
	private void saveDailyGift(GiftData giftData,int addQuantity) {
		// 加入禮物數量到GiftStockCount之中
		boolean isFound = false;
		if (appData.getVipGiftList() != null) {
			int size = appData.getVipGiftList().size();
			// The loop stops at the first match, so duplicate ids later in the list are not
			// changed.
			for (int i = 0; i < size&& isFound == false; i++) {
				if (appData.getVipGiftList().get(i).getGiftId().equalsIgnoreCase(giftData.getGiftId())) {
					// 比較ID是否相同,若ID相同. 則增加數值
					int currentCnt = Integer.valueOf(appData.getVipGiftList().get(i).getStockCnt());
					String totalCnt = String.valueOf(Integer.valueOf(addQuantity)+ currentCnt);
					appData.getVipGiftList().get(i).setStockCnt(totalCnt);
					isFound = true;
				}
			}
			if (!isFound) {
				giftData.setStockCnt(String.valueOf(addQuantity));
				appData.getVipGiftList().add(giftData);
			}
		} else {
			ArrayList<GiftData> tempList = new ArrayList<GiftData>();
			giftData.setStockCnt(String.valueOf(addQuantity));
			tempList.add(giftData);
			appData.setVipGiftList(tempList);
		}
	}

	/**
	 * Any dialog already open is dismissed first, so only one gift dialog is shown. The gift is
	 * added to the list only when the user presses OK.
	 */
	private void createDailyGiftDialog(final GiftData giftData,final int addQuantity) {//顯示dialog提示領取禮物
		LogUtil.i("Date", "createDailyGiftDialog");
		if (mVipDailyGiftDialog != null) {
			mVipDailyGiftDialog.dismiss();
			mVipDailyGiftDialog = null;
		}
		mVipDailyGiftDialog = VipDailyGiftDialog.getDailyGiftDialog(mActivity, String.valueOf(addQuantity),giftData.getGiftFileName());
		mVipDailyGiftDialog.setOkButtonOnclickListener(new OnClickListener() {
						
			@Override
			public void onClick(View v) {
				saveDailyGift(giftData,addQuantity);
				mVipDailyGiftDialog.dismiss();
			}
		});
		mVipDailyGiftDialog.show();
	}
	
	private AqImageLoader getImageLoader(){
		if(null==mAqImageLoader){
			mAqImageLoader = new AqImageLoader(mContext);
		}
		return mAqImageLoader;
	}

	/**
	 * Returns null when the fragment is detached or hosted by another activity type.
	 */
	private MainActivity getMainActivity() {
		MainActivity mainActivity = null;
		 
		if (getActivity() != null)
			if (getActivity() instanceof MainActivity)
				mainActivity = (MainActivity) getActivity();

		return mainActivity;
	}
	

/**
 * Uses only the first promote entry, and its first gift's price becomes the app-wide promote
 * price. The bar is shown when the active flag is "Y" in any case and the end time check passes.
 * Otherwise the icon and the bar are hidden.
 */
private void intitEventView() {

		PromoteData data = null;
		if(menuData!=null && menuData.getPromote()!=null && menuData.getPromote().size() > 0){
			data = menuData.getPromote().get(0);
		}
		if (data != null && data.getpromoteGiftList().size() > 0) {
			MimiApplication.PromoteGiftPrice = data.getpromoteGiftList().get(0).getGiftPrice();
		}
		if (data != null) {
		boolean isActivityFlag = data.getIsActiveFlag().equalsIgnoreCase("Y") ? true : false;// 判斷活動已開
		if (isActivityFlag && CheckDateUtil.checkEventTime(data.getEndTime())) {// 判斷活動尚未截止
			eventText.setText(data.getTitle());
			// The visibility checks load each image only when its view changes from GONE to
			// VISIBLE, so repeated refreshes do not load it again.
			if(eventImg.getVisibility() == View.GONE){ //避免每次圖片被重新設計一次,所以用此if條件
				getImageLoader().loadUrlImageWithDefault(Street_Star_Constants.Promote_Img_URL + data.getIcon(), eventImg,mContext, false, true, false,R.drawable.lobby_evant_icon);
				eventImg.setVisibility(View.VISIBLE);
			}
			
			if(eventLayout.getVisibility() == View.GONE){ //避免每次圖片被重新設計一次,所以用此if條件
				eventLayout.setVisibility(View.VISIBLE);
				getImageLoader().loadUrlImageWithDefault(Street_Star_Constants.Promote_Img_URL + data.getIcon(), eventBtn,mContext, false, true, false,R.drawable.lobby_evant_icon);
			}
		} else {// 用來防止 Callback後的震動問題
			// Changes visibility only when needed, so a redraw on every callback does not make the
			// views jump.
			if (eventImg.getVisibility() == View.VISIBLE)
				eventImg.setVisibility(View.GONE);
			if (eventLayout.getVisibility() == View.VISIBLE)
				eventLayout.setVisibility(View.GONE);
		}
		}
	}

	/**
	 * Compares to the second, since formatting and parsing drop the milliseconds. It is true while
	 * now is at or before the end time. An unparsable end time gives false.
	 */
	private boolean checkEventTime(String finishDate) {
		boolean available = false;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date today = new Date();
		try {
			today = dateFormat.parse(dateFormat.format(today));
			Date finishTime = dateFormat.parse(finishDate);
			LogUtil.i("Date", "今天 : " + dateFormat.format(today));
			LogUtil.i("Date", "活動截止日 : " + finishDate);
			if (today.compareTo(finishTime) > 0) {// 已經截止
				available = false;
				LogUtil.i("Date", "已經截止");
			} else if (today.compareTo(finishTime) <= 0) {// 活動正在進行
				available = true;
				LogUtil.i("Date", "活動進行");
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return available;
	}

	/**
	 * Each of the three views opens the event and sets IsTPILayoutClick, which blocks room taps
	 * until the EventView is dismissed.
	 */
	private void setEventViewClick() {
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
                IsTPILayoutClick=true;
				openEventView();
			}
		});
		eventBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                IsTPILayoutClick=true;
				openEventView();
			}
		});
	}

	/**
	 * A logged-in user gets the EventView, whose dismiss callback clears IsTPILayoutClick. Others
	 * get a toast asking them to log in.
	 */
	private void openEventView() {
		if(mApp.isLoginServer)
			new EventView(mActivity, new EventView.EventViewDissMissListener() {//建立活動內容view
				
				@Override
				public void dissmiss() {
					IsTPILayoutClick = false;
				}
			}).show();
		else
			Toast.makeText(mContext, "參加活動,請先登入", Toast.LENGTH_SHORT).show();
	}

	private void initEventViewAnimation() {
		eventImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the icon slides it out to the right and hides it, while the bar slides
				// in from the right and stays visible.
				Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
				
				Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
				out.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(eventImg.getVisibility() == View.GONE)
							eventImg.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(eventImg.getVisibility() != View.GONE)
							eventImg.setVisibility(View.GONE);
					}
				});
				eventImg.startAnimation(out);
				in.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(eventLayout.getVisibility() == View.GONE)
							eventLayout.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(eventLayout.getVisibility() != View.VISIBLE)
							eventLayout.setVisibility(View.VISIBLE);
					}
				});
				eventLayout.startAnimation(in);
			}
		});
		eventCancelBtn.setOnClickListener(new OnClickListener() {//跑馬燈進入或隱藏

			@Override
			public void onClick(View v) {
				// The cancel button does the reverse: the bar slides out and ends hidden, and the
				// icon slides back in.
				Animation out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_right);
				out.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(eventLayout.getVisibility() == View.GONE)
							eventLayout.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(eventLayout.getVisibility() != View.GONE)
							eventLayout.setVisibility(View.GONE);
						
					}
				});
				eventLayout.startAnimation(out);
				Animation in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_right);
				in.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						if(eventImg.getVisibility() == View.GONE)
							eventImg.setVisibility(View.VISIBLE);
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

}
