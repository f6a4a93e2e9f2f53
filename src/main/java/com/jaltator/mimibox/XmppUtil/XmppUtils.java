package com.jaltator.mimibox.XmppUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.UserData;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jxmpp.util.XmppStringUtils;

/**
 * The XMPP connection of the older screens: one connection for the process, shared by the
 * instance from getInstance and any instance made with new. Login and disconnect run on their own
 * thread and answer the listener there. A room is "roomId@conference.<service>"; a logged-in user
 * is in a room under the nickname of his user id, a visitor under his connection's address.
 */
public class XmppUtils {

    private static final String TAG = "XmppUtils";
    private static final int SERVER_PORT = 5222;

    /**
     * Both fields are static, so every XmppUtils, whether from getInstance or new, works on the
     * same connection.
     */
    private static XmppUtils instance;
    private static AbstractXMPPConnection connection;

    public interface OnXmppCallListener {
        void OnSuccess(Object object);

        void OnError(String error);
    }

    /**
     * The room user list answered by getRoomUserList: every occupant's nickname, or, as the
     * server's getRoomUserList reply gives it, "userId:userAlias" for every other occupant.
     */
    public static class PublicMessage {
        public boolean isSuccessFlag;
        public ArrayList<String> userList = new ArrayList<String>();
    }

    /**
     * The audience of a broadcast room (getLiveRoomUserList): the nicknames of the occupants other
     * than the anchor.
     */
    public static class ResponseMsg {
        public ArrayList<String> userList = new ArrayList<String>();
    }

    public XmppUtils() {
    }

    public static synchronized XmppUtils getInstance(Context context) {
        if (instance == null) {
            instance = new XmppUtils();
        }
        return instance;
    }

    public AbstractXMPPConnection getConnection() {
        return connection;
    }

    /**
     * True while the connection is up and logged in (as a user or anonymously).
     */
    public boolean getConnectionStatus() {
        AbstractXMPPConnection conn = connection;
        return conn != null && conn.isConnected() && conn.isAuthenticated();
    }

    /**
     * Connects to Street_Star_Constants.XmppURL and logs in: with the login id and password when
     * logged in to the server, anonymously otherwise. A connection held before is closed first.
     */
    public void login(final boolean isLoginServer, final UserData userInfo, final String loginId, final String loginPw,
                      final OnXmppCallListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // SecurityMode.required makes connect fail rather than run without TLS.
                XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                        .setServiceName(Street_Star_Constants.XmppDomain)
                        .setHost(Street_Star_Constants.XmppURL)
                        .setPort(SERVER_PORT)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                if (isLoginServer) {
                    builder.setUsernameAndPassword(loginId, loginPw);
                }
                // A fresh connection is built instead of reusing the held one, so a failed login
                // leaves the current connection in place.
                AbstractXMPPConnection conn = new XMPPTCPConnection(builder.build());
                try {
                    conn.connect();
                    conn.login();
                } catch (Exception e) {
                    LogUtil.i(TAG, "login failed: " + e);
                    // This closes a connection whose connect succeeded but whose login failed, so
                    // it does not stay open.
                    conn.disconnect();
                    listener.OnError(e.toString());
                    return;
                }
                // The field is swapped before the old connection is closed, so it never points to
                // a connection being torn down. The listener runs on this worker thread.
                AbstractXMPPConnection old = connection;
                connection = conn;
                if (old != null) {
                    old.disconnect();
                }
                listener.OnSuccess(conn);
            }
        }).start();
    }

    /**
     * Closes the connection, if any; the listener, if given, hears success afterwards.
     */
    public void xmppDisconnect(final OnXmppCallListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared before disconnecting, so getConnectionStatus and the room
                // calls see no connection at once.
                AbstractXMPPConnection conn = connection;
                connection = null;
                if (conn != null) {
                    conn.disconnect();
                }
                if (listener != null) {
                    listener.OnSuccess(null);
                }
            }
        }).start();
    }

    private MultiUserChat getMultiUserChat(String roomId) {
        AbstractXMPPConnection conn = connection;
        // This does not check for null; every caller checks connection first.
        return MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomId + "@conference." + conn.getServiceName());
    }

    /**
     * The room's information, or null when there is no connection or no such room.
     */
    public RoomInfo getRoomInfor(String roomId) {
        AbstractXMPPConnection conn = connection;
        if (conn == null) {
            return null;
        }
        try {
            return MultiUserChatManager.getInstanceFor(conn).getRoomInfo(roomId + "@conference." + conn.getServiceName());
        } catch (Exception e) {
            LogUtil.i(TAG, "getRoomInfor " + roomId + ": " + e);
            return null;
        }
    }

    /**
     * Joins a viewer to the room without its history; null when the room refuses him (for example
     * a banned user) or there is no connection.
     */
    public MultiUserChat joinMultiUserChat(boolean isLoginServer, UserData userInfo, String roomId) {
        AbstractXMPPConnection conn = connection;
        if (conn == null) {
            return null;
        }
        String nickname = isLoginServer && !conn.isAnonymous() ? userInfo.getUserId() : conn.getUser();
        return join(roomId, nickname);
    }

    /**
     * Joins the anchor to his own broadcast room; null when that fails.
     */
    public MultiUserChat joinLiveMultiUserChat(String userId, String roomId) {
        if (connection == null) {
            return null;
        }
        return join(roomId, userId);
    }

    private MultiUserChat join(String roomId, String nickname) {
        MultiUserChat muc = getMultiUserChat(roomId);
        DiscussionHistory history = new DiscussionHistory();
        // With zero stanzas, the server sends none of the room's earlier messages on join.
        history.setMaxStanzas(0);
        try {
            // This waits up to the connection's reply timeout for the room's answer. A refusal or
            // timeout gives null.
            muc.join(nickname, null, history, connection.getPacketReplyTimeout());
        } catch (Exception e) {
            LogUtil.i(TAG, "join " + roomId + " failed: " + e);
            return null;
        }
        return muc;
    }

    /**
     * Creates the anchor's room (his user id is both the room and his nickname) and opens it:
     * without a password it is an instant room, with one the room asks for it.
     */
    public MultiUserChat createRoom(String roomId, String password) {
        if (connection == null) {
            return null;
        }
        MultiUserChat muc = getMultiUserChat(roomId);
        try {
            // create joins with roomId as the nickname. The room stays locked until a
            // configuration form is sent.
            muc.create(roomId);
            if (password == null || password.length() == 0) {
                // An empty submit form accepts the server's default configuration.
                muc.sendConfigurationForm(new Form(DataForm.Type.submit));
            } else {
                Form form = muc.getConfigurationForm();
                Form answer = form.createAnswerForm();
                // Every visible field keeps its default, so only the two password fields below
                // change the configuration.
                for (FormField field : form.getFields()) {
                    if (!FormField.Type.hidden.equals(field.getType()) && field.getVariable() != null) {
                        answer.setDefaultAnswer(field.getVariable());
                    }
                }
                answer.setAnswer("muc#roomconfig_passwordprotectedroom", true);
                answer.setAnswer("muc#roomconfig_roomsecret", password);
                muc.sendConfigurationForm(answer);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "createRoom " + roomId + " failed: " + e);
            return null;
        }
        return muc;
    }

    /**
     * isAll: answers at once with every occupant's nickname. Otherwise asks the server
     * (getRoomUserList) for "userId:userAlias" of the other occupants, by their user ids (a
     * nickname's part before the first ':'). The listener is called on the main thread.
     */
    public void getRoomUserList(boolean isAll, MultiUserChat muc, String userId, final OnXmppCallListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final PublicMessage message = new PublicMessage();
        if (muc == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.OnError("no room");
                }
            });
            return;
        }
        // Occupants are full occupant addresses (room@service/nickname), and parseResource takes
        // the nickname.
        List<String> occupants = muc.getOccupants();
        if (isAll) {
            for (String occupant : occupants) {
                message.userList.add(XmppStringUtils.parseResource(occupant));
            }
            message.isSuccessFlag = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.OnSuccess(message);
                }
            });
            return;
        }

        StringBuilder userIdList = new StringBuilder();
        for (String occupant : occupants) {
            // The user id is the part before the first ':', or the whole nickname when it has
            // none. The caller's own id is left out.
            String occupantId = XmppStringUtils.parseResource(occupant).split(":")[0];
            if (occupantId.equals(userId)) {
                continue;
            }
            if (userIdList.length() > 0) {
                userIdList.append(",");
            }
            userIdList.append(occupantId);
        }
        // OkHttp calls back off the main thread, hence the posts to mainHandler. With no other
        // occupants, an empty id list is still sent.
        OkHttpApi.getRoomUserList(MimiApplication.getContext(), userIdList.toString(), new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnError(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here on the callback thread, because reading it is network I/O
                // and must stay off the main thread.
                final String result = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PublicMessage reply = null;
                        try {
                            reply = new Gson().fromJson(result, PublicMessage.class);
                        } catch (Exception e) {
                            LogUtil.i(TAG, "getRoomUserList reply: " + e);
                        }
                        // A reply that does not parse, has isSuccessFlag false or has no userList
                        // goes to OnError with the raw body.
                        if (reply != null && reply.isSuccessFlag && reply.userList != null) {
                            listener.OnSuccess(reply);
                        } else {
                            listener.OnError(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The audience of the anchor's room: every occupant except the anchor (userId).
     */
    public void getLiveRoomUserList(MultiUserChat muc, String userId, OnXmppCallListener listener) {
        // Unlike getRoomUserList, this calls the listener at once on the caller's thread.
        if (muc == null) {
            listener.OnError("no room");
            return;
        }
        ResponseMsg message = new ResponseMsg();
        for (String occupant : muc.getOccupants()) {
            String nickname = XmppStringUtils.parseResource(occupant);
            if (!nickname.split(":")[0].equals(userId)) {
                message.userList.add(nickname);
            }
        }
        listener.OnSuccess(message);
    }

    /**
     * The occupant address of the user (nickname = user id, or starting "userId:"), or null.
     */
    private String findOccupant(MultiUserChat muc, String userId) {
        for (String occupant : muc.getOccupants()) {
            String nickname = XmppStringUtils.parseResource(occupant);
            // This matches "12" or "12:alias" for user 12, but not "123:x", because the ':' is
            // required after the id.
            if (nickname.equals(userId) || nickname.startsWith(userId + ":")) {
                return occupant;
            }
        }
        return null;
    }

    /**
     * Sends the user out of the room; true when the room accepted it.
     */
    public boolean kickRoomUser(MultiUserChat muc, String userId) {
        if (muc == null) {
            return false;
        }
        String occupant = findOccupant(muc, userId);
        if (occupant == null) {
            return false;
        }
        try {
            // The kick takes the nickname, not the full occupant address.
            muc.kickParticipant(XmppStringUtils.parseResource(occupant), "");
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "kick " + userId + " failed: " + e);
            return false;
        }
    }

    /**
     * Bans the user's account from the room (the room's outcast list), so he cannot join again;
     * true when the room accepted it.
     */
    public boolean addUserInRoomBlackList(MultiUserChat muc, String userId) {
        if (muc == null) {
            return false;
        }
        String occupantAddress = findOccupant(muc, userId);
        if (occupantAddress == null) {
            return false;
        }
        Occupant occupant = muc.getOccupant(occupantAddress);
        // getJid is the occupant's real address, and the room gives it only to those allowed to
        // see it, such as moderators. Without it there is nothing to ban.
        if (occupant == null || occupant.getJid() == null) {
            return false;
        }
        try {
            // The bare address makes the ban cover every resource of the account.
            muc.banUser(XmppStringUtils.parseBareJid(occupant.getJid()), "");
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "ban " + userId + " failed: " + e);
            return false;
        }
    }
}
