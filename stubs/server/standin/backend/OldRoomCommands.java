package standin.backend;

import static standin.backend.BackendServer.cmdFailure;
import static standin.backend.BackendServer.str;
import static standin.backend.BackendServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The backend stand-in's commands for the older room and broadcast screens (Chat_Activity, LiveActivity), sent through OkHttpApi. */
final class OldRoomCommands {

    /** The session key of the user who logged in on it. */
    private static final String SESSION_USER = "userId";

    private final BackendServer server;

    private OldRoomCommands(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        OldRoomCommands old = new OldRoomCommands(server);
        server.cmds.put("getRoomInfo", old::getRoomInfo);
        server.cmds.put("getRoomInfoByRoomId", old::getRoomInfo);
        server.cmds.put("getRoomUserList", old::getRoomUserList);
        server.cmds.put("sendRed", old::sendRed);
        server.cmds.put("reportUser", old::reportUser);
        server.cmds.put("getUserVOD", old::getUserVOD);
        for (String name : new String[] {"newSendGift", "payRoomFees", "userLeaveRoom", "toggleLikeUser", "logout", "getLivePage"}) {
            BackendServer.Command command = server.cmds.get(name);
            server.cmds.put(name, call -> command.run(old.withCaller(call)));
        }
        BackendServer.Command startLive = server.cmds.get("startLive");
        server.cmds.put("startLive", call -> startLive.run(old.withCaller(old.paymentTypeNamed(call))));
        BackendServer.Command login = server.cmds.get("login");
        server.cmds.put("login", call -> old.keepSessionUser(call, login.run(call)));
    }

    /**
     * The older API sends no loginToken and names its caller by the request's userId (or fromUserId) field;
     * a request that names none (getLivePage, startLive) comes from the user who logged in on its session.
     */
    BackendServer.Call withCaller(BackendServer.Call call) {
        if (call.params.has("loginToken")) {
            return call;
        }
        String id = call.params.has("userId") ? str(call.params, "userId")
                : call.params.has("fromUserId") ? str(call.params, "fromUserId") : call.session.get(SESSION_USER);
        BackendServer.Call named = new BackendServer.Call(call.name, call.params, server.users.get(id), call.base);
        named.session = call.session;
        return named;
    }

    /** A login (of either API) makes its session the user's. */
    BackendServer.Reply keepSessionUser(BackendServer.Call call, BackendServer.Reply reply) {
        if (reply.status == 200 && reply.body.get("isSuccessFlag").getAsBoolean()) {
            call.session.put(SESSION_USER, str(call.params, "userId"));
        }
        return reply;
    }

    /** The older startLive names the room's ticket price roomPaymemtId. */
    BackendServer.Call paymentTypeNamed(BackendServer.Call call) {
        if (call.params.has("roomPaymemtId")) {
            call.params.add("roomPaymentTypeId", call.params.get("roomPaymemtId"));
        }
        return call;
    }

    /** The room of roomUserId (or roomId: a room is its host's user id) as the older screen reads it: its summary with the stream under liveurl. */
    BackendServer.Reply getRoomInfo(BackendServer.Call call) {
        User anchor = server.users.get(str(call.params, call.params.has("roomId") ? "roomId" : "roomUserId"));
        if (anchor == null) {
            return cmdFailure(404);
        }
        Live live = server.lives.get(anchor.id);
        JsonObject room = server.roomSummary(anchor, live);
        room.addProperty("liveurl", live != null ? live.liveUrl : "");
        JsonObject reply = success();
        reply.add("roomInfo", room);
        reply.addProperty("mimiServer", BackendServer.XMPP_HOST);
        return new BackendServer.Reply(200, reply);
    }

    /** A free red envelope (the app counts them out itself) from the caller to the host: both must exist. */
    BackendServer.Reply sendRed(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        User host = server.users.get(str(call.params, "toUserId"));
        if (user == null || host == null) {
            return cmdFailure(404);
        }
        return new BackendServer.Reply(200, success());
    }

    /** Keeps the report (reporter and reason id) on the reported user. */
    BackendServer.Reply reportUser(BackendServer.Call call) {
        User from = server.users.get(str(call.params, "fromUserId"));
        User reported = server.users.get(str(call.params, "reportUserId"));
        if (from == null || reported == null) {
            return cmdFailure(404);
        }
        reported.reports.add(from.id + ":" + str(call.params, "reportId"));
        return new BackendServer.Reply(200, success());
    }

    /** All of the user's recorded videos, oldest first. */
    BackendServer.Reply getUserVOD(BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        if (user == null) {
            return cmdFailure(404);
        }
        JsonArray list = new JsonArray();
        for (String key : user.videos.keySet()) {
            list.add(RoomCommands.video(user, key));
        }
        JsonObject reply = success();
        reply.add("userVodList", list);
        return new BackendServer.Reply(200, reply);
    }

    /** "userId:userAlias" of each known user in the comma-separated userIdList. */
    BackendServer.Reply getRoomUserList(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (String id : str(call.params, "userIdList").split(",")) {
            User user = server.users.get(id);
            if (user != null) {
                list.add(new JsonPrimitive(user.id + ":" + user.alias));
            }
        }
        JsonObject reply = success();
        reply.add("userList", list);
        return new BackendServer.Reply(200, reply);
    }
}
