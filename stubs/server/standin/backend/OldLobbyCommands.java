package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The backend stand-in's commands for the older lobby (LiveMenuActivity, MainActivity), sent through OkHttpApi. */
final class OldLobbyCommands {

    private OldLobbyCommands() {
    }

    static void register(BackendServer server) {
        server.cmds.put("getLive", call -> getLive(server));
    }

    /** All lives with the category list, as ParseLiveListData.parseGetLive reads them. */
    private static BackendServer.Reply getLive(BackendServer server) {
        JsonArray liveList = new JsonArray();
        for (Live live : server.lives.values()) {
            liveList.add(server.roomSummary(server.users.get(live.userId), live));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccessFlag", true);
        reply.add("vjTypeList", server.vjTypeList());
        reply.add("liveList", liveList);
        reply.add("adList", new JsonArray());
        reply.add("promote", new JsonArray());
        return new BackendServer.Reply(200, reply);
    }
}
