package standin.backend;

import static standin.backend.BackendServer.cmdFailure;
import static standin.backend.BackendServer.num;
import static standin.backend.BackendServer.str;
import static standin.backend.BackendServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/**
 * The backend stand-in's payment parts: the Google Play purchase upload (GOOGLE_URL, plain HTTP
 * /iap), MyCard's endpoints (/myCard/..., which answer unpaid), and the commands of the older
 * server API (mimicamviewerjar ServerApi): gift list, gift, attention and balance.
 */
final class PaymentCommands {

    /** A purchase that Google Play has not reported paid, or a MyCard payment. */
    static final int ERR_NOT_PAID = 402;

    private final BackendServer server;

    private PaymentCommands(BackendServer server) {
        this.server = server;
    }

    /** Called once the servers run: adds the upload and MyCard paths and the commands. */
    static void register(BackendServer server) {
        PaymentCommands payments = new PaymentCommands(server);
        server.cdn.createContext("/iap", exchange -> server.serve(exchange, payments::googleUpload));
        server.server.createContext("/myCard/", exchange -> server.serve(exchange, (ex, body, base) -> cmdFailure(ERR_NOT_PAID)));
        server.cmds.put("getGiftList", call -> payments.giftList());
        server.cmds.put("sendGift", payments::sendGift);
        server.cmds.put("payAttention", server.cmds.get("toggleLikeUser"));
        server.cmds.put("getUserAttention", payments::attention);
        server.cmds.put("getUserEMoney", payments::eMoney);
    }

    /** Credits the item of a purchase that Google Play reported paid, once; the reply carries the new balance. */
    BackendServer.Reply googleUpload(HttpExchange exchange, String body, String base) {
        JsonObject params = new JsonParser().parse(body).getAsJsonObject();
        JsonObject purchase = new JsonParser().parse(str(params, "purchaseData")).getAsJsonObject();
        User user = server.users.get(str(params, "userId"));
        String[] item = MeCommands.cashItem(str(purchase, "productId"));
        if (user == null || item == null) {
            return cmdFailure(404);
        }
        if (!server.googlePurchases.remove(str(purchase, "purchaseToken"))) {
            return cmdFailure(ERR_NOT_PAID);
        }
        user.eMoney += Integer.parseInt(item[2]);
        JsonObject reply = success();
        reply.addProperty("balance", String.valueOf(user.eMoney));
        return new BackendServer.Reply(200, reply);
    }

    BackendServer.Reply giftList() {
        JsonArray list = new JsonArray();
        for (Object[] gift : RoomCommands.GIFTS) {
            JsonObject item = new JsonObject();
            item.addProperty("giftId", String.valueOf(gift[0]));
            item.addProperty("giftName", (String) gift[1]);
            item.addProperty("giftPrice", String.valueOf(gift[2]));
            item.addProperty("giftFileName", "gift" + gift[0] + ".png");
            list.add(item);
        }
        JsonObject reply = success();
        reply.add("giftList", list);
        return new BackendServer.Reply(200, reply);
    }

    /** giftNum gifts of giftId from userId to toUserId, paid from the balance. */
    BackendServer.Reply sendGift(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        User anchor = server.users.get(str(call.params, "toUserId"));
        Object[] gift = RoomCommands.gift(num(call.params, "giftId"));
        int count = num(call.params, "giftNum");
        if (user == null || anchor == null || gift == null || count <= 0) {
            return cmdFailure(404);
        }
        int cost = (Integer) gift[2] * count;
        if (user.eMoney < cost) {
            return cmdFailure(RoomCommands.ERR_BALANCE);
        }
        server.spend(user, anchor, cost, cost);
        JsonObject result = new JsonObject();
        result.addProperty("balanceNow", String.valueOf(user.eMoney));
        JsonObject reply = success();
        reply.add("result", result);
        return new BackendServer.Reply(200, reply);
    }

    /** The users that userId follows, as the room lists show them. */
    BackendServer.Reply attention(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        if (user == null) {
            return cmdFailure(404);
        }
        JsonArray list = new JsonArray();
        for (String id : user.following) {
            list.add(server.roomSummary(server.users.get(id), server.lives.get(id)));
        }
        JsonObject reply = success();
        reply.add("userList", list);
        return new BackendServer.Reply(200, reply);
    }

    BackendServer.Reply eMoney(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        if (user == null) {
            return cmdFailure(404);
        }
        JsonObject reply = success();
        reply.addProperty("eMoney", String.valueOf(user.eMoney));
        return new BackendServer.Reply(200, reply);
    }
}
