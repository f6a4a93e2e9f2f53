package com.jaltator.mimibox.Util;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.XmppUtil.XMPPActionParser;
import com.jaltator.mimibox.XmppUtil.XMPPCommandParser;
import com.jaltator.mimibox.XmppUtil.XMPPMessageParser;

import tv.fenlera.giraffe.R;

/**
 * Builds chat protocol strings: fields are split by "%!%", subfields by "^".
 */
public class ChatUtil {
    private static XMPPMessageParser mXMPPMessageParser;

    public static String getEnterRoomString(String mMyNickName, String mMyUserId, String RoomId, String nUserLevel, String nGifUrl) {
        // The leading "1"/"3" and "101" select the message type; enter and leave messages differ
        // only in the first field.
        return "1%!%101%!%" + mMyNickName + "%!%" + "" + "%!%" + RoomId + "^^^^^" + mMyNickName + "^1^" + mMyUserId + "^<img src='image/gif/f" + nUserLevel + ".gif' align='absmiddle' title='富豪等級' />^^" + nUserLevel + "^" + nGifUrl + "^" + mMyNickName;
    }

    public static String getVipEnterRoomString(String mMyNickName, String mMyUserId, String RoomId, String nUserLevel, String nGifUrl) {
        // The VIP form puts "27" and the VIP car image twice after the room id, and it ends with
        // the user id instead of the nickname.
        return "1%!%101%!%" + mMyNickName + "%!%" + "" + "%!%" + RoomId
                + "^27^" + ChinaVerConstant.ImageLoader_VipCar + "^" + ChinaVerConstant.ImageLoader_VipCar + "^"
                + MimiApplication.getInstance().mAppContext.getResources().getString(R.string.MIMICAM_STRING_110) + "^" + mMyNickName + "^1^" + mMyUserId + "^<img src='image/gif/f" + nUserLevel + ".gif' align='absmiddle' title='富豪等級' />^^" + nUserLevel + "^" + nGifUrl + "^" + mMyUserId;
    }

    public static String getLeaveRoomString(String mMyNickName, String mMyUserId, String RoomId, String nUserLevel, String nGifUrl) {
        return "3%!%101%!%" + mMyNickName + "%!%" + "" + "%!%" + RoomId + "^^^^^" + mMyNickName + "^1^" + mMyUserId + "^<img src='image/gif/f" + nUserLevel + ".gif' align='absmiddle' title='富豪等級' />^^" + nUserLevel + "^" + nGifUrl + "^" + mMyNickName;
    }

    public static String getPrivateTalkingString(String mTitleName, String mNickname, String mMyUserId, String s) {
        // "2" and "100" tag a private message; the title name appears both as a header field and
        // in the body.
        return "2%!%100%!%" + mTitleName + "%!%" + mNickname + "%!%" + mMyUserId + "^" + mTitleName + "^" + s;
    }

    /**
     * The two branches differ only in the last field: 1 for VIP, 0 otherwise.
     */
    public static String getGiftToHostString(String mMyNickName, String mMyUserId, String nHostNickName,
                                             String nHostUserId, String nGoodsImgUrl, String nGoodsCount, boolean isVip) {
        if (isVip) {
            return "1%!%103%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId + "^" + nHostUserId + "^" + nGoodsCount + "^" + nGoodsImgUrl + "^" + nHostNickName + "^1^1";
        } else {
            return "1%!%103%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId + "^" + nHostUserId + "^" + nGoodsCount + "^" + nGoodsImgUrl + "^" + nHostNickName + "^1^0";
        }

    }

    public static String getToAllString(String mMyNickName, String mMyUserId, String str, boolean isVip) {
        if (isVip) {
            // The resource string is placed directly between the user id and the text, so it has
            // to supply its own separators.
            return "1%!%100%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId +
                    MimiApplication.getInstance().mAppContext.getResources().getString(R.string.MIMICAM_STRING_22) + str + "^1";
        } else {
            return "1%!%100%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId +
                    MimiApplication.getInstance().mAppContext.getResources().getString(R.string.MIMICAM_STRING_22) + str + "^0";
        }
    }

    public static String getToSomeOneString(String mMyNickName, String mMyUserId, String toNickName, String toUserId, String s) {
        return "1%!%100%!%" + mMyNickName + "%!%" + "" + "%!%" + mMyUserId + "^" + toUserId + "^" + toNickName + "^" + s;
    }

    /**
     * 分享主播通知的訊息字串
     */
    public static String getShareAnchorString() {
        // The parser is shared and created lazily with no lock; calls from several threads could
        // create more than one.
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

        String xmppMsgStr = mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.ShareVideo, "");

        return xmppMsgStr;
    }

    public static String getRankHateAnchorString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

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

    /**
     * The same action and empty argument as getShareString, so both return identical strings.
     */
    public static String getLikeVJString() {
        if (mXMPPMessageParser == null)
            mXMPPMessageParser = new XMPPMessageParser();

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

        // true becomes "1" and false "0", sent as the Heart argument.
        String score = "0";
        if (rankResult)
            score = "1";

        return mXMPPMessageParser.toMessage(XMPPCommandParser.CMD_TYPE.XMPPCommandAction, XMPPActionParser.ACTION_CATEGORY.Heart, score);
    }


}
