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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The backend stand-in's commands for the home tab: lists, categories, discover, ranking, search, sign board, activity red envelope. */
final class HomeCommands {

    private final BackendServer server;

    private HomeCommands(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        HomeCommands home = new HomeCommands(server);
        server.cmds.put("toggleLikeUser", home::toggleLikeUser);
        server.cmds.put("searchLive", home::searchLive);
        server.types.put("CSQ_MainView", home::mainView);
        server.types.put("CSQ_DiscoverView", home::discoverView);
        server.types.put("CSQ_AdvanceVideo", home::advanceVideo);
        server.types.put("CSQ_TopInfo", home::topInfo);
        BackendServer.Command signData = server.types.get("CSQ_UserLogin");
        server.types.put("CSQ_UserLogin", call -> str(call.params, "cmdType").equals("1") ? home.claimSignReward(call) : home.withRedActivity(call, signData.run(call)));
        server.types.put("CSQ_GotRed", call -> {
            String cmdType = str(call.params, "cmdType");
            if (cmdType.equals("0") || cmdType.equals("1")) {
                return home.activityRed(call);
            }
            return server.unknown(call.name + " cmdType " + cmdType);
        });
    }

    // ---------------------------------------------------------------- _cmd commands

    BackendServer.Reply toggleLikeUser(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        User target = server.users.get(str(call.params, "toUserId"));
        if (target == null) {
            return cmdFailure(404);
        }
        if (!call.user.following.remove(target.id)) {
            call.user.following.add(target.id);
        }
        return new BackendServer.Reply(200, success());
    }

    /** Lives whose anchor's alias or id, or whose title, contains the word; an empty word matches none. */
    BackendServer.Reply searchLive(BackendServer.Call call) {
        String word = str(call.params, "keyWord").trim();
        JsonArray liveList = new JsonArray();
        if (word.length() > 0) {
            for (Live live : server.lives.values()) {
                User anchor = server.users.get(live.userId);
                if (anchor.alias.contains(word) || anchor.id.equals(word) || live.roomTitle.contains(word)) {
                    liveList.add(server.roomSummary(anchor, live));
                }
            }
        }
        JsonObject reply = success();
        reply.add("liveList", liveList);
        return new BackendServer.Reply(200, reply);
    }

    // ---------------------------------------------------------------- CSQ_ types

    /** The recommend page: each category's lives, the anchors on air, and the categories. */
    BackendServer.Reply mainView(BackendServer.Call call) {
        JsonArray liveList = new JsonArray();
        JsonArray doyen = new JsonArray();
        for (BackendServer.VjType type : server.vjTypes) {
            if (type.id == 0) {
                continue;
            }
            JsonArray view = new JsonArray();
            for (Live live : server.lives.values()) {
                User anchor = server.users.get(live.userId);
                if (anchor.vjTypeId.equals(String.valueOf(type.id))) {
                    view.add(server.roomSummary(anchor, live));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("vjTypeId", type.id);
            row.addProperty("vjTypeName", type.name);
            row.add("view", view);
            liveList.add(row);
        }
        for (Live live : server.lives.values()) {
            doyen.add(server.roomSummary(server.users.get(live.userId), live));
        }
        JsonObject data = new JsonObject();
        data.add("adList", server.adList());
        data.add("doyen", doyen);
        data.add("liveList", liveList);
        data.add("vjTypeList", server.vjTypeList());
        return typed(call, data);
    }

    /**
     * Without a vjTypeId: one row per category (in vjTypeList order, after the type 0 entry) with its
     * first three anchors. With one: a page of that category's anchors, as the only row.
     */
    BackendServer.Reply discoverView(BackendServer.Call call) {
        JsonArray disList = new JsonArray();
        if (call.params.has("vjTypeId")) {
            int typeId = num(call.params, "vjTypeId");
            disList.add(discoverRow(typeId, server.userList(anchorsOf(typeId), call.user, num(call.params, "page"))));
        } else {
            for (BackendServer.VjType type : server.vjTypes) {
                if (type.id != 0) {
                    List<String> anchors = anchorsOf(type.id);
                    disList.add(discoverRow(type.id, server.userList(anchors.subList(0, Math.min(3, anchors.size())), call.user, 0)));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("disList", disList);
        return typed(call, data);
    }

    /** Announced shows: the stand-in keeps none. */
    BackendServer.Reply advanceVideo(BackendServer.Call call) {
        JsonObject data = new JsonObject();
        data.add("adVideoList", new JsonArray());
        return typed(call, data);
    }

    /**
     * Star boards of today, this week, this month and all time. cmdType 0 ranks the anchors by the stars
     * they received; cmdType 1 ranks the users by the stars they gave to toUserId.
     */
    BackendServer.Reply topInfo(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        boolean givers = str(call.params, "cmdType").equals("1");
        String toUserId = str(call.params, "toUserId");
        LocalDate today = LocalDate.now();
        JsonObject data = new JsonObject();
        data.add("dailyTop", board(call, givers, toUserId, today));
        data.add("weeklyTop", board(call, givers, toUserId, today.with(DayOfWeek.MONDAY)));
        data.add("permonthTop", board(call, givers, toUserId, today.withDayOfMonth(1)));
        data.add("totalTop", board(call, givers, toUserId, LocalDate.of(1970, 1, 1)));
        return typed(call, data);
    }

    /**
     * cmdType 1 claims today's login reward: its value (of the streak day reached) goes to the balance once
     * a day; a second claim the same day answers status 1.
     */
    BackendServer.Reply claimSignReward(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        User user = call.user;
        String today = LocalDate.now().toString();
        int status;
        if (user.signDate.equals(today)) {
            status = 1;
        } else {
            user.signDay = user.signDate.equals(LocalDate.now().minusDays(1).toString()) ? user.signDay % server.signRewards.length + 1 : 1;
            user.signDate = today;
            user.eMoney += server.signRewards[user.signDay - 1][1];
            status = 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("lastLoginDay", user.signDay);
        data.addProperty("lastLoginDayReward", 1);
        return typed(call, data);
    }

    /** The sign data of cmdType 0, telling whether the activity red envelope is open and its pictures. */
    BackendServer.Reply withRedActivity(BackendServer.Call call, BackendServer.Reply reply) {
        JsonObject data = reply.body.getAsJsonObject("data");
        if (data != null && (server.redActivityLeft > 0 || call.user.redStatus == 1)) {
            data.addProperty("rmbRedActivityIsOpen", 1);
            data.addProperty("rmbRedImageURL", BackendServer.PIC_URL + "rmbred.png");
            data.addProperty("redImageURL", BackendServer.PIC_URL + "red.png");
        }
        return reply;
    }

    /**
     * The activity red envelope: cmdType 0 tells its state (0 not opened, 1 opened with getVal, 2 claimed);
     * cmdType 1 opens it (status 1 with the fen drawn, or 3 when none is left), and once opened claims it
     * (status 2).
     */
    BackendServer.Reply activityRed(BackendServer.Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        User user = call.user;
        int status = user.redStatus;
        if (str(call.params, "cmdType").equals("1")) {
            if (user.redStatus == 0 && server.redActivityLeft <= 0) {
                status = 3;
            } else if (user.redStatus == 0) {
                server.redActivityLeft--;
                user.redFen = server.redActivityFen;
                user.redStatus = status = 1;
            } else if (user.redStatus == 1) {
                user.gotRedCnt++;
                user.redStatus = status = 2;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("getVal", user.redFen);
        data.addProperty("giftCoin", user.giftCoin);
        return typed(call, data);
    }

    // ---------------------------------------------------------------- pictures

    /** GET /pic/NAME: a small PNG made for that name, so every picture URL the stand-in hands out loads. */
    static void servePicture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pic/".length());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    // ---------------------------------------------------------------- reply parts

    /** The ids of a category's anchors, those on air first, then by audience. */
    private List<String> anchorsOf(int typeId) {
        List<String> anchors = new ArrayList<>();
        for (User user : server.users.values()) {
            if (user.vjTypeId.equals(String.valueOf(typeId))) {
                anchors.add(user.id);
            }
        }
        anchors.sort((a, b) -> audience(b) - audience(a));
        return anchors;
    }

    private int audience(String userId) {
        Live live = server.lives.get(userId);
        return live == null ? -1 : live.userCount;
    }

    private JsonObject discoverRow(int typeId, JsonArray userList) {
        JsonObject row = new JsonObject();
        row.addProperty("vjTypeId", typeId);
        row.add("userList", userList);
        return row;
    }

    private JsonArray board(BackendServer.Call call, boolean givers, String toUserId, LocalDate from) {
        long since = from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Integer> stars = new HashMap<>();
        for (BackendServer.Gift gift : server.gifts) {
            if (gift.time >= since && (!givers || gift.to.equals(toUserId))) {
                stars.merge(givers ? gift.from : gift.to, gift.price, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(stars.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(PAGE_SIZE, ranked.size()))) {
            User user = server.users.get(entry.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("price", entry.getValue());
            row.addProperty("userAlias", user.alias);
            row.addProperty("profilePic", user.profile);
            row.addProperty("userId", user.id);
            row.addProperty("userPic", user.pic);
            row.addProperty("isFans", isFan(call, user) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private static boolean isFan(BackendServer.Call call, User user) {
        return call.user != null && call.user.following.contains(user.id);
    }
}
