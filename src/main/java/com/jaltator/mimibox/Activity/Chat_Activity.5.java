package com.jaltator.mimibox.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.ChatUser_Adapter;
import com.jaltator.mimibox.Adapter.EmoticonsGridAdapter;
import com.jaltator.mimibox.Adapter.EmoticonsPagerAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.StarGiftData;
import com.jaltator.mimibox.Emotion.EmoticonHandler;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Service.IjkMediaPlayerService;
import com.jaltator.mimibox.Service.RedHandler;
import com.jaltator.mimibox.Service.RedTimerService;
import com.jaltator.mimibox.SharePrefence.TicketPrefence;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.CountDownTimerPausable;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.View.ProperListView;
import com.jaltator.mimibox.View.StarView;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.game.UMGameAgent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;
import tv.fenlera.giraffe.R;

/**
 * Live-room screen for watching a host's stream and chatting with them, covering public and
 * private chat, gifts, emoticons, red envelopes, sharing, reporting and the like toggle. It owns
 * the player service, the XMPP room and the timer service, and releases them when the activity
 * finishes.
 */
public class Chat_Activity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response {

    private IjkMediaPlayerService mIjkMediaPlayerService;

    private AppData appData;
    private View.OnClickListener mGiftClickEvent;
    private BaseImgHandler mBaseImgHandler;
    private boolean backToMain = false;

    private SeekBar mSeekBar;
    private ProperListView chatUserListView;
    private List<Fragment> fragments;
    private Chat_Layout mChat_Layout;
    public SendBar_Layout mSendBar;
    // 礼物
    private FreeTextView giftPriceText;
    private StarView starView;
    private ArrayList<StarGiftData> starAnimationList;
    private ImageView giftImg;
    private ChatType mChatType;
    private FreeTextButton sendGiftBtn;
    private FreeTextButton addBtn;
    private FreeTextView currentCountText, selectChatUserBtn;
    private FreeEditText editCountText, inputEdit;

    // 表情
    private ViewPager emotionPager;
    private Bitmap[] emoticons;
    private EmoticonsPagerAdapter emoticonsPagerAdapter;
    private EmoticonsGridAdapter.EmotionClickListener mEmotionListener;
    private EmoticonHandler mEmoticonHandler;

    private FreeTextButton private_Chat_Btn, public_Chat_Btn, sendMsgBtn;
    private ImageButton shop_Btn;
    private ImageButton emotionBtn;


    private TicketPrefence mTicketPrefence;

    private ImageButton likeBtn;
    private CheckDialog mCheckDialog;

    private Packet mPack;
    private MultiUserChat mMuc;
    private ChatUser_Adapter userAdapter;
    private ArrayList<ChatRoomUserData> userNameList;
    private ViewPager viewPager;
    private XmppUtils xmppUtil;
    private MultiUserChatListener mMultiUserChatListener;
    private ParticipantStatus mParticipantStatusListener;
    private InputMethodManager inputMethodManager;
    private ChatRoomUserData selectChatUserData;
    private FreeTextButton btnSendGiftForLand;

    // others
    private SelectLiveData selectLiveData;
    private ImageView hostCoverImg;
    private CircleImageView hostImg;
    private FreeTextView hostNameText;

    private ImageView hostLikeImg;
    private FreeLayout shareWindow;
    private ImageView shareImg;
    private RedHandler mUIHandler;
    private FreeTextView tvName;

    private FreeTextButton weFriendBtn, qqBtn, weiboBtn, copyBtn;
    private ImageView ivEnterRoom;
    private FreeLayout txtAnimationLayout;

    private CountDownTimerPausable mCountDownTimer;
    private TicketPwDialog mTicketPwDialog;
    private ProgressDialog mProgressDialog;

    public FreeLayout reportLayout;

    private Handler mainHandler;

    private ChatUtil mChatUtil;

    private UserInfor_Pref mUserInfor_Pref;

    private Handler mKeyboardHandler;

    private boolean isCallFinish;

    Runnable gift_keyboardRunable;
    Runnable emotion_keyboardRunable;
    Runnable selectUser_keyboardRunable;

    final Handler mPlayerErrorHandler;

    @Override
    public void finish() {

        super.finish();
        // This is set after super.finish(), so it is already true before any teardown step below
        // runs.
        isCallFinish = true;
        // When set, MainActivity is started so the user lands back on the main screen instead of
        // whatever was under this activity.
        if (backToMain) {
            Log.i("TICKET", "backToMain");

            Intent intent = new Intent();
            intent.setClass(mContext, MainActivity.class);
            startActivity(intent);
        }
        // Teardown runs in this order: stop the player, leave the XMPP room, stop the timer
        // service, drop message listeners and the processing thread, then tell the server the user
        // left. If any step throws, the rest are skipped and the app is flagged to log in again.
        try {
            if (mPlayerErrorHandler != null) {
                // Drops any pending player-error message so that it cannot be handled after the
                // player has been stopped.
                mPlayerErrorHandler.removeMessages(39319);
            }
            if (mIjkMediaPlayerService != null) {
                mIjkMediaPlayerService.stopIjkPlayer();
                mIjkMediaPlayerService = null;
            }

            xmppLeaveRoom();
            stopTimerService();

            removeMsgListener();
            closeProcessThread();

            removeKeyboardListener(mChat_Layout);
            // The server is only told about the leave when both the user and the selected room are
            // still known.
            if (selectLiveData != null && appData != null) {
                userLeaveRoom(appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserId());
            }
            if (mServerData_Pref != null) {
                // The selected live room is cleared from preferences so that it is not treated as
                // the current room after this screen closes.
                mServerData_Pref.clearSelectLiveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MimiApplication.isNeedRelogin = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("lifeCycle", "onDestroy  : " + this);

        if (mChat_Layout.liveProfileLayout != null) {
            mChat_Layout.liveProfileLayout.clearAnimation();
        }

        if (mChat_Layout.liveProfileLayout != null) {
            mChat_Layout.liveProfileLayout.clearAnimation();
        }
        resetCurrentRoomId();
        closeProcessThread();

        if (mMultiUserChatListener != null) {
            mMultiUserChatListener.clearResource();
            mMultiUserChatListener = null;
        }

        // The keyboard runnables are removed from the handler before they are nulled, so a delayed
        // callback cannot run against views that are already cleared.
        if (mKeyboardHandler != null) {
            if (emotion_keyboardRunable != null) {
                mKeyboardHandler.removeCallbacks(emotion_keyboardRunable);
                emotion_keyboardRunable = null;
            }

            if (gift_keyboardRunable != null) {
                mKeyboardHandler.removeCallbacks(gift_keyboardRunable);
                gift_keyboardRunable = null;
            }

            if (selectUser_keyboardRunable != null) {
                mKeyboardHandler.removeCallbacks(selectUser_keyboardRunable);
                selectUser_keyboardRunable = null;
            }
        }

        if (mSendBar != null) {
            mSendBar.clearResource();
            mSendBar = null;
        }
        hostCoverImg = null;
        public_Chat_Btn = null;
        private_Chat_Btn = null;
        sendMsgBtn = null;
        shop_Btn = null;
        emotionBtn = null;
        likeBtn = null;
        selectChatUserBtn = null;
        inputEdit = null;

        mAqImageLoader = null;

        hostImg = null;
        hostNameText = null;
        hostLikeImg = null;
        shareImg = null;
        shareWindow = null;
        copyBtn = null;
        weiboBtn = null;
        qqBtn = null;
        weFriendBtn = null;

        emoticons = null;
        emotionPager = null;
        emoticonsPagerAdapter = null;

        mEmotionListener = null;
        mEmoticonHandler = null;
        xmppUtil = null;
        mParticipantStatusListener = null;
        inputMethodManager = null;
        selectChatUserData = null;
        mMuc = null;
        mPack = null;
        chatUserListView = null;
        if (userAdapter != null) {
            userAdapter.clearResource();
            userAdapter = null;
        }
        userNameList = null;
        viewPager = null;

        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        mChatType = null;
        ivEnterRoom = null;
        txtAnimationLayout = null;
        tvName = null;
        addBtn = null;
        sendGiftBtn = null;
        starView = null;
        currentCountText = null;
        editCountText = null;
        giftImg = null;
        mSeekBar = null;
        giftPriceText = null;
        starAnimationList = null;
        mBaseImgHandler = null;
        if (mCheckDialog != null) {
            mCheckDialog.mCheckDialog_Layout.clearResource();
        }
        ReleaseViewHelper.ReleaseViewResource(btnSendGiftForLand);

        mUIHandler = null;
        mChatUtil = null;

        if (mChat_Layout != null) {
            mChat_Layout.clearResource();
            mChat_Layout = null;
        }

        if (mCountDownTimer != null) {
            mCountDownTimer = null;
        }

        if (mTicketPrefence != null) {
            mTicketPrefence = null;
        }

        if (mTicketPwDialog != null) {
            mTicketPwDialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog = null;
        }

        mGiftClickEvent = null;

        System.gc();
    }

    /**
     * Reports the host for the given reason. The loading dialog is closed on both failure and
     * success, but the report layout is hidden, the report time saved and the toast shown only on
     * success.
     */
    private void reportVJ(String reportTypeId) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        ChinaHttpApi.reportUser(Chat_Activity.this, appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserId(),
                reportTypeId, new com.squareup.okhttp.Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // OkHttp callbacks arrive off the main thread, so all dialog and view work
                        // is posted to mainHandler.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // Any response counts as a completed report, because the status
                                // and body are not checked.
                                reportLayout.setVisibility(View.GONE);
                                // The time of this report is saved as the user's last report time.
                                saveReportTime();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_173),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                });
    }

    /**
     * Toggles whether the current user likes the room's host, then mirrors the new state in the
     * heart icon and in the like map kept in UserInfor_Pref. The map is keyed by the host's user
     * id.
     */
    private void changeAttentionStatus() {

        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(this);
        }
        // The stored map is read once, before the request is sent. The callback then changes that
        // same snapshot, so the map is saved with the old entries plus this one host's new state.
        final HashMap<String, Boolean> mLikeMap;
        if (mUserInfor_Pref.getUserLikeMap() == null) {
            mLikeMap = new HashMap<String, Boolean>();
        } else {
            mLikeMap = mUserInfor_Pref.getUserLikeMap();
        }

        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        // The loading dialog is closed on failure, but the heart icon and the stored map stay as
        // they were.
        ChinaHttpApi.toggleLikeUser(Chat_Activity.this, appData.userInfo.getUserId(),
                selectLiveData.roomInfo.getUserId(), new com.squareup.okhttp.Callback() {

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

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String result = response.body().string().toString();
                        LogUtil.i("ToggleUser", "result : " + result);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();

                                }

                                // The response body is only logged and never parsed, so any answer
                                // that reaches onResponse flips the local state. A host missing
                                // from the map counts as not liked, so the first toggle always
                                // marks them as liked.
                                if (mLikeMap.containsKey(selectLiveData.roomInfo.getUserId())) {
                                    boolean currentStatus = mLikeMap.get(selectLiveData.roomInfo.getUserId());
                                    Log.i("TOGGLE", selectLiveData.roomInfo.getUserId() + " before : " + currentStatus);

                                    if (!currentStatus) {
                                        currentStatus = true;
                                    } else {
                                        currentStatus = false;
                                    }

                                    if (currentStatus) {
                                        hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite_1);
                                    } else {
                                        hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
                                    }

                                    mLikeMap.put(selectLiveData.roomInfo.getUserId(), currentStatus);
                                    Log.i("TOGGLE", selectLiveData.roomInfo.getUserId() + " after : " + currentStatus);


                                } else {
                                    hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite_1);
                                    mLikeMap.put(selectLiveData.roomInfo.getUserId(), true);
                                }
                                // The whole map is written back after every toggle, so the stored
                                // map always matches the icon that was just set.
                                mUserInfor_Pref.saveUserLikeMap(mLikeMap);
                            }
                        });

                    }

                });

    }

    /**
     * Fire-and-forget notice that the user left the host's room. Both the failure and the response
     * are ignored, so nothing waits on it and nothing is retried.
     */
    private void userLeaveRoom(String userId, String hostId) {
        ChinaHttpApi.userLeaveHostRoom(userId, hostId, mContext, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request arg0, IOException arg1) {

            }

            @Override
            public void onResponse(Response arg0) throws IOException {
            }
        });
    }

    /**
     * Asks the server to send a red envelope to the host. On success it lowers the local envelope
     * count by one, restarts the timer service if it had stopped, and posts a system message to
     * the room.
     */
    private void sendRedEnvelopeApi() {

        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        ChinaHttpApi.sendRedEnvelope(Chat_Activity.this, appData.userInfo.getUserId(),
                selectLiveData.roomInfo.getUserId(), new com.squareup.okhttp.Callback() {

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

                    @Override
                    public void onResponse(Response response) throws IOException {
                        final String result = response.body().string().toString();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();

                                }

                                try {
                                    JSONObject jObject = new JSONObject(result);
                                    // Count and timer changes happen only when the server reports
                                    // success. A reply that is not valid JSON is logged and leaves
                                    // the count unchanged.
                                    if (jObject.getBoolean("isSuccessFlag")) {
                                        // 發出通知給另一端
                                        RedTimerService.setRedEnvelope(RedTimerService.getRedEnvelope() - 1);
                                        // The timer service is only restarted from the Stopped
                                        // state, so a running countdown is never reset by sending
                                        // an envelope.
                                        if (RedTimerService.getServiceState().equals(RedTimerService.Service_State.Stopped)) {
                                            starTimerService(RedTimerService.Action_Type.Restart);
                                        }
                                        sendRedEnvelope_SystemMsg();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                });

    }

    /**
     * Sends giftCount stars to the host in landscape mode. On success, the returned balance and
     * gift stock replace the local values, are saved, and are announced to the room as a system
     * message.
     */
    public void sendOneGiftForLandscape(final String giftCount) {
        ChinaHttpApi.sendOneGiftForLandscape(mContext, appData.userInfo.getUserId(),
                selectLiveData.roomInfo.getUserId(), giftCount, new com.squareup.okhttp.Callback() {

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // A non-2xx HTTP status shows only the failure toast. The body is not
                            // read and the local balance is not touched.
                            if (!response.isSuccessful()) {
                                // callbacks run on a worker thread, the toast has to be shown on the main thread
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Chat_Activity.this, mContext.getResources().getString(R.string.MIMICAM_STRING_24),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                String responseStr = response.body().string();

                                if (responseStr != null) {
                                    JSONObject tempData = new JSONObject(responseStr);
                                    Log.i("okhttp", "tempData : " + tempData.toString());
                                    // A body without isSuccessFlag, or with it set to false, is
                                    // ignored without any message to the user.
                                    if (tempData.optBoolean("isSuccessFlag", false)) {
                                        // Both values fall back to "0" when the server leaves them
                                        // out. For example, a missing balanceNow gives a local
                                        // balance of "0" and a purchase of 0.0 reported to
                                        // analytics.
                                        String sMoney = tempData.optJSONObject("result").optString("balanceNow", "0");
                                        String stock = tempData.optJSONObject("result").optString("giftStock", "0");
                                        // Double.valueOf throws NumberFormatException for a
                                        // non-numeric balance. JSONException does not catch that
                                        // exception.
                                        double Mpaymibi = Double.valueOf(sMoney);
                                        UMGameAgent.buy(stock, 1, Mpaymibi);

                                        appData.userInfo.setGiftStock(stock);
                                        appData.userInfo.seteMoney(sMoney);
                                        // The whole AppData is saved so the new balance and stock
                                        // outlive this screen.
                                        mServerData_Pref.saveAppData(appData);
                                        hideKeyboard(editCountText);
                                        String gift_sysMsg = getChatUtil().getGiftToHostString(appData.userInfo.getUserAlias(),
                                                appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserAlias(),
                                                selectLiveData.roomInfo.getUserId(), "star", giftCount);
                                        sendGift_SystemMsg(gift_sysMsg);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed flags the app to log in again on its
                            // next check.
                            MimiApplication.isNeedRelogin = true;
                        }

                    }

                    @Override
                    public void onFailure(Request request, IOException arg1) {
                        // A network failure is only logged, and the user sees no message.
                        Log.d("okhttp", "onFailure: ");
                    }
                });
    }

}
