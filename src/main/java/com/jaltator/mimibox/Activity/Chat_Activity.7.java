package com.jaltator.mimibox.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.ChatUser_Adapter;
import com.jaltator.mimibox.Adapter.EmoticonsGridAdapter;
import com.jaltator.mimibox.Adapter.EmoticonsPagerAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Emotion.EmoticonHandler;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.ProperListView;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.UserStatusListener;
import tv.fenlera.giraffe.R;

public class Chat_Activity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response {

    private String TAG = "Chat_Activity";

    private AppData appData;
    private SelectLiveData selectLiveData;
    private ProperListView chatUserListView;
    private FreeEditText inputEdit;

    // emoticons
    private Bitmap[] emoticons;
    private ViewPager emotionPager;
    private Handler mKeyboardHandler;
    private EmoticonsPagerAdapter emoticonsPagerAdapter;
    private ChatUtil mChatUtil;
    private FreeTextView currentCountText;
    private ChatUser_Adapter userAdapter;
    private ChatType mChatType;
    private boolean get_chatRoomUserData_done;
    private CheckDialog mCheckDialog;
    private TicketPwDialog mTicketPwDialog;
    private IWeiboShareAPI mWeiboShareAPI;
    private EmoticonsGridAdapter.EmotionClickListener mEmotionListener;
    private EmoticonHandler mEmoticonHandler;

    enum ChatType {
        Public_Chat,
        Preivate_Chat,
        Video_History,
    }

    //房間用戶管理的Listener
    class MyUserStatusListener implements UserStatusListener {

        @Override
        public void kicked(String actor, String reason) {
            Log.i("UserStatusListener", "kick :" + actor + " reason : " + reason);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            });
        }

        @Override
        public void voiceGranted() {

        }

        @Override
        public void voiceRevoked() {

        }

        @Override
        public void banned(String actor, String reason) {
            Log.i("UserStatusListener", "Banned :" + actor + " reason : " + reason);
        }

        @Override
        public void membershipGranted() {

        }

        @Override
        public void membershipRevoked() {

        }

        @Override
        public void moderatorGranted() {

        }

        @Override
        public void moderatorRevoked() {

        }

        @Override
        public void ownershipGranted() {

        }

        @Override
        public void ownershipRevoked() {

        }

        @Override
        public void adminGranted() {

        }

        @Override
        public void adminRevoked() {

        }
    }

    private MyUserStatusListener mMyUserStatusListener;
    private ParticipantStatus mParticipantStatusListener;
    private MultiUserChatListener mMultiUserChatListener;

    //聊天室對話事件Listener
    class MultiUserChatListener implements PacketListener {

        @Override
        public void processPacket(Packet pack) {
            Message msg = Message.obtain();
            msg.obj = pack;
            // The Packet rides in msg.obj for handlerMsg's handleMessage; mProcessMsgRunnable is
            // posted after it on the same Handler, so it runs after that message is handled.
            handlerMsg.sendMessage(msg);
            handlerMsg.post(mProcessMsgRunnable);
        }


        /**
         * Drops pending runs of mProcessMsgRunnable; messages already sent with the packet stay
         * queued.
         */
        public void clearResource() {
            // Both fields are nulled here, so processPacket must not be called after this or
            // handlerMsg.sendMessage throws a NullPointerException.
            if (handlerMsg != null && mProcessMsgRunnable != null) {
                handlerMsg.removeCallbacks(mProcessMsgRunnable);
                handlerMsg = null;
                mProcessMsgRunnable = null;
            }

        }
    }

    /**
     * Each listener is created once and reused, so a repeat call registers the same instances
     * again with the room instead of building new ones.
     */
    private void setMultiUserChatListener() {
        if (mMultiUserChatListener == null) {

            mMultiUserChatListener = new MultiUserChatListener();

        }
        if (mParticipantStatusListener == null) {

            mParticipantStatusListener = new ParticipantStatus();

        }
        if (mMyUserStatusListener == null) {

            mMyUserStatusListener = new MyUserStatusListener();

        }

        if (getMuc() != null) {

            // 放入setMessageListener
            getMuc().addMessageListener(mMultiUserChatListener);

            getMuc().addParticipantStatusListener(mParticipantStatusListener);

            getMuc().addUserStatusListener(mMyUserStatusListener);
        }
    }

    /**
     * Only the message listener object is removed here; the participant and user status listeners
     * added in setMultiUserChatListener stay attached to the room.
     */
    private void removeMsgListener() {
        if (getMuc() != null) {
            if (mMultiUserChatListener != null) {
                getMuc().removeMessageListener(mMultiUserChatListener);
                getMuc().removeParticipantListener(mMultiUserChatListener);
            }
        }
    }

    private void xmppLeaveRoom() {
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
        // The leave notice is sent only while the room exists and the connection reports up;
        // otherwise the method does nothing.
        if (getMuc() != null && tmpUtils.getConnectionStatus()) {
            // The user id is passed twice, matching the parameter order getLeaveRoomString
            // expects; "0" is passed as given.
            String leaveMsg = getChatUtil().getLeaveRoomString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId(), appData.userInfo.getUserId(), "0", appData.userInfo.getUserPic());

            try {
                if (getMuc() != null) {
                    // The leave text goes to the room before leave(), since after leaving the room
                    // no longer delivers messages from this user.
                    getMuc().sendMessage(leaveMsg);
                    getMuc().leave();
                }
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendRedEnvelope_SystemMsg() {
        if (getMuc() != null) {
            String msgSting = getChatUtil().getRedToHostString(appData.userInfo.getUserAlias(), appData.userInfo.getUserId());
            try {
                getMuc().sendMessage(msgSting);
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    public ChatUtil getChatUtil() {
        if (mChatUtil == null) {
            mChatUtil = new ChatUtil();
        }
        return mChatUtil;
    }

    public boolean checkSeverLogin() {
        return mApp.isLoginServer;
    }

    public void createCheckDialog(final Class<?> toClass, String mainText, String btnText, final boolean isFinishActivity) {
        if (mCheckDialog != null) {
            mCheckDialog.dismiss();
        }

        mCheckDialog = CheckDialog.getCheckDialog(mContext);
        if (btnText != null) {
            mCheckDialog.changeOkBtnText(btnText);
        }
        if (mainText != null) {
            mCheckDialog.changeDialogText(mainText);
        }

        mCheckDialog.setDialogLeftButtonOnclickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchDialog();
            }
        });

        mCheckDialog.setDialogRightButtonOnclickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toClass != null) {
                    changeActivity(toClass, isFinishActivity);
                }
                closeTicketDialog();
                closeSearchDialog();
            }
        });

        mCheckDialog.show();
    }

    private void closeSearchDialog() {
        if (mCheckDialog != null) {
            mCheckDialog.cancel();
            mCheckDialog = null;
        }

    }

    //判斷VIP是否到期
    public boolean checkVipExpired(String endDateString) {
        // Returns true when the end date is now or later; an unparsable string leaves it false, so
        // bad input counts as expired.
        boolean available = false;
        // Pattern "hh" is the 12-hour field, so "2015-06-01 13:00" only parses through lenient
        // handling; a new formatter is built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date today = new Date();
        try {
            Date expireday = dateFormat.parse(endDateString);
            if (expireday.compareTo(today) >= 0) {
                available = true;
            } else if (expireday.compareTo(today) < 0) {
                available = false;
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return available;
    }

    // 判斷用戶點數
    private boolean checkUserPoint(int costPoint) {

        // geteMoney must be a decimal integer string; an empty or non-numeric value throws
        // NumberFormatException. Example: balance 50, cost 60 gives -10, so false.
        if (Integer.valueOf(appData.userInfo.geteMoney()) - costPoint < 0) {
            return false;
        } else {
            return true;
        }
    }

    //判斷禮物的庫存是否足夠
    private int checkSendGiftCount(int wantCount) {

        int stockCount;

        // When userInfo is not in memory the stock comes from the saved preference copy; an empty
        // stock string counts as 0.
        if (appData.userInfo != null) {
            if (appData.userInfo.getGiftStock().length() == 0) {
                stockCount = 0;
            } else {
                stockCount = Integer.valueOf(appData.userInfo.getGiftStock());
            }
        } else {
            if (mServerData_Pref.getAppData().userInfo.getGiftStock().length() == 0) {
                stockCount = 0;
            } else {
                stockCount = Integer.valueOf(mServerData_Pref.getAppData().userInfo.getGiftStock());
            }
        }

        int costCount = wantCount - stockCount;

        return costCount;
    }

    //取得房間中的用戶列表
    private void getChatUserData() {

        // The adapter is dropped first so a failed or pending lookup never leaves an old list
        // attached.
        if (userAdapter != null) {
            userAdapter = null;
        }

        if (checkXmppStatus()) {
            if (getMuc() == null) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
            } else {
                // Until the first lookup finishes the server is queried; afterwards the cached
                // room user list is shown without another query.
                if (!get_chatRoomUserData_done) {
                    getXmppUtils().getRoomUserList(false, getMuc(), appData.userInfo.getUserId(), new XmppUtils.OnXmppCallListener() {
                        @Override
                        public void OnSuccess(Object object) {
                            XmppUtils.PublicMessage tempData = (XmppUtils.PublicMessage) object;
                            ArrayList<String> tempList = tempData.userList;
                            int i = 0;
                            for (i = 0; i < tempList.size(); i++) {
                                Log.i("###", "Xmpp tempList : " + tempList.get(i));
                            }

                            parseRoomUserList(tempList);

                            // The joined comma list is built but not used after the loop;
                            // parseRoomUserList has already taken the list.
                            String userListString = null;
                            for (i = 0; i < tempList.size(); i++) {
                                if (i == 0) {
                                    userListString = tempList.get(0);
                                } else {
                                    userListString = userListString + "," + tempList.get(i);
                                }
                            }
                        }

                        @Override
                        public void OnError(String error) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    userAdapter = new ChatUser_Adapter(mContext, getRoomUserArrayList());
                    chatUserListView.setAdapter(userAdapter);

                    // The picker opens only when at least one other user is present; an empty room
                    // shows the same notice as a missing room.
                    if (getRoomUserArrayList().size() >= 1) {
                        hideKeyboard(inputEdit);
                        mKeyboardHandler.post(selectUser_keyboardRunable);

                    } else {
                        Log.i("CHAT", "else 聊天室目前無其他用戶");
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_167), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Log.i(TAG, "Xmpp not connect");
        }

    }

    Runnable selectUser_keyboardRunable;

    private void setChatType(ChatType type) {
        mChatType = type;
    }

    private ChatType getChatType() {
        return mChatType;
    }

    private void inintChatType() {
        mChatType = ChatType.Public_Chat;
    }

    private void setCurrentRoomId() {
        MimiApplication.getInstance().currentRoomId = selectLiveData.roomInfo.getUserId();
    }

    private void resetCurrentRoomId() {
        MimiApplication.getInstance().currentRoomId = "";
    }

    //檢查是否重複按報告
    private boolean checkReport() {

        // A report is allowed when none was saved yet (stored time 0) or more than two hours have
        // passed since the last one. Example: saved at 10:00, allowed from just after 12:00.
        Calendar afterTime = Calendar.getInstance();

        long tempTime = mServerData_Pref.getReportTime();

        if (tempTime != 0) {
            Calendar nowTime = Calendar.getInstance();
            afterTime.setTimeInMillis(tempTime);
            afterTime.add(Calendar.HOUR_OF_DAY, 2);

            if (nowTime.after(afterTime)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Stores the current time in milliseconds, which checkReport reads back as the start of the
     * two-hour window.
     */
    private void saveReportTime() {
        Calendar nowTime = Calendar.getInstance();
        long saveTime = nowTime.getTimeInMillis();
        mServerData_Pref.saveReportTime(saveTime);
    }

    //Dialog
    private void showTicketDialog(String titleText, String commetText, String okBtnText, String cancelBtnText) {

        // Any open ticket dialog is closed first so only one is shown and its resources are
        // released.
        closeTicketDialog();

        mTicketPwDialog = TicketPwDialog.getTicketPwDialog(mContext, TicketPwDialog.DialogType.Ticket);
        mTicketPwDialog.setTitle(titleText);
        mTicketPwDialog.setComment(commetText);

        mTicketPwDialog.setOkBtnClick(okBtnText, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mApp.isLoginServer) {

                    // Both amounts must be integer strings. When the balance covers the fee the
                    // payment is requested; otherwise the activity finishes and a notice is shown.
                    int userMoney = Integer.valueOf(appData.userInfo.geteMoney());
                    int ticketFee = Integer.valueOf(selectLiveData.getRoomInfo().getPayment());

                    if (userMoney >= ticketFee) {
                        payRoomFee(appData.userInfo.getUserId(), selectLiveData.getRoomInfo().getUserId(), selectLiveData.getRoomInfo().getRoomPaymentTypeId());
                    } else {
                        finish();
                        closeTicketDialog();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.MIMICAM_STRING_120), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A user not logged in is sent to the login screen and this activity finishes
                    // on confirm.
                    createCheckDialog(SelectLoginActivity.class, mContext.getString(R.string.MIMICAM_STRING_240), mContext.getResources().getString(R.string.MIMICAM_STRING_241), true);
                }
            }
        });

        mTicketPwDialog.setCancelBtnClick(cancelBtnText, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                closeTicketDialog();
            }
        });

        mTicketPwDialog.show();
    }

    /**
     * dismiss, then clearResource, then null, so a later call is a no-op.
     */
    private void closeTicketDialog() {
        if (mTicketPwDialog != null) {
            mTicketPwDialog.dismiss();
            mTicketPwDialog.clearResource();
            mTicketPwDialog = null;
        }
    }

    private void initializeWeibo() {
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
        // 注册到新浪微博
        mWeiboShareAPI.registerApp();
        Log.i("zzz", "initialize Weibo");
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mContext.getResources().getString(R.string.MIMICAM_STRING_176);
        mediaObject.description = mContext.getResources().getString(R.string.MIMICAM_STRING_172);

        // 设置缩略图
        Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        mediaObject.setThumbImage(bp);

        String roomId = null;

        // The room id falls back to the saved selection, but the type switch below still reads
        // selectLiveData's room info and so needs it present.
        if (selectLiveData.getRoomInfo() != null) {
            roomId = selectLiveData.getRoomInfo().getUserId();
        } else {
            roomId = mServerData_Pref.getSelectLiveData().getRoomInfo().getUserId();
        }

        String shareLink = null;

        if (roomId != null) {
            // Types 0 and 1 share the CAM link and type 2 uses the VJ link; any other type leaves
            // the link null. A non-numeric type id throws.
            switch (Integer.valueOf(selectLiveData.getRoomInfo().getUserTypeId())) {
                case 0:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 1:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 2:
                    shareLink = Street_Star_Constants.MimiboxUrlVJ + roomId;
                    break;
            }
        }

        mediaObject.actionUrl = shareLink;
        mediaObject.defaultText = mContext.getResources().getString(R.string.MIMICAM_STRING_176);

        return mediaObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();

        Bitmap bitmapDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        imageObject.setImageObject(bitmapDrawable);

        return imageObject;
    }

    private TextObject getTextObj() {

        String roomId = null;

        if (selectLiveData.roomInfo != null) {
            roomId = selectLiveData.roomInfo.getUserId();
        } else {
            roomId = mServerData_Pref.getSelectLiveData().roomInfo.getUserId();
        }

        String shareLink = null;

        if (roomId != null) {
            switch (Integer.valueOf(selectLiveData.roomInfo.getUserTypeId())) {
                case 0:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 1:
                    shareLink = Street_Star_Constants.MimiboxUrlCAM + roomId;
                    break;
                case 2:
                    shareLink = Street_Star_Constants.MimiboxUrlVJ + roomId;
                    break;
            }
        }

        TextObject textObject = new TextObject();
        // With an unknown type or missing room id, shareLink is null and string concatenation
        // appends the text "null".
        textObject.text = "最即时、便利、并富有互动性线上的直播平台，随时随地与各地朋友圈及关注者分享你的生活体验。\n" + shareLink;

        return textObject;
    }

    /**
     * Loads 20 emoticons with two-digit names: indexes 0 to 8 get a leading zero giving "01.png"
     * to "09.png", then "10.png" to "20.png". The emoticons array must already hold at least 20
     * slots.
     */
    private void setEmotionWindow() {
        ArrayList<String> paths = new ArrayList<String>();

        for (short i = 0; i < 20; i++) {

            if (i < 9) {
                this.emoticons[i] = getImage("0" + (i + 1) + ".png");
                paths.add("0" + (i + 1) + ".png");
            } else {
                this.emoticons[i] = getImage((i + 1) + ".png");
                paths.add((i + 1) + ".png");
            }
        }

        emoticonsPagerAdapter = new EmoticonsPagerAdapter(mContext, paths, mEmotionListener);
        emotionPager.setAdapter(emoticonsPagerAdapter);
        // Keeps three pages each side of the current one alive so swiping does not rebuild their
        // grids.
        emotionPager.setOffscreenPageLimit(3);

    }

    /**
     * Must run before setEmotionWindow, which passes mEmotionListener to the pager adapter;
     * otherwise the adapter receives null.
     */
    private void setEmotionClickListener() {
        mEmotionListener = new EmoticonsGridAdapter.EmotionClickListener() {
            @Override
            public void EmotionClicked(String index) {
                // An unmatched name inserts an empty symbol with the first emoticon's image.
                String symbol = "";
                int num = 0;
                // The file name is looked up to find its symbol; the same index picks the bitmap,
                // so the name and symbol lists must line up with the emoticons array order.
                for (int i = 0; i < MimiApplication.getInstance().emocitonFileNameList.length; i++) {
                    if (index.equals(MimiApplication.getInstance().emocitonFileNameList[i])) {
                        symbol = MimiApplication.getInstance().emocitonSymbolList[i];
                        num = i;
                        break;
                    }
                }
                mEmoticonHandler.insert(symbol, new BitmapDrawable(emoticons[num]));
            }
        };
    }

    /**
     * Null or empty stock leaves the previous count text unchanged.
     */
    private void updateGiftStock(String giftStock) {
        if (giftStock != null) {
            if (giftStock.length() != 0) {
                currentCountText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_83) + giftStock);
            }
        }
    }

}
