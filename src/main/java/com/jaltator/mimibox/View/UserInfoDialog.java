/*
 * Shows a live-room anchor's profile in a dialog and handles following or unfollowing that anchor.
 * showDialog(starCount) loads the anchor-room data and the current user's app data from
 * ServerData_Pref, overrides the gift count and calls show(). onCreate runs on the first show and
 * wires the views, and onStart copies the loaded data into them on every show. Clicks go either to
 * the UserInfoOnClickListener callbacks or to a VJMoveFansAttentionDialog opened on a chosen page.
 * The follow button first changes the local follow state, saves it and updates the views, then
 * calls the toggleLikeUser API, logging in again and retrying once the server answers with error
 * code 403; clearResource nulls the shared fields, so the dialog cannot be used afterwards.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Listener.PlayVideoCallBackListener;
import com.jaltator.mimibox.Listener.UserInfoOnClickListener;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReLoginUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Implements View.OnClickListener itself, so a single switch in onClick handles the six views
 * wired in initView; only the avatar gets its own anonymous listener.
 */
public class UserInfoDialog extends Dialog implements View.OnClickListener {
    /**
     * Set only by the three-argument constructor and cast to LiveRoomActivity elsewhere, so it
     * must be the hosting live-room activity; clearResource sets it to null, which the many
     * mContext != null checks guard against.
     */
    private Context mContext;
    private ImageButton ib_close, ib_jubao, bt_guanzhu;
    // 粉丝,偶像,影迷
    private TextView tv_des, tv_name, tv_star, tv_fans, tv_id, tv_history_move, tv_attention_number;
    private ImageView iv_live_status, iv_photo;
    /**
     * Created lazily in initData and then reused; the follow and unfollow paths also save the
     * changed anchor data through it.
     */
    private ServerData_Pref mServerData_Pref;
    private UserInfor_Pref mUserInfor_Pref;
    /**
     * Re-read from preferences on every showDialog call; follow toggling changes its isFans and
     * fansCount and writes the whole object back.
     */
    private AnchorRoomData mAnchorRoomData;
    /**
     * Holds the current user's data; its user id is sent with the follow request and compared with
     * the anchor's id to block following oneself.
     */
    private AppData appData;
    private UserInfoOnClickListener listener;
    private LinearLayout ll_history_move, ll_my_fans,ll_my_attention;
    private PlayVideoCallBackListener playVideoCallBackListener;
    /**
     * history move / fans / attention list dialog
     */
    private VJMoveFansAttentionDialog moveFansAttentionListDialog = null;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    private CheckDialog mCheckDialog;
    /**
     * Bound to the context's main looper in onCreate; HTTP results are posted through it so that
     * views are touched only on the main thread.
     */
    private Handler mainHandler;

    public UserInfoDialog(Context context) {
        super(context);
    }

    /**
     * The context is cast to LiveRoomActivity to obtain the video callback, so passing any other
     * kind of context throws ClassCastException here.
     */
    public UserInfoDialog(Context context, int theme,UserInfoOnClickListener callback) {
        super(context, theme);
        mContext = context;
        listener = callback;
        playVideoCallBackListener= (LiveRoomActivity)context;
    }

    protected UserInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Builds a new dialog on every call; no instance is cached.
     */
    public static UserInfoDialog getInstance(Context context, int theme,UserInfoOnClickListener callback) {
        UserInfoDialog userInfoDialog = new UserInfoDialog(context, theme,callback);
        return userInfoDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_dialog);
        mUserInfor_Pref = new UserInfor_Pref(mContext);
        mainHandler = new Handler(mContext.getMainLooper());
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setVjInformation();
    }

    /**
     * show userInfoDialog
     * @param starCount int vj受到的赞的次数
     */
    public void showDialog(int starCount) {
        initData(starCount);
        show();
    }

    private void initData(int starCount) {
        if(mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mContext);
        }
        mAnchorRoomData = mServerData_Pref.getAnchorRoomData();
        // The star count replaces gotGiftNum only in this in-memory copy; a later follow click
        // saves the whole object, including this value.
        mAnchorRoomData.anchorInfo.gotGiftNum = starCount;
        appData = mServerData_Pref.getAppData();
    }


    /**
     * The findViewById lookups depend on the layout set in onCreate, so this runs after
     * setContentView.
     */
    private void initView() {
        iv_live_status = (ImageView) findViewById(R.id.iv_live_status);
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        ib_jubao = (ImageButton) findViewById(R.id.ib_jubao);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        ll_history_move = (LinearLayout) findViewById(R.id.ll_history_move);
        ll_my_attention = (LinearLayout) findViewById(R.id.ll_my_attention);
        ll_my_fans = (LinearLayout) findViewById(R.id.ll_my_fans);
        tv_history_move = (TextView) findViewById(R.id.tv_history_move);
        tv_attention_number = (TextView) findViewById(R.id.tv_attention_number);
        bt_guanzhu = (ImageButton) findViewById(R.id.bt_guanzhu);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        ib_close.setOnClickListener(this);
        ib_jubao.setOnClickListener(this);
        bt_guanzhu.setOnClickListener(this);
        ll_my_attention.setOnClickListener(this);
        ll_history_move.setOnClickListener(this);
        ll_my_fans.setOnClickListener(this);

        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anchor's stream is played only while isLive is 1; the live URL is passed to
                // the activity as the VodData name.
                if(playVideoCallBackListener!=null && mAnchorRoomData!=null
                        && mAnchorRoomData.anchorInfo.userInfo.isLive == 1) {
                    VodData vodData=new VodData();
                    String vdoName=mAnchorRoomData.anchorInfo.userInfo.liveUrl;
                    vodData.setVdoName(vdoName);
                    playVideoCallBackListener.playVideo(vodData);
                }
            }
        });

    }

    /**
     * set vj information
     */
    private void setVjInformation() {
        // vj information
        if(mAnchorRoomData != null && mAnchorRoomData.anchorInfo != null) {
            // user information
            String userId = mAnchorRoomData.anchorInfo.userInfo.getUserId();
            String userPic = mAnchorRoomData.anchorInfo.userInfo.getUserPic();
            String userAlias = mAnchorRoomData.anchorInfo.userInfo.getUserAlias();
            String profilePic = mAnchorRoomData.anchorInfo.userInfo.getProfilePic();
            int giftNum = mAnchorRoomData.anchorInfo.gotGiftNum;
            int fansCount = mAnchorRoomData.anchorInfo.fansCount;
            /*
             * VJ对用户的关注情况；当值为1，代表当前查看的用户已经被登录用户关注;0表示登录用户没有关注当前用户
             */
            int isFans=mAnchorRoomData.anchorInfo.isFans;
            // videoCount feeds the history-video counter and guanzCount feeds the followed-users
            // counter shown beside it.
            int historyMoveCount = mAnchorRoomData.anchorInfo.videoCount;
            int VjAttentionCount = mAnchorRoomData.anchorInfo.guanzCount;

            // set view value
            tv_id.setText(userId);
            tv_name.setText(userAlias);
            tv_star.setText(String.valueOf(giftNum));
            tv_fans.setText(String.valueOf(fansCount));
            tv_history_move.setText("" + historyMoveCount);
            tv_attention_number.setText("" + VjAttentionCount);
            iv_live_status.setVisibility(mAnchorRoomData.anchorInfo.userInfo.isLive == 1 ? View.VISIBLE : View.GONE);

            //设置是否关注
            if(isFans == 1){
                bt_guanzhu.setImageResource(R.drawable.vjroom_vjprofile_focus_1);
            } else if(isFans == 0){
                bt_guanzhu.setImageResource(R.drawable.vjroom_vjprofile_focus);
            }
            // The placeholder text replaces only an empty description string.
            if("".equals(profilePic)){
                tv_des.setText("这个人很懒什么都没有留下");
            }else {
                tv_des.setText(profilePic);
            }
            // Asks for a 130 by 130 version of the avatar URL before loading it into iv_photo,
            // passing the application context and a default avatar drawable.
            String reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(userPic, 130, 130);
            GlideUtil.loadUrlRoundPic(mContext.getApplicationContext(),
                    reSizeUrl, R.drawable.xitongtouxiang, iv_photo, false, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_jubao:
                if(listener!=null){
                    listener.impeach();
                }
                break;
            case R.id.ib_close:
                if(listener!=null){
                    listener.closeDialog();
                }
                break;
            // The tags "0", "1" and "2" become the page index of the list dialog for history
            // videos, fans and followed users, and this dialog is then closed through the
            // listener.
            case R.id.ll_history_move:
                if(mContext != null) {
                    switchFragmentInAttentionDialog("0");
                    if(listener!=null){
                        listener.closeDialog();
                    }
                }
                break;
            case R.id.ll_my_fans:
                if(mContext != null) {
                    switchFragmentInAttentionDialog("1");
                    if(listener!=null){
                        listener.closeDialog();
                    }
                }
                break;
            case R.id.ll_my_attention:
                if(mContext != null) {
                    switchFragmentInAttentionDialog("2");
                    if(listener!=null){
                        listener.closeDialog();
                    }
                }
                break;
            case R.id.bt_guanzhu:
                // Works only once both the room data and the app data are loaded; when the host is
                // a LiveRoomActivity with no network, a loss-of-network alert is shown and nothing
                // else happens.
                if(appData != null && mAnchorRoomData != null
                        && mContext != null) {

                    if(mContext instanceof LiveRoomActivity) {
                        LiveRoomActivity mLiveRoomActivity =
                                (LiveRoomActivity)mContext;
                        if(!mLiveRoomActivity.checkNetWorkStatus()) {
                            AlertRunableUtil.
                                    showDialog(mContext, AlertRunableUtil.AlertType.LOSS_NETWORK);
                            return;
                        }
                    }

                    String userId = appData.userInfo.getUserId();
                    String vjId = mAnchorRoomData.anchorInfo.userInfo.userId;
                    // A global flag on the application decides whether the follow request can go
                    // ahead; a user who is not logged in is handed to listener.nonLogin instead.
                    boolean isLoginServer = MimiApplication.getInstance().isLoginServer;
                    // 用户已经登录服务器
                    if(isLoginServer) {
                        if(userId.equals(vjId)) {
                            ToastUtil.showToast("亲，不能自己关注自己喔");
                        } else {
                            LogUtil.i("LIKE", "click : " + mAnchorRoomData.anchorInfo.fansCount);
                            // 更改Vj 关注的状态
                            changeAttentionStatus(bt_guanzhu, vjId);
                        }
                    } else {  // 用户未登录服务器
                        if(listener!=null){
                            listener.nonLogin();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }
    /**
     * switch fragment in attention dialog
     * @param tag
     */
    private void switchFragmentInAttentionDialog(String tag) {
        if(mContext != null) {
            int mPosition = 0;
            // 如果存在则代表跳转到指定位置
            if(tag != null) {
                try {
                    mPosition = Integer.parseInt(tag);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mPosition = 0;
                }
            }
            FragmentTransaction fragmentTransaction =
                    ((LiveRoomActivity)mContext).getSupportFragmentManager().beginTransaction();
            if(moveFansAttentionListDialog == null) {
                // On first use the dialog is created and shown without a call to
                // setViewPagerCurrentPage.
                moveFansAttentionListDialog = VJMoveFansAttentionDialog.newInstance();
                moveFansAttentionListDialog.show(fragmentTransaction, tag);

            } else {
                // A hidden dialog has its page set and is shown again, while a dialog that is
                // already visible only switches its page and is not shown a second time.
                if(!moveFansAttentionListDialog.isVisible()) {
                    moveFansAttentionListDialog.setViewPagerCurrentPage(mPosition);
                    moveFansAttentionListDialog.show(fragmentTransaction, tag);
                } else {
                    moveFansAttentionListDialog.setViewPagerCurrentPage(mPosition);
                }
            }
        }
    }

    /**
     * 关注或取消关注点赞
     * @param vjUserId：点赞目标id
     */
    private void toggleLikeUserApi(final String vjUserId, final ImageButton button) {
        boolean isCorrect = mContext != null
                && appData != null && appData != null
                && appData.userInfo != null
                && mainHandler != null;

        if(isCorrect) {
            String userId = appData.userInfo.getUserId();
            ChinaHttpApi.toggleLikeUser(mContext, userId, vjUserId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    final String result = responseInfo.result;
                    // The dialog may be dismissed or cleared between the request and its reply, so
                    // the same conditions are checked again inside the posted Runnable before any
                    // field is used.
                    if(mainHandler != null && isShowing()) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if(isShowing() && mContext != null
                                        && mAnchorRoomData != null && mAnchorRoomData.anchorInfo != null
                                        && mServerData_Pref != null) {
                                    try {

                                        JSONObject temp = new JSONObject(result);

                                        if(temp.optBoolean("isSuccessFlag")) {
                                            if(mAnchorRoomData.anchorInfo.isFans == 1) {
                                            }
                                        } else {
                                            if(mContext != null) {
                                                // errCode falls back to 0 when it is missing, and
                                                // only 403 is handled: the re-login flow runs, and
                                                // if it returns new app data the same request is
                                                // sent again with the same anchor id and button;
                                                // otherwise a retry-later toast is shown.
                                                int errorCode = temp.optInt("errCode", 0);
                                                LogUtil.i("ToggleUser", "result : " + errorCode);

                                                switch (errorCode) {
                                                    case 403:
                                                        // 重新登录后再次请求
                                                        new ReLoginUtil().reLoginFlow(mContext, new ReLoginUtil.ReLoginCallBack() {
                                                            @Override
                                                            public void reLoginCallBack(AppData updateAppData) {
                                                                LogUtil.i("sendStarApi", "updateAppData is null : " + (updateAppData == null));
                                                                // success re login
                                                                if(updateAppData != null) {
                                                                    toggleLikeUserApi(vjUserId, button);
                                                                } else {
                                                                    LogUtil.i("sendStarApi", "403  call back app data null");
                                                                    ToastUtil.showToast("网络不稳定,请稍后重试");
                                                                }
                                                            }
                                                        });
                                                        break;
                                                } /* end of switch */
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request is only logged; the follow state and count set before the
                    // request stay as they are.
                    LogUtil.i("ToggleUser", "onFailure : ");
                }
            });
        }
    }

    /**
     * 是否展示取消点赞的alertDialog
     * @param vjUserId : 取消点赞的vjid
     */
    private void showHintDialog(final String vjUserId, final ImageButton button) {
        boolean isCorrect = mContext != null
                && tv_fans != null
                && mAnchorRoomData != null
                && mAnchorRoomData.anchorInfo != null
                && mServerData_Pref != null;

        if(isCorrect) {
            AlertRunableUtil.showDialog(mContext, AlertRunableUtil.AlertType.CancelLike, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消关注
                    mAnchorRoomData.anchorInfo.isFans = 0 ;
                    mAnchorRoomData.anchorInfo.fansCount--;
                    mServerData_Pref.saveAnchorRoomData(mAnchorRoomData);
                    tv_fans.setText("" + mAnchorRoomData.anchorInfo.fansCount);
                    button.setImageResource(R.drawable.vjroom_vjprofile_focus);
                    // The unfollow path records this anchor locally with 1, while the follow path
                    // in changeAttentionStatus records it with 0.
                    new AttentionAnchorUtils(mContext, null).saveLocalUserInforPref(vjUserId, 1);
                    toggleLikeUserApi(vjUserId, button);
                    // The confirmation dialog is dismissed only after the request has been
                    // started.
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * Following happens at once, without confirmation: listener.attention is called first, then
     * isFans becomes 1, fansCount rises by one (for example from 9 to 10), the data is saved and
     * the views are updated before the request is sent.
     */
    private void changeAttentionStatus(final ImageButton button, String vjUserId) {
        boolean isCorrect = mContext != null
                && mAnchorRoomData != null
                && mAnchorRoomData.anchorInfo != null
                && mServerData_Pref != null
                && tv_fans != null;
        if(isCorrect) {
            //如果已经关注该用户
            if (mAnchorRoomData.anchorInfo.isFans == 1) {
                showHintDialog(vjUserId, button);
            } else {
                // 关注
                if(listener!=null){
                    listener.attention();
                }
                mAnchorRoomData.anchorInfo.isFans = 1;
                mAnchorRoomData.anchorInfo.fansCount++;
                mServerData_Pref.saveAnchorRoomData(mAnchorRoomData);
                tv_fans.setText("" + mAnchorRoomData.anchorInfo.fansCount);
                button.setImageResource(R.drawable.vjroom_vjprofile_focus_1);
                new AttentionAnchorUtils(mContext, null).saveLocalUserInforPref(vjUserId, 0);
                toggleLikeUserApi(vjUserId, button);
            }
        }
    }


    /**
     * change activity
     * @param toClass
     * @param isFinish
     */
    public void changeActivity(Class<?> toClass, boolean isFinish) {
        // Starts toClass from mContext; when isFinish is true the context is cast to Activity and
        // finished, so it must be an Activity.
        Intent intent = new Intent();
        intent.setClass(mContext, toClass);
        mContext.startActivity(intent);
        if(isFinish) {
            ((Activity)mContext).finish();
        }
    }

    /**
     * clear resource
     */
    public void clearResource() {
        // Must be the last call on this dialog: it releases every view and both child dialogs and
        // nulls the context, listeners, handler and data. Replies still in flight then fail the
        // null checks and are skipped, while a later showDialog or first show would fail on the
        // null context.
        mContext = null;
        //clear no image resource view
        ReleaseViewHelper.releaseViewResource(ib_close);
        ReleaseViewHelper.releaseViewResource(ib_jubao);
        ReleaseViewHelper.releaseViewResource(tv_des);
        ReleaseViewHelper.releaseViewResource(tv_name);
        ReleaseViewHelper.releaseViewResource(tv_star);
        ReleaseViewHelper.releaseViewResource(tv_fans);
        ReleaseViewHelper.releaseViewResource(tv_id);
        ReleaseViewHelper.releaseViewResource(tv_history_move);
        ReleaseViewHelper.releaseViewResource(tv_attention_number);
        ReleaseViewHelper.releaseViewResource(iv_live_status);
        ReleaseViewHelper.releaseViewResource(bt_guanzhu);
        ReleaseViewHelper.releaseViewResource(iv_photo);
        ReleaseViewHelper.releaseViewResource(ll_history_move);
        ReleaseViewHelper.releaseViewResource(ll_my_fans);
        ReleaseViewHelper.releaseViewResource(ll_my_attention);
        //clear object
        if(moveFansAttentionListDialog != null) {
            moveFansAttentionListDialog.clearResource();
            moveFansAttentionListDialog = null;
        }
        if (mCheckDialog != null) {
            mCheckDialog.clearResource();
            mCheckDialog = null;
        }
        listener = null;
        playVideoCallBackListener = null;
        mCustomProgressDialogUtil = null;
        mainHandler = null;
        mServerData_Pref = null;
        mUserInfor_Pref = null;
        mAnchorRoomData = null;
        appData = null;
    }
}
