package standin.backend;

import static standin.backend.BackendServer.cmdFailure;
import static standin.backend.BackendServer.str;
import static standin.backend.BackendServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The backend stand-in's commands for the older lobby (LiveMenuActivity, MainActivity), sent through OkHttpApi. */
final class OldLobbyCommands {

    private OldLobbyCommands() {
    }

    static void register(BackendServer server) {
        server.cmds.put("getLive", call -> getLive(server));
        server.cmds.put("updateUserAlias", call -> updateUserAlias(server, call));
        server.cmds.put("getAppData", call -> getAppData(server));
        server.cmds.put("updateUserDeviceToken", call -> updateUserDeviceToken(server, call));
        server.types.put("CSQ_GetLiveByVjTypeId", call -> {
            call.params.addProperty("vjTypeId", str(call.params, "anchorTypeId"));
            return server.getLiveByVjTypeIdV2(call);
        });
    }

    /** All lives with the category list and the ads (the same as adList() in AdData's form), as ParseLiveListData.parseGetLive reads them. */
    private static BackendServer.Reply getLive(BackendServer server) {
        JsonArray liveList = new JsonArray();
        for (Live live : server.lives.values()) {
            liveList.add(server.roomSummary(server.users.get(live.userId), live));
        }
        JsonObject reply = success();
        reply.add("vjTypeList", server.vjTypeList());
        reply.add("liveList", liveList);
        JsonArray adList = new JsonArray();
        for (JsonElement each : server.adList()) {
            JsonObject ad = new JsonObject();
            ad.addProperty("bannerPic", each.getAsJsonObject().get("banner_pic").getAsString());
            ad.addProperty("contentPic", each.getAsJsonObject().get("content_pic").getAsString());
            ad.addProperty("isBillFlag", "N");
            adList.add(ad);
        }
        reply.add("adList", adList);
        reply.add("promote", OldShopCommands.promote());
        return new BackendServer.Reply(200, reply);
    }

    /** Renames the user named by userId to userAlias. */
    private static BackendServer.Reply updateUserAlias(BackendServer server, BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        String alias = str(call.params, "userAlias");
        if (user == null || alias.isEmpty()) {
            return cmdFailure(404);
        }
        user.alias = alias;
        user.updatedTime = System.currentTimeMillis();
        return new BackendServer.Reply(200, success());
    }

    /** Takes the push device token of the user named by userId; nothing is pushed, so it is not kept. */
    private static BackendServer.Reply updateUserDeviceToken(BackendServer server, BackendServer.Call call) {
        if (!server.users.containsKey(str(call.params, "userId"))) {
            return cmdFailure(404);
        }
        return new BackendServer.Reply(200, success());
    }

    /** The visitor's app data: the recharge items and the client version, as ParseUserData.parseVisitorData reads them. */
    private static BackendServer.Reply getAppData(BackendServer server) {
        JsonObject reply = success();
        reply.add("cashTxList", MeCommands.cashTxList());
        reply.addProperty("clientVersion", server.latestVersion);
        return new BackendServer.Reply(200, reply);
    }
}
