package com.jaltator.mimibox.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.ChatUser_Adapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatRoomUserData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.DialogHelper;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.FilteringUtility;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.View.ProperListView;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.game.UMGameAgent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONException;
import org.json.JSONObject;
import tv.fenlera.giraffe.R;

public class Chat_Activity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response {
    private AppData appData;
    private FreeTextView selectChatUserBtn;
    private SelectLiveData selectLiveData;
    private ChatUser_Adapter userAdapter;
    private ProperListView chatUserListView;
    private FreeEditText editCountText;

    private MultiUserChat mMuc;
    private UserInfor_Pref mUserInfor_Pref;

    private Handler mainHandler;

    private Chat_Layout mChat_Layout;
    private FreeEditText inputEdit;
    private XmppUtils xmppUtil;
    private boolean isNeedToConnectXmpp;
    private Handler mKeyboardHandler;
    Runnable selectUser_keyboardRunable;

    private void sendGiftNew(String giftCount) {
        // Opens a loading dialog before the gift request; both HTTP callbacks dismiss it on the
        // main thread, whether the request fails or succeeds.
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        ChinaHttpApi.setGiftNew(this, appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserId(), giftCount, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp callbacks run off the UI thread, so dialog work is posted to mainHandler.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response)
                    throws IOException {
                // The body is read here on the network thread because it can be read only once;
                // the posted runnable uses this captured string.
                final String result = response.body().string().toString();
                LogUtil.i("sendGiftNew", "sendGiftNew : " + result);
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        try {
                            JSONObject tempData = new JSONObject(result.toString());
                            // A missing "balanceNow" falls back to "0", so the parse below gets a
                            // number. If the "result" object itself is missing, optJSONObject
                            // returns null and this line throws a NullPointerException, which the
                            // JSONException catch does not handle.
                            String sMoney = tempData.optJSONObject("result").optString("balanceNow", "0");
                            /**
                             * update gift_stock from api
                             */
                            String stock = tempData.optJSONObject("result").optString("giftStock", "0");

                            // Double.valueOf throws NumberFormatException on a non-numeric
                            // balance, and that exception is not caught here.
                            double Mpaymibi = Double.valueOf(sMoney);
                            UMGameAgent.buy(stock, 1, Mpaymibi);

                            // The stock and balance are written into appData first and then saved,
                            // so the stored copy matches what is shown.
                            appData.userInfo.setGiftStock(stock);
                            appData.userInfo.seteMoney(sMoney);
                            mServerData_Pref.saveAppData(appData);

                            hideKeyboard(editCountText);
                            // appData.userInfo was already used above, so when this check is
                            // reached the first branch is the one that runs.
                            if (appData.userInfo != null) {
                                updateGiftStock(String.valueOf(appData.userInfo.getGiftStock()));
                            } else {
                                updateGiftStock(String.valueOf(mServerData_Pref.getAppData().userInfo.getGiftStock()));
                            }

                            // The room owner's id and alias are used as the gift recipient, with
                            // "star" as the gift type; the chat message goes out only after the
                            // server accepts the gift.
                            String gift_sysMsg = getChatUtil().getGiftToHostString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), selectLiveData.roomInfo.getUserAlias(), selectLiveData.roomInfo.getUserId(), "star", giftCount);
                            sendGift_SystemMsg(gift_sysMsg);
                            setStarCountView();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Rebuilds the room user list from entries of the form "id:name". It skips the current user,
     * matched by alias ignoring case, and skips entries without a ':'.
     */
    private void parseRoomUserList(ArrayList<String> userList) {
        // The count is taken from the raw list, before the current user and malformed entries are
        // dropped, so touristNum below is based on every entry.
        final int userInRoomNum = userList.size();
        getRoomUserArrayList().clear();

        for (int i = 0; i < userList.size(); i++) {
            String[] temp = userList.get(i).split(":");
            if (temp.length > 1 && !temp[1].equalsIgnoreCase(appData.userInfo.userAlias)) {
                getRoomUserArrayList().add(new ChatRoomUserData(temp[1], temp[0]));
                Log.i("parseRoomUserList", "id : " + temp[0] + " , name : " + temp[1]);
            }
        }

        // The old adapter is dropped here; a new one is built on the UI thread from the same list.
        if (userAdapter != null) {
            userAdapter = null;
        }

        // This is the number of extra visitors: (multiplier - 1) * count. For example, a
        // multiplier of 3 with 4 users gives 3 * 4 - 4 = 8. It is added as a pseudo-user whose
        // name is the count and whose id is "99999".
        final int touristNum = FakeUserUtil.getFakeUserMultiplied(userInRoomNum) * userInRoomNum - userInRoomNum;
        final ChatRoomUserData chatRoomUserData = new ChatRoomUserData(String.valueOf(touristNum), "99999");
        getRoomUserArrayList().add(chatRoomUserData);

        this.runOnUiThread(new Runnable() {
            public void run() {
                userAdapter = new ChatUser_Adapter(mContext, getRoomUserArrayList());
                chatUserListView.setAdapter(userAdapter);
                // The tourist entry is always added above, so the size is at least 1 and the toast
                // branch is not reached from this method.
                if (getRoomUserArrayList().size() >= 1) {
                    /** Hide system keyboard*/
                    hideKeyboard(inputEdit);
                    if (mKeyboardHandler == null) {
                        mKeyboardHandler = new Handler();
                    }
                    // The select-user runnable runs 100 ms after the soft keyboard is hidden,
                    // giving the hide time to take effect.
                    mKeyboardHandler.postDelayed(selectUser_keyboardRunable, 100);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payRoomFee(String userId, final String hostId, String roompaymentTypeId) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        ChinaHttpApi.payRoomFee(this, userId, hostId, roompaymentTypeId, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response)
                    throws IOException {
                final String result = response.body().string().toString();
                LogUtil.i("payRoomFee", "payRoomFee : " + result);
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        /**
                         * Dismiss progress dialog
                         */
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        try {
                            JSONObject tempObj = new JSONObject(result.toString());
                            // The balance and ticket are updated only when the server reports
                            // success; otherwise the dialog is dismissed and nothing else happens.
                            if (tempObj.optBoolean("isSuccessFlag")) {
                                JSONObject tempResult = tempObj.optJSONObject("result");
                                String money = tempResult.optString("balanceNow", "0");
                                // An empty "validThruNew" means no expiry came back, so the ticket
                                // map is left unchanged.
                                String payValidThru = tempResult.optString("validThruNew", "");

                                double Mmibi = Double.valueOf(money);
                                UMGameAgent.buy("payValidThru", 1, Mmibi);

                                if (mUserInfor_Pref == null) {
                                    mUserInfor_Pref = new UserInfor_Pref(Chat_Activity.this);
                                }

                                HashMap<String, String> mTicketMap;

                                // The stored map is fetched once for the null check and again for
                                // use. Both reads must return the same map for the put below to be
                                // saved.
                                if (mUserInfor_Pref.getUserTicketMap() == null) {
                                    mTicketMap = new HashMap<String, String>();
                                } else {
                                    mTicketMap = mUserInfor_Pref.getUserTicketMap();
                                }

                                if (payValidThru.length() > 0) {
                                    // The ticket expiry is keyed by host id, so paying again for
                                    // the same host overwrites the earlier date.
                                    mTicketMap.put(hostId, payValidThru);
                                    mUserInfor_Pref.saveUserTicketMap(mTicketMap);
                                }

                                appData.userInfo.seteMoney(money);
                                mServerData_Pref.saveAppData(appData);

                                closeTicketDialog();
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_108), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    AlertDialog.Builder blackListBuilder;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    AlertDialog blackListDialog;

    public void showNoNetworKDialog() {
        DialogHelper.ShowSingleButtonDialogCallBack(mContext,
                mContext.getResources().getString(R.string.MIMICAM_STRING_47),
                mContext.getResources().getString(R.string.MIMICAM_STRING_180),
                mContext.getResources().getString(R.string.MIMICAM_STRING_52), new DialogHelper.SingleCallback() {

                    @Override
                    public void PositiveButton(DialogInterface dialog) {
                        Chat_Activity.this.finish();
                    }
                });

    }

    public XmppUtils getXmppUtils() {
        // Creates the XmppUtils lazily with its constructor. This is a separate object from the
        // one XmppUtils.getInstance returns elsewhere in this class.
        if (xmppUtil == null) {
            xmppUtil = new XmppUtils();
        }
        return xmppUtil;
    }

    public boolean checkXmppStatus() {
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
        return tmpUtils.getConnectionStatus();
    }

    private void sendMessage(String msg) {
        String filterSting = msg;
        // Banned text is replaced by its filtered form; all other text is sent unchanged.
        if (FilteringUtility.isBannedString(msg)) {
            filterSting = FilteringUtility.getFilteredString(msg);
        }

        // getMuc may open the reconnect dialog when there is no room. In that case the message is
        // dropped and the input is kept.
        if (getMuc() == null)
            return;
        try {
            // When the selector shows the "to all" label, the message goes to everyone; otherwise
            // it is addressed to the user returned by getChatRoomUserData.
            if (selectChatUserBtn.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.MIMICAM_STRING_67))) {
                String msgSting = getChatUtil().getToAllString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), filterSting);
                getMuc().sendMessage(msgSting);
            } else {
                String selectUser = getChatRoomUserData().getUserName();
                String selectUserId = getChatRoomUserData().getUserId();

                String msgSting = getChatUtil().getToSomeOneString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), selectUser, selectUserId, filterSting);
                getMuc().sendMessage(msgSting);
            }

            /*hide keyboard*/
            hideKeyboard(inputEdit);
            clearText(inputEdit);
            /*Hide emoticon View*/
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);

        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    private void sendPrivateMessage(String msg) {
        if (getMuc() != null)
            try {
                getMuc().sendMessage(msg);
                /*hide keyboard*/
                hideKeyboard(inputEdit);
                clearText(inputEdit);
                /*Hide emoticon View*/
                mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
    }

    private void sendGift_SystemMsg(String msgSting) {
        // Unlike sendMessage, this path shows a toast when there is no room connection.
        if (getMuc() == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_157), Toast.LENGTH_SHORT).show();
        } else {
            try {
                getMuc().sendMessage(msgSting);
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    private void joinRoom() {
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
        String roomId = selectLiveData.roomInfo.getUserId();
        // The room is joined only if it exists on the server; otherwise this method does nothing.
        if (tmpUtils.getRoomInfor(roomId) != null) {/*要先檢查看看這個房間有沒有存在*/
            /*有此房間*/
            MultiUserChat muc = tmpUtils.joinMultiUserChat(mApp.isLoginServer, appData.userInfo, roomId);
            /*確認房間有無被封鎖*/
            if (muc == null) {
                blackListBuilder = new AlertDialog.Builder(mContext);
                blackListBuilder.setIcon(android.R.drawable.ic_dialog_info);
                blackListBuilder.setMessage(mContext.getResources().getString(R.string.MIMICAM_STRING_239));
                blackListBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Chat_Activity.this.finish();
                            blackListDialog = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                blackListDialog = blackListBuilder.create();
                blackListDialog.setCancelable(false);
                // The dialog is shown only while the activity is not finishing, since showing a
                // dialog for a finishing activity fails.
                if (blackListDialog != null && !isFinishing()) {
                    blackListDialog.show();
                }
                Log.i("RoomXmpp", "muc == null");
            } else {
                setMuc(muc);
                setMultiUserChatListener();
                // The full user count is fetched only in debug mode.
                if(MimiApplication.debugMode){
                    getAllUserInXmpp();
                }
                Log.i("RoomXmpp", "有此房間");
            }
        }
    }

    private void getAllUserInXmpp(){
        getXmppUtils().getRoomUserList(true, getMuc(), appData.userInfo.getUserId(), new XmppUtils.OnXmppCallListener() {

            @Override
            public void OnSuccess(Object object) {
                XmppUtils.PublicMessage tempData = (XmppUtils.PublicMessage) object;
                ArrayList<String> tempList = tempData.userList;
                mApp.totalUserCount = tempList.size();
                Log.i("###", "All User In Xmpp : " + mApp.totalUserCount);
            }

            @Override
            public void OnError(String error) {

            }
        });
    }

    private void joinRoomAnonymous() {
        joinRoom();
    }

    public void welecomeRoomMsg() {
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);

        try {
            if (getMuc() != null) {
                /*送入訊息到Room*/
                String systemMsg = "";

                // An empty VIP expiration means the user is not a VIP. A non-empty one still
                // counts as non-VIP once CheckDateUtil says the date has passed. The "1" and "0"
                // arguments mark VIP status.
                if (appData.userInfo.getVipExpiration().length() > 0) {
                    if (CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
                        /**VIP未過期*/
                        systemMsg = getChatUtil().getVipEnterRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(),
                                appData.userInfo.getUserId(), "1", appData.userInfo.getUserPic());
                        LogUtil.i("welecomeRoomMsg", "welecomeRoomMsg vip 未過期");
                    } else {
                        /**VIP過期*/
                        systemMsg = getChatUtil().getEnterRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(),
                                appData.userInfo.getUserId(), "0", appData.userInfo.getUserPic());
                        LogUtil.i("welecomeRoomMsg", "welecomeRoomMsg vip 過期");
                    }

                } else {
					/*非VIP*/
                    systemMsg = getChatUtil().getEnterRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(),
                            appData.userInfo.getUserId(), "0", appData.userInfo.getUserPic());
                }

                // The entry message is sent only by a non-anonymous connection that is logged in
                // to the server.
                if (!tmpUtils.getConnection().isAnonymous() && mApp.isLoginServer) {
                    getMuc().sendMessage(systemMsg);
                }
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    private void setMuc(MultiUserChat multiUserChat) {
        mMuc = multiUserChat;
    }

    public MultiUserChat getMuc() {
        // When there is no chat and the user is logged in, this getter opens the reconnect dialog
        // and still returns null. Callers must handle null.
        if (mMuc == null) {
            if (checkSeverLogin()) {
                /**
                 * 重新登入XMPP
                 */
                reConnectXmppAgain();
            }
        }
        return mMuc;
    }

    private void reConnectXmppAgain() {
        // The dialog is built once and reused until reConnectXmpp clears it, so repeated calls do
        // not stack dialogs.
        if (dialog == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(mContext.getResources().getString(R.string.MIMICAM_STRING_145));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        reConnectXmpp();
                        isNeedToConnectXmpp = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog = builder.create();
            dialog.setCancelable(false);
        }
        // Every branch here shows the same dialog. The second branch is reached only if the first
        // did not match; if dialog is null there, the show call throws.
        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            } else if (blackListDialog != null && !blackListDialog.isShowing()) {
                dialog.show();
            } else if (dialog != null && blackListDialog == null) {
                dialog.show();
            }
        }
    }

    /**
     * The activity finishes whether reconnecting succeeds or fails; the chat is entered again
     * afterwards rather than resumed here.
     */
    private void reConnectXmpp() {
        XmppFlowUtil mXmppFlowUtil = new XmppFlowUtil(mContext);
        mXmppFlowUtil.xmppConnect(new XmppFlowUtil.XmppFlowListener() {

            @Override
            public void OnSuccess(Object object) {
                // dialog is cleared only while it is showing; otherwise the old instance is kept
                // and reused by reConnectXmppAgain.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    builder = null;
                }
                Chat_Activity.this.finish();
            }

            @Override
            public void OnError(String error) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    builder = null;
                }
                Chat_Activity.this.finish();
            }
        });
    }
}
