/*
 * Renders the side drawer shown beside a LiveMenuActivity host. onAttach builds a LeftMenu_Layout,
 * which becomes the root view. onCreate copies that layout's child views into fields and fills a
 * single-choice ListView with six entries, each tied to an activity class. Each onResume reloads
 * AppData from ServerData_Pref and redraws the name, VIP badge, picture, money and register button
 * according to mApp.isLoginServer. Tapping the register controls either opens SelectLoginActivity
 * or sends a logout request; a successful logout clears stored data and chains into a visitor
 * login, whose parsed result replaces appData and refreshes the header. OkHttp callbacks do their
 * UI work by posting through mainHandler.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Activity.CashActivity;
import com.jaltator.mimibox.Activity.ContactUsActivity;
import com.jaltator.mimibox.Activity.FinishImgActivity;
import com.jaltator.mimibox.Activity.LiveMenuActivity;
import com.jaltator.mimibox.Activity.MainActivity;
import com.jaltator.mimibox.Activity.MarketActivity;
import com.jaltator.mimibox.Activity.MyAttentionActivity;
import com.jaltator.mimibox.Activity.ProgramActivity;
import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.Adapter.LeftMenu_Adapter;
import com.jaltator.mimibox.ApiPaser.ParseUserData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.LeftMenuData;
import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.Layout.LeftMenu_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AqImageLoader;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.FilteringUtility;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.ChangeNickNameDialog;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Drawer fragment that acts as the click listener for its own tagged buttons. Its state lives in
 * fields filled during onAttach and onCreate and released in onDestroy.
 */
public class LeftMenu_Fragment extends Fragment implements View.OnClickListener{

    /**
     * Log tag passed to LogUtil and Log; onDestroy sets it to null.
     */
    private String 									TAG = "LeftMenu_Fragment";
    /**
     * Public tag name for callers; nothing in this class reads it.
     */
    public static final String 						TAG_LEFT_MENU_FRAGMENT = "TAG_LEFT_MENU_FRAGMENT";

    private LeftMenu_Layout 						mLeftMenu;
    private MimiApplication							mApp;
    private UserInfor_Pref							mUserInfor_Pref;
    private ServerData_Pref							mServerData_Pref;
    /**
     * Separate preference helper from mServerData_Pref, created lazily in setUserPic and used only
     * there to read the local picture path.
     */
    ServerData_Pref									serverDataPref;

    private Context 								mContext;
    private Activity								mActivity;
    private Handler 								mainHandler;
    private AqImageLoader							imgLoader;

    private int 									preItem = 0;

    private AppData 								appData;
    private LeftMenu_Adapter 						menu_Adapter;

    private ArrayList<LeftMenuData> 				mMenuList;

    private CircleImageView							picImg;
    private ImageView								vipImg;
    private FreeTextView 							nameText;
    /**
     * Public and static, so it is shared across instances and reachable without a fragment
     * reference; each findView call overwrites it and onDestroy sets it to null.
     */
    public static FreeTextView 							moneyText;

    private FreeTextButton							editNameBtn;
    private FreeTextButton							registerBtn;
    private ListView								menuList;

    public ImageView 								registerImg;
    private ChangeNickNameDialog					changeNickNameDialog;

    private CustomProgressDialogUtil				mCustomProgressDialogUtil;

    /**
     * Cached instance handed out by getInstance; nothing in this class resets it.
     */
    private static LeftMenu_Fragment					menu_fragment;

    /**
     * Values stored as view tags so onClick can dispatch on the tag instead of on view ids;
     * registerBtn and registerImg both carry Register.
     */
    private enum Button{
        EditName,Register
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static LeftMenu_Fragment getInstance() {
        if(menu_fragment == null) {
            menu_fragment = new LeftMenu_Fragment();
        }
        return menu_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
        // A Handler on the main looper lets OkHttp callbacks, which arrive on a worker thread,
        // post view updates back to the UI thread.
        mainHandler = new Handler(mContext.getMainLooper());

        mActivity = activity;
        // The layout is built here rather than in onCreateView because onCreate, which runs
        // earlier, already reads its child views.
        mLeftMenu = new LeftMenu_Layout(mContext);
        mServerData_Pref = new ServerData_Pref(mContext);
        mUserInfor_Pref = new UserInfor_Pref(mContext);
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mLeftMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAppVariable();
        findView();
        setBtnTag();
        setMenuData();
        setListView();
        picImgClick();
    }

    /**
     * The null checks rebuild mApp and mServerData_Pref when they are missing, since onDestroy
     * clears both. appData is re-read on every call, so each onResume shows whatever was last
     * saved to preferences.
     */
    private void initAppVariable() {
        if(mApp == null) {
            mApp = (MimiApplication) mContext.getApplicationContext();
        }
        if(mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mActivity);
        }
        appData = mServerData_Pref.getAppData();
    }

    /**
     * Copies references out of mLeftMenu, so it depends on onAttach having created the layout.
     */
    private void findView(){
        picImg			= mLeftMenu.picImg;
        vipImg			= mLeftMenu.vipImg;
        nameText 		= mLeftMenu.nameText;
        moneyText 		= mLeftMenu.moneyText;
        editNameBtn 	= mLeftMenu.editNameBtn;
        registerBtn 	= mLeftMenu.registerBtn;
        menuList 		= mLeftMenu.menuList;
        registerImg 	= mLeftMenu.registerImg;
    }

    @Override
    public void onResume() {
        super.onResume();
        initAppVariable();
        setUserInf();
        menuList.setSelection(0);
        menuList.setItemChecked(0, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * There are two branches. A logged-in user gets their alias, badge, picture, money and the
     * status-1 register look. A visitor gets the fixed text resources, no badge, the default
     * picture and the status-2 look.
     */
    private void setUserInf() {
        if(mApp.isLoginServer) {
            setUserName(appData.userInfo.getUserAlias());
            // An empty expiration string hides the badge. A non-empty one shows the badge only
            // when CheckDateUtil.checkEventTime returns true; otherwise the code only writes a log
            // line and makes no call on vipImg.
            if(appData.userInfo.getVipExpiration().length() > 0) {
                // 判斷 VIP 是否到期
                if(CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
                    LogUtil.i("Date","左側 vip 未過期");
                    setVipImage("1");
                }else {
                    LogUtil.i("Date","左側 vip 過期");
                }

            }else {
                setVipImage(null);
            }
            setUserPic(appData.userInfo.getUserPic());
            // The money label is a resource prefix with the eMoney value appended directly after
            // it, with no separator added.
            setUserMoney(mContext.getResources().
                    getString(R.string.MIMICAM_STRING_33) +
                    appData.userInfo.geteMoney());
            setRegisterBtnImg(1);

        }else {
            setUserName(mContext.getResources().
                    getString(R.string.MIMICAM_STRING_58));
            setVipImage(null);
            setUserPic(null);
            setUserMoney(mContext.getResources().
                    getString(R.string.MIMICAM_STRING_35));
            setRegisterBtnImg(2);
        }
    }

    /**
     * Both register controls share the Register tag, so a tap on either one reaches setRegisterBtn
     * through onClick.
     */
    private void setBtnTag(){
        editNameBtn.setTag(Button.EditName);
        editNameBtn.setOnClickListener(this);
        registerBtn.setTag(Button.Register);
        registerBtn.setOnClickListener(this);
        registerImg.setTag(Button.Register);
        registerImg.setOnClickListener(this);
    }

    /**
     * Entry order is significant because the item-click switch in setListView branches on list
     * position 0 to 5. Reordering or inserting entries here means changing that switch too. Each
     * entry holds two drawables, a label and the class to open.
     */
    public void setMenuData(){
        // The list is rebuilt from scratch on each call, so calling it again does not duplicate
        // entries.
        mMenuList = new ArrayList<LeftMenuData>();
        mMenuList.clear();
        mMenuList.add(new LeftMenuData(
                R.drawable.leftmenu_a, R.drawable.leftmenu_a1,
                mContext.getResources().getString(R.string.MIMICAM_STRING_97),
                LiveMenuActivity.class));

        mMenuList.add(new LeftMenuData(
                R.drawable.leftmenu_d, R.drawable.leftmenu_d1,
                mContext.getResources().getString(R.string.MIMICAM_STRING_118),
                MyAttentionActivity.class));

        mMenuList.add(new LeftMenuData(
                R.drawable.leftmenu_c, R.drawable.leftmenu_c1,
                mContext.getResources().getString(R.string.MIMICAM_STRING_105),
                ContactUsActivity.class));

        mMenuList.add(new LeftMenuData(
                R.drawable.leftmenu_b, R.drawable.leftmenu_b1,
                mContext.getResources().getString(R.string.MIMICAM_STRING_44),
                MarketActivity.class));

        mMenuList.add(new LeftMenuData(
                R.drawable.leftmenu_e, R.drawable.leftmenu_e1,
                mContext.getResources().getString(R.string.MIMICAM_STRING_37),
                CashActivity.class));

        mMenuList.add(new LeftMenuData(
                R.drawable.leftmenu_program, R.drawable.leftmenu_program_1,
                mContext.getResources().getString(R.string.MIMICAM_STRING_70),
                ProgramActivity.class));
    }


    /**
     * Builds the adapter over mMenuList and installs single-choice mode, so exactly one row shows
     * as checked.
     */
    private void setListView(){
        menu_Adapter = new LeftMenu_Adapter(mContext, mMenuList);
        menuList.setAdapter(menu_Adapter);
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks the tapped row as checked before acting, so the highlight moves even when
                // the action is refused for a visitor.
                menuList.setSelection(position);
                menuList.setItemChecked(position, true);
                switch(position){
                    // Position 0 is the live menu, which the host itself shows, so this only
                    // closes the drawer. The cast requires the host to be a LiveMenuActivity.
                    case 0:
                        ((LiveMenuActivity) LeftMenu_Fragment.this.getActivity()).closeDrawer();
                        break;
                    // Positions 1, 3 and 4 need a server login; a visitor gets a toast instead and
                    // no switch happens.
                    case 1:
                        if(mApp.isLoginServer) {
                            // Passes false as closeMenu; LiveMenuActivity.switchActivity decides
                            // what that flag does.
                            switchActivity(getActivity(position), false);
                        }else {
                            toast(mContext.getResources().
                                    getString(R.string.MIMICAM_STRING_141));
                        }
                        break;
                    // Position 2 opens its activity with no login check.
                    case 2:
                        switchActivity(getActivity(position), false);
                        break;
                    case 3:
                        if(mApp.isLoginServer) {
                            switchActivity(getActivity(position), false);
                        }else {
                            toast(mContext.getResources().
                                    getString(R.string.MIMICAM_STRING_141));
                        }
                        break;
                    case 4:
                        if(mApp.isLoginServer) {
                            switchActivity(getActivity(position), false);
                        }else {
                            toast(mContext.getResources().
                                    getString(R.string.MIMICAM_STRING_141));
                        }
                        break;
                    // Position 5 records an analytics event through MimiApplication.sendGAEvent
                    // before switching, and has no login check.
                    case 5:
                        MimiApplication.sendGAEvent(
                                mContext,
                                appData,
                                mContext.getString(R.string.ga_event_left_side_menu),
                                mContext.getString(R.string.ga_action_hit),
                                mContext.getString(R.string.ga_label_watch_program),
                                null);
                        switchActivity(getActivity(position), false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setUserName(String UserName){
        nameText.setText(UserName);
    }

    /**
     * null hides the badge; "1" (case-insensitive) shows it with the vip_hight background; any
     * other value leaves it visible with whatever background it already had.
     */
    private void setVipImage(String vipType) {
        vipImg.setVisibility(View.VISIBLE);
        if(vipType == null){
            vipImg.setVisibility(View.GONE);
        }else if(vipType.equalsIgnoreCase("1")){
            vipImg.setBackgroundResource(R.drawable.vip_hight);
        }
    }

    /**
     * A null URL shows the default picture. Otherwise a non-empty local path stored in preferences
     * wins. The code falls back to the URL when that path is empty or when Drawable.createFromPath
     * returns null because the file cannot be decoded.
     */
    private void setUserPic(String urlUserPic){
        if(urlUserPic == null) {
            setUrlUserPic(urlUserPic);
        }else {
            if(serverDataPref == null) {
                serverDataPref = new ServerData_Pref(mContext);
            }
            String localPicPath = serverDataPref.getLocalPicPath();
            if(localPicPath == null || localPicPath.equals("") ) {
                setUrlUserPic(urlUserPic);
            }else {
                Drawable drawable = Drawable.createFromPath(localPicPath);
                if(drawable != null) {
                    picImg.setImageDrawable(drawable);
                }else {
                    setUrlUserPic(urlUserPic);
                }
            }
        }
    }

    /**
     * null selects the built-in profile drawable; otherwise the URL is loaded into picImg by an
     * AqImageLoader created on first use and reused after.
     */
    public void setUrlUserPic(String UserPic){
        if(UserPic == null) {
            picImg.setImageResource(R.drawable.leftmenu_profile);
        }else {
            if(imgLoader != null) {
                imgLoader.loadUrlImage
                        (UserPic,picImg,mContext,true,false,false);
            }else {
                imgLoader = new AqImageLoader(mContext);
                imgLoader.loadUrlImage
                        (UserPic,picImg,mContext,true,false,false);
            }
        }
    }

    /**
     * Writes the new picture path into the stored AppData without touching the view. The
     * application instance stands in for the context because onDestroy may have cleared
     * mServerData_Pref. appData is loaded only if it is still null.
     */
    public void updateHeadPicVariable( String imgPath) {
        if(mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(MimiApplication.getInstance());
        }

        if(appData == null) {
            appData = mServerData_Pref.getAppData();
        }

        // Saving straight after the change means the next initAppVariable, for example in
        // onResume, reads the new path back.
        appData.userInfo.setUserPic(imgPath);
        mServerData_Pref.saveAppData(appData);
    }

    /**
     * Clears the image first, so a null path leaves picImg empty rather than falling back to the
     * default profile drawable.
     */
    public void refreshLocalHeadPicImg(String localPath) {
        // update headpicture
        LogUtil.d(TAG, "refreshPicImg: localPath:  " + localPath );
        picImg.setImageDrawable(null);
        if(localPath!= null) {
            LogUtil.d(TAG, "refreshPicImg: imgPath != null");
            // createFromPath returns null for an unreadable file, which also leaves the image
            // empty.
            Drawable drawable = Drawable.createFromPath(localPath);
            picImg.setImageDrawable(drawable);
        }
    }

    /**
     * Goes through runOnUiThread, so it can be called from any thread. It does nothing while the
     * fragment has no host activity.
     */
    public void setUserMoney(final String UserMoney){
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(UserMoney == null) {
                        moneyText.setText("");
                    }
                    moneyText.setText(UserMoney);
                }
            });
        }
    }

    /**
     * 1 is the logged-in look and 2 is the visitor look; any other value leaves both views
     * unchanged.
     */
    private void setRegisterBtnImg(int btnStatus){
        switch(btnStatus){
            case 1:
                registerBtn.setText("");
                registerImg.setBackgroundResource(R.drawable.leftmenu_login2);
                break;
            case 2:
                registerBtn.setText(mContext.getResources().
                        getString(R.string.MIMICAM_STRING_51));
                registerImg.setBackgroundResource(R.drawable.leftmenu_login);
                break;
        }
    }

    /**
     * For a logged-in user, both register controls are disabled before the logout request so
     * repeated taps cannot start a second one; userLogout turns them back on. A visitor is sent to
     * SelectLoginActivity.
     */
    private void setRegisterBtn(){
        if(mApp.isLoginServer) {
            registerBtn.setEnabled(false);
            registerImg.setEnabled(false);
            userLogout();
        }else {
            changeActivity(SelectLoginActivity.class);
        }
    }

    private void changeNickName(String newName) {
        nameText.setText(newName);
    }

    /**
     * Tapping the profile picture opens FinishImgActivity for a logged-in user and shows a toast
     * for a visitor.
     */
    private void picImgClick() {
        picImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mApp.isLoginServer) {
                    changeActivity(FinishImgActivity.class);
                }else {
                    toast(mContext.getResources().
                            getString(R.string.MIMICAM_STRING_141));
                }
            }
        });
    }

    /**
     * Shows a progress dialog and sends the logout request for the current user id. Both callbacks
     * post to mainHandler because views may only be touched on the main thread. On failure, if the
     * dialog is still showing, it is dismissed and the controls are re-enabled.
     */
    private void userLogout() {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        OkHttpApi.userLogout(mContext, appData.userInfo.getUserId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                            registerBtn.setEnabled(true);
                            registerImg.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read to a String on the callback thread, so only that String is
                // handed to the posted Runnable.
                final String result = response.body().string().toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        try {
                            JSONObject jObj = new JSONObject(result.toString());
                            // optBoolean yields false when the key is absent, so a reply without
                            // the flag leaves the user logged in and stored data untouched.
                            if(jObj.optBoolean("isSuccessFlag")) {
                                Log.i(TAG, "Logout Success");
                                Toast.makeText(mContext,
                                        mContext.getResources().
                                                getString(R.string.MIMICAM_STRING_96),
                                        Toast.LENGTH_SHORT).show();
                                // This order matters. cleanUserData clears stored server data and
                                // the login flag, clearUserPref blanks the saved credentials, and
                                // only then does visitorLogin fetch fresh visitor data to replace
                                // what was cleared.
                                cleanUserData();
                                clearUserPref();
                                visitorLogin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the success path, the false-flag path and a JSON parse error
                        // alike, so the controls come back whenever a response arrives.
                        registerBtn.setEnabled(true);
                        registerImg.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Requests a visitor session. When it answers, the dialog is dismissed and the parsed visitor
     * AppData replaces appData, both in memory and in preferences. The method then redraws the
     * header, reconnects XMPP and asks the host to reload its data.
     */
    private void visitorLogin() {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        OkHttpApi.visitorLogin(mContext, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String result = response.body().string().toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // mApp is null once onDestroy has run, so a late response is dropped
                        // without touching released views.
                        if(mApp == null) {
                            return;
                        }
                        ParseUserData mParseUserData = new ParseUserData();
                        appData = mParseUserData.parseVisitorData(result);
                        // Setting the flag to false before setUserInf makes the header take the
                        // visitor branch.
                        mApp.isLoginServer = false;
                        mServerData_Pref.saveAppData(appData);

                        if(mContext == null) {
                            // Restores a context from the host if onDestroy cleared mContext,
                            // since setUserInf reads resources through it.
                            mContext = getActivity();
                        }
                        setUserInf();
                        xmppReconnect();
                        if(mActivity != null) {
                            ((LiveMenuActivity) mActivity).initAppData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new XmppFlowUtil on each call and starts a connection with a null argument.
     */
    private void xmppReconnect() {
        XmppFlowUtil mXmppFlowUtil = new XmppFlowUtil(mActivity);
        mXmppFlowUtil.xmppConnect(null);
    }

    /**
     * Overwrites the saved credentials with an empty pair instead of deleting the entry.
     */
    private void clearUserPref() {
        if(mUserInfor_Pref != null) {
            UserLoginData data = new UserLoginData("", "");
            mUserInfor_Pref.saveUserLoginData(data);
        }
    }

    /**
     * Clears the stored app data and live selection, asks the host activity to clear its own
     * preferences, and drops the login flag.
     */
    private void cleanUserData(){
        mServerData_Pref.clearAppData();
        mServerData_Pref.clearSelectLiveData();
        getLiveMenuActivity().cleanPrefence();
        mApp.isLoginServer = false;
    }

    /**
     * Only acts when the host is a MainActivity; otherwise the call does nothing.
     */
    private void switchFragment(Fragment fragment){
        if(getActivity() != null 
                && getActivity() instanceof MainActivity){
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchContent(fragment);
        }
    }

    /**
     * Instantiates the entry's jump_to_class through its no-argument constructor. It returns null
     * if construction throws or the result is not a Fragment.
     */
    private Fragment getFragment(int position){
        LeftMenuData item = mMenuList.get(position);
        Fragment tmp = null;
        try {
            tmp = (Fragment) item.jump_to_class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Forwards the activity and closeMenu flag to the host, but only when the host is a
     * LiveMenuActivity.
     */
    private void switchActivity(Activity activity, boolean closeMenu){
        if(getActivity() != null 
                && getActivity() instanceof LiveMenuActivity){
            LiveMenuActivity mLiveMenuActivity = 
                    (LiveMenuActivity) getActivity();
            mLiveMenuActivity.switchActivity(activity, closeMenu);
        }
    }

    /**
     * Overloads Fragment.getActivity() with a position argument. It builds an instance of the
     * entry's class through its no-argument constructor and returns null if that throws.
     */
    private Activity getActivity(int position){
        LeftMenuData item = mMenuList.get(position);
        Activity tmp = null;
        try {
            tmp = (Activity) item.jump_to_class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Returns the host cast to LiveMenuActivity, or null when there is no host or the host is some
     * other type.
     */
    private LiveMenuActivity getLiveMenuActivity(){
        LiveMenuActivity mLiveMenuActivity = null;
        if(getActivity() == null){
            mLiveMenuActivity = null;
        }
        if(getActivity() instanceof LiveMenuActivity){ 
            mLiveMenuActivity =  (LiveMenuActivity) getActivity();
        }
        return mLiveMenuActivity;
    }

    /**
     * Dismisses any earlier dialog first, so only one nickname dialog is shown at a time.
     */
    private void createChangeNickNameDialog() {
        if (changeNickNameDialog != null) {
            changeNickNameDialog.dismiss();
            changeNickNameDialog = null;
        }

        changeNickNameDialog = ChangeNickNameDialog.getChangeNickNameDialog(mActivity); 
        changeNickNameDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChangeDialog();
            }
        });
        changeNickNameDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newNickNameSting = 
                        changeNickNameDialog.getNewNickNameText();
                // Null or empty input gets the STRING_152 toast. Input longer than 9 characters
                // gets the STRING_162 toast and sends nothing. For example, a 10-character name is
                // refused, while a 9-character name goes to the server.
                if(newNickNameSting != null && !newNickNameSting.equals("")) {
                    if(newNickNameSting.length() > 9) {
                        Toast.makeText(mContext,
                                mContext.getResources().
                                        getString(R.string.MIMICAM_STRING_162),
                                Toast.LENGTH_LONG)
                                .show();
                    }else {
                        // check the input text for inapt words
                        FilteringUtility.getFilteredString(newNickNameSting);
                        String dialogText = 
                                mContext.getResources().getString(R.string.server_loading);
                        final ProgressDialog mProgressDialog = 
                                mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

                        // Sends the name as typed together with the current user id; the label
                        // changes only after the server confirms.
                        OkHttpApi.
                                updateUserAlias(
                                        mContext,
                                        appData.userInfo.getUserId(),
                                        newNickNameSting,
                                        new Callback() {
                                            @Override
                                            public void onFailure(Request request, IOException e) {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Response response) throws IOException {
                                                // Read on the callback thread, as in userLogout,
                                                // before posting to the main thread.
                                                final String result = response.body().string().toString();
                                                LogUtil.i("updateUserAlias", "userNameChange: Onsucess: " + result.toString());
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(mProgressDialog != null && mProgressDialog.isShowing()) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                        try {
                                                            JSONObject jObj = new JSONObject(result);
                                                            // On success the label, the stored AppData and the
                                                            // dialog are all updated. A false or missing flag
                                                            // leaves the dialog open so the user can try again.
                                                            if(jObj.optBoolean("isSuccessFlag")) {
                                                                changeNickName(newNickNameSting);
                                                                appData.userInfo.setUserAlias(newNickNameSting);
                                                                mServerData_Pref.saveAppData(appData);
                                                                closeChangeDialog();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                    }
                }else{
                    Toast.makeText(
                            mContext, 
                            mContext.getResources().
                                    getString(R.string.MIMICAM_STRING_152),
                            Toast.LENGTH_LONG).
                            show();
                }
            }

        });

        changeNickNameDialog.show();
    }

    /**
     * cancel() closes the dialog, and clearing the field makes the next edit build a new dialog.
     */
    private void closeChangeDialog() {
        if(changeNickNameDialog != null) {
            changeNickNameDialog.cancel();
            changeNickNameDialog = null;
        }
    }

    /**
     * Starts the target with an explicit Intent built from the stored context.
     */
    private void changeActivity(Class toActivity){
        Intent intnet = new Intent();
        intnet.setClass(mContext, toActivity);
        startActivity(intnet);
    }

    @Override
    public void onClick(View v) {
        Button key = (Button) (v.getTag());
        switch(key){
            case EditName:
                if(mApp.isLoginServer) {
                    createChangeNickNameDialog();
                }else {
                    toast(mContext.getResources().
                            getString(R.string.MIMICAM_STRING_141));
                }
                break;
            case Register:
                setRegisterBtn();
                break;
        }
    }

    private void toast(String message){
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TAG = null;
        mApp = null;

        if(mLeftMenu != null) {
            mLeftMenu.clearResource();
            ReleaseViewHelper.ReleaseViewResource(mLeftMenu);
            mLeftMenu = null;
        }
        mContext = null;
        mActivity = null;

        picImg = null;
        vipImg = null;
        nameText = null;
        moneyText = null;

        editNameBtn = null;
        registerBtn = null;
        menuList = null;
        registerImg = null;

        if(mMenuList != null) {
            mMenuList.clear();
            mMenuList = null;
        }

        if(menu_Adapter != null) {
            menu_Adapter.clearResource();
            menu_Adapter = null;
        }

        // initAppVariable and updateHeadPicVariable both rebuild this helper when it is null.
        mServerData_Pref = null;
    }

}
