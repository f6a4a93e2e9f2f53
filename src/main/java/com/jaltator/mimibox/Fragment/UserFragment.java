/*
 * Shows the user's profile page. When the app-wide login flag is set, it fills in the name, ID,
 * gift count, balance, works, follow and fans counts, plus the head and blurred background
 * pictures. When the flag is not set, it shows a log-in prompt instead. updateUiData renders from
 * the ServerData_Pref cache and falls back to getUserInfo, which fetches the page from the server,
 * stores it and then calls setLoginUiData. setLoginUiData posts view updates to the main thread
 * and then calls initUserPhoto. A flag in UserInfor_Pref controls whether the pictures are
 * redrawn. Four booleans, set when a sub-page is opened, make onResume re-render on return.
 * Logged-out clicks are routed through setToLogin with a numeric code.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.ContactActivity;
import com.jaltator.mimibox.Activity.MyAccountActivity;
import com.jaltator.mimibox.Activity.MyFansActivity;
import com.jaltator.mimibox.Activity.MyFollowActivity;
import com.jaltator.mimibox.Activity.MyHeadImageActivity;
import com.jaltator.mimibox.Activity.MyMessageActivity;
import com.jaltator.mimibox.Activity.MyWorksActivity;
import com.jaltator.mimibox.Activity.ReferralCodeActivity;
import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.Activity.WebViewActivity;
import com.jaltator.mimibox.AliPay.PayActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.SeriliableUtil.BitmapSeriliable;
import com.jaltator.mimibox.SeriliableUtil.BytesBitmap;
import com.jaltator.mimibox.SeriliableUtil.MyBitmap;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.DownloadBitmapUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CircleImageView1;
import com.jaltator.mimibox.View.StarRankView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Registers itself as the base class's error dialog callback in onCreate, so confirm and cancel
 * below answer that dialog. It also answers the settings dialog through settingDialogDisMiss once
 * toSettingActivity has registered it.
 */
public class UserFragment extends MenuBaseFragment implements MenuBaseFragment.ErrorDialogCallback, SettingExitDialogFra.SettingDialogCallBack{
    public static String FRAGMENT_TAG = UserFragment.class.getSimpleName();
    //data
    private boolean isFirstLaunch = true;
    /**
     * This flag and the next three are set just before the matching sub-page is started. onResume
     * checks them to decide whether to re-render from the cache, then clears all four together.
     */
    private boolean isGoToMyFollowActivity = false;
    private boolean isChangeProfileData = false;
    private boolean isChangeMyworkData = false;
    private boolean isGoToMyFansActivity = false;

    //view
    private Context mContext;
    private LinearLayout ll_all_rank;    //全榜榜
    private TextView mID;
    private TextView mManey;
    private TextView mLive;

    private RelativeLayout mPicbagLayout;
    private ImageView picbag;
    private CircleImageView1 mHead;
    private TextView mName;

    private TextView mProfile;

    private TextView mWorks;
    private TextView mFollow;
    private TextView mFans;
    private RelativeLayout mHeadLayout;
    /**
     * Created lazily, in onCreateView or getUserInfo. getUserInfo reads its loading dialog from
     * it.
     */
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    /**
     * Holds the profile most recently parsed from the server or read from the cache. The runnable
     * posted by setLoginUiData replaces it with a fresh cache read, so the views always show what
     * was saved.
     */
    private UserSimpleData userSimpleData;
    private ServerData_Pref mServerData_Pref;
    /**
     * The stored AppData, reloaded on every updateUiData call. It supplies the user ID for
     * requests and for the ID view, and setLoginUiData writes synced profile fields back into it.
     */
    private AppData appData;

    private UserInfor_Pref mUserInfor_Pref;

    private LinearLayout userPicBackgroundLayout;
    private TextView mStart;
    /**
     * Bound to the host's main looper in onAttach. Until then it is null, which is why every post
     * in this class checks it first.
     */
    private Handler  mainHandler;

    private String url;
    private WebView webView;
    private WebSettings settings;


    public UserFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext is the host Activity itself. initUserPhoto casts it back to Activity to call
        // isFinishing and runOnUiThread.
        mContext = activity;
        mainHandler = new Handler(mContext.getMainLooper());
        mUserInfor_Pref = new UserInfor_Pref(getActivity());

        LogManagers.d(String.format("UserFragment isLogin:%s", String.valueOf(MimiApplication.getInstance().isLoginServer)));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the base class route its error dialog's buttons to confirm and cancel here.
        errorDialogCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // Only the first view creation of this instance forces the head picture to be redrawn.
        // Later view recreations leave the flag as initUserPhoto last set it.
        if(isFirstLaunch){
            if(mUserInfor_Pref == null){
                mUserInfor_Pref = new UserInfor_Pref(getContext());
            }
            mUserInfor_Pref.setUpdateHeadpicFlag(true);
            isFirstLaunch = false;
        }

        View rootView = inflater.inflate(R.layout.fragment_my_selfnew, container, false);
        webView = (WebView) rootView.findViewById(R.id.wv);


        RelativeLayout head = (RelativeLayout) rootView.findViewById(R.id.rl_head);

        // A logged-in user opens the head picture page. Otherwise the log-in choice screen is
        // started through a post to the main handler, and nothing happens when the handler or the
        // activity is missing.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("head","head click : " + MimiApplication.getInstance().isLoginServer);
                if(MimiApplication.getInstance().isLoginServer){
                    toHeadActivity();
                }else{
                    if(mainHandler != null && getActivity() != null){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity().getApplicationContext(), SelectLoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }

            }
        });


        if(mCustomProgressDialogUtil == null) {
            mCustomProgressDialogUtil = new CustomProgressDialogUtil(getActivity());
        }

        // initView must run before the listener wiring below, because ll_all_rank is only assigned
        // there.
        initView(rootView);

        LinearLayout navigate = (LinearLayout) rootView.findViewById(R.id.layout_navigate);
        mySelfListener listener = new mySelfListener();
        ll_all_rank.setOnClickListener(listener);   //全榜榜

        // Only LinearLayout children of the navigation row get the shared listener. Children of
        // any other type stay unclickable here.
        for (int i = 0; i < navigate.getChildCount(); i++) {
            View linear = navigate.getChildAt(i);
            if (linear instanceof LinearLayout) {
                linear.setOnClickListener(listener);
            }
        }
        LinearLayout item = (LinearLayout) rootView.findViewById(R.id.layout_item);
        // In the item list only RelativeLayout children are wired. mySelfListener then tells the
        // rows apart by view ID.
        for (int i = 0; i < item.getChildCount(); i++) {
            View childAt = item.getChildAt(i);
            if (childAt instanceof RelativeLayout) {
                childAt.setOnClickListener(listener);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogManagers.d("saveInstanceState save");
        // Saves the app-wide login flag so onActivityCreated can put it back after the state is
        // restored.
        outState.putBoolean("isLoginServer", MimiApplication.getInstance().isLoginServer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            LogManagers.d("saveInstanceState restore");
            // Overwrites the application's flag with the saved value. Once restored, the fragment
            // renders as logged in or out the same way it did before.
            MimiApplication.getInstance().isLoginServer = savedInstanceState.getBoolean("isLoginServer");
        }
    }

    /**
     * Draws the head and blurred background pictures, but only while the update flag in
     * UserInfor_Pref is set, and clears the flag afterwards. The two stored file names only decide
     * which path is taken. The bitmaps themselves are always read from the fixed files
     * "headPic.bin" and "headPicBlur.bin".
     */
    private void initUserPhoto(){
        if(mContext == null){
            mContext = getActivity();
        }
        if(mUserInfor_Pref == null){
            mUserInfor_Pref = new UserInfor_Pref(mContext);
        }
        if(mServerData_Pref == null){
            mServerData_Pref = new ServerData_Pref(mContext);
        }
        final String binHeadPic = mUserInfor_Pref.getHeadpicSeriliableFilename();
        final String binBlurPic = mUserInfor_Pref.getHeadpicBlurSeriliableFilename();

        // Returns early when there is no host or the host is finishing, because runOnUiThread
        // below needs a live Activity.
        if (mContext == null || ((Activity)mContext).isFinishing()) {
            return;
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUserInfor_Pref.getUpdateHeadpicFlag()){
                    // Both stored names must be non-empty to use the serialized bitmaps. If either
                    // is empty, the head picture is loaded from the stored URL instead.
                    if (!TextUtils.isEmpty(binHeadPic) && !TextUtils.isEmpty(binBlurPic)) {
                        LogManagers.d("Seriliable: SetSeriliable Object");
                        MyBitmap myBitmap = BitmapSeriliable.deSeriliableBitmap("headPic.bin");
                        MyBitmap myBlurBitmap = BitmapSeriliable.deSeriliableBitmap("headPicBlur.bin");
                        if (mHead != null && myBitmap != null && mContext != null) {
                            mHead.setImageDrawable(new BitmapDrawable(mContext.getResources(), BytesBitmap.getBitmap(myBitmap.getBitmapBytes())));
                        }else {
                            final String headPicUrl = mServerData_Pref.getUrlPicPath();
                            loadUserPicUseGlide(headPicUrl);
                        }
                        if (picbag != null && myBlurBitmap != null && mContext != null) {
                            picbag.setImageDrawable(new BitmapDrawable(mContext.getResources(), BytesBitmap.getBitmap(myBlurBitmap.getBitmapBytes())));
                        }

                    }else {
                        final String headPicUrl = mServerData_Pref.getUrlPicPath();
                        loadUserPicUseGlide(headPicUrl);
                    }
                    // Clearing the flag makes later calls skip the redraw. In this class the flag
                    // is set true again only on the first onCreateView and in onDestroy.
                    mUserInfor_Pref.setUpdateHeadpicFlag(false);
                }
            }
        });
    }

    /**
     * Called on the UI thread from initUserPhoto, so the download waits on its own thread and the
     * head image is set back on the main thread. On any of the three exceptions the bitmap stays
     * null and the head image is left unchanged.
     */
    private void loadUserPicUseGlide(final String headPicUrl){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadBitmapUtil downloadBitmapUtil = new DownloadBitmapUtil();
                Bitmap bitmap = null;
                try {
                    bitmap = downloadBitmapUtil.loadUrlBitmap(headPicUrl);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
                // The downloaded bitmap is copied into a final local so the posted runnable can
                // read it.
                final Bitmap loaded = bitmap;
                // Reads mainHandler once, so the null check and the post use the same reference.
                Handler handler = mainHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mHead != null && loaded != null && !loaded.isRecycled()) {
                                mHead.setImageBitmap(loaded);
                            }
                        }
                    });
                }
            }
        }).start();

        // The blurred background is loaded through GlideUtil on the calling thread, while the head
        // download is still running on its own thread. With a null URL the background is left as
        // it was.
        if(picbag != null){
            //头像地址为 null 时不加载模糊背景
            if(headPicUrl != null) {
                GlideUtil.loadUrlBlurPic(mContext,headPicUrl , R.drawable.lobby_defult_profile, picbag, false, false);
            }
        }

    }

    /**
     * Looks up the views this fragment fills. A view missing from the layout stays null, and the
     * setters further down check each view before use.
     */
    private void initView(View rootView) {
        mID = (TextView) rootView.findViewById(R.id.tv_myid);
        mManey = (TextView) rootView.findViewById(R.id.tv_mymaney);
        mLive = (TextView) rootView.findViewById(R.id.tv_mylive);
        picbag = (ImageView) rootView.findViewById(R.id.iv_picbag);
        mHead = (CircleImageView1) rootView.findViewById(R.id.id_image_head);
        mName = (TextView) rootView.findViewById(R.id.id_name);
        mProfile = (TextView) rootView.findViewById(R.id.id_profile);
        mWorks = (TextView) rootView.findViewById(R.id.id_work_sum);
        mFollow = (TextView) rootView.findViewById(R.id.id_follow);
        mFans = (TextView) rootView.findViewById(R.id.id_fans);
        ll_all_rank = (LinearLayout) rootView.findViewById(R.id.ll_all_rank);//全榜榜


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogManagers.d(String.format("FansProcess onHiddenChanged hidden: %s", String.valueOf(hidden)));
        // Acts only when the page becomes visible, the user is logged in and the cache helper
        // already exists. A stored refresh time of 0 never triggers a fetch, so the page is
        // rendered from the cache instead.
        if(!hidden && MimiApplication.getInstance().isLoginServer && mServerData_Pref != null) {
            long refreshTime = mServerData_Pref.getSimpleDataNextRefreshTime();
            if (refreshTime != 0 && System.currentTimeMillis() > refreshTime) {
                LogManagers.d("simpleDataRefreshTime Reload SimpleUserData");
                getUserInfo();
            } else {
                updateUiData();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogManagers.d("FansProcess onStart: ");
        // Runs on every start, so the page is rebuilt from the cache, or switched to the
        // logged-out defaults, before onResume decides whether a fetch is needed.
        updateUiData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManagers.d("FansProcess onResume: ");
        // Nothing happens when logged out or when the cache helper has not been created yet.
        if(!MimiApplication.getInstance().isLoginServer || mServerData_Pref == null){
            return;
        }
        long refreshTime = mServerData_Pref.getSimpleDataNextRefreshTime();
        // Once the stored next-refresh time has passed, the data is refetched and the sub-page
        // flags are left set. The next onResume within the refresh window then re-renders and
        // clears them.
        if(refreshTime != 0 && System.currentTimeMillis() > refreshTime){
            LogManagers.d("simpleDataRefreshTime Reload SimpleUserData");
            getUserInfo();
            return;
        }else {
            if( isGoToMyFollowActivity || isChangeProfileData || isChangeMyworkData || isGoToMyFansActivity){
                updateUiData();
                isGoToMyFollowActivity = false;
                isChangeProfileData = false;
                isChangeMyworkData = false;
                isGoToMyFansActivity = false;
            }
        }
    }

    /**
     * Maps a logged-out click code to one error runnable and starts it on a new thread, from a
     * post to the main handler. Codes 1 to 6 each have a case, and any other code does nothing.
     * Within this class, code 6 is never passed by the click listener.
     */
    private void setToLogin(final int errorCode) {

        if(mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (errorCode){
                        case 1:
                            errorWorkRunnable errorWorkRunnable = new errorWorkRunnable();
                            new Thread(errorWorkRunnable).start();
                            break;
                        case 2:
                            errorOpenFollowRunnable errorOpenFollowRunnable = new errorOpenFollowRunnable();
                            new Thread(errorOpenFollowRunnable).start();
                            break;
                        case 3:
                            errorOpenFansRunnable errorOpenFansRunnable = new errorOpenFansRunnable();
                            new Thread(errorOpenFansRunnable).start();
                            break;
                        case 4:
                            errorBuyCoinRunnable errorBuyCoinRunnable = new errorBuyCoinRunnable();
                            new Thread(errorBuyCoinRunnable).start();
                            break;
                        case 5:
                            LogManagers.d("testClick handler: error errorMessageRunnable");
                            errorMessageRunnable errorMessageRunnable = new errorMessageRunnable();
                            new Thread(errorMessageRunnable).start();
                            break;
                        case 6:
                            errorProfileRunnable errorProfileRunnable = new errorProfileRunnable();
                            new Thread(errorProfileRunnable).start();
                            break;
                    }
                }
            });

        }

    }

    //請求網絡數據,用於本地數據缺失或重新登錄後的請求
    public void getUserInfo() {
        // Does nothing without a context. Cache helper, AppData and dialog helper are created on
        // demand, and the user ID stays empty when no stored AppData with user info exists.
        if(mContext != null){
            if(mServerData_Pref == null){
                mServerData_Pref = new ServerData_Pref(mContext);
            }
            if(appData == null){
                appData = mServerData_Pref.getAppData();
            }
            if (mCustomProgressDialogUtil == null){
                mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);
            }
            String userId = "";
            if(appData != null && appData.userInfo != null){
                userId = appData.userInfo.getUserId();
            }
            // Every path that reaches the main handler posts a dismiss for this dialog: the start
            // of success handling, the catch block and the failure callback.
            final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog("Loading...");

            ChinaHttpApi.getMySelfPage(mContext, "4", "0", userId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // When no activity is attached, or the handler is missing, the response is
                    // ignored completely.
                    if(mainHandler != null && getActivity() != null){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mProgressDialog != null){
                                    mProgressDialog.dismiss();
                                }
                            }
                        });

                        String result = responseInfo.result;
                        // A fragment that is being removed stops here, after its dialog dismiss
                        // has already been posted.
                        if(UserFragment.this.isRemoving()){
                            return;
                        }
                        try {
                            // A response carrying an "error" object is never parsed as profile
                            // data. A 403 code first runs the re-login flow, and every error code
                            // then ends in reloadUserSimpleData. The one exception is a 403
                            // without a context, which returns without reloading.
                            JSONObject errorJsonObject = new JSONObject(result).optJSONObject("error");

                            if(errorJsonObject != null){
                                int errorCode = errorJsonObject.optInt("code", 0);
                                switch (errorCode){
                                    case 403:
                                        if(mContext != null){
                                            new ReLoginUtil().reLoginFlow(mContext, new ReLoginUtil.ReLoginCallBack() {
                                                @Override
                                                public void reLoginCallBack(AppData updateAppData) {
                                                    LogManagers.d(String.format("update AppData is null : %b", (updateAppData == null)));
                                                    // The refreshed AppData replaces the field only when
                                                    // one was already loaded. With no previous appData,
                                                    // the callback's value is dropped.
                                                    if(updateAppData != null && appData != null){
                                                        appData = updateAppData;
                                                    }
                                                }
                                            });
                                        }else {
                                            return;
                                        }
                                        break;
                                }
                                reloadUserSimpleData();
                                return;
                            }

                            if (mServerData_Pref == null){
                                mServerData_Pref = new ServerData_Pref(getActivity());
                            }
                            // Stores the current time as the next refresh time. Any later value of
                            // 0 would mean no refresh is ever scheduled.
                            mServerData_Pref.saveSimpleDataNextRefreshTime(System.currentTimeMillis());
                            Gson gson = new Gson();
                            userSimpleData = gson.fromJson(result, UserSimpleData.class);
                            // An empty or missing alias from the server is replaced with the alias
                            // from the stored AppData, so the name view never shows the blank
                            // value.
                            if (userSimpleData.data.baseInfo.userInfo.userAlias == null
                                    || userSimpleData.data.baseInfo.userInfo.userAlias.length() == 0) {
                                userSimpleData.data.baseInfo.userInfo.userAlias = mServerData_Pref.getAppData().userInfo.userAlias;
                            }
                            // Saves the picture URL that initUserPhoto falls back to when the
                            // serialized bitmaps are missing.
                            mServerData_Pref.setUrlPicPath(userSimpleData.data.baseInfo.userInfo.userPic);
                            mServerData_Pref.saveSimpleData(userSimpleData);
                            if(mainHandler != null){
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // true keeps the server's follow count rather than
                                        // overriding it with the local like map.
                                        setLoginUiData(true);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Any failure in parsing or in the long field chains above lands here.
                            // The dialog is dismissed, and the cache and views keep their previous
                            // values.
                            e.printStackTrace();
                            if(mainHandler != null){
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mProgressDialog != null){
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                });

                            }
                        }


                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the dialog is dismissed and the retry runnable starts,
                    // through reloadUserSimpleData, on the main thread.
                    LogManagers.d("getMySelfPage 网络请求失败");
                    e.printStackTrace();
                    if(mainHandler != null){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mProgressDialog != null){
                                    mProgressDialog.dismiss();
                                }
                                reloadUserSimpleData();
                            }
                        });
                    }
                }
            });
        }
    }
    //重新获取用户信息的接口
    public  void reloadUserSimpleData(){
        // Starts the retry runnable on its own thread and returns at once.
        errorGetUserSimpleDataRunnable thread = new errorGetUserSimpleDataRunnable();
        new Thread(thread).start();

    }
    //重置当前页面的数据
    private void updateUiData() {
     // Reloads AppData and the cached profile from preferences on every call. When logged in with
     // a complete cached alias chain, it renders locally. When logged in without one, it fetches
     // from the server. When logged out, it shows the default page.
     if(mContext != null){
         LogManagers.d("FansProcess updateUiData: ");

         if(mServerData_Pref == null){
             mServerData_Pref = new ServerData_Pref(mContext);
         }
         appData = mServerData_Pref.getAppData();
         userSimpleData = mServerData_Pref.getSimpleData();
         if (MimiApplication.getInstance().isLoginServer) {
             LogManagers.d("FansProcess onHiddenChanged: isLogin: true");
             if (userSimpleData != null && userSimpleData.data != null && userSimpleData.data.baseInfo != null
                && userSimpleData.data.baseInfo.userInfo != null && userSimpleData.data.baseInfo.userInfo.userAlias != null) {
                 LogManagers.d(String.format("FansProcess 本地数据设置: %s", userSimpleData.data.baseInfo.userInfo.userAlias));
                 setLoginUiData(false);
             } else {
                 LogManagers.d("FansProcess 请求Server 设置 View=======");
                 getUserInfo();
             }
         } else {
             setDefaultPageMessage();
         }
     }
    }

    /**
     * The argument tells apart a fresh server load (true) from a cache render (false). Both paths
     * save the adjusted profile, post a view update that rereads the cache and calls
     * initUserPhoto, and then sync a few fields into AppData. Callers must set userSimpleData
     * first, because its data field is dereferenced without a null check.
     */
    private void setLoginUiData(boolean isLoadingFromServer) {
        if(mUserInfor_Pref == null){
            return;
        }
        if (userSimpleData.data == null || userSimpleData.data.baseInfo == null) {
            return;
        }
        LogManagers.d("FansProcess setLoginUiData: ");
        HashMap<String, Boolean> likeMap = mUserInfor_Pref.getUserLikeMap();
        // On a cache render, the follow count follows the local like map. For example, a cached
        // count of 5 with 3 map entries shows 3. A server load keeps the 5. An empty or missing
        // map sets 0 in both cases.
        if (likeMap != null && likeMap.size() > 0) {
            LogManagers.d("FansProcess setLoginUiData: likeMap != null");
            if (userSimpleData.data.baseInfo.guanzCount != likeMap.size() && !isLoadingFromServer) {
                LogManagers.d("FansProcess setLoginUiData: fansCount != likeMap.size()");
                userSimpleData.data.baseInfo.guanzCount = likeMap.size();
            }
        } else {
            userSimpleData.data.baseInfo.guanzCount = 0;
        }
        // Saved before the post, so the reread at the start of the runnable sees the adjusted
        // follow count.
        mServerData_Pref.saveSimpleData(userSimpleData);
        if(mainHandler != null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (userSimpleData != null) {
                        userSimpleData = mServerData_Pref.getSimpleData();
                        LogManagers.d(String.format("userSimpleData :%s ", userSimpleData.data.baseInfo.userInfo.userAlias));
                        if(mID !=null){
                            // The ID comes from appData rather than the profile, so it reflects
                            // the last loaded or re-login AppData.
                            mID.setText("" + appData.getUserInfo().getUserId());
                        }
                        if(mLive != null)
                         mLive.setText("" + String.valueOf(userSimpleData.data.baseInfo.gotGiftNum));
                        // The balance is read from the stored AppData, not from the profile
                        // response.
                        if(mManey !=null)
                        mManey.setText(mServerData_Pref.getAppData().getUserInfo().eMoney);
                        if(mName !=null)
                        mName.setText(" " + userSimpleData.data.baseInfo.userInfo.userAlias);
                        if(mProfile !=null)
                        mProfile.setText("" + userSimpleData.data.baseInfo.userInfo.profilePic);
                        if(mWorks !=null)
                        mWorks.setText("" + String.valueOf(userSimpleData.data.baseInfo.videoCount));
                        if(mFollow !=null)
                        mFollow.setText("" + String.valueOf(userSimpleData.data.baseInfo.guanzCount));
                        if(mFans !=null)
                        mFans.setText("" + String.valueOf(userSimpleData.data.baseInfo.fansCount));
                        // Runs on the main thread and, through its update flag, only redraws the
                        // pictures when a redraw is pending.
                        initUserPhoto();
                    }
                }
            });
        }

    /**
     * 同步数据
     * **/
        try {
            // Runs right away on the calling thread, before the posted view update. It copies star
            // level, alias and picture URL into AppData and saves them. Any exception, such as a
            // null user info, is logged and the sync is skipped.
            if(appData != null && mServerData_Pref !=null){

                appData.getUserInfo().setStarLevel(String.valueOf(userSimpleData.data.baseInfo.userInfo.starLevel));
                appData.getUserInfo().setUserAlias(userSimpleData.data.baseInfo.userInfo.userAlias);
                appData.getUserInfo().setUserPic(userSimpleData.data.baseInfo.userInfo.userPic);
                mServerData_Pref.saveAppData(appData);

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManagers.d("同步数据 失败 ERROR==============");
        }
    }

    private void setDefaultPageMessage() {
        // Each of these views must exist. mID, mManey, mLive and picbag are not reset here, so
        // they keep whatever they last showed.
        if(mContext == null || mHead ==null || mName ==null ||mProfile ==null
                ||mWorks ==null || mFollow ==null|| mFans ==null){
            return;
        }
        mHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lobby_defult_profile));
        mName.setText("请点击登录");
        mProfile.setText("登录可收到订阅更新的最新通知哦");
        mWorks.setText("" + 0);
        mFollow.setText("" + 0);
        mFans.setText("" + 0);
    }

    /**
     * Expects the end time as whole seconds since the epoch in a string. An empty string or "0"
     * returns false. The value is converted to milliseconds, formatted to minute precision and
     * parsed back, which drops the seconds. The result is true when that time is now or later. For
     * example, "60" is one minute after the epoch and returns false. Non-numeric text throws
     * NumberFormatException, because only ParseException is caught.
     */
    public boolean checkVipExpired(String endDateString) {
        if (endDateString.length() == 0 || endDateString.equals("0")) {
            return false;
        }
        boolean isExpired;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date today = new Date();
        try {
            String expireString=dateFormat.format(new Date(Long.valueOf(endDateString)*1000));
            Date expireday = dateFormat.parse(expireString);
            isExpired = expireday.compareTo(today) >= 0;
            isExpired = !(expireday.compareTo(today) < 0);
        } catch (ParseException e) {
            isExpired = false;
            e.printStackTrace();
        }
        return isExpired;
    }

    private void toHeadActivity() {
        if (mContext != null) {
            // Setting this makes onResume re-render from the cache after the head picture page
            // closes.
            isChangeProfileData = true;
            Intent intent = new Intent(mContext, MyHeadImageActivity.class);
            startActivity(intent);
        }
    }

    //跳转作品 Activity
    private void toWorksActivity() {
        if (mContext != null) {
            LogManagers.d("我的 作品 Activity");
            isChangeMyworkData = true;
            Intent intent = new Intent(mContext, MyWorksActivity.class);
            startActivity(intent);
        }
    }

    //跳转关注 Activity
    private void toFollowActivity() {
        if (mContext != null) {
            LogManagers.d("我关注 主播 Activity");
            isGoToMyFollowActivity = true;
            Intent intent = new Intent(mContext, MyFollowActivity.class);
            startActivity(intent);
        }
    }

    //跳转粉丝 Activity
    private void toFansActivity() {
        if (mContext != null) {
            isGoToMyFansActivity = true;
            LogManagers.d("我的 粉丝 Activity");
            Intent intent = new Intent(mContext, MyFansActivity.class);
            startActivity(intent);
        }
    }

    //跳转充值 Activity
    private void toMoneyActivity() {
        // Sets no return flag, so coming back from the payment page alone does not re-render the
        // page.
        if (mContext != null) {
            LogManagers.d("我的 充值 Activity");
            Intent intent = new Intent(mContext, PayActivity.class);
            startActivity(intent);
        }
    }

    //跳转会员 Activity
    private void toMyCountActivity() {
        if (mContext != null) {
            LogManagers.d("我的 会员 Activity");
            Intent intent = new Intent(mContext, MyAccountActivity.class);
            startActivity(intent);
        }
    }

    //弹出个人设置对话框
    private void toSettingActivity() {
        // Shows the settings dialog with an openStatus argument and registers this fragment so its
        // dismissal calls settingDialogDisMiss. The callback is set after show is called, so it
        // must already be in place by the time the dialog is dismissed.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        SettingExitDialogFra Fra = SettingExitDialogFra.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("openStatus", 1);
        Fra.setArguments(bundle);
        Fra.show(ft,"dialog");
        Fra.setSettingDialogCallBack(this);

    }

    //跳转消息Activity
    private void toMessageActivity() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, MyMessageActivity.class);
            startActivity(intent);
        }
    }

    //跳转VJ房间Activity
    private void toVJRoomActivity() {
        // Not gated by login. It opens a fixed web form inside WebViewActivity through the "store"
        // extra and starts it from mContext with FLAG_ACTIVITY_NEW_TASK.
        if (mContext != null) {
            String userUrl = "https://www.eteams.cn/biaoge/fill/6994541385399786544" ;
            Intent intent = new Intent(mContext,WebViewActivity.class);
            intent.putExtra("store",userUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    //跳转推广邀请码Activity
    private void toReferralCode() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, ReferralCodeActivity.class);
            startActivity(intent);
        }
    }

    //跳转联系我们ContactActivity
    private void toContact() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, ContactActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void settingDialogDisMiss() {
        // Ignored when detached or being removed. Otherwise it re-renders the logged-in data from
        // the current fields, or shows the logged-out defaults, because the settings dialog can
        // change the login state.
        if(getActivity() == null || isRemoving()){
            return;
        }
        if(MimiApplication.getInstance().isLoginServer) {
            setLoginUiData(false);
        }else {
            setDefaultPageMessage();
        }

    }

    @Override
    public void confirm() {
        //登录发送请求数据

        getUserInfo();
    }

    @Override
    public void cancel() {

    }

    /**
     * One listener serves every wired row, choosing by view ID. The login-gated rows use
     * setToLogin codes when logged out: works 1, follow 2, fans 3, money 4, and 5 for rank,
     * membership and messages. The VJ room, contact, referral code and settings rows open without
     * a login check.
     */
    class mySelfListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_work_sum:
                    if (MimiApplication.getInstance().isLoginServer) {

                        toWorksActivity();

                    } else {
                        setToLogin(1);
                    }
                    break;
                case R.id.layout_follow:
                    if (MimiApplication.getInstance().isLoginServer) {
                        toFollowActivity();
                    } else {
                        setToLogin(2);
                    }
                    break;
                case R.id.layout_fans:
                    if (MimiApplication.getInstance().isLoginServer) {
                        toFansActivity();
                    } else {
                        setToLogin(3);
                    }
                    break;

                case R.id.ll_all_rank:             //全榜榜
                    if (MimiApplication.getInstance().isLoginServer) {
                        toMyRanBoard();  //自定义弹出框
                    } else {
                        setToLogin(5);
                    }
                    break;

                case R.id.layout_money:
                    //我的 充值 Activity
                    if (MimiApplication.getInstance().isLoginServer) {
                        toMoneyActivity();
                    } else {
                        setToLogin(4);
                    }
                    break;
                case R.id.layout_count:
                    //我的 会员 Activity
                    if (MimiApplication.getInstance().isLoginServer) {
                        toMyCountActivity();
                    } else {
                        setToLogin(5);
                    }
                    break;
                case R.id.layout_vj_room:
                    //我的 VJ房间 Activity
                    toVJRoomActivity();
                    break;
                case R.id.layout_message:
                    //我的 消息 Activity
                    LogManagers.d("testClick layout: message");
                    if (MimiApplication.getInstance().isLoginServer) {
                        LogManagers.d("testClic layo ut: message: toMessageActivity");
                        toMessageActivity();
                    } else {
                        LogManagers.d("testClick layout: message: not login");
                        setToLogin(5);
                    }
                    break;
                case R.id.Rl_contact:
                    //我的 联系我们 Activity
                    toContact();
                    break;
                case R.id.rl_referral_code:
                    //我的 推广邀请码 Activity
                    toReferralCode();
                    break;
                case R.id.layout_setting:
                    //个人设置对话框
                    toSettingActivity();
                    break;
            }
        }
    };

    /**
     * Shows the rank dialog in a new transaction from the fragment manager, tagged "StarRankView".
     */
    private void toMyRanBoard() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        StarRankView.newInstance(3).show(ft, "StarRankView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the head picture update flag, so the next instance of this page redraws the
        // pictures, then releases the two picture views.
        UserInfor_Pref userInfor_pref = new UserInfor_Pref(getActivity());
        userInfor_pref.setUpdateHeadpicFlag(true);
        ReleaseViewHelper.releaseViewResource(mHead);
        ReleaseViewHelper.releaseViewResource(picbag);
    }



}
