/*
 * Handles the screen opened for a push message: the Intent extras give an anchor id, a room id and
 * the message text, which is shown in a GcmMsg_Layout whose two buttons carry the private Button
 * enum as tags and share one onClick. Ok either looks up the anchor's room at once, when
 * mApp.isLoginServer is already set, or logs in first: with the stored login id and password if a
 * user preference file holds one, otherwise as a visitor. A successful user login saves the
 * returned user info into appData, sets isLoginServer and goes on to getAnchorInfo; the visitor
 * path hands its reply to RegisterLoginFlowUtil.visitorFlow and stops there. getAnchorInfo saves
 * the parsed AnchorRoomData and starts room entry on the main thread through mainHandler.
 */
package com.jaltator.mimibox.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Layout.GcmMsg_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Dialog-like screen shown for a push message. Ok opens the anchor's room, logging in to the
 * server first when needed; Cancel closes the screen.
 */
public class GcmMsgActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page name for the TCAgent events and tag for the log lines.
     */
    private String TAG = "GcmMsgActivity";

    // Layout
    private GcmMsg_Layout mGcmMsg_Layout;

    // Button tags
    private enum Button { Cancel, Ok }

    // TextView
    private FreeTextView msgText;

    // Button
    private FreeTextButton cancelBtn, okBtn;

    // Object
    private Handler mainHandler;
    /**
     * Loaded once from mServerData_Pref and replaced after a user login; getAnchorInfo reads the
     * user id from it, so it must be non-null when Ok leads there.
     */
    private AppData appData;
    /**
     * Created only when room data arrives; onDestroy drops the reference.
     */
    private EnterRoomUtil mEnterRoomUtil;

    // Data
    private String hostId;
    private String vjRoomId;
    /**
     * Text from the "gcmMsg" extra; when it is absent, setMsg leaves the text view unchanged.
     */
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Main-looper handler used to move login and room results from the network callbacks onto
        // the UI thread.
        mainHandler = new Handler( mContext.getMainLooper() );

        initAppData();
        getDataFromBundle();
        // Order matters: setLayout creates the layout whose views findView copies, and
        // setOnClickListener and setMsg then use those copies.
        setLayout();
        findView();
        setOnClickListener();
        setMsg();
    }

    private void initAppData(){
        // Creates the preference helper only when it is missing, then reads appData once; later
        // calls, such as the one in onResume, leave an existing appData untouched.
        if(mServerData_Pref == null){
            mServerData_Pref = new ServerData_Pref(this);
        }
        if(appData == null){
            appData = mServerData_Pref.getAppData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
        initAppData();
    }

    @Override public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The layout clears its own resources before the reference to it is dropped.
        mContext = null;
        if(mGcmMsg_Layout != null){
            mGcmMsg_Layout.clearResource();
            mGcmMsg_Layout = null;
        }
        if(mEnterRoomUtil != null){
            mEnterRoomUtil = null;
        }

        cancelBtn = null;
        okBtn = null;
        msgText = null;

        hostId = null;
        vjRoomId = null;
        msg = null;
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons tagged in setOnClickListener may use this listener, since switching
        // on a null tag throws.
        Button buttonTag = (Button)view.getTag();

        switch (buttonTag) {
            case Ok:
                serverLogin();
                break;
            case Cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * GetDataFromBundle
     */
    private void getDataFromBundle(){
        // getExtras is null when the Intent carries no extras; all three fields then stay null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            hostId = bundle.getString("hostId");
            vjRoomId = bundle.getString("roomId");
            msg = bundle.getString("gcmMsg");
        }
    }

    /**
     * Set Layout And Findviews And Set Onclick
     */
    private void setLayout(){
        mGcmMsg_Layout = new GcmMsg_Layout( mContext );
        setContentView( mGcmMsg_Layout );

    }
    private void findView(){
        msgText = mGcmMsg_Layout.msgText;
        cancelBtn = mGcmMsg_Layout.cancelBtn;
        okBtn = mGcmMsg_Layout.okBtn;
    }
    private void setOnClickListener(){
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // The tags let onClick tell the buttons apart by value instead of comparing view
        // references.
        cancelBtn.setTag(Button.Cancel);
        okBtn.setTag(Button.Ok);
    }

    /**
     * Set msg
     */
    private void setMsg(){
        if(msg != null){
            msgText.setText(msg);
        }
    }

    /**
     *  Server Checking
     */
    private void serverLogin(){
        // Once the app is logged in to the server, the anchor's room is opened.
        if( !mApp.isLoginServer ){
            // A stored login id decides between a user login and a visitor login.
            if( checkUserDataPrefExists() ){
                userLogin();
                Log.i(TAG, "Exists");
            } else {
                visitorLogin();
                Log.i(TAG, "Not Exists Get App Data");
            }
        } else {
            // Already logged in: no login request, straight to the room lookup.
            getAnchorInfo(hostId);
        }
    }
    private boolean checkUserDataPrefExists(){
        // Builds the path where Android keeps the named SharedPreferences file,
        // dataDir/shared_prefs/<name>.xml, so a preference set that was never written counts as
        // missing.
        File preFile = new File(getApplicationInfo().dataDir + "/shared_prefs/" + mUserInfor_Pref.getPrefName() + ".xml");
        boolean isHaveData = false;

        if( preFile.exists() ){
            // The file alone is not enough: a non-empty stored login id is also needed, otherwise
            // the visitor login is used.
            if (mUserInfor_Pref.getUserLoginId() != null && mUserInfor_Pref.getUserLoginId().length() > 0 &&
                    mUserInfor_Pref.getUserLoginId() != null && mUserInfor_Pref.getUserLoginId().length() > 0) {
                Log.i(TAG, "User Pref exist");
                isHaveData = true;
            }
        }
        else {
            Log.i(TAG, "User Pref not exist");
        }

        return isHaveData;
    }
    public void userLogin() {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        // Logs in with the device serial together with the stored id and password.
        ChinaHttpApi.userLogin(this,
                Build.SERIAL,
                mUserInfor_Pref.getUserLoginId(),
                mUserInfor_Pref.getUserLoginPw(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        LogUtil.i("userLogin", "userLogin : " + result);

                        // The callback may run off the UI thread, so dismissing the dialog,
                        // saving the login and opening the anchor's room are posted to the main handler.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }

                                getSupportFragmentManager().beginTransaction();

                                // appData is replaced by what saveForUpdateUserInfo returns before
                                // getAnchorInfo reads the user id from it; setting isLoginServer
                                // makes later Ok taps skip the login.
                                appData = RegisterLoginFlowUtil.saveForUpdateUserInfo(GcmMsgActivity.this, result, null);
                                mApp.isLoginServer = true;
                                getAnchorInfo(hostId);
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // On failure only the dialog is closed; isLoginServer stays false, so the
                        // next Ok tap tries to log in again.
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
    private void visitorLogin() {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        ChinaHttpApi.visitorLogin(this,new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                final String mResult = responseInfo.result;
                LogUtil.i("visitorLogin", "visitorLogin : " + mResult);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        getSupportFragmentManager().beginTransaction();

                        // The visitor reply goes to visitorFlow; this path neither sets
                        // isLoginServer nor calls getAnchorInfo here.
                        RegisterLoginFlowUtil.visitorFlow(GcmMsgActivity.this, mResult);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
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
     * Get Anchor Info
     */
    private void getAnchorInfo(String hostId) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        // appData must hold user info here, since its user id is sent with the lookup.
        String userId = appData.getUserInfo().userId;
        String firstId = "0";
        ChinaHttpApi.getAnchorInfo(mContext, "0", hostId, userId, firstId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObjectRoot = new JSONObject(result);
                    JSONObject jsonObjectError = jsonObjectRoot.optJSONObject("error");

                    // An "error" object in the reply ends the flow: it is logged and the dialog
                    // closed, and no room is entered.
                    if (jsonObjectError != null) {
                        LogManagers.d(String.format("MessageError:%s", result));
                        // This dismissal and the one in onFailure run directly in the callback,
                        // while the success path posts its work to mainHandler.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                    } else {
                        LogUtil.i("getAnchorInfo", "result : " + result);

                        final AnchorRoomData anchorRoomData;
                        ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
                        // Parsing and saving run in the callback itself; the result is held in a
                        // final local so the posted runnable can use it.
                        anchorRoomData = mParseLiveListData.parseGetAnchorRoomData(result);

                        mServerData_Pref.saveAnchorRoomData(anchorRoomData);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }

                                // Room entry runs on the main thread with this activity as
                                // context.
                                mEnterRoomUtil = new EnterRoomUtil(GcmMsgActivity.this, true, false);
                                mEnterRoomUtil.enterRoomFlow(anchorRoomData.anchorInfo);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                LogUtil.i("getAnchorInfo","error : " + s);

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * App Version Control
     */
    private boolean checkAppVersionOld() {
        boolean IsVersionOld = false;
        try {
            // Both versions are parsed as floats. Example: installed "1.2" and server
            // clientVersion "1.3" give 1.3 > 1.2, so the update dialog opens and true is returned;
            // an equal or lower server value returns false.
            float AppVer = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            float nowVer = Float.valueOf(appData.clientVersion);
            if(nowVer > AppVer){
                goToAppMarket(AppVer, nowVer);
                IsVersionOld = true;
            }
        } catch (NumberFormatException e) {
            // A version string that is not a plain number is printed and treated as not old.
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return IsVersionOld;
    }
    private void goToAppMarket(float AppVer, float ServerVer) {
        // The strings are read before runOnUiThread, so the runnable only has to show the dialog.
        final String title = mContext.getResources().getString(R.string.hint);
        final String message = mContext.getResources().getString(R.string.version_update);

        // Posted to the UI thread so the dialog can be shown even when this is called from a
        // background callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.ShowSingleButtonDialogCallBack(mContext, title, message, mContext.getResources().getString(R.string.gotoupdate),new DialogHelper.SingleCallback() {
                    @Override
                    public void PositiveButton(DialogInterface fragment) {
                        try {
                            // Opens the store page for this app's own package.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                            startActivity(i);
                        } catch (ActivityNotFoundException act) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                            startActivity(i);
                        } finally {
                            // The finally block closes the dialog whether or not an activity was
                            // started.
                            fragment.dismiss();
                        }
                    }
                });
            }
        });
    }

}
