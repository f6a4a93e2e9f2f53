/*
 * Encodes and decodes the text messages of a live room chat. Public room messages use header
 * fields split by "%!%", then an empty field and a payload whose parts are split by "^". The
 * static get...String builders write that layout, and parserLiveChatData reads it back into a
 * LiveChatData, updating the gift and red-envelope totals in MimiApplication and posting a
 * LiveActivity.UIMsg to the handler given at construction. The remaining static builders hand
 * action commands to one lazily created XMPPMessageParser shared by all of them.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jaltator.mimibox.Activity.LiveActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.LiveChatData;
import com.jaltator.mimibox.XmppUtil.XMPPActionParser;
import com.jaltator.mimibox.XmppUtil.XMPPCommandParser;
import com.jaltator.mimibox.XmppUtil.XMPPMessageParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.fenlera.giraffe.R;

public class ChatUtil {
    /**
     * Created by the first builder that needs it and reused by every later call.
     */
    private static XMPPMessageParser mXMPPMessageParser;

    /**
     * Null with the no-argument constructor, in which case parserLiveChatData still changes the
     * totals but posts nothing.
     */
    private Handler mUiHandler;
    private SimpleDateFormat mTimeFormat;

    public ChatUtil() {
    }

    /**
     * For the older broadcast screen (LiveActivity): parserLiveChatData also counts the gifts and
     * red envelopes that arrive, and tells the screen through uiHandler (LiveActivity.UIMsg).
     */
    public ChatUtil(Activity activity, Handler uiHandler) {
        mUiHandler = uiHandler;
    }

    /**
     * A red envelope sent to the host: "1%!%104%!%name%!%%!%id^name".
     */
    public static String getRedToHostString(String mMyNickName, String mMyUserId) {
        // The empty fourth field produces the "%!%%!%" the parser splits on. Example: nickname Amy
        // and id 7 give "1%!%104%!%Amy%!%%!%7^Amy", which is read back as a SendRed from Amy with
        // user id 7.
        return "1%!%104%!%" + mMyNickName + "%!%%!%" + mMyUserId + "^" + mMyNickName;
    }

    /**
     * Turns a room message into a row of the broadcast screen's chat list. Public messages (1/100)
     * go to all ("0" as the second field) or to one user, 1/101 is an entrance (with a car when the
     * car id and name are set), 1/103 a gift (its count adds to MimiApplication.liveGiftPoint),
     * 1/104 a red envelope (adds one to the red count), 2/100 a private message
     * ("2%!%100%!%from%!%to%!%id^title^text") and 3/101 a leave.
     */
    public LiveChatData parserLiveChatData(String body) {
        // The time stamp is the local clock when the message is parsed, not when it was sent.
        LiveChatData data = new LiveChatData();
        data.setMsgTime(getTime());
        // Private messages are matched first because their fourth field holds the receiver, so
        // they lack the "%!%%!%" separator the public branch relies on. Example:
        // "2%!%100%!%Amy%!%Bob%!%7^Amy^hi" gives sender Amy, receiver Bob, user id 7 and text hi.
        if (body.startsWith("2%!%100%!%")) {
            String[] parts = body.substring("2%!%100%!%".length()).split("%!%");
            data.setMsgType(LiveChatData.MsgType.PrivateChat);
            data.setRoomType(LiveChatData.RoomType.Private);
            data.setMsgFrom(parts[0]);
            if (parts.length > 1) {
                data.setMsgTo(parts[1]);
            }
            if (parts.length > 2) {
                // String.split drops trailing empty parts, so an empty text such as "7^Amy^" gives
                // two parts and leaves the message unset; the length checks guard each index.
                String[] msgParts = parts[2].split("\\^");
                data.setFromUserId(msgParts[0]);
                if (msgParts.length > 2) {
                    data.setMsg(msgParts[2]);
                }
            }
            return data;
        }
        // A body without the separator gives a single part, so the payload becomes one empty field
        // and the user id is "".
        String[] msgAll = body.split("%!%%!%");
        String[] msg0 = msgAll[0].split("%!%");
        String[] msg1 = msgAll.length > 1 ? msgAll[1].split("\\^") : new String[]{""};
        data.setRoomType(LiveChatData.RoomType.Public);
        // The third header field is the sender's nickname; a shorter header leaves it empty.
        data.setMsgFrom(msg0.length > 2 ? msg0[2] : "");
        data.setFromUserAlias(data.getMsgFrom());
        data.setFromUserId(msg1[0]);
        // The payload reads id^receiver id^receiver name^text; a receiver id of "0" marks a
        // message to everyone. Example: "7^9^Bob^hi" gives PublicToSomeone to Bob with text hi.
        if (body.startsWith("1%!%100%")) {
            if (msg1.length > 1 && msg1[1].equals("0")) {
                data.setMsgType(LiveChatData.MsgType.PublicToAll);
            } else {
                data.setMsgType(LiveChatData.MsgType.PublicToSomeone);
                if (msg1.length > 2) {
                    data.setMsgTo(msg1[2]);
                }
            }
            if (msg1.length > 3) {
                data.setMsg(msg1[3]);
            }
        } else if (body.startsWith("1%!%101%") || body.startsWith("3%!%101%")) {
            // Enter and leave payloads start with the room id, so the user id set from index 0 is
            // replaced by index 7, where the enter and leave builders put the user id.
            if (msg1.length > 7) {
                data.setFromUserId(msg1[7]);
            }
            // Leave is tested before the car check, so a leave message is never shown as a VIP
            // entrance.
            if (body.startsWith("3%!%101%")) {
                data.setMsgType(LiveChatData.MsgType.LeaveRoom);
            } else if (msg1.length > 4 && msg1[1].length() > 0 && msg1[4].length() > 0) {
                data.setMsgType(LiveChatData.MsgType.EnterRoomVip);
                data.setCarId(msg1[1]);
                data.setCarPicUrl(msg1[3]);
                data.setCarName(msg1[4]);
            } else {
                data.setMsgType(LiveChatData.MsgType.EnterRoom);
            }
        } else if (body.startsWith("1%!%103%")) {
            data.setMsgType(LiveChatData.MsgType.SendGift);
            // The payload is sender id^host id^count^image^host name. Example: count "5" adds 5 to
            // liveGiftPoint; a non-numeric count is logged and adds nothing, but it is still
            // stored.
            if (msg1.length > 3) {
                data.setMsgGiftCount(msg1[2]);
                data.setMsgGiftImg(msg1[3]);
                try {
                    MimiApplication.liveGiftPoint += Integer.parseInt(msg1[2]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The gift notice is posted even when the payload was too short to read a count.
            sendUiMessage(LiveActivity.UIMsg.Gift);
        } else if (body.startsWith("1%!%104%")) {
            data.setMsgType(LiveChatData.MsgType.SendRed);
            // Each red-envelope message adds exactly one, whatever its payload holds.
            MimiApplication.redCount++;
            sendUiMessage(LiveActivity.UIMsg.Red);
        }
        // A body matching no known prefix returns with room type, time, sender and user id set but
        // no message type set here.
        return data;
    }

    /**
     * The UIMsg travels in obj with no what code, so the handler must switch on obj.
     */
    private void sendUiMessage(LiveActivity.UIMsg uiMsg) {
        if (mUiHandler != null) {
            Message message = Message.obtain();
            message.obj = uiMsg;
            mUiHandler.sendMessage(message);
        }
    }

    private String getTime() {
        if (mTimeFormat == null) {
            // Pattern hh:mm is a 12-hour clock without an AM/PM marker, so 13:05 shows as 01:05;
            // the formatter is built once per instance.
            mTimeFormat = new SimpleDateFormat("hh:mm");
        }
        return mTimeFormat.format(new Date());
    }

    public static String getEnterRoomString(String mMyNickName, String mMyUserId, String RoomId, String nUserLevel, String nGifUrl) {
        // The payload is room id, four empty fields, nickname, 1, user id, a level image tag, an
        // empty field, level, gif url and nickname, which puts the user id at index 7 for the
        // parser.
        return "1%!%101%!%" + mMyNickName + "%!%" + "" + "%!%" + RoomId + "^^^^^" + mMyNickName + "^1^" + mMyUserId + "^<img src='image/gif/f" + nUserLevel + ".gif' align='absmiddle' title='富豪等級' />^^" + nUserLevel + "^" + nGifUrl + "^" + mMyNickName;
    }

    public static String getVipEnterRoomString(String mMyNickName, String mMyUserId, String RoomId, String nUserLevel, String nGifUrl) {
        // Fills the car fields: 27 at index 1, the car picture url at indexes 2 and 3, and the car
        // name from a string resource at index 4. The parser reads this as a VIP entrance.
        return "1%!%101%!%" + mMyNickName + "%!%" + "" + "%!%" + RoomId
                + "^27^" + ChinaVerConstant.ImageLoader_VipCar + "^" + ChinaVerConstant.ImageLoader_VipCar + "^"
                + MimiApplication.getInstance().mAppContext.getResources().getString(R.string.MIMICAM_STRING_110) + "^" + mMyNickName + "^1^" + mMyUserId + "^<img src='image/gif/f" + nUserLevel + ".gif' align='absmiddle' title='富豪等級' />^^" + nUserLevel + "^" + nGifUrl + "^" + mMyUserId;
    }

    public static String getLeaveRoomString(String mMyNickName, String mMyUserId, String RoomId, String nUserLevel, String nGifUrl) {
        // Same payload as getEnterRoomString, only the type is 3, so the parser reads it as
        // LeaveRoom.
        return "3%!%101%!%" + mMyNickName + "%!%" + "" + "%!%" + RoomId + "^^^^^" + mMyNickName + "^1^" + mMyUserId + "^<img src='image/gif/f" + nUserLevel + ".gif' align='absmiddle' title='富豪等級' />^^" + nUserLevel + "^" + nGifUrl + "^" + mMyNickName;
    }

    public static String getPrivateTalkingString(String mTitleName, String mNickname, String mMyUserId, String s) {
        // Builds the layout the parser's private branch reads: the title name becomes the sender,
        // the nickname the receiver, and the text follows the user id and title name.
        return "2%!%100%!%" + mTitleName + "%!%" + mNickname + "%!%" + mMyUserId + "^" + mTitleName + "^" + s;
    }

    public static String getGiftToHostString(String mMyNickName, String mMyUserId, String nHostNickName,
                                             String nHostUserId, String nGoodsImgUrl, String nGoodsCount, boolean isVip) {
        // The two forms differ only in the last field, 1 for a VIP sender and 0 otherwise; count
        // and image sit at payload indexes 2 and 3, where the parser reads them.
        if (isVip) {
            return "1%!%103%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId + "^" + nHostUserId + "^" + nGoodsCount + "^" + nGoodsImgUrl + "^" + nHostNickName + "^1^1";
        } else {
            return "1%!%103%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId + "^" + nHostUserId + "^" + nGoodsCount + "^" + nGoodsImgUrl + "^" + nHostNickName + "^1^0";
        }

    }

    public static String getToAllString(String mMyNickName, String mMyUserId, String str, boolean isVip) {
        if (isVip) {
            // The string resource sits between the user id and the text with no separator added
            // here; the last field is 1 for VIP and 0 otherwise.
            return "1%!%100%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId +
                    MimiApplication.getInstance().mAppContext.getResources().getString(R.string.MIMICAM_STRING_22) + str + "^1";
        } else {
            return "1%!%100%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId +
                    MimiApplication.getInstance().mAppContext.getResources().getString(R.string.MIMICAM_STRING_22) + str + "^0";
        }
    }

    public static String getToSomeOneString(String mMyNickName, String mMyUserId, String toNickName, String toUserId, String s) {
        // Writes id^receiver id^receiver name^text, the order the parser's PublicToSomeone branch
        // reads.
        return "1%!%100%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId + "^" + toUserId + "^" + toNickName + "^" + s;
    }

    /**
     * 分享主播通知的訊息字串
     */
    public static String getShareAnchorString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        String xmppMsgStr = mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.ShareVideo, "");

        return xmppMsgStr;
    }

    public static String getRankHateAnchorString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        // Rank takes "1" here and "0" in getRankLoveAnchorString; nothing else separates the two
        // messages.
        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Rank, "1");
    }

    public static String getRankLoveAnchorString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Rank, "0");
    }

    public static String getSendGiftString(String giftId, String count) {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.SendGift, giftId, count);
    }

    public static String getQuanzuAnchorString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Attention, "");
    }

    public static String getHeartString(String heartColor) {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Heart, heartColor);
    }

    public static String getLikeVJString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        // Gives the same string as getHeartString(""), as does getShareString.
        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Heart, "");
    }

    public static String getShareString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Heart, "");
    }

    public static String getRateString(boolean rankResult) {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        // true sends "1" and false sends "0", under the Heart category rather than Rank.
        String score = "0";
        if (rankResult)
            score = "1";

        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Heart, score);
    }


}
