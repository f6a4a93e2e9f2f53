/*
 * Runs the app's launch screen. On creation it clears cached home and gift data, loads stored app
 * data, requests a launcher shortcut once, loads emoticon name lists in the background, builds the
 * layout and asks the server whether this build is current or the service is under maintenance.
 * When no update is needed, checkAutoLogin either shows a three-page tutorial on first run or
 * fades in the logo and an ad picture, then logs in with stored credentials or opens the login
 * chooser. When an update is needed, an APK is downloaded, compared with this app's package name
 * and signing certificates, and handed to the system installer. Fields hold the views,
 * preferences, handler and download address these steps share, and onDestroy releases them.
 */
package com.jaltator.mimibox.Activity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.google.gson.Gson;
import com.evlavan.views.FreeLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.TeachAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.AppParameterData;
import com.jaltator.mimibox.Data.EnterPicData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Layout.Teach_1_Layout;
import com.jaltator.mimibox.Layout.Teach_2_Layout;
import com.jaltator.mimibox.Layout.Teach_3_Layout;
import com.jaltator.mimibox.Layout.Welecom_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.HomeOtherDataSharePref;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.Teach_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.DownloadApkTask;
import com.jaltator.mimibox.Util.DpPxHelper;
import com.jaltator.mimibox.Util.GetSignGIftDataUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ObjectSeriliableTool;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.CustomDialog;
import com.jaltator.mimibox.View.HintToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.widget.R;

public class WelecomeActivity extends BaseActivity {
    private final String PACKAGENAME = "tv.fenlera.giraffe";
    private String TAG = "Welecome";

    private Welecom_Layout mWelecom_Layout;
    private ImageView logoImg, comeImg;

    private FreeLayout teachLayout;
    private ArrayList<View> teachArray;
    private Teach_1_Layout mTeach_1_Layout;
    private Teach_2_Layout mTeach_2_Layout;
    private Teach_3_Layout mTeach_3_Layout;
    private TeachAdapter mTeachAdapter;

    private ViewPager teachViewPager;
    private Button goBtn;

    /**
     * Set from the version-check response's app notice and read later by logoAnimation; when the
     * response has no notice it keeps its earlier value, which is null on a fresh start, and
     * loadAdPic then loads nothing.
     */
    private String pic;//广告图片

    private AppData appData;

    /**
     * Filled from the version-check response and read again by the retry dialog, so a retry
     * downloads from the same address as the first attempt.
     */
    private String downloadUrl = "";

    private Teach_Pref mTeach_Pref;                                //教学帖信息
    private HomeOtherDataSharePref mHomeOtherDataSharePref;
    /**
     * Bound to the main looper so the login callbacks below can post their dialog work onto the UI
     * thread.
     */
    private Handler mainHandler;

    private GiftDataPreference mGiftDataPreference;                //礼物数据本地化
    /**
     * Kept in a field so createCheckDialog can dismiss an earlier dialog before showing a new one,
     * and so onDestroy can release it.
     */
    private CheckDialog mCheckDialog;                            //检查网络状态dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        mainHandler = new Handler(getMainLooper());

        mHomeOtherDataSharePref = new HomeOtherDataSharePref(this);
        // Cached home-page lists and gift data are cleared on every launch, so anything that reads
        // them later starts without data left from a previous session.
        mHomeOtherDataSharePref.clearOtherHomeData();
        mHomeOtherDataSharePref.clearPremiumData();
        mHomeOtherDataSharePref.clearHotListData();
        mHomeOtherDataSharePref.clearNewListData();

        mGiftDataPreference = new GiftDataPreference(this);
        mGiftDataPreference.cleaGiftData();

        /*初始化应用数据*/
        initAppData();
        // Sends the shortcut request only while the marker file does not record it as done; see
        // addShortcutToDestop.
        addShortcutToDestop();//add shortcut to destop
        loadingEmoticonsList();
        setLayout();
        findView();

        // Stores the status bar height on the application singleton, where other screens can read
        // it.
        MimiApplication.getInstance().notificationBar = DpPxHelper.getStatusBarHeight(this);

        // The server's answer decides what happens next: maintenance closes the app, an outdated
        // build offers a download, and a current build moves on to checkAutoLogin. If the request
        // fails, only a toast is shown and the screen stays on the welcome layout.
        checkAppVersion();//check app version
        startWonsuUrlService();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mServerData_Pref.clearAnchorRoomData();//进入首页时删除房间数据
        mServerData_Pref.clearUserData();//进入首页时删除用户数据
    }

    /**
     * The null checks keep an instance that is already present instead of replacing it; appData is
     * loaded once from the stored preferences.
     */
    private void initAppData() {
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(this);
        }
        if (appData == null) {
            appData = mServerData_Pref.getAppData();
        }
    }

    private void setLayout() {
        mWelecom_Layout = new Welecom_Layout(this);
        setContentView(mWelecom_Layout);
    }

    private void findView() {
        logoImg = mWelecom_Layout.logoImg;
        comeImg = mWelecom_Layout.comeImg;
        teachLayout = mWelecom_Layout.teachLayout;
        teachViewPager = mWelecom_Layout.teachViewPager;
    }

    /**
     * Created lazily on first use; read by checkAutoLogin, by the tutorial's last button and by
     * the login callback.
     */
    private Teach_Pref getTeach_Pref() {
        if (mTeach_Pref == null) {
            mTeach_Pref = new Teach_Pref(this);
        }
        return mTeach_Pref;
    }

    /**
     * Uses a serialized AppParameterData file as a marker: the install-shortcut broadcast is sent
     * only when the file has no object or its iconCreate is not "1", and the marker is then
     * written.
     */
    private void addShortcutToDestop() {

        LogManagers.d("addShortcutToDestop: ");
        File file = ObjectSeriliableTool.getSeriliableFile("iNow", "AppParameter.bin");
        // True when the file already existed and false when this call has just created it; a
        // freshly created empty file is not read, as it holds no serialized object. If
        // createNewFile throws, the flag stays true and the read is attempted anyway.
        boolean isFileCreated = true;
        if (!file.exists()) {
            try {
                file.createNewFile();
                isFileCreated = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AppParameterData appParameterData = null;
        if (isFileCreated) {
            appParameterData = (AppParameterData) ObjectSeriliableTool.readSeriliableObject(file.getAbsolutePath());
        }
        // Example: on first launch the file is created, appParameterData stays null, the broadcast
        // goes out and "1" is written; on the next launch the file is read, iconCreate equals "1"
        // and only the else branch runs.
        if (appParameterData == null || appParameterData.iconCreate == null ||
            !appParameterData.iconCreate.equals("1")) {
            LogManagers.d("addShortcutToDestop: 未建立 ");
            Intent shortcutIntent = new Intent(getApplicationContext(), WelecomeActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            String name = getResources().getString(R.string.app_name);
            // The shortcut opens this activity in a new task and clears any activities above it.
            Intent intent = new Intent(getApplicationContext(), WelecomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent addShorcutIntent = new Intent();
            addShorcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addShorcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            addShorcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));
            addShorcutIntent.putExtra("duplicate", false);// 是否允许建立同一个icon
            // The marker is written right after sending, whether or not any launcher acted on the
            // broadcast, so the request is not sent again on later launches.
            addShorcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addShorcutIntent);
           /*写入文件,记录icon已建立
            */
            appParameterData = new AppParameterData();
            appParameterData.iconCreate = "1";
            if (file == null) {
                file = ObjectSeriliableTool.getSeriliableFile("iNow", "AppParameter.bin");
            }
            ObjectSeriliableTool.writeSeriliableObject(appParameterData, file.getAbsolutePath());

        } else {
            LogManagers.d("addShortcutToDestop:  已建立");
        }
    }

    private boolean isNeedToUpdate( String ServerVersion ) {
        // Compares dotted version strings number by number from the left, and the first differing
        // part decides. Example: installed 1.2.9 against server 1.3.0 gives 2 < 3, so true;
        // installed 1.10.0 against 1.9.0 gives 10 > 9, so false, because parts are compared as
        // integers, not text. Any exception, such as a non-numeric part or an index past the end
        // of the server array, is caught and the result stays false.
        boolean isNeed = false;
        try {
            String packageVersion = getPackageManager().getPackageInfo( getPackageName(), 0).versionName;
            LogManagers.i("", String.format("packageVersion : %s  ,  ServerVersion : %s ", packageVersion, ServerVersion));

            String[] packageArray = packageVersion.split("\\.");
            int[] packageInt = new int[packageArray.length];
            for(int i = 0; i < packageArray.length; i++) {
                packageInt[i] = Integer.parseInt(packageArray[i]);
            }

            // A server string with one part fewer gets ".0" appended, so server "1.3" against
            // installed "1.2.5" is compared as 1.3.0 and gives true.
            if(ServerVersion.split("\\.").length < packageArray.length) {/*服务器版本位数少于应用版本位数时,补一位0*/
                ServerVersion += ".0";
                LogManagers.i("",String.format("ServerVersion 只有兩位數 : %s",ServerVersion));
            }

            String[] serverArray = ServerVersion.split("\\.");
            int[] serverInt = new int[serverArray.length];
            for(int i = 0; i < serverArray.length; i++) {
                serverInt[i] = Integer.parseInt(serverArray[i]);
            }

            // Only as many parts as the installed version has are compared; installed 1.2 against
            // server 1.2.1 compares 1 and 2, finds them equal, and returns false.
            for(int i = 0; i < packageInt.length; i++) {
                if(packageInt[i] < serverInt[i]) {
                    isNeed = true;
                    break;
                } else if ( packageInt[i] > serverInt[i]) {
                    break;
                }
            }

        } catch ( Exception e ) {
            LogManagers.i("", String.format("Check Update Exception : %s", e.toString()));
        }
        LogManagers.i("",  String.format("is version need to upgrade ? ---> %b", isNeed));
        return isNeed;
    }

    private void checkAppVersion() {
        // The SDK's callback ignores its result, so only the server request below decides the
        // flow. The version name falls back to "1.0.0" if the package lookup fails, and the device
        // serial is sent alongside it.
        BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());//百度自动更新检查

        String packageVersion = "1.0.0";
        final String MacAddress = Build.SERIAL;

        try {
            packageVersion = getPackageManager().getPackageInfo( getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        ChinaHttpApi.checkAppVersion(this, String.valueOf(packageVersion), MacAddress, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // An "error" object in the response only shows a toast and stops the flow;
                // otherwise the whole body is parsed by Gson into EnterPicData.
                String result = responseInfo.result;
                LogManagers.d(String.format("checkAppVersion : %s", result.toString()));
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(result);
                    JSONObject errorObject = mJsonObject.optJSONObject("error");
                    JSONObject dataObject = mJsonObject.optJSONObject("data");
                    if (errorObject != null) {/*有错误信息*/
                        LogManagers.d(String.format("checkAppVersion errorObject : %s", errorObject.toString()));
                        ToastUtil.showToast("取得更新包资讯失败");
                    } else {/*无错误信息*/
                        try {
                            Gson mGson = new Gson();
                            EnterPicData mEnterPicData = mGson.fromJson(result, EnterPicData.class);
                            // A null parse result is handled the same way as maintenance: a
                            // one-button dialog whose button closes the activity and kills the
                            // process.
                            if (mEnterPicData == null) {
                                final CustomDialog clusterDialog = CustomDialog.getCustomDialog(WelecomeActivity.this, CustomDialog.DialogButtonStyle.OneBtn);
                                clusterDialog.changeDialogText("维护中");
                                clusterDialog.setLeftBtnText("确定");
                                clusterDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        clusterDialog.dismiss();
                                        finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                });
                                clusterDialog.show();
                            } else {
                                //取得版本信息
                                String lastVersion = mEnterPicData.data.latest_version;
                                // Status 0 runs the version comparison and 1 shows the maintenance
                                // dialog; any other value reaches the default branch and nothing
                                // more happens, so the welcome screen stays as it is.
                                int clusterStatus = mEnterPicData.data.cluster_status;
                                downloadUrl = mEnterPicData.data.download_url;
                                // The notice is optional. A missing data or master object would
                                // throw NullPointerException here, which the inner catch below
                                // only prints.
                                if (mEnterPicData.data.master.app_notice != null) {
                                    pic = mEnterPicData.data.master.app_notice.pic;
                                }
                                switch (clusterStatus) {
                                    case 0://正常运行

                                        LogManagers.d(String.format("checkAppVersion lastVersion : %s ", lastVersion));

                                        // The update dialog is shown only when the server version
                                        // is higher; otherwise the launch continues with
                                        // checkAutoLogin.
                                        if (isNeedToUpdate(lastVersion)) {
                                            final CustomDialog customDialog = CustomDialog.getCustomDialog(WelecomeActivity.this, CustomDialog.DialogButtonStyle.TwoBtn);
                                            // Back and outside touches can't close this dialog, so
                                            // the user must pick a button. The left button ends
                                            // the activity and kills the process, so postponing
                                            // the update also closes the app.
                                            customDialog.setCancelable(false);
                                            customDialog.setCanceledOnTouchOutside(false);
                                            customDialog.changeDialogText("版本更新，马上下载!!");
                                            customDialog.setLeftBtnText("稍后更新");
                                            customDialog.setRightBtnText("立即下载");
                                            customDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    customDialog.dismiss();
                                                    customDialog.clearResource();
                                                    finish();
                                                    android.os.Process.killProcess(android.os.Process.myPid());
                                                }
                                            });
                                            customDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // The download runs in the background and this
                                                    // dialog closes at once; what follows is decided in
                                                    // the DownloadApkTask callbacks.
                                                    startDownloadTask(downloadUrl);//Start Thread
                                                    customDialog.dismiss();
                                                    customDialog.clearResource();
                                                }
                                            });
                                            customDialog.show();
                                        } else {
                                            checkAutoLogin();
                                        }
                                        break;
                                    case 1://维护中
                                        // Maintenance leaves one button, and that button closes
                                        // the activity and kills the process.
                                        final CustomDialog clusterDialog = CustomDialog.getCustomDialog(WelecomeActivity.this, CustomDialog.DialogButtonStyle.OneBtn);
                                        clusterDialog.changeDialogText("维护中");
                                        clusterDialog.setLeftBtnText("确定");
                                        clusterDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                clusterDialog.dismiss();
                                                finish();
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        });
                                        clusterDialog.show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only logs and shows a toast; there is no retry, and the screen stays on the
                // welcome layout.
                LogManagers.d(String.format("checkAppVersion onFailure : %s ", msg));
                ToastUtil.showToast("网络不稳定，请稍后重试");
            }
        });
    }

    private void startDownloadTask(String downloadUrl) {
        // Builds a DownloadApkTask with a fresh fragment transaction and the welcome layout. On
        // success the file goes to the installer only after the signature check; a failed download
        // or a mismatched file opens the retry dialog.
        LogManagers.d(String.format("Download Task URL : %s", downloadUrl));

        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();

        DownloadApkTask downloadApkTask=new DownloadApkTask(this,transaction,mWelecom_Layout, new DownloadApkTask.DownloadResultCallback() {
            @Override
            public void sucess(File file) {
                // A null file, a package with another name, or a different certificate set all end
                // at the retry dialog instead of the installer.
                if (file == null || !isSignedLikeThisApp(file)) {
                    LogManagers.d("Downloaded package does not match the installed app");
                    showFailRetryDialog();
                    return;
                }
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void fail(String failmsg) {
                showFailRetryDialog();
            }
        });

        // From API 11 on, execute() runs tasks one at a time on a shared serial executor, so the
        // thread pool lets this download run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= 11) {
            downloadApkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,downloadUrl);
        } else {
            downloadApkTask.execute(downloadUrl);
        }
    }



    private boolean isSignedLikeThisApp(File file) {
        // Reads the archive's package name and signing certificates without installing it. The
        // result is true only when the name matches this app's and both certificate sets are
        // equal, and any null or empty certificate array gives false. Set equality ignores order
        // and duplicates: an archive signed with the same single certificate gives true, while one
        // with an extra certificate gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // HashSet equality relies on Signature.equals, which compares the certificates'
            // encoded bytes.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showFailRetryDialog() {
        // runOnUiThread lets this be called from whatever thread delivers the download result.
        // Cancel kills the process without calling finish(), and retry starts a new download from
        // the same downloadUrl field.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog customDialog = CustomDialog.getCustomDialog(WelecomeActivity.this, CustomDialog.DialogButtonStyle.TwoBtn);
                customDialog.changeDialogText("连线更新服务器失败。是否要重新下载？");
                customDialog.setLeftBtnText("取消");
                customDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                customDialog.setRightBtnText("重试");
                customDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        startDownloadTask(downloadUrl);//Restart Thread
                    }
                });
                customDialog.show();
            }
        });
    }


    private void checkAutoLogin() {
        /*判断教程画面*/
        if (getTeach_Pref().getTeachInforPref() == false) {
            logoImg.setVisibility(View.GONE);
            teachLayout.setVisibility(View.VISIBLE);
            initTeachArray();
        } else {
            if (checkNetWorkStatus()) {
                logoAnimation();
            } else {
                createCheckDialog();
            }
        }

    }

    private void initTeachArray() {
        // Builds the three tutorial pages in order, and only the third page's goBtn gets a
        // listener.
        teachArray = new ArrayList<View>();
        mTeach_1_Layout = new Teach_1_Layout(this);
        mTeach_2_Layout = new Teach_2_Layout(this);
        mTeach_3_Layout = new Teach_3_Layout(this);

        goBtn = mTeach_3_Layout.goBtn;

        teachArray.add(mTeach_1_Layout);
        teachArray.add(mTeach_2_Layout);
        teachArray.add(mTeach_3_Layout);

        mTeachAdapter = new TeachAdapter(teachArray);
        teachViewPager.setAdapter(mTeachAdapter);

        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toSelectLoginPage calls finish(), but the method goes on, so the tutorial flag
                // is still saved and the next launch skips the tutorial.
                toSelectLoginPage();
                getTeach_Pref().saveTeachInfor(true);
            }
        });
    }

    private void loadingEmoticonsList() {
        // Both arrays are assigned on a background thread, so code reading these application
        // fields may see null until this thread has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
              MimiApplication.getInstance().emocitonFileNameList = getResources().getStringArray(tv.fenlera.giraffe.R.array.emoticons_static_filename_arrays);
              MimiApplication.getInstance().emocitonSymbolList = getResources().getStringArray(tv.fenlera.giraffe.R.array.emoticons_static_symbol_arrays);
            }
        }).start();

    }

    private void createCheckDialog() {
        // Dismisses any earlier dialog first, so repeated calls don't stack dialogs on top of each
        // other.
        if (mCheckDialog != null) {
            mCheckDialog.dismiss();
        }
        mCheckDialog = CheckDialog.getCheckDialog(this, CheckDialog.ButtonStyle.TwoButton);
        mCheckDialog.changeOkBtnText(getResources().getString(tv.fenlera.giraffe.R.string.MIMICAM_STRING_53));
        mCheckDialog.changeDialogText(getResources().getString(tv.fenlera.giraffe.R.string.MIMICAM_STRING_151));

        mCheckDialog.setDialogLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCheckDialog.setDialogRightButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and the launch continues only once the network is available;
                // while still offline, pressing the button leaves the dialog open.
                if (checkNetWorkStatus()) {
                    mCheckDialog.dismiss();
                    logoAnimation();
                }
            }
        });

        mCheckDialog.show();
    }

    private void logoAnimation() {
        // The logo fades from alpha 0 to 1 over 1000 ms. When that ends, the ad picture starts
        // loading and a 3000 ms animation runs on comeImg. That animation changes no property; it
        // only supplies the wait before its end callback picks the next screen.
        final int animationDuration = 1000;//1秒
        // Alpha is set to 0 before the view is made visible, so the logo doesn't show at full
        // opacity for a frame.
        logoImg.setAlpha(0);
        logoImg.setVisibility(View.VISIBLE);

        logoImg.animate().alpha(1).setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This local shadows the 1000 ms one above and sets the wait before routing.
                final int animationDuration = 3000;//3秒
                loadAdPic(pic, comeImg);
                comeImg.setVisibility(View.VISIBLE);

                comeImg.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Stored id and password both present leads to userLogin; otherwise the
                        // login chooser opens.
                        boolean userDataFlag = checkUserDataPrefExists();
                        LogManagers.d(String.format("User Data Pref is Exists ? %b --->", userDataFlag));
                        if (userDataFlag) {
                            userLogin();
                        } else {
                            toSelectLoginPage();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }).start();
    }

    /**
     * 加载广告图片
     */
    private void loadAdPic(String pic, ImageView ivShowPic) {
            /*设置图片*/
        if (mContext != null && pic != null && pic.length() != 0) {
            // The picture loads only when a non-empty address was received; otherwise comeImg
            // keeps what the layout gave it. The fade-in, the login_bg placeholder, the flags and
            // 500 are passed to GlideUtil as they are.
            Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            GlideUtil.loadUrlPic(this, pic, tv.fenlera.giraffe.R.drawable.login_bg, ivShowPic, false, true, anim, 500);
        }
    }

    public void userLogin() {
        // Sends the device serial with the stored id and password. On success with a non-empty
        // loginToken, the token is saved, sign-board gift data is fetched and saved if present,
        // and the raw login result is passed to RegisterLoginFlowUtil.loginFlow. A false
        // isSuccessFlag shows a one-button dialog that only closes itself, and a success with an
        // empty token does nothing further.
        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(WelecomeActivity.this);
        }
        LogManagers.d(String.format("Login Id : %s ", mUserInfor_Pref.getUserLoginId()));

        ChinaHttpApi.userLogin(this, Build.SERIAL, mUserInfor_Pref.getUserLoginId(), mUserInfor_Pref.getUserLoginPw(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                LogManagers.d(String.format("User Login api result : %s ", result));
                if (result != null) {
                    try {
                        JSONObject mJsonObject = new JSONObject(result);
                        boolean isSucessFlag = mJsonObject.optBoolean("isSuccessFlag", false);
                        if (isSucessFlag) {
                            // A new AppData carrying only loginToken is what gets saved here.
                            AppData appData = new AppData();
                            appData.loginToken = mJsonObject.optString("loginToken", "");
                            if (appData.loginToken != null && appData.loginToken.length() > 0) {
                                ServerData_Pref mServerData_Pref = new ServerData_Pref(WelecomeActivity.this);
                                mServerData_Pref.saveAppData(appData);
                                GetSignGIftDataUtil.getSignData(WelecomeActivity.this, new GetSignGIftDataUtil.OnTaskCompleted() {
                                    @Override
                                    public void onTaskCompleted(SignBoardData aSignBoardData) {
                                        LogUtil.i("GetSignGIftDataUtil", String.format("Welecom SignBoardData is null : %b", aSignBoardData == null));
                                        if(aSignBoardData != null){
                                            if(mGiftDataPreference == null){
                                                mGiftDataPreference = new GiftDataPreference(WelecomeActivity.this);
                                            }
                                            mGiftDataPreference.saveGiftData(aSignBoardData);
                                        }
                                        // Runs whether or not the sign-board data arrived, so a
                                        // failed gift fetch does not block login.
                                        RegisterLoginFlowUtil.loginFlow(WelecomeActivity.this, result, null);
                                        if(getTeach_Pref().getTeachInforPref() == false){

                                        }
                                    }
                                });
                            }
                        } else {
                            DialogHelper.ShowSingleButtonDialogCallBack(WelecomeActivity.this, "",
                                    getString(tv.fenlera.giraffe.R.string.MIMICAM_ERROR_MSG3), getString(tv.fenlera.giraffe.R.string.MIMICAM_STRING_53), new DialogHelper.SingleCallback() {
                                        @Override
                                        public void PositiveButton(DialogInterface paramDialogInterface) {
                                            paramDialogInterface.dismiss();
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HintToast.Builder builder = new HintToast.Builder(WelecomeActivity.this);
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.setMessage("网络超时，请重试");
                        HintToast dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
            }
        });
    }

    private void visitorLogin() {
        // 访客登陆
        ChinaHttpApi.visitorLogin(this, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                LogManagers.d(String.format("Visitor Login api result : %s ", result));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RegisterLoginFlowUtil.visitorFlow(WelecomeActivity.this, result);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                LogManagers.d(String.format("Visitor Login Failure : %s ", msg.toString()));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HintToast.Builder builder = new HintToast.Builder(
                                WelecomeActivity.this);
                        builder.setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        builder.setMessage("网络超时请重试");
                        HintToast dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
            }
        });
    }

    private boolean checkUserDataPrefExists() {
        // True only when the preferences XML file exists on disk and both the stored id and
        // password are non-empty; an existing file with an empty password gives false.
        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(this);
        }
        // Builds the path from the app's data directory and its shared_prefs layout, using the
        // name reported by UserInfor_Pref.
        File preFile = new File(getApplicationInfo().dataDir + "/shared_prefs/" + mUserInfor_Pref.getPrefName() + ".xml");
        boolean isHaveData = false;
        if (preFile == null) {
            return isHaveData;
        } else {
            if (preFile.exists() && mUserInfor_Pref.getUserLoginId() != null && mUserInfor_Pref.getUserLoginId().length() > 0 && mUserInfor_Pref.getUserLoginPw() != null && mUserInfor_Pref.getUserLoginPw().length() > 0) {
                isHaveData = true;
            }
            return isHaveData;
        }
    }

    private void toSelectLoginPage() {
        // Finishing here removes the welcome screen from the back stack, so Back from the login
        // chooser doesn't return to it.
        Intent intent = new Intent();
        intent.setClass(WelecomeActivity.this, SelectLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The SDK's result is ignored; the server request in checkAppVersion decides about updates.
     */
    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback
    {
        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForinstall) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWelecom_Layout != null) {
            mWelecom_Layout.clearResource();
            mWelecom_Layout = null;
        }

        if (mCheckDialog != null) {
            mCheckDialog.clearResource();
            mCheckDialog = null;
        }

        if (teachArray != null) {
            teachArray.clear();
            teachArray = null;
        }
        ReleaseViewHelper.releaseViewResource(teachLayout);
        ReleaseViewHelper.releaseViewResource(teachViewPager);
        ReleaseViewHelper.releaseViewResource(mTeach_1_Layout);
        ReleaseViewHelper.releaseViewResource(mTeach_2_Layout);
        ReleaseViewHelper.releaseViewResource(mTeach_3_Layout);
        ReleaseViewHelper.releaseViewResource(goBtn);
        ReleaseViewHelper.releaseViewResource(logoImg);
        ReleaseViewHelper.releaseViewResource(comeImg);

        TAG = null;
        downloadUrl = null;
        appData = null;
        mainHandler = null;

        mCheckDialog = null;
        mGiftDataPreference = null;
        mHomeOtherDataSharePref = null;
        mTeachAdapter = null;
        mTeach_Pref = null;

        pic = null;
        System.gc();
    }
}
