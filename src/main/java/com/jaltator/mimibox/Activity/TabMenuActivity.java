/*
 * Hosts the app's main screen: a bottom tab bar whose buttons swap menu fragments in a shared
 * container, plus the start-up work that runs once the user reaches it. onCreate starts two
 * background services, builds the layout and shows the cached sign-in board, with a cash reward
 * request and a head picture download when the data allows. onResume refreshes stored app data and
 * fetches sign-board and gift data when none is cached. onStart picks the tab to show, and
 * onDestroy stops the services and clears cached preference data. Tab state lives in
 * mCurrentFragment and mCurrentFragmentTag; switchContent keeps them and the tab icons in step.
 */
package com.jaltator.mimibox.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Application.MyCookieStore;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Fragment.CategoryFragment;
import com.jaltator.mimibox.Fragment.DiscoveryFragment;
import com.jaltator.mimibox.Fragment.FragmentFactory;
import com.jaltator.mimibox.Fragment.MenuBaseFragment;
import com.jaltator.mimibox.Fragment.RecommendFragment;
import com.jaltator.mimibox.Fragment.UserFragment;
import com.jaltator.mimibox.Layout.TabMenuLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Service.SendStarService;
import com.jaltator.mimibox.Service.XmppConnectionManager;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.LivePageSharedPrefence;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Task.LoadGiftPicTask;
import com.jaltator.mimibox.Task.LoadHeadPicTask;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.GetSignGIftDataUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.jaltator.mimibox.View.RedEnvelopeFromActivityDialog;
import com.jaltator.mimibox.View.SignBoardDialog;
import com.tendcloud.tenddata.TDGAAccount;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Activity behind the bottom tab menu; each tab image carries a Button enum value as its view tag,
 * and onClick dispatches on that tag.
 */
public class TabMenuActivity extends BaseActivity implements View.OnClickListener {
    private TabMenuLayout mTabMenuLayout;
    private ImageView recommentImg;
    private ImageView categoryImg;
    private ImageView liveImg;
    private ImageView discoveryImg;
    private ImageView meImg;
    private HomePageFirstData mHomePageFirstData;
    /**
     * Last state reported by the network listener; the lost-network dialog's retry button reads it
     * before trying to log in again.
     */
    private boolean isNetworkAvailable = true;
    /**
     * Keeps repeated disconnect callbacks from stacking several lost-network dialogs; it is
     * cleared when that dialog is closed or a re-login succeeds.
     */
    private boolean isNetworkDialogCreate = false;
    /**
     * Fragment shown in the tab container now; switchContent hides it before showing another one.
     */
    private MenuBaseFragment mCurrentFragment;
    /**
     * Fragment switchContent is moving to; it is held in a field only for the length of that call.
     */
    private MenuBaseFragment toFragment;
    /**
     * Tag of the shown fragment; onStart uses it to restore the icons, and while it is null
     * onStart opens the recommend tab.
     */
    private String mCurrentFragmentTag;
    private SignBoardDialog signBoardDialog;
    private GiftDataPreference mGiftDataPreference;
    private AppData appData;
    private Handler mainHandler;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    /**
     * Tag of the last tab tapped, so a second tap on the same tab is ignored by onClick.
     */
    private Button preClickButton = null;
    private ServerData_Pref mServerData_Pref;
    /**
     * Cash reward dialog, created on the first successful reward reply and reused for later ones
     * while it exists.
     */
    private RedEnvelopeFromActivityDialog envelopeActivityDialog;


    /**
     * Network callbacks registered in onResume and removed in onPause, so they only arrive while
     * the screen is in the foreground.
     */
    private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener = new NetworkChangeReceiver.NetworkStatusListener() {

        @Override
        public void Network_ACCESS() {
            isNetworkAvailable = true;
        }

        @Override
        public void Network_NOT_CONNECTED() {
            // A lost connection opens the lost-network dialog once and marks it open, so further
            // disconnects do nothing until it is closed.
            isNetworkAvailable = false;
            if(!isNetworkAvailable){
                if(!isNetworkDialogCreate){
                    createCheckNetWorKDialog();
                    isNetworkDialogCreate = true;
                }
            }

        }

    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLoginServer", MimiApplication.getInstance().isLoginServer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Handler on the main looper; server callbacks post UI work through it, and onDestroy
        // nulls it so that late replies skip that work.
        mainHandler = new Handler(mContext.getMainLooper());
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);

        // On recreation, restores the login flag and removes every fragment the system restored,
        // so switchContent later builds fresh ones through the fragment factory.
        if (savedInstanceState != null) {
            MimiApplication.getInstance().isLoginServer = savedInstanceState.getBoolean("isLoginServer");

            // The current tag is not saved with the state, so after this cleanup onStart finds it
            // null and opens the recommend tab.
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                Fragment temp = getSupportFragmentManager().getFragments().get(i);

                if (temp != null)
                    getSupportFragmentManager().beginTransaction().remove(temp).commitAllowingStateLoss();
            }
        }

        // Both background services are started here and stopped again in onDestroy.
        startXmppConnectionManagerService();
        starSendStarService();
        // setLayout must run before findView, because findView reads the tab images out of the new
        // TabMenuLayout.
        setLayout();
        findView();
        // Announces the "com.fenlera.finish.activity" action, presumably so receivers listening
        // for it can close other screens once the tab menu is up.
        sendBroadcast();

        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(this);
        }

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(this);
        }

        if (mGiftDataPreference == null) {
            mGiftDataPreference = new GiftDataPreference(this);
        }

        // Sign-board data cached by an earlier onResume; on a first launch it is null, so no board
        // or reward is shown here.
        SignBoardData signBoardData = mGiftDataPreference.getGiftData();


        if (signBoardData != null && signBoardData.data != null) {
            LogUtil.i("addGold", "rmbRedActivityIsOpen : " + signBoardData.data.rmbRedActivityIsOpen);
            signBoardDialog = SignBoardDialog.getInstance(this, R.style.myDialogTheme, signBoardData);
            signBoardDialog.show();

            SharedPreferences qbPreference = getSharedPreferences("IsShowQb", MODE_PRIVATE);
            boolean isShowQbDialog = qbPreference.getBoolean("showqb", true);

            //   isShowQbDialog是否显示Q币活动弹窗
            if (isShowQbDialog && "5".equals("28") && signBoardData.data.qbActivityURL != null && signBoardData.data.qbActivityURL != "") {
                String qbURL = String.valueOf(signBoardData.data.qbActivityURL);
                setQbDialog(qbURL);
                SharedPreferences.Editor editer = qbPreference.edit();
                editer.putBoolean("showqb", false);
                editer.commit();
            } else if (signBoardData.data.rmbRedActivityIsOpen == 1) {
                getCashFromActivity();
            }
        }


        // Login-only set-up: it uploads the device token for the stored user, marks the head
        // picture for update and downloads it.
        if (MimiApplication.getInstance().isLoginServer) {
            appData = mServerData_Pref.getAppData();

            if (appData != null && appData.userInfo != null) {
                uploadDeviceToken(this, appData.userInfo.userId);
            }

            Context context = getApplicationContext();

            if (context != null && appData != null && appData.userInfo != null) {
                new UserInfor_Pref(context).setUpdateHeadpicFlag(true);

                // From API 11 the task runs on the thread-pool executor, so it is not queued
                // behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    new LoadHeadPicTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{appData.userInfo.userPic});
                } else {
                    new LoadHeadPicTask(context).execute(new String[]{appData.userInfo.userPic});
                }
            }
        }

        // Registers the stored user ID as the TDGAAccount analytics account and uses the alias as
        // its name, or "" when the alias is null; appData is only set inside the login block, so
        // this runs only after a login.
        if (mServerData_Pref != null && appData != null && appData.userInfo != null) {
            TDGAAccount account = TDGAAccount.setAccount(appData.getUserInfo().getUserId());

            if (appData.getUserInfo().getUserAlias() != null)
                account.setAccountName(appData.getUserInfo().getUserAlias());
            else account.setAccountName("");
        }
    }

    /**
     * Builds a full-screen dialog that loads the given image URL and closes from its button; it
     * returns early when the context is gone or the activity is finishing.
     */
    private void setQbDialog(String aqbURL) {

        if (mContext == null || isFinishing()) return;
        final Dialog dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.layout_qb);

        ImageView qbAd = (ImageView) dialog.findViewById(R.id.showad);
        android.widget.Button close = (android.widget.Button) dialog.findViewById(R.id.closead);

        loadLiveUserPic(aqbURL, qbAd);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Hands the URL, a default room drawable, the target view and a fade-in animation with the
     * value 500 to GlideUtil; a null context or view skips the load.
     */
    private void loadLiveUserPic(String picUrl, ImageView ivShowPic) {
    	
        if (mContext == null || ivShowPic == null) return;

        Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);

        GlideUtil.loadUrlPic(mContext, picUrl, R.drawable.lobby_defult_roompic, ivShowPic, false, true, anim, 500);

    }


    /**
     * 行为送现金
     */
    private void getCashFromActivity() {
        // Requests the cash reward with 0 as the second argument; the reply is JSON, and a reply
        // without an "error" object has its "data" read for status and amount.
        ChinaHttpApi.addGold(this, 0, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.i("addGold", String.format("addGold api result : %s", result));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any "error" object in the reply ends the handling silently; malformed JSON
                    // is only printed.
                    JSONObject errorCode = jsonObject.optJSONObject("error");
                    if (errorCode == null) {
                        JSONObject redData = jsonObject.optJSONObject("data");
                        int status = redData.optInt("status");
                        int getVal = redData.optInt("getVal");
                        // Status 0 shows the reward dialog with amount 0, status 1 with the
                        // "getVal" amount, and any other status shows nothing.
                        if (status == 0) {
                            if (!TabMenuActivity.this.isFinishing()) {
                                // The dialog is created only once, so a dialog already built keeps
                                // the amount it was created with, even if a later reply carries a
                                // different value.
                                if (envelopeActivityDialog == null) {
                                    envelopeActivityDialog = RedEnvelopeFromActivityDialog.getInstance(TabMenuActivity.this, R.style.myDialogTheme, 0);
                                }
                                if (envelopeActivityDialog != null && !envelopeActivityDialog.isShowing()) {
                                    envelopeActivityDialog.show();
                                }
                            }

                        } else if (status == 1) {
                            if (!TabMenuActivity.this.isFinishing()) {
                                if (envelopeActivityDialog == null) {
                                    // For example, a reply {"data":{"status":1,"getVal":5}} builds
                                    // the dialog with amount 5 when none exists yet.
                                    envelopeActivityDialog = RedEnvelopeFromActivityDialog.getInstance(TabMenuActivity.this, R.style.myDialogTheme, getVal);
                                }
                                if (envelopeActivityDialog != null && !envelopeActivityDialog.isShowing()) {
                                    envelopeActivityDialog.show();
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged, so the user sees no reward and no error.
                if (error != null) {
                    LogUtil.i("addGold", String.format("addGold api onFailure : %s", error.getMessage()));
                }
            }
        });
    }


    private void sendBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.fenlera.finish.activity");
        sendBroadcast(mIntent);
    }


    /**
     * The whole screen is built in code by TabMenuLayout rather than inflated from XML.
     */
    private void setLayout() {
        mTabMenuLayout = new TabMenuLayout(this);
        setContentView(mTabMenuLayout);
    }


    /**
     * Tags each tab image with its Button value and routes its clicks to onClick; the PreLive
     * value is not attached to any of these images.
     */
    private void findView() {
        recommentImg = mTabMenuLayout.recommentImg;
        recommentImg.setTag(Button.Recommend);
        recommentImg.setOnClickListener(this);
        categoryImg = mTabMenuLayout.categoryImg;
        categoryImg.setTag(Button.Category);
        categoryImg.setOnClickListener(this);
        liveImg = mTabMenuLayout.liveImg;
        liveImg.setTag(Button.Live);
        liveImg.setOnClickListener(this);
        discoveryImg = mTabMenuLayout.discoveryImg;
        discoveryImg.setTag(Button.Discovery);
        discoveryImg.setOnClickListener(this);
        meImg = mTabMenuLayout.meImg;
        meImg.setTag(Button.User);
        meImg.setOnClickListener(this);
    }

    /**
     * These four helpers start or stop the XMPP connection and star-sending services by class
     * name, with no extras.
     */
    private void startXmppConnectionManagerService() {
        Intent intent = new Intent(this, XmppConnectionManager.class);
        startService(intent);
    }

    private void stopXmppConnectionManagerService() {
        Intent stopIntent = new Intent(this, XmppConnectionManager.class);
        stopService(stopIntent);
    }

    private void starSendStarService() {
        Intent intent = new Intent(this, SendStarService.class);
        startService(intent);
    }

    private void stopSendStarService() {
        Intent stopIntent = new Intent(this, SendStarService.class);
        stopService(stopIntent);
    }

    /**
     * Each time the screen returns, it re-reads app data, clears the current room ID and the
     * anchor room data, and makes sure sign and gift data are present.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the registration stays paired with the
        // foreground period.
        registerInternetReceiver(this, mNetworkStatusListener);

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(this);
        }

        // Re-read on every resume, so data a re-login wrote elsewhere is seen here.
        appData = mServerData_Pref.getAppData();
        MimiApplication.getInstance();
        MimiApplication.currentRoomId = "";
        mServerData_Pref.clearAnchorRoomData();

        if (mGiftDataPreference == null) {
            mGiftDataPreference = new GiftDataPreference(this);
        }

        // With nothing cached, it fetches sign data from the server; the callback caches it and
        // then runs the same reward and emoticon steps that onCreate and the else branch use.
        if (mGiftDataPreference.getGiftData() == null) {

            GetSignGIftDataUtil.getSignData(this, new GetSignGIftDataUtil.OnTaskCompleted() {

                @Override
                public void onTaskCompleted(SignBoardData aSignBoardData) {

                    LogUtil.i("GetSignGIftDataUtil", String.format("Tab aSignBoardData is null : %b", aSignBoardData == null));

                    if (aSignBoardData != null) {

                        if (mGiftDataPreference == null) {
                            mGiftDataPreference = new GiftDataPreference(TabMenuActivity.this);
                        }
                        // The data is saved and then read back, so the checks below act on what
                        // the preference actually stored.
                        mGiftDataPreference.saveGiftData(aSignBoardData);
                        SignBoardData signBoardData = mGiftDataPreference.getGiftData();

                        if (signBoardData != null && signBoardData.data != null) {

                            LogUtil.i("addGold", "rmbRedActivityIsOpen : " + signBoardData.data.rmbRedActivityIsOpen);

                            if (signBoardData.data.rmbRedActivityIsOpen == 1) {
                                getCashFromActivity();
                            }

                            if (signBoardData.data != null && signBoardData.data.giftItems != null) {

                                getEmoticonPic(signBoardData.data.giftItems);
                            }
                        }
                    }
                }
            });
        } else {
            // With data already cached, only the emoticon download is tried; the cash reward was
            // handled from the cache in onCreate.
            SignBoardData signBoardData = mGiftDataPreference.getGiftData();

            if (signBoardData != null && signBoardData.data != null && signBoardData.data.giftItems != null) {

                getEmoticonPic(signBoardData.data.giftItems);

            }
        }


    }


    /**
     * Starts LoadGiftPicTask for the gift list only when the stored emoticon version is null or
     * "-1"; any other stored value skips the download.
     */
    private void getEmoticonPic(ArrayList<RoomGiftData> roomGiftList) {


        GiftDataPreference giftDataPreference = new GiftDataPreference(this);
        String version = giftDataPreference.getEmoticonVersion();

        LogManagers.d(String.format("LoadGiftPicTask %s", version));

        // onDestroy stores "-1", so the first resume after each new launch downloads the pictures
        // again.
        if (version == null || version.equals("-1")) {

            if (Build.VERSION.SDK_INT >= 11) {
                new LoadGiftPicTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{roomGiftList});
            } else {

                new LoadGiftPicTask(getApplicationContext()).execute(new ArrayList[]{roomGiftList});
            }
        }


    }

    /**
     * Reloads the home page data when it is missing and restores the tab: a known tag only
     * recolours the icons, and a null tag opens the recommend tab through switchContent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkGoogleDialogHasShow(this);

        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(this);
        }

        if (mHomePageFirstData == null ) {
            mHomePageFirstData = mServerData_Pref.getHomePageFirstData();
        }

        // Fragments stay added across stop and start, so the icons only need to match the saved
        // tag.
        if (mCurrentFragmentTag != null) {
            changeeBottomIcon(mCurrentFragmentTag);
        } else {
            switchContent(RecommendFragment.FRAGMENT_TAG);
        }
    }

    /**
     * Pairs with the receiver registration made in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterInternetReceiver();
    }

    /**
     * Resets the emoticon version, removes all cookies, stops the services, releases the views and
     * dialog, and clears cached list data before dropping its references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // "-1" makes getEmoticonPic download the emoticon pictures again on the next launch.
        new GiftDataPreference(this).saveEmoticonVersion("-1");

        MyCookieStore.removeAllCookie(this);
        stopXmppConnectionManagerService();
        stopWonsuUrlService();
        stopSendStarService();

        if (mTabMenuLayout != null) {
            mTabMenuLayout.clearResource();
            mTabMenuLayout = null;
        }
        ReleaseViewHelper.releaseViewResource(recommentImg);
        ReleaseViewHelper.releaseViewResource(categoryImg);
        ReleaseViewHelper.releaseViewResource(liveImg);
        ReleaseViewHelper.releaseViewResource(discoveryImg);
        ReleaseViewHelper.releaseViewResource(meImg);
        ReleaseViewHelper.releaseViewResource(liveImg);
        ReleaseViewHelper.releaseViewResource(liveImg);
        ReleaseViewHelper.releaseViewResource(liveImg);
        if (envelopeActivityDialog != null) {
            envelopeActivityDialog.dismiss();
            envelopeActivityDialog.clearResource();
            envelopeActivityDialog = null;
        }


        appData = null;
        mHomePageFirstData = null;
        mHomePageFirstData = null;
        signBoardDialog = null;
        mainHandler = null;
        toFragment = null;
        mCurrentFragment = null;
        mCurrentFragmentTag = null;
        mGiftDataPreference = null;
        mCustomProgressDialogUtil = null;
        preClickButton = null;

        // Clears the first-page list cache and sets the next refresh time to 0 before the
        // preference reference is dropped.
        if (mServerData_Pref != null) {
            mServerData_Pref.clearDisFirstListData();
            mServerData_Pref.saveSimpleDataNextRefreshTime(0L);
            mServerData_Pref = null;
        }

    }

    /**
     * Dispatches a tab tap on its Button tag; Live opens no fragment but checks login and then the
     * live-page settings.
     */
    @Override
    public void onClick(View v) {
        // A repeated tap on the tab recorded in preClickButton does nothing; for example, two taps
        // on Category switch content only once.
        if (preClickButton == null || !preClickButton.equals(v.getTag())) {
            switch ((Button) v.getTag()) {
                case Recommend:
                    switchContent(RecommendFragment.FRAGMENT_TAG);
                    break;
                case Category:
                    switchContent(CategoryFragment.FRAGMENT_TAG);
                    break;
                case Live:
                    // A logged-out user gets the login alert instead of the live-page request.
                    if (MimiApplication.getInstance().isLoginServer) {
                        checkAccountBundleCellphone();
                    } else {
                        AlertRunableUtil.showDialog(this, AlertRunableUtil.AlertType.NonLogin);
                    }
                    break;
                case Discovery:
                    switchContent(DiscoveryFragment.FRAGMENT_TAG);
                    break;
                case User:
                    switchContent(UserFragment.FRAGMENT_TAG);
                    break;
                case PreLive:
                    Intent preLiveIntent = new Intent();
                    preLiveIntent.setClass(TabMenuActivity.this, PreLiveActivity.class);
                    TabMenuActivity.this.startActivity(preLiveIntent);
                    break;
            }
            // The tag is recorded even for Live, so a second Live tap is ignored until another tab
            // has been tapped.
            preClickButton = (Button) v.getTag();
        }
    }

    /**
     * Gives the selected tab its plain drawable and the other three their "_1" drawable; tags are
     * compared ignoring case, the live image is never changed, and an unknown tag leaves every
     * icon as it is.
     */
    private void changeeBottomIcon(String tag) {

        if (mTabMenuLayout == null || recommentImg == null || categoryImg == null || discoveryImg == null || meImg == null)
            return;

        if (tag.equalsIgnoreCase(RecommendFragment.FRAGMENT_TAG)) {
            recommentImg.setImageResource(R.drawable.home);
            categoryImg.setImageResource(R.drawable.classify_1);
            discoveryImg.setImageResource(R.drawable.find_out_1);
            meImg.setImageResource(R.drawable.my_1);
        } else if (tag.equalsIgnoreCase(CategoryFragment.FRAGMENT_TAG)) {
            recommentImg.setImageResource(R.drawable.home_1);
            categoryImg.setImageResource(R.drawable.classify);
            discoveryImg.setImageResource(R.drawable.find_out_1);
            meImg.setImageResource(R.drawable.my_1);
        } else if (tag.equalsIgnoreCase(DiscoveryFragment.FRAGMENT_TAG)) {
            recommentImg.setImageResource(R.drawable.home_1);
            categoryImg.setImageResource(R.drawable.classify_1);
            discoveryImg.setImageResource(R.drawable.find_out);
            meImg.setImageResource(R.drawable.my_1);
        } else if (tag.equalsIgnoreCase(UserFragment.FRAGMENT_TAG)) {
            recommentImg.setImageResource(R.drawable.home_1);
            categoryImg.setImageResource(R.drawable.classify_1);
            discoveryImg.setImageResource(R.drawable.find_out_1);
            meImg.setImageResource(R.drawable.my);
        }
    }


    /**
     * Shows the fragment for the tag, reusing one already held by the fragment manager; otherwise
     * it gets a new one from FragmentFactory and adds it to the tab container while hiding the
     * current one.
     */
    public void switchContent(String tag) {
        if (mCurrentFragment == null) {
            mCurrentFragment = (MenuBaseFragment) getSupportFragmentManager().findFragmentByTag(mCurrentFragmentTag);
        }
        toFragment = (MenuBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);


        changeeBottomIcon(tag);

        // With no fragment under this tag, the factory must supply one; a null from the factory
        // throws a NullPointerException that names the tag.
        if (toFragment == null) {

            toFragment = FragmentFactory.getFragmentByTag(tag);

            if (toFragment == null) {
                throw new NullPointerException("you should create a new Fragment by Tag" + tag);
            }

            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.tab_contain, toFragment, tag);

                if (mCurrentFragment != null) {
                    fragmentTransaction.hide(mCurrentFragment);
                }
                // Here the commit is allowed to lose state, so it does not throw after
                // onSaveInstanceState; the branches below use commit(), whose
                // IllegalStateException is caught and printed.
                fragmentTransaction.commitAllowingStateLoss();

                mCurrentFragment = toFragment;
                mCurrentFragmentTag = tag;

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (mCurrentFragment != toFragment) {
            // A fragment found under the tag but not added is added again; one that is already
            // added is only shown, so its views and state are kept.
            if (!toFragment.isAdded()) {
                try {
                    FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();

                    if (mCurrentFragment != null) {
                        fmt.hide(mCurrentFragment);
                    }
                    fmt.add(R.id.tab_contain, toFragment, tag);
                    fmt.commit();

                    mCurrentFragment = toFragment;
                    mCurrentFragmentTag = tag;

                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                // Selecting the tab that is already current skips this whole branch, and only the
                // icons are refreshed.
                try {
                    FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
                    if (mCurrentFragment != null) {
                        fmt.hide(mCurrentFragment);
                    }
                    fmt.show(toFragment).commit();

                    mCurrentFragment = toFragment;
                    mCurrentFragmentTag = tag;
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }


    /**
     * Lost-network dialog: the first button tries a re-login when the network is back, and the
     * second closes the dialog and re-arms it for the next disconnect.
     */
    private void createCheckNetWorKDialog() {
        AlertRunableUtil.showDialog(this, AlertRunableUtil.AlertType.LOSS_NETWORK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // While the listener still reports no network, the retry button only shows the
                // unstable-network toast and leaves the dialog open.
                if (isNetworkAvailable) {
                    new ReLoginUtil().reLoginFlow(TabMenuActivity.this, new ReLoginUtil.ReLoginCallBack() {

                        @Override
                        public void reLoginCallBack(AppData updateAppData) {
                            LogManagers.d(String.format("ReLogin Result is Null ? %b ", updateAppData == null));
                            if (updateAppData != null) {
                                // A successful re-login replaces appData and closes the dialog
                                // only when appData was already set; otherwise the dialog stays
                                // open.
                                if (appData != null) {
                                    appData = updateAppData;
                                    dialog.dismiss();
                                    isNetworkDialogCreate = false;
                                }
                            } else {
                                ToastUtil.showToast("网络不稳定,请稍后重试");
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast("网络不稳定,请稍后重试");
                }
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag lets the next disconnect open a new dialog.
                dialog.dismiss();
                isNetworkDialogCreate = false;
            }
        });
    }


    /**
     * Shows a progress dialog and requests the live-page settings; success saves the raw reply and
     * opens StartLiveActivity2, a 403 logs in again and retries, and any other error shows the
     * bind-phone alert.
     */
    private void checkAccountBundleCellphone() {
        final LivePageSharedPrefence livePageSharedPrefence = new LivePageSharedPrefence(this);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("取得设定资料");


        ChinaHttpApi.getLivePage(this, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String string = responseInfo.result;
                LogManagers.d(String.format("Get Live Page Result : %s", string));

                // After onDestroy has nulled the handler and dialog helper, a late reply is
                // ignored.
                if (mainHandler != null && mCustomProgressDialogUtil != null) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                boolean isSuccessFlag;
                                JSONObject jsonObject = new JSONObject(string);
                                isSuccessFlag = jsonObject.getBoolean("isSuccessFlag");
                                // "isSuccessFlag" is required, and getBoolean throws when it is
                                // missing; "errCode" is optional and defaults to 0.
                                final int errCode = jsonObject.optInt("errCode", 0);

                                // The progress dialog is closed before the branches below, so each
                                // path, including the retry, starts without it.
                                mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);

                                if (isSuccessFlag) {
                                    if (!isFinishing()) {
                                        if (appData != null && appData.userInfo != null) {
                                            // The raw reply is saved for the screens that follow,
                                            // and is saved only when user info is present.
                                            livePageSharedPrefence.saveGetLivePageData(string);

                                            String userTypeId = appData.getUserInfo().getUserTypeId();
                                            Integer typeId = Integer.valueOf(userTypeId);
                                            LogManagers.d(String.format("Get Live Page User TypeId : %s", userTypeId));

                                            if (typeId < 2) {
                                                Intent intent = new Intent(TabMenuActivity.this, StartLiveActivity2.class);
                                                startActivity(intent);
                                            } else {

                                                Intent intent = new Intent(TabMenuActivity.this, StartLiveActivity2.class);
                                                startActivity(intent);

                                            }
                                        }
                                    }

                                } else {

                                    // A 403 means the session is no longer accepted: a successful
                                    // re-login stores the new appData and calls this method again,
                                    // so a new progress dialog and request follow.
                                    if (errCode == 403) {

                                        new ReLoginUtil().reLoginFlow(TabMenuActivity.this, new ReLoginUtil.ReLoginCallBack() {

                                            @Override
                                            public void reLoginCallBack(AppData updateAppData) {
                                                LogManagers.d(String.format("Get Live Page Error Code %d Result is Null ? %b ", errCode, updateAppData == null));
                                                if (updateAppData != null) {
                                                    appData = updateAppData;
                                                    checkAccountBundleCellphone();
                                                } else {
                                                    ToastUtil.showToast("网络不稳定,请稍后重试");
                                                }
                                            }
                                        });


                                    } else {
                                        // Every other failure, such as errCode 0 with a false
                                        // flag, shows the bind-phone alert.
                                        AlertRunableUtil.showDialog(TabMenuActivity.this, AlertRunableUtil.AlertType.BindPhone);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                LogManagers.d(String.format("Get Live Page on Failure : %s", s));

                // On a transport failure the progress dialog is closed and nothing else is shown
                // to the user.
                if (mCustomProgressDialogUtil != null && mainHandler != null) {
                    mCustomProgressDialogUtil.closeCustomProgressDialog(mainHandler, mProgressDialog);
                }
            }
        });
    }


    /**
     * 监听back键，结束页面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        // Only the first back press event finishes the screen; repeat events from a held key, and
        // all other keys, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Tab identifiers stored as view tags and compared in onClick and preClickButton.
     */
    enum Button {
        Recommend, Category, Live, Discovery, User, PreLive
    }


}
