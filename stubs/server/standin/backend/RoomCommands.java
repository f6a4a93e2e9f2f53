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
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The backend stand-in's commands for watching and broadcasting: anchor info, gifts, follows, reports, room red envelopes, start and end of a live. */
final class RoomCommands {

    /** The app's code for a balance too small (its withdraw screen shows it as 余额不足). */
    static final int ERR_BALANCE = 3021;
    /** CSQ_GotRed: no room red envelope has been sent. */
    static final int ERR_RED_NOT_OPEN = 3013;
    /** Coins a star costs once the user's free stars are used up. */
    static final int STAR_PRICE = 50;
    /** How long a paid room ticket lasts, in seconds. */
    static final long TICKET_SECONDS = 24 * 3600;
    /** Rows of a star ranking page; the app takes a shorter page as the last. */
    static final int RANK_PAGE = 30;

    /** The gift shop of the sign-board data: id, name, price in coins; gift 1 is the star. */
    static final Object[][] GIFTS = {{1, "星星", STAR_PRICE}, {2, "玫瑰", 10}, {3, "棒棒糖", 100}, {4, "跑车", 20000}};

    private final BackendServer server;

    private RoomCommands(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        RoomCommands room = new RoomCommands(server);
        server.types.put("CSQ_GetAnchorInfoV2", room::anchorInfo);
        server.types.put("CSQ_SendGift", room::sendGift);
        server.types.put("CSQ_ReportUser", room::reportUser);
        server.cmds.put("newSendGift", room::newSendGift);
        server.cmds.put("payRoomFees", room::payRoomFees);
        server.cmds.put("userLeaveRoom", room::userLeaveRoom);
        server.cmds.put("startLive", room::startLive);
        server.cmds.put("endLive", room::endLive);
        server.types.put("CSQ_GetAnchorInfo", room::starRank);
        BackendServer.Command signData = server.types.get("CSQ_UserLogin");
        server.types.put("CSQ_UserLogin", call -> room.withGiftItems(call, signData.run(call)));
        BackendServer.Command otherRed = server.types.get("CSQ_GotRed");
        server.types.put("CSQ_GotRed", call -> str(call.params, "cmdType").equals("2") ? room.roomRed(call) : otherRed.run(call));
    }

    // ---------------------------------------------------------------- _cmd commands

    /** Stars: the user's free stars go first, each further one costs STAR_PRICE coins. */
    BackendServer.Reply newSendGift(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        User user = call.user;
        User anchor = server.users.get(str(call.params, "toUserId"));
        int count = num(call.params, "giftNum");
        if (anchor == null || count <= 0) {
            return cmdFailure(404);
        }
        int free = Math.min(user.giftStock, count);
        int cost = (count - free) * STAR_PRICE;
        if (user.eMoney < cost) {
            return cmdFailure(ERR_BALANCE);
        }
        user.giftStock -= free;
        server.spend(user, anchor, cost, count * STAR_PRICE);
        JsonObject result = new JsonObject();
        result.addProperty("balanceNow", String.valueOf(user.eMoney));
        result.addProperty("giftStock", String.valueOf(user.giftStock));
        JsonObject reply = success();
        reply.add("result", result);
        return new BackendServer.Reply(200, reply);
    }

    /** A ticket to the anchor's paid room: the room's price leaves the balance, the ticket lasts a day. */
    BackendServer.Reply payRoomFees(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        User user = call.user;
        User anchor = server.users.get(str(call.params, "roomUserId"));
        Live live = anchor == null ? null : server.lives.get(anchor.id);
        if (live == null) {
            return cmdFailure(404);
        }
        if (user.eMoney < live.payment) {
            return cmdFailure(ERR_BALANCE);
        }
        server.spend(user, anchor, live.payment, live.payment);
        JsonObject result = new JsonObject();
        result.addProperty("balanceNow", String.valueOf(user.eMoney));
        result.addProperty("validThruNew", String.valueOf(System.currentTimeMillis() / 1000 + TICKET_SECONDS));
        JsonObject reply = success();
        reply.add("result", result);
        return new BackendServer.Reply(200, reply);
    }

    BackendServer.Reply userLeaveRoom(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        Live live = server.lives.get(str(call.params, "roomUserId"));
        if (live != null && live.userCount > 0) {
            live.userCount--;
        }
        return new BackendServer.Reply(200, success());
    }

    /** The caller goes on air: its live shows on the home lists with the title, password and ticket price of the request. */
    BackendServer.Reply startLive(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        Live live = server.addLive(call.user, str(call.params, "roomTitle"));
        live.roomTypeId = num(call.params, "roomTypeId");
        live.roomPassword = str(call.params, "roomPassword");
        live.roomPaymentTypeId = str(call.params, "roomPaymentTypeId");
        live.payment = live.roomTypeId >= 2 ? AccountCommands.ROOM_PAYMENTS[num(call.params, "roomPaymentTypeId") - 1] : 0;
        return new BackendServer.Reply(200, success());
    }

    /** The caller's live ends and leaves the home lists. */
    BackendServer.Reply endLive(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        server.lives.remove(call.user.id);
        return new BackendServer.Reply(200, success());
    }

    // ---------------------------------------------------------------- CSQ_ types

    /** cmdType 0: the anchor's card and room; 2: the anchor's fans; 3: whom the anchor follows; 5: the anchor's videos. */
    BackendServer.Reply anchorInfo(BackendServer.Call call) {
        User anchor = server.users.get(str(call.params, "anchorUserId"));
        if (anchor == null) {
            return typedError(404, "no user " + str(call.params, "anchorUserId"));
        }
        User client = server.users.get(str(call.params, "clientUserId"));
        int page = num(call.params, "page");
        String cmdType = str(call.params, "cmdType");
        JsonObject data = new JsonObject();
        switch (cmdType) {
            case "0":
                JsonObject info = new JsonObject();
                info.add("userInfo", server.roomSummary(anchor, server.lives.get(anchor.id)));
                info.addProperty("fansCount", server.fansOf(anchor).size());
                info.addProperty("isFans", client != null && client.following.contains(anchor.id) ? 1 : 0);
                info.addProperty("videoCount", anchor.videos.size());
                info.addProperty("guanzCount", anchor.following.size());
                info.addProperty("gotGiftNum", giftsTo(anchor));
                data.add("anchorInfo", info);
                data.add("videoList", videoList(anchor, 0));
                data.add("videoShowList", new JsonArray());
                break;
            case "2":
                data.addProperty("page", page);
                data.add("fansList", server.userList(server.fansOf(anchor), client, page));
                break;
            case "3":
                data.addProperty("page", page);
                data.add("guanzhuList", server.userList(new ArrayList<>(anchor.following), client, page));
                break;
            case "5":
                data.addProperty("page", page);
                data.add("videoList", videoList(anchor, page));
                break;
            default:
                return server.unknown(call.name + " cmdType " + cmdType);
        }
        return typed(call, data);
    }

    /** cmdType 6: the star ranking of the anchor's room, the users by the stars they gave the anchor, RANK_PAGE a page. */
    BackendServer.Reply starRank(BackendServer.Call call) {
        String cmdType = str(call.params, "cmdType");
        if (!cmdType.equals("6")) {
            return server.unknown(call.name + " cmdType " + cmdType);
        }
        String anchorId = str(call.params, "anchorUserId");
        Map<String, Integer> stars = new LinkedHashMap<>();
        for (BackendServer.Gift gift : server.gifts) {
            if (gift.to.equals(anchorId)) {
                stars.merge(gift.from, gift.price, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(stars.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        int page = num(call.params, "page");
        JsonArray rankList = new JsonArray();
        for (int i = page * RANK_PAGE; i < ranked.size() && i < (page + 1) * RANK_PAGE; i++) {
            User user = server.users.get(ranked.get(i).getKey());
            JsonObject item = new JsonObject();
            item.addProperty("userId", user.id);
            item.addProperty("userAlias", user.alias);
            item.addProperty("userPic", user.pic);
            item.addProperty("price", String.valueOf(ranked.get(i).getValue()));
            item.addProperty("vipLv", user.vipExpiration * 1000 > System.currentTimeMillis() ? "1" : "0");
            rankList.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.add("rankList", rankList);
        return typed(call, data);
    }

    /** A gift of the shop: its price times the count leaves the sender's balance and goes to the anchor. */
    BackendServer.Reply sendGift(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        User user = call.user;
        User anchor = server.users.get(str(call.params, "toUserId"));
        Object[] gift = gift(num(call.params, "giftId"));
        int count = num(call.params, "giftNum");
        if (anchor == null || gift == null || count <= 0) {
            return typedError(404, "no such anchor or gift");
        }
        int cost = (Integer) gift[2] * count;
        if (user.eMoney < cost) {
            return typedError(ERR_BALANCE, "not enough coins");
        }
        server.spend(user, anchor, cost, cost);
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        data.addProperty("curEMoney", user.eMoney);
        return typed(call, data);
    }

    BackendServer.Reply reportUser(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        User reported = server.users.get(str(call.params, "reportUserId"));
        if (reported == null) {
            return typedError(404, "no user " + str(call.params, "reportUserId"));
        }
        reported.reports.add(call.user.id + ":" + str(call.params, "reportType"));
        JsonObject data = new JsonObject();
        data.addProperty("reportUserId", reported.id);
        data.addProperty("reportType", str(call.params, "reportType"));
        return typed(call, data);
    }

    /**
     * The room red envelope that the system user announces in the rooms: each user may open one share
     * (status 0 with the coins, which join the user's gift coins); none left, or already opened, is status 3.
     */
    BackendServer.Reply roomRed(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        if (server.roomRedCoins == 0) {
            return typedError(ERR_RED_NOT_OPEN, "no red envelope");
        }
        User user = call.user;
        JsonObject data = new JsonObject();
        if (server.roomRedLeft <= 0 || !server.roomRedOpenedBy.add(user.id)) {
            data.addProperty("status", 3);
            data.addProperty("getVal", 0);
        } else {
            server.roomRedLeft--;
            user.giftCoin += server.roomRedCoins;
            data.addProperty("status", 0);
            data.addProperty("getVal", server.roomRedCoins);
        }
        data.addProperty("giftCoin", user.giftCoin);
        return typed(call, data);
    }

    /** The sign-board data (cmdType 0) carries the gift shop. */
    BackendServer.Reply withGiftItems(BackendServer.Call call, BackendServer.Reply reply) {
        JsonObject data = reply.body.getAsJsonObject("data");
        if (data != null && str(call.params, "cmdType").equals("0")) {
            JsonArray items = new JsonArray();
            for (Object[] gift : GIFTS) {
                JsonObject item = new JsonObject();
                item.addProperty("giftId", (Integer) gift[0]);
                item.addProperty("giftName", (String) gift[1]);
                item.addProperty("giftPrice", (Integer) gift[2]);
                item.addProperty("imageName", BackendServer.PIC_URL + "gift" + gift[0] + ".png");
                item.addProperty("pageType", 0);
                items.add(item);
            }
            data.add("giftItems", items);
        }
        return reply;
    }

    // ---------------------------------------------------------------- the CDN's best-IP lookup

    /**
     * http://sdk.wscdns.com/ as the stream SDK asks it: the addresses of the host of the play URL in
     * header ws_url, at most WS_RETIP_NUM of them, one a line.
     */
    static void bestIps(HttpExchange exchange) throws IOException {
        String playUrl = exchange.getRequestHeaders().getFirst("ws_url");
        String wanted = exchange.getRequestHeaders().getFirst("WS_RETIP_NUM");
        StringBuilder ips = new StringBuilder();
        int status = 200;
        try {
            int max = wanted == null ? 1 : Integer.parseInt(wanted);
            Set<String> found = new LinkedHashSet<>();
            for (InetAddress address : InetAddress.getAllByName(URI.create(playUrl).getHost())) {
                found.add(address.getHostAddress());
            }
            for (String ip : found) {
                if (max-- > 0) {
                    ips.append(ip).append('\n');
                }
            }
        } catch (IOException | RuntimeException e) {
            status = 404;
        }
        byte[] out = ips.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- helpers

    private int giftsTo(User anchor) {
        int sum = 0;
        for (BackendServer.Gift gift : server.gifts) {
            if (gift.to.equals(anchor.id)) {
                sum += gift.price;
            }
        }
        return sum;
    }

    /** A page of the anchor's recorded videos, as my works lists them. */
    static JsonArray videoList(User anchor, int page) {
        List<String> keys = new ArrayList<>(anchor.videos.keySet());
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < keys.size() && i < (page + 1) * PAGE_SIZE; i++) {
            list.add(video(anchor, keys.get(i)));
        }
        return list;
    }

    /** One recorded video of the user (VodData). */
    static JsonObject video(User user, String key) {
        JsonObject item = new JsonObject();
        item.addProperty("vdoId", key);
        item.addProperty("key", key);
        item.addProperty("vdoName", MeCommands.VOD_URL + key + ".m3u8");
        item.addProperty("title", user.videos.get(key)[0]);
        item.addProperty("picName", user.pic);
        item.addProperty("createdTime", user.videos.get(key)[1]);
        return item;
    }

    static Object[] gift(int id) {
        for (Object[] gift : GIFTS) {
            if ((Integer) gift[0] == id) {
                return gift;
            }
        }
        return null;
    }
}
