package standin.backend;

import static standin.backend.BackendServer.ERR_LOGIN;
import static standin.backend.BackendServer.ERR_TOKEN;
import static standin.backend.BackendServer.cmdFailure;
import static standin.backend.BackendServer.str;
import static standin.backend.BackendServer.typed;
import static standin.backend.BackendServer.typedError;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Random;

/** The backend stand-in's commands for accounts: phone login, register, bind, forgotten password, third-party login, nickname. */
final class AccountCommands {

    static final int ERR_PHONE_REGISTERED = 71150;
    static final int ERR_PHONE_NOT_REGISTERED = 2600;
    static final int ERR_SMS_LIMIT = 71300;
    static final int ERR_ALIAS_TAKEN = 2402;
    static final int SMS_PER_DAY = 5;
    /** The coins of a paid room's ticket, for roomPaymentTypeId 1 to 6 of the live page. */
    static final int[] ROOM_PAYMENTS = {10, 20, 50, 100, 200, 500};

    /** The session key of the phone whose SMS code was verified last. */
    private static final String VERIFIED_PHONE = "verifiedPhone";

    private final BackendServer server;
    private final Random random = new Random();

    private AccountCommands(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        AccountCommands accounts = new AccountCommands(server);
        server.cmds.put("loginRegisteredUser", accounts::loginRegisteredUser);
        server.cmds.put("verifyTelephone", accounts::verifyTelephone);
        server.cmds.put("verifyOldTelephone", accounts::verifyOldTelephone);
        server.cmds.put("verifySMSCode", accounts::verifySMSCode);
        server.cmds.put("registerTelephoneUser", accounts::registerTelephoneUser);
        server.cmds.put("registerTelephone", accounts::registerTelephone);
        server.cmds.put("forgotUserPass", accounts::forgotUserPass);
        server.cmds.put("registerUserFromQQ", accounts::registerUserFromPlatform);
        server.cmds.put("registerUserFromWeChat", accounts::registerUserFromPlatform);
        server.cmds.put("registerUserFromWeibo", accounts::registerUserFromPlatform);
        server.cmds.put("getLivePage", accounts::getLivePage);
        server.types.put("CSQ_UpdateUserInfo", accounts::updateUserInfo);
    }

    // ---------------------------------------------------------------- _cmd commands

    private BackendServer.Reply loginRegisteredUser(BackendServer.Call call) {
        String account = str(call.params, "userAccount");
        for (User user : server.users.values()) {
            if (user.account().equals(account) && user.password.equals(str(call.params, "userPass"))) {
                return server.loggedIn(user);
            }
        }
        return cmdFailure(ERR_LOGIN);
    }

    /** Sends a code to a phone that no account has yet (registering or binding it). */
    private BackendServer.Reply verifyTelephone(BackendServer.Call call) {
        String phone = str(call.params, "userTelephone");
        if (userByPhone(phone) != null) {
            return cmdFailure(ERR_PHONE_REGISTERED);
        }
        return sendSmsCode(phone);
    }

    /** Sends a code to the phone of an account (resetting its password). */
    private BackendServer.Reply verifyOldTelephone(BackendServer.Call call) {
        String phone = str(call.params, "userTelephone");
        if (userByPhone(phone) == null) {
            return cmdFailure(ERR_PHONE_NOT_REGISTERED);
        }
        return sendSmsCode(phone);
    }

    private BackendServer.Reply verifySMSCode(BackendServer.Call call) {
        String phone = str(call.params, "userTelephone");
        String code = server.smsCodes.get(phone);
        if (code == null || !code.equals(str(call.params, "smsCode"))) {
            return failure();
        }
        server.smsCodes.remove(phone);
        call.session.put(VERIFIED_PHONE, phone);
        return success();
    }

    /** Creates the account of the phone verified in this session. */
    private BackendServer.Reply registerTelephoneUser(BackendServer.Call call) {
        String phone = call.session.remove(VERIFIED_PHONE);
        if (phone == null) {
            return failure();
        }
        if (userByPhone(phone) != null) {
            return cmdFailure(ERR_PHONE_REGISTERED);
        }
        User user = server.addUser(phone, str(call.params, "userPass"), str(call.params, "userAlias"));
        return server.loggedIn(user);
    }

    /** Binds the phone verified in this session to the logged-in account. */
    private BackendServer.Reply registerTelephone(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        String phone = str(call.params, "userAccount");
        if (!phone.equals(call.session.get(VERIFIED_PHONE))) {
            return failure();
        }
        call.session.remove(VERIFIED_PHONE);
        if (userByPhone(phone) != null) {
            return cmdFailure(ERR_PHONE_REGISTERED);
        }
        call.user.phone = phone;
        return success();
    }

    /** Sets a new password on the account of the phone verified in this session. */
    private BackendServer.Reply forgotUserPass(BackendServer.Call call) {
        String phone = str(call.params, "userTelephone");
        User user = userByPhone(phone);
        if (user == null || !phone.equals(call.session.get(VERIFIED_PHONE))) {
            return failure();
        }
        call.session.remove(VERIFIED_PHONE);
        user.password = str(call.params, "userPass");
        server.xmppAccounts.register(user.id, user.password);
        return success();
    }

    /**
     * Logs in the user of a platform id, creating the account the first time (isNewUser "Y");
     * a new account whose nickname another user has is refused with ERR_ALIAS_TAKEN.
     */
    private BackendServer.Reply registerUserFromPlatform(BackendServer.Call call) {
        String platform = call.name.substring("registerUserFrom".length());
        String extId = str(call.params, "extId");
        String password = str(call.params, "userPass");
        User user = null;
        for (User each : server.users.values()) {
            if (each.platform.equals(platform) && each.extId.equals(extId)) {
                user = each;
            }
        }
        boolean isNew = user == null;
        if (isNew) {
            String alias = str(call.params, "userAlias");
            if (aliasTaken(alias, null)) {
                return cmdFailure(ERR_ALIAS_TAKEN);
            }
            user = server.addUser("", password, alias);
            user.platform = platform;
            user.extId = extId;
            user.pic = str(call.params, "userPic");
        } else if (!user.password.equals(password)) {
            return cmdFailure(ERR_LOGIN);
        }
        BackendServer.Reply reply = server.loggedIn(user);
        reply.body.addProperty("isNewUser", isNew ? "Y" : "N");
        return reply;
    }

    /** The live tab's check: only a logged-in account with a bound phone may broadcast. */
    private BackendServer.Reply getLivePage(BackendServer.Call call) {
        if (call.user == null) {
            return cmdFailure(ERR_TOKEN);
        }
        if (call.user.phone.isEmpty()) {
            return cmdFailure(ERR_PHONE_NOT_REGISTERED);
        }
        JsonObject reply = success().body;
        reply.addProperty("starLevel", call.user.starLevel);
        reply.addProperty("liveUrl", "rtmp://upstream.streamhost.example:1935/live");
        reply.addProperty("liveToken", "rtmp://upstream.streamhost.example:1935/live/" + call.user.id);
        JsonArray roomPaymentList = new JsonArray();
        for (int i = 0; i < ROOM_PAYMENTS.length; i++) {
            JsonObject payment = new JsonObject();
            payment.addProperty("roomPaymentTypeId", String.valueOf(i + 1));
            payment.addProperty("payment", String.valueOf(ROOM_PAYMENTS[i]));
            roomPaymentList.add(payment);
        }
        reply.add("roomPaymentList", roomPaymentList);
        return new BackendServer.Reply(200, reply);
    }

    // ---------------------------------------------------------------- CSQ_ types

    /** {checkUserAlias}: data when the nickname is free; otherwise sets the caller's nickname, picture and/or profile text. */
    private BackendServer.Reply updateUserInfo(BackendServer.Call call) {
        JsonObject data = new JsonObject();
        if (call.params.has("checkUserAlias")) {
            String alias = str(call.params, "checkUserAlias");
            if (alias.isEmpty() || aliasTaken(alias, call.user)) {
                return typedError(ERR_ALIAS_TAKEN, "nickname in use");
            }
            data.addProperty("checkUserAlias", alias);
            return typed(call, data);
        }
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        String alias = str(call.params, "userAlias");
        if (alias.length() > 0) {
            if (aliasTaken(alias, call.user)) {
                return typedError(ERR_ALIAS_TAKEN, "nickname in use");
            }
            call.user.alias = alias;
        }
        String pic = str(call.params, "userPic");
        if (pic.length() > 0) {
            call.user.pic = pic;
        }
        String profile = str(call.params, "userProfile");
        if (profile.length() > 0) {
            call.user.profile = profile;
        }
        call.user.updatedTime = System.currentTimeMillis();
        data.addProperty("userId", call.user.id);
        data.addProperty("userAlias", call.user.alias);
        data.addProperty("userPic", call.user.pic);
        return typed(call, data);
    }

    // ---------------------------------------------------------------- helpers

    private BackendServer.Reply sendSmsCode(String phone) {
        String day = phone + " " + LocalDate.now();
        int sent = server.smsSent.getOrDefault(day, 0);
        if (sent >= SMS_PER_DAY) {
            return cmdFailure(ERR_SMS_LIMIT);
        }
        server.smsSent.put(day, sent + 1);
        String code = String.format("%04d", random.nextInt(10000));
        server.smsCodes.put(phone, code);
        System.out.println("backend stand-in: SMS code " + code + " to " + phone);
        return success();
    }

    private User userByPhone(String phone) {
        for (User user : server.users.values()) {
            if (phone.length() > 0 && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private boolean aliasTaken(String alias, User self) {
        for (User user : server.users.values()) {
            if (user != self && alias.equals(user.alias)) {
                return true;
            }
        }
        return false;
    }

    private static BackendServer.Reply success() {
        return new BackendServer.Reply(200, BackendServer.success());
    }

    private static BackendServer.Reply failure() {
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccessFlag", false);
        return new BackendServer.Reply(200, reply);
    }
}
