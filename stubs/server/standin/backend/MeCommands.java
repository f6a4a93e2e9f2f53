package standin.backend;

import static standin.backend.BackendServer.ERR_TOKEN;
import static standin.backend.BackendServer.PAGE_SIZE;
import static standin.backend.BackendServer.cmdFailure;
import static standin.backend.BackendServer.num;
import static standin.backend.BackendServer.str;
import static standin.backend.BackendServer.success;
import static standin.backend.BackendServer.typed;
import static standin.backend.BackendServer.typedError;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The backend stand-in's commands for the me tab: profile pages, works, withdraw, referral code, avatar, logout, recharge. */
final class MeCommands {

    /** Coins a redeemed invitation code adds to the balance. */
    static final int REFERRAL_REWARD = 200;
    /** A gift coin withdraws as 0.01 yuan, i.e. 1 fen. */
    static final String WITHDRAW_RATE = "0.01";
    /** Where recorded videos play from: the app's video host (WonSuUtil.DOMAIN_VOD_URL + "live…"). */
    static final String VOD_URL = "http://vodstream.vodhost.example/live/";
    /** Recharge items: txName, cost in yuan, coins (1 yuan buys 100). */
    static final String[][] CASH_ITEMS = {{"coin_600", "6", "600"}, {"coin_3000", "30", "3000"}, {"coin_9800", "98", "9800"}};
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final BackendServer server;

    private MeCommands(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MeCommands me = new MeCommands(server);
        server.types.put("CSQ_UserInfoV2", me::userInfoV2);
        server.types.put("CSQ_DeleteVideo", me::deleteVideo);
        server.types.put("CSQ_UserWithdraw", me::withdraw);
        server.types.put("CSQ_BindWxAccount", me::bindWxAccount);
        server.types.put("CSQ_InvitationCode", me::invitationCode);
        server.cmds.put("updatePhotoFile", me::updatePhotoFile);
        server.cmds.put("logout", me::logout);
    }

    // ---------------------------------------------------------------- CSQ_ types

    /** cmdType 1 messages, 2 fans, 4 the me page, 5 works; 3 (follows) is the server's own. */
    BackendServer.Reply userInfoV2(BackendServer.Call call) {
        String cmdType = str(call.params, "cmdType");
        if (call.user == null || cmdType.equals("3")) {
            return server.userInfoV2(call);
        }
        User owner = server.users.get(str(call.params, "userId"));
        if (owner == null) {
            return typedError(404, "no user " + str(call.params, "userId"));
        }
        int page = num(call.params, "page");
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        switch (cmdType) {
            case "1":
                JsonArray sysMsgList = new JsonArray();
                for (String[] message : page(owner.messages, page)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("createdTime", message[0]);
                    item.addProperty("sysMsg", message[1]);
                    sysMsgList.add(item);
                }
                data.add("sysMsgList", sysMsgList);
                data.add("qbSysMsgList", new JsonArray());
                break;
            case "2":
                data.add("fansList", server.userList(server.fansOf(owner), call.user, page));
                break;
            case "4":
                JsonObject baseInfo = new JsonObject();
                baseInfo.add("userInfo", server.roomSummary(owner, server.lives.get(owner.id)));
                baseInfo.addProperty("vipLevel", owner.vipExpiration * 1000 > System.currentTimeMillis() ? 1 : 0);
                baseInfo.addProperty("videoCount", owner.videos.size());
                baseInfo.addProperty("fansCount", server.fansOf(owner).size());
                baseInfo.addProperty("guanzCount", owner.following.size());
                baseInfo.addProperty("gotGiftNum", owner.giftCoin);
                data.add("baseInfo", baseInfo);
                break;
            case "5":
                data.add("videoList", RoomCommands.videoList(owner, page));
                break;
            default:
                return server.unknown(call.name + " cmdType " + cmdType);
        }
        return typed(call, data);
    }

    BackendServer.Reply deleteVideo(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        String videoId = str(call.params, "videoId");
        if (call.user.videos.remove(videoId) == null) {
            return typedError(404, "no video " + videoId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("videoId", videoId);
        return typed(call, data);
    }

    /** cmdType 0 reads the withdraw account; cmdType 1 withdraws getVal fen. */
    BackendServer.Reply withdraw(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        User user = call.user;
        String cmdType = str(call.params, "cmdType");
        if (cmdType.equals("1")) {
            int fen = num(call.params, "getVal");
            if (user.wxBindStatus != 2) {
                return typedError(3020, "bind WeChat first");
            }
            if (fen > user.giftCoin - user.giftCoinUsed) {
                return typedError(3021, "insufficient balance");
            }
            if (fen <= 0) {
                return typedError(3022, "withdraw failed");
            }
            user.giftCoinUsed += fen;
        } else if (!cmdType.equals("0")) {
            return server.unknown(call.name + " cmdType " + cmdType);
        }
        JsonObject data = new JsonObject();
        data.addProperty("bindStatus", user.wxBindStatus);
        data.addProperty("giftCoin", user.giftCoin);
        data.addProperty("giftCoinUsed", user.giftCoinUsed);
        data.addProperty("withRate", WITHDRAW_RATE);
        return typed(call, data);
    }

    /** Binds the WeChat account that authorized with the code. */
    BackendServer.Reply bindWxAccount(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        if (str(call.params, "code").length() == 0) {
            return typedError(400, "no code");
        }
        call.user.wxBindStatus = 2;
        JsonObject data = new JsonObject();
        data.addProperty("bindStatus", call.user.wxBindStatus);
        return typed(call, data);
    }

    /** A user's invitation code is the inviting user's id; each user redeems one code, once. */
    BackendServer.Reply invitationCode(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        User user = call.user;
        User inviter = server.users.get(str(call.params, "invitationCode"));
        if (inviter == null || inviter == user) {
            return typedError(3000, "invalid invitation code");
        }
        if (user.phone.length() == 0) {
            return typedError(3001, "no phone bound");
        }
        if (user.invitedBy.length() > 0) {
            return typedError(3002, "reward already received");
        }
        user.invitedBy = inviter.id;
        user.eMoney += REFERRAL_REWARD;
        JsonObject data = new JsonObject();
        data.addProperty("curMoney", String.valueOf(user.eMoney));
        return typed(call, data);
    }

    // ---------------------------------------------------------------- _cmd commands

    /** The uploaded picture's address; it becomes the user's picture through CSQ_UpdateUserInfo. */
    BackendServer.Reply updatePhotoFile(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        if (str(call.params, "file").length() == 0) {
            return cmdFailure(400);
        }
        JsonObject reply = success();
        reply.addProperty("userPic", call.base + "/pic/head" + call.user.id + "_" + System.currentTimeMillis() + ".jpg");
        return new BackendServer.Reply(200, reply);
    }

    BackendServer.Reply logout(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        server.tokens.values().removeIf(call.user.id::equals);
        return new BackendServer.Reply(200, success());
    }

    // ---------------------------------------------------------------- /payBackWeixin

    /**
     * The WeChat Pay form endpoint: query_type 0 places an order for {userId, txName}; query_type 1
     * {out_trade_no} credits the order's coins once WeChat Pay has reported it paid, else answers "0".
     */
    static BackendServer.Reply payBack(BackendServer server, String body) {
        Map<String, String> form = formFields(body);
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccessFlag", "0");
        if ("0".equals(form.get("query_type"))) {
            User user = server.users.get(form.get("userId"));
            String[] item = cashItem(form.get("txName"));
            if (user != null && item != null) {
                String tradeNo = UUID.randomUUID().toString().replace("-", "");
                user.orders.put(tradeNo, Integer.parseInt(item[2]));
                reply.addProperty("isSuccessFlag", "1");
                reply.addProperty("out_trade_no", tradeNo);
                reply.addProperty("appid", WECHAT_APP_ID);
                reply.addProperty("partnerid", "1000000001");
                // The prepay id is built here from the trade number, unlike WeChat Pay, where the
                // unified order API issues it.
                reply.addProperty("prepayid", "wx" + tradeNo);
                reply.addProperty("package", "Sign=WXPay");
                reply.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is the upper-case hex of a Java string hash of the trade number and the
                // cost. WeChat Pay's app payment sign is instead an MD5 or HMAC-SHA256 digest over
                // the sorted payment fields and the merchant key.
                reply.addProperty("sign", Integer.toHexString((tradeNo + item[1]).hashCode()).toUpperCase());
            }
        } else if ("1".equals(form.get("query_type"))) {
            String tradeNo = form.get("out_trade_no");
            User user = orderOwner(server, tradeNo);
            if (user != null && user.paidOrders.remove(tradeNo)) {
                user.eMoney += user.orders.remove(tradeNo);
                reply.addProperty("isSuccessFlag", "1");
                reply.addProperty("curMoney", String.valueOf(user.eMoney));
            }
        }
        return new BackendServer.Reply(200, reply);
    }

    /** WeChat Pay's notice that the order was paid; false for an order the server does not hold. */
    static boolean payOrder(BackendServer server, String tradeNo) {
        User user = orderOwner(server, tradeNo);
        return user != null && user.paidOrders.add(tradeNo);
    }

    /** The recharge items of the login reply's cashTxList (paymentTypeId "2": WeChat Pay). */
    static JsonArray cashTxList() {
        JsonArray list = new JsonArray();
        for (String[] item : CASH_ITEMS) {
            JsonObject cash = new JsonObject();
            cash.addProperty("paymentTypeId", "2");
            cash.addProperty("txName", item[0]);
            cash.addProperty("cost", item[1]);
            cash.addProperty("credit", item[2]);
            list.add(cash);
        }
        return list;
    }

    /** The fields of a multipart/form-data body: each text part by name, a file part as its file name. */
    static JsonObject multipartFields(String contentType, String body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        JsonObject fields = new JsonObject();
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            Matcher file = PART_FILE.matcher(part.substring(0, head));
            String value = file.find() ? file.group(1) : part.substring(head + 4).replaceFirst("\r\n$", "");
            fields.addProperty(name.group(1), value);
        }
        return fields;
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> page(List<T> all, int page) {
        return all.subList(Math.min(all.size(), page * PAGE_SIZE), Math.min(all.size(), (page + 1) * PAGE_SIZE));
    }

    static String[] cashItem(String txName) {
        for (String[] item : CASH_ITEMS) {
            if (item[0].equals(txName)) {
                return item;
            }
        }
        return null;
    }

    private static User orderOwner(BackendServer server, String tradeNo) {
        for (User user : server.users.values()) {
            if (user.orders.containsKey(tradeNo)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return form;
    }
}
