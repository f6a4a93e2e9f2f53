/*
 * Shows the private chat of the host Chat_Activity: it listens on the activity's multi-user chat
 * and keeps the gift, like and private messages that involve the local user. Kept messages are
 * appended to a list view. The listener passes each packet to handlerMsg and then posts
 * ProcessMsgRunnable on the same handler, so the runnable parses the packet stored in mPack. It
 * builds a ChatData, adds it to the adapter's list and scrolls to the end. onResume refreshes the
 * buy-VIP hint from cached AppData, and onDestroyView calls clearResource, which unregisters the
 * listener, quits the HandlerThread and releases the layout and adapter.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Activity.Chat_Activity;
import com.jaltator.mimibox.Adapter.Public_Chat_Adapter;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Layout.Private_Fragment_Layout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Packet;

public class Private_Fragment extends Fragment {
    private Activity mActivity;
    private Context mContext;

    private Private_Fragment_Layout mPrivateChat_Layout;
    private ListView chatListView;
    private ArrayList<ChatData> chatList;

    private Public_Chat_Adapter mAdapter;
    private ServerData_Pref mServerData_Pref;
    private AppData appData;
    private FreeTextView tvBuyVipHint;
    private MultiUserChatListener mMultiUserChatListener;

    private ProcessMsgRunnable mProcessMsgRunnable;
    private HandlerThread processThread;
    private Packet mPack;
    /**
     * Set by handleMessage for each packet; while it is true, the runnable's loop works on mPack.
     */
    private boolean processMsg = false;
    private SimpleDateFormat sdFormat;

    private Date date;

    /**
     * Built without a Looper, so it is bound to the thread that creates the fragment.
     * processMessage sends the message before posting the runnable, and both pass through this
     * queue, so the runnable always runs after mPack is set. mPack holds one packet only.
     */
    private Handler handlerMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPack = (Packet) msg.obj;
            processMsg = true;
        }
    };

    public Private_Fragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
        // The application context is kept, and the layout is built here ahead of onCreateView.
        mContext = activity.getApplicationContext();
        mPrivateChat_Layout = new Private_Fragment_Layout(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mPrivateChat_Layout == null) {
            mPrivateChat_Layout = new Private_Fragment_Layout(mContext);
        }
        return mPrivateChat_Layout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // appData is loaded before anything else because the runnable reads the local alias from
        // it, and findView must precede setChatListView, which sets the adapter on chatListView.
        initAppVariable();

        findView();


        setMultiUserChatListener();
        startProcessThread();
        setChatListView();
    }


    private void initAppVariable() {

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mActivity);
        }
        // Loaded once; later calls, such as the one from onResume, keep the cached object instead
        // of asking mServerData_Pref again.
        if (appData == null) {
            appData = mServerData_Pref.getAppData();
        }
    }

    private void checekVipStatus() {
        if (appData != null) {
            // An empty expiration string always shows the hint; a non-empty one hides it only when
            // CheckDateUtil.checkEventTime accepts the date. With appData null the hint is left
            // unchanged.
            if (appData.userInfo.getVipExpiration().length() > 0) {
                if (CheckDateUtil.checkEventTime(appData.userInfo.getVipExpiration())) {
                    tvBuyVipHint.setVisibility(View.GONE);
                    LogUtil.i("setRedEnvelopeBtn", "setRedEnvelopeBtn vip 未過期");

                } else {
                    tvBuyVipHint.setVisibility(View.VISIBLE);
                    LogUtil.i("setRedEnvelopeBtn", "setRedEnvelopeBtn vip 過期");
                }
            } else {
                tvBuyVipHint.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        initAppVariable();
        // Runs on every resume, after onActivityCreated has assigned tvBuyVipHint through
        // findView.
        checekVipStatus();

    }


    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the chat listener and releases the views as soon as the view goes away, so
        // no later packet reaches this list.
        clearResource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


    private void findView() {

        chatListView = mPrivateChat_Layout.chatListView;
        tvBuyVipHint = mPrivateChat_Layout.tvBuyVipHint;

    }

    /**
     * Returns the host cast to Chat_Activity, or null when the fragment is detached or hosted
     * elsewhere, since instanceof is false for null.
     */
    private Chat_Activity getChat_Main_Activity() {
        Chat_Activity mChat_Main_Activity = null;

        if (getActivity() != null) {
        }

        if (getActivity() instanceof Chat_Activity) {
            mChat_Main_Activity = (Chat_Activity) getActivity();

        }

        return mChat_Main_Activity;
    }


    private void setMultiUserChatListener() {
        mMultiUserChatListener = new MultiUserChatListener();
        // Assumes the host is a Chat_Activity; without a chat object no listener is added and no
        // messages arrive.
        if (getChat_Main_Activity().getMuc() != null) {
            getChat_Main_Activity().getMuc().addMessageListener(mMultiUserChatListener);
        }
    }

    class MultiUserChatListener implements MessageListener {

        @Override
        public void processMessage(org.jivesoftware.smack.packet.Message pack) {
            // The packet travels in obj of a pooled Message and is read back by handleMessage.
            Message msg = Message.obtain();
            msg.obj = pack;
            handlerMsg.sendMessage(msg);
            handlerMsg.post(mProcessMsgRunnable);

        }

    }

    /**
     * Rebuilds the list and adapter when either one is missing.
     */
    private ArrayList<ChatData> getChatList() {
        if (chatList == null || mAdapter == null) {
            setChatListView();
        }
        return chatList;
    }


    private void setChatListView() {
        chatList = new ArrayList<>();

        // Falls back to the activity only when mContext was never set.
        if (mContext == null) {
            mContext = getActivity();
        }

        // The adapter is created once, and only if the host already has its emoticons. Otherwise
        // mAdapter stays null and the runnable skips adding messages until a later getChatList
        // call creates it.
        if (mAdapter == null && getChat_Main_Activity().getEmoticonsArray() != null) {
            LogUtil.d("setAdapter: ", "setChatListView: getEmoticonsArray!=null");
            mAdapter = new Public_Chat_Adapter(getActivity(), chatList, getChat_Main_Activity().getEmoticonsArray());
            chatListView.setAdapter(mAdapter);
        }


    }

    // use to process packet message
    private class ProcessMsgRunnable implements Runnable {

        @Override
        public void run() {
            // The body runs once per packet: processMsg is cleared on malformed input and at the
            // end of the body.
            while (processMsg) {
                org.jivesoftware.smack.packet.Message mMessage = (org.jivesoftware.smack.packet.Message) mPack;
                ChatData mChatData = new ChatData();

                // Only three prefixes are handled: 1%!%103% (gift), 1%!%104% (like) and 2%!%100%
                // (private chat); any other or null body goes straight to the reset at the end.
                if (mMessage.getBody() != null && (mMessage.getBody().startsWith("1%!%103%") || mMessage.getBody().startsWith("1%!%104%")|| mMessage.getBody().startsWith("2%!%100%"))) {
                    String userName = null;
                    // userName is the local alias, set only when the host is a Chat_Activity; if
                    // it stays null, the sender checks below drop every packet.
                    if (getChat_Main_Activity() != null) {
                        userName = appData.userInfo.getUserAlias();
                        Log.i("####", " getChat_Main_Activity()!= null ");
                    }
                    if (mMessage.getBody().startsWith("1%!%")) {
                        // Header and payload are joined by %!%%!%. For
                        // 1%!%103%!%u1%!%%!%a^b^3^g.png, msg_0 is [1, 103, u1] (type, action,
                        // sender) and msg_1 is [a, b, 3, g.png].
                        String msg_all[] = mMessage.getBody().split("%!%%!%");
                        if (msg_all.length > 1 && msg_all[0] != null && msg_all[1] != null) {
                            String msg_0[] = msg_all[0].split("%!%");
                            String msg_1[] = msg_all[1].split("\\^");
                            if (msg_0.length < 3) {
                                processMsg = false;
                                return;
                            }
                            Integer messageType;
                            int action;
                            // A non-numeric type or action ends processing of this packet.
                            try {
                                messageType = Integer.valueOf(msg_0[0]);
                                action = Integer.valueOf(msg_0[1]);
                            } catch (NumberFormatException e) {
                                processMsg = false;
                                return;
                            }
                            String from = msg_0[2];

                            switch (action) {
                                case 100: {
                                    break;
                                }
                                case 101: {
                                    break;
                                }
                                case 102: {
                                    break;
                                }
                                case 103:// gift
                                {
                                    // A gift needs at least four payload fields: index 2 is the
                                    // count and index 3 the image, so the example gives count 3
                                    // and image g.png.
                                    if (msg_1.length < 4) {
                                        processMsg = false;
                                        return;
                                    }
                                    mChatData.setMsgType(ChatData.MsgType.Send_Gift);
                                    mChatData.setMsgTime(getTime());
                                    mChatData.setMsgGiftCount(msg_1[2]);
                                    mChatData.setMsgGiftImg(msg_1[3]);
                                    mChatData.setMsgFrom(msg_0[2]);
                                    break;
                                }
                                case 104:// like
                                {
                                    mChatData.setMsgType(ChatData.MsgType.Send_Like);
                                    mChatData.setMsgTime(getTime());
                                    mChatData.setMsgFrom(msg_0[2]);

                                    break;
                                }
                                default:
                                    break;
                            }
                            Log.i("####", " userName " + userName);
                            Log.i("####", " msg_0[2] " + msg_0[2]);
                            // Only the local user's own gifts and likes are shown; a packet from
                            // any other sender returns here without touching the list.
                            if (msg_0[2] != null && !msg_0[2].equals(userName)) {
                                return;
                            } else {
                                // getChatList may rebuild the list and adapter, and the entry is
                                // added only when an adapter exists.
                                if (getChatList() != null && mAdapter != null) {
                                    getChatList().add(mChatData);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // ALWAYS_SCROLL keeps the list following new rows, and the
                                // setSelection at the adapter's count, delayed 100 ms, moves to
                                // the last row.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatListView
                                                .setTranscriptMode(
                                                        ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                                        chatListView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mAdapter != null) {
                                                    chatListView.setSelection(mAdapter
                                                            .getCount());
                                                }
                                            }
                                        }, 100);
                                    }
                                });
                            }
                        }
                    } else if (mMessage.getBody().startsWith("2%!%100%")) {
                        // For 2%!%100%!%u1%!%u2%!%x^y^hello, parts is [u1, u2, x^y^hello] (sender,
                        // receiver, payload) and msgParts is [x, y, hello], so the shown text is
                        // hello.
                        String prex = "2%!%100%!%";
                        // The prefix test matched eight characters but prex has ten, so a shorter
                        // body stops here rather than making substring throw.
                        if (mMessage.getBody().length() < prex.length()) {
                            processMsg = false;
                            return;
                        }
                        String realMsg = mMessage.getBody().substring(prex.length(), mMessage.getBody().length());
                        String[] parts = realMsg.split("%!%");
                        if (parts.length < 3) {
                            processMsg = false;
                            return;
                        }
                        // A private message is kept only when the local user is its sender or its
                        // receiver.
                        if (parts[1] != null && (!parts[1].equals(userName)) && (!parts[0].equals(userName))) {
                            return;
                        } else {
                            String[] msgParts = {};

                            // split takes a regex, where a bare ^ is an anchor; Pattern.quote
                            // makes it a literal separator.
                            msgParts = parts[2].split(Pattern.quote("^"));
                            if (msgParts.length < 3) {
                                processMsg = false;
                                return;
                            }
                            mChatData.setMsgType(ChatData.MsgType.Private_Chat);
                            mChatData.setMsgTime(getTime());
                            // Private messages carry no gift, so the count is 0 and the image
                            // empty.
                            mChatData.setMsgGiftCount("0");
                            mChatData.setMsgGiftImg("");
                            mChatData.setMsgFrom(parts[0]);
                            mChatData.setMsgTo(parts[1]);
                            mChatData.setMsg(msgParts[2]);
                            if (getChatList() != null && mAdapter != null) {
                                getChatList().add(mChatData);
                                mAdapter.notifyDataSetChanged();
                            }
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatListView.setTranscriptMode(
                                                ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                        chatListView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (chatListView != null && chatListView.getAdapter() != null) {
                                                    chatListView.setSelection(chatListView.getAdapter().getCount());
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                }

                // Clears the flag so the loop ends after one pass; handleMessage sets it again for
                // the next packet.
                processMsg = false;



            }
        }

    }

    public String getTime() {
        if (sdFormat == null) {

            // Lowercase hh is a 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both format
            // as 02:05.
            sdFormat = new SimpleDateFormat("hh:mm");
        }
        if (date != null) {
            date = null;
        }
        date = new Date();
        String strDate = sdFormat.format(date);


        // Both fields are cleared after each call, so every call builds a new formatter and date.
        sdFormat = null;
        date = null;
        return strDate;
    }

    private void startProcessThread() {
        mProcessMsgRunnable = new ProcessMsgRunnable();
        // ProcessMsgRunnable is posted to handlerMsg, not to this thread's looper; clearResource
        // quits the thread.
        processThread = new HandlerThread("processMsg_thread");
        processThread.start();
    }

    /**
     * Called from onDestroyView. With the layout dropped, onCreateView builds a new one.
     */
    public void clearResource() {
        if (mPrivateChat_Layout != null) {
            mPrivateChat_Layout.clearResource();

            ReleaseViewHelper.ReleaseViewResource(mPrivateChat_Layout);

            mPrivateChat_Layout = null;
        }

        mProcessMsgRunnable = null;
        if (processThread != null) {
            processThread.quit();
        }
        processThread = null;
        // The host checks allow for a fragment already detached from its Chat_Activity when this
        // runs.
        Chat_Activity host = getChat_Main_Activity();
        if (host != null && host.getMuc() != null && mMultiUserChatListener != null) {
            host.getMuc().removeMessageListener(mMultiUserChatListener);
        }
        mMultiUserChatListener = null;
        mPack = null;


        chatList = null;
        date = null;
        sdFormat = null;
        // Nulling mAdapter lets a later setChatListView build a new adapter, since it creates one
        // only when mAdapter is null.
        if (mAdapter != null) {
            mAdapter.clearResource();
            mAdapter = null;
        }
    }
}
