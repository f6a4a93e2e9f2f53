package standin.backend;

import static standin.backend.BackendServer.cmdFailure;
import static standin.backend.BackendServer.str;
import static standin.backend.BackendServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The backend stand-in's commands for the older follow list (MyAttentionActivity), sent through OkHttpApi. */
final class OldScreenCommands {

    private OldScreenCommands() {
    }

    static void register(BackendServer server) {
        server.cmds.put("getLikedUser", call -> getLikedUser(server, call));
    }

    /** The users that userId follows, in the order followed, as MyAttentionData reads each one. */
    private static BackendServer.Reply getLikedUser(BackendServer server, BackendServer.Call call) {
        User user = server.users.get(str(call.params, "userId"));
        if (user == null) {
            return cmdFailure(404);
        }
        JsonArray attentionList = new JsonArray();
        for (String id : user.following) {
            User followed = server.users.get(id);
            JsonObject item = new JsonObject();
            item.addProperty("userId", followed.id);
            item.addProperty("userTypeId", followed.userTypeId);
            item.addProperty("userPic", followed.pic);
            item.addProperty("userAlias", followed.alias);
            attentionList.add(item);
        }
        JsonObject reply = success();
        reply.add("attentionList", attentionList);
        return new BackendServer.Reply(200, reply);
    }
}
