/*
 * Shows the sharing step before a live stream starts: a full-screen dialog with back, continue,
 * copy-link and four social share buttons. onCreate builds the layout, wires every button to the
 * single onClick, creates the ShareUtil and loads the app config from ServerData_Pref. onClick
 * reads each button's enum tag to pick the action. Copy and share actions all build the same link
 * from a URL constant plus the stored user id, so they need onCreate to have run first. Continue
 * hands the constructor's arguments on to a LiveSettingDialog, which is created lazily and kept.
 */
package com.jaltator.mimibox.View;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.UiLifecycleHelper;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Activity.LiveActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.Layout.LiveShareDialogLayout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.ShareUtil;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class LiveShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Each value tags one of the seven buttons in findView; onClick casts the view tag back to
     * this type, so any view given this listener must carry one of these values.
     */
    private enum Button {
        Back,
        Continue,
        CopyLink,
        Weibo,
        QQ,
        Wechat,
        WeFriend
    }

    private FreeTextButton backBtn;
    private FreeTextButton continueBtn;
    private FreeTextButton copyLinkBtn;
    private FreeTextButton weiboBtn;
    private FreeTextButton qqBtn;
    private FreeTextButton wechatBtn;
    private FreeTextButton wefriendBtn;
    private LiveShareDialogLayout mLiveShareDialogLayout;
    private Context mContext;
    private LiveSettingDialog mLiveSettingDialog;
    private LiveSettingDialog.LiveDialogStartRecordClick listener;
    /**
     * Fixed lead text placed before the live-room link in the Weibo, QQ and WeChat shares.
     */
    private String shareText = "我在【爱闹】上开了一个直播间：赶快戳进来看吧！";
    private ShareUtil mShareUtil;
    private IWeiboShareAPI mIWeiboShareAPI;
    private UiLifecycleHelper mUiHelper;
    private ServerData_Pref mServerData_Pref;
    private AppData mAppData;
    private LivePageData mLivePageData;
    private MimiApplication mApp;

    /**
     * Only stores its collaborators; the layout, buttons, ShareUtil and config are built in
     * onCreate. The listener, Weibo API, lifecycle helper and page data are passed unchanged to
     * the LiveSettingDialog that Continue opens.
     */
    public LiveShareDialog(Context context, LiveSettingDialog.LiveDialogStartRecordClick listener, IWeiboShareAPI iWeiboShareAPI, UiLifecycleHelper uiHelper, LivePageData liveData) {
        super(context);
        mContext = context;
        mIWeiboShareAPI = iWeiboShareAPI;
        mUiHelper = uiHelper;
        this.listener = listener;
        mLivePageData = liveData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLiveShareDialogLayout = new LiveShareDialogLayout(mContext);

        // On API 21 and up, with no hardware back or home key, bottom padding equal to the system
        // navigation bar height keeps the buttons above the on-screen bar.
        if (hasNavBar() && Build.VERSION.SDK_INT >= 21) {
            int navBarHeight = getNavigationBarHeight();
            mLiveShareDialogLayout.setPadding(0, 0, 0, navBarHeight);
        }

        setContentView(mLiveShareDialogLayout);

        // Called after setContentView so the window fills the screen in both directions instead of
        // wrapping the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findView();
        initShareUtil();
        mApp = (MimiApplication) mContext.getApplicationContext();
        // App 配置
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mContext);
        }
        mAppData = mServerData_Pref.getAppData();
    }

    /**
     * 底部有无虚拟按键
     *
     * @return true 有虚拟按键
     * @return false 无虚拟按键
     */
    public boolean hasNavBar() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // True when either key is missing, so a device with a hardware back key but no home key
        // counts as having a navigation bar.
        if (!hasBackKey || !hasHomeKey) {
            return true;
        }
        else
            return false;
    }

    private int getNavigationBarHeight() {
        Resources resources = mContext.getResources();
        // Looks up the platform dimension by name; getIdentifier returns 0 when it isn't defined,
        // and then the height, and so the padding, is 0.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private void findView() {
        backBtn = mLiveShareDialogLayout.backBtn;
        // The tag tells the shared onClick which action to run for this button.
        backBtn.setTag(Button.Back);
        backBtn.setOnClickListener(this);

        continueBtn = mLiveShareDialogLayout.continueBtn;
        continueBtn.setTag(Button.Continue);
        continueBtn.setOnClickListener(this);
        copyLinkBtn = mLiveShareDialogLayout.copyLinkBtn;
        copyLinkBtn.setTag(Button.CopyLink);
        copyLinkBtn.setOnClickListener(this);

        weiboBtn = mLiveShareDialogLayout.weiboBtn;
        weiboBtn.setTag(Button.Weibo);
        weiboBtn.setOnClickListener(this);

        qqBtn = mLiveShareDialogLayout.qqBtn;
        qqBtn.setTag(Button.QQ);
        qqBtn.setOnClickListener(this);

        wechatBtn = mLiveShareDialogLayout.wechatBtn;
        wechatBtn.setTag(Button.Wechat);
        wechatBtn.setOnClickListener(this);
        wefriendBtn = mLiveShareDialogLayout.wefriendBtn;
        wefriendBtn.setTag(Button.WeFriend);
        wefriendBtn.setOnClickListener(this);
    }

    private void initShareUtil() {
        mShareUtil = new ShareUtil(mContext);
    }

    @Override
    public void onClick(View v) {
        switch ((Button) v.getTag()) {
            case Back:
                // Back dismisses the dialog and then finishes the host when it is a LiveActivity;
                // in any other context only the dialog closes.
                closeDialog();
                if(mContext instanceof LiveActivity){
                    ((LiveActivity)mContext).finish();
                    ((LiveActivity)mContext).leaveWithDirectFinish();
                }

                break;
            case Continue:
                closeDialog();
                // Created once and reused, so later Continue taps show the same settings dialog
                // again; getLiveSettingDialog returns it too.
                if (mLiveSettingDialog == null) {
                    mLiveSettingDialog = new LiveSettingDialog(mContext, listener, mIWeiboShareAPI, mUiHelper, mLivePageData);
                }
                mLiveSettingDialog.show();
                break;
            case CopyLink:
                // The link is the camera URL constant followed by the user id, so with user id 123
                // it ends in "123"; the same string ends each text share below.
                ClipData myClip = ClipData.newRawUri("link", Uri.parse(Street_Star_Constants.MimiboxUrlCAM + mAppData.userInfo.userId));
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

                cmb.setPrimaryClip(myClip);
                myClip = cmb.getPrimaryClip();
                // The confirmation has a single negative button that only dismisses it.
                HintToast.Builder builder = new HintToast.Builder(mContext);
                builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setMessage("复制链接成功");
                HintToast toast = builder.create();
                toast.show();
                break;
            case Weibo:
                // Weibo sharing is skipped without notice when no Weibo API was passed in; when it
                // runs it also sends the user's picture.
                if (mIWeiboShareAPI != null) {
                    mShareUtil.shareWeibo(mAppData.userInfo.getUserPic(), shareText + "\n" + Street_Star_Constants.MimiboxUrlCAM + mAppData.userInfo.userId);
                }
                break;
            case QQ:
                mShareUtil.shareQQ(shareText + "\n" + Street_Star_Constants.MimiboxUrlCAM + mAppData.userInfo.userId);

                break;
            case Wechat:
                mShareUtil.shareWeChat(shareText + "\n" + Street_Star_Constants.MimiboxUrlCAM + mAppData.userInfo.userId);
                break;
            case WeFriend:
                // The friend-circle share gets no text or link from here.
                mShareUtil.shareWeFreind();
                break;
            default:
                break;
        }
    }

    /**
     * Null until Continue has been tapped once.
     */
    public LiveSettingDialog getLiveSettingDialog() {
        return mLiveSettingDialog;
    }
}
