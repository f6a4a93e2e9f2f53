package standin.backend;

import static standin.backend.BackendServer.cmdFailure;
import static standin.backend.BackendServer.num;
import static standin.backend.BackendServer.str;
import static standin.backend.BackendServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's commands for the older lobby's purchases (MarketActivity's VIP, the VIP daily gift,
 * the event's votes and serial numbers), sent through OkHttpApi; the caller is named by the request's userId.
 */
final class OldShopCommands {

    static final int ERR_NOT_VIP = 3031;
    static final int ERR_GIFT_TAKEN = 3032;
    static final int ERR_SERIAL = 3033;
    /** The VIP plans of the login reply: id, name, price in coins, days. */
    static final Object[][] VIP_PLANS = {{1, "VIP一个月", 300, 30}, {2, "VIP三个月", 800, 90}};
    /** The VIP daily gift: free stars a day. */
    static final int VIP_GIFT_QUANTITY = 10;
    /** Coins a promote gift (an event vote) costs once the user's free ones are used up. */
    static final int PROMOTE_PRICE = 10;

    private final BackendServer server;

    private OldShopCommands(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        OldShopCommands shop = new OldShopCommands(server);
        server.cmds.put("buyVIP", shop::buyVip);
        server.cmds.put("getVipTodayGift", shop::vipTodayGift);
        server.cmds.put("getPromoteRankList", call -> shop.rankReply(success()));
        server.cmds.put("sendPromoteGift", shop::sendPromoteGift);
        server.cmds.put("getPromoteGiftBySerialNumber", shop::promoteGiftBySerial);
    }

    /** The plans as the login reply's "vip" list (VipWindowData). */
    static JsonArray vipPlans() {
        JsonArray list = new JsonArray();
        for (Object[] plan : VIP_PLANS) {
            JsonObject item = new JsonObject();
            item.addProperty("vipId", String.valueOf(plan[0]));
            item.addProperty("vipName", (String) plan[1]);
            item.addProperty("cost", String.valueOf(plan[2]));
            item.addProperty("isActiveFlag", "Y");
            list.add(item);
        }
        return list;
    }

    /** The running event as getLive's "promote" list (PromoteData): it ends in a week, its gift is the vote. */
    static JsonArray promote() {
        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", "5");
        gift.addProperty("giftPrice", PROMOTE_PRICE);
        JsonArray gifts = new JsonArray();
        gifts.add(gift);
        JsonObject event = new JsonObject();
        event.addProperty("isActiveFlag", "Y");
        event.addProperty("endTime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        event.addProperty("title", "人气主播投票");
        event.addProperty("icon", BackendServer.PIC_URL + "promote.png");
        event.add("promoteGiftList", gifts);
        JsonArray list = new JsonArray();
        list.add(event);
        return list;
    }

    /** The plan's price leaves the balance; its days are added to the VIP time left (from now when none is left). */
    BackendServer.Reply buyVip(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        Object[] plan = null;
        for (Object[] each : VIP_PLANS) {
            if (String.valueOf(each[0]).equals(str(call.params, "vipId"))) {
                plan = each;
            }
        }
        if (user == null || plan == null) {
            return cmdFailure(404);
        }
        int cost = (Integer) plan[2];
        if (user.eMoney < cost) {
            return cmdFailure(RoomCommands.ERR_BALANCE);
        }
        user.eMoney -= cost;
        user.eMoneyUsed += cost;
        user.vipExpiration = Math.max(user.vipExpiration, System.currentTimeMillis() / 1000) + (Integer) plan[3] * 24 * 3600L;
        JsonObject reply = success();
        reply.addProperty("balanceNow", String.valueOf(user.eMoney));
        reply.addProperty("validThruNew", String.valueOf(user.vipExpiration));
        return new BackendServer.Reply(200, reply);
    }

    /** A VIP's free stars of the day, once a day. */
    BackendServer.Reply vipTodayGift(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        if (user == null) {
            return cmdFailure(404);
        }
        if (user.vipExpiration * 1000 <= System.currentTimeMillis()) {
            return cmdFailure(ERR_NOT_VIP);
        }
        String today = LocalDate.now().toString();
        if (user.vipGiftDate.equals(today)) {
            return cmdFailure(ERR_GIFT_TAKEN);
        }
        user.vipGiftDate = today;
        user.giftStock += VIP_GIFT_QUANTITY;
        Object[] star = RoomCommands.GIFTS[0];
        JsonObject reply = success();
        reply.addProperty("quantity", VIP_GIFT_QUANTITY);
        reply.addProperty("giftStock", String.valueOf(user.giftStock));
        reply.addProperty("giftId", (Integer) star[0]);
        reply.addProperty("giftCategoryId", 1);
        reply.addProperty("giftName", (String) star[1]);
        reply.addProperty("giftFileName", BackendServer.PIC_URL + "gift" + star[0] + ".png");
        return new BackendServer.Reply(200, reply);
    }

    /** Votes for an anchor: the user's free promote gifts go first, each further one costs PROMOTE_PRICE coins. */
    BackendServer.Reply sendPromoteGift(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        User anchor = server.users.get(str(call.params, "toUserId"));
        int count = num(call.params, "giftNum");
        if (user == null || anchor == null || count <= 0) {
            return cmdFailure(404);
        }
        int free = Math.min(user.promoteGiftStock, count);
        int cost = (count - free) * PROMOTE_PRICE;
        if (user.eMoney < cost) {
            return cmdFailure(RoomCommands.ERR_BALANCE);
        }
        user.promoteGiftStock -= free;
        user.eMoney -= cost;
        user.eMoneyUsed += cost;
        anchor.promoteVotes += count;
        JsonObject reply = success();
        reply.addProperty("balanceNow", String.valueOf(user.eMoney));
        reply.addProperty("promoteGiftStock", String.valueOf(user.promoteGiftStock));
        return rankReply(reply);
    }

    /** A serial number gives its promote gifts once. */
    BackendServer.Reply promoteGiftBySerial(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        Integer gifts = server.promoteSerials.get(str(call.params, "serialNumber"));
        if (user == null || gifts == null) {
            return cmdFailure(ERR_SERIAL);
        }
        server.promoteSerials.remove(str(call.params, "serialNumber"));
        user.promoteGiftStock += gifts;
        JsonObject reply = success();
        reply.addProperty("promoteGiftStock", String.valueOf(user.promoteGiftStock));
        return new BackendServer.Reply(200, reply);
    }

    /** The reply with the event's rank (RankData): the anchors, most votes first. */
    private BackendServer.Reply rankReply(JsonObject reply) {
        List<User> anchors = new ArrayList<>();
        for (User user : server.users.values()) {
            if (Integer.parseInt(user.userTypeId) >= 2) {
                anchors.add(user);
            }
        }
        anchors.sort((a, b) -> b.promoteVotes - a.promoteVotes);
        JsonArray rank = new JsonArray();
        for (User anchor : anchors) {
            JsonObject item = new JsonObject();
            item.addProperty("userId", anchor.id);
            item.addProperty("roomId", anchor.id);
            item.addProperty("userAlias", anchor.alias);
            item.addProperty("userPic", anchor.pic);
            item.addProperty("giftNum", anchor.promoteVotes);
            item.addProperty("price", anchor.promoteVotes * PROMOTE_PRICE);
            rank.add(item);
        }
        reply.add("rankList", rank);
        return new BackendServer.Reply(200, reply);
    }
}
