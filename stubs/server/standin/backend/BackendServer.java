package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (api.host.example:1688): the `_cmd` endpoint /index.php, the typed
 * endpoint /api and the word list /black, over HTTPS, with all state in memory.
 */
public class BackendServer {
    public static final int PORT = 1688;
    public static final int CDN_PORT = 80;
    public static final String KEY_STORE = "stubs/server/tls/server.p12";
    public static final String KEY_STORE_PASSWORD = "standin";
    public static final String XMPP_HOST = "xmpp.host.example";
    public static final String APP_VERSION = "5.0.2";
    /** Where the pictures the stand-in hands out are served (see HomeCommands.servePicture). */
    static final String PIC_URL = "https://api.host.example:" + PORT + "/pic/";
    /** The lottery page the sign-in data names, %s standing for the user id. */
    static final String LOTTERY_URL = "https://api.host.example:" + PORT + "/lottery?userId=%s";
    /** The newer version's package that the version reply names: a small placeholder file, not an Android archive. */
    static final String UPDATE_URL = "https://api.host.example:" + PORT + "/download/update.apk";

    static final int PAGE_SIZE = 20;
    static final int ERR_LOGIN = 401;
    static final int ERR_TOKEN = 403;

    interface Command {
        Reply run(Call call);
    }

    /** Creates or resets the XMPP account of an app account, as the real backend does: the user id and the password. */
    public interface XmppAccounts {
        void register(String userId, String password);
    }

    /** XMPP accounts made by running the command with the user id, the XMPP domain and the password added. */
    public static XmppAccounts xmppCommand(List<String> command) {
        return (userId, password) -> {
            List<String> line = new ArrayList<>(command);
            line.addAll(Arrays.asList(userId, XMPP_HOST, password));
            try {
                Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
                String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (process.waitFor() != 0) {
                    throw new IllegalStateException(line + ": " + out);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    public XmppAccounts xmppAccounts = (userId, password) -> { };

    /** One request: its fields, the user its token names (or null) and the server's own base URL. */
    static class Call {
        final String name;
        final JsonObject params;
        final User user;
        final String base;
        /** The client's session (cookie sessionid) on the command endpoint. */
        Map<String, String> session = new HashMap<>();

        Call(String name, JsonObject params, User user, String base) {
            this.name = name;
            this.params = params;
            this.user = user;
            this.base = base;
        }
    }

    static class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    static class VjType {
        final int id;
        final String name;
        final Map<Integer, String> subtypes = new LinkedHashMap<>();

        VjType(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static class Gift {
        final String from;
        final String to;
        final int price;
        final long time;

        Gift(String from, String to, int price, long time) {
            this.from = from;
            this.to = to;
            this.price = price;
            this.time = time;
        }
    }

    final Map<String, Command> cmds = new HashMap<>();
    final Map<String, Command> types = new HashMap<>();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final List<VjType> vjTypes = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    int redActivityLeft;
    int redActivityFen;
    /** The room red envelope: shares left, coins a share, and who opened one. */
    int roomRedLeft;
    int roomRedCoins;
    final Set<String> roomRedOpenedBy = new HashSet<>();
    int nextUserId = 10001;
    /** The event's serial numbers not yet redeemed: serial to the promote gifts it gives. */
    final Map<String, Integer> promoteSerials = new HashMap<>();
    final Map<String, Map<String, String>> sessions = new HashMap<>();
    /** The unused SMS code of each phone, and the codes sent per phone and day (key phone + " " + date). */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> smsSent = new HashMap<>();
    /** Purchase tokens of Google Play purchases reported paid and not credited yet. */
    final Set<String> googlePurchases = new HashSet<>();

    public final List<String> blackWords = new ArrayList<>(Arrays.asList("傻逼", "操你妈", "草泥马", "他妈的", "贱人"));
    final int[][] signRewards = {{1, 2}, {1, 5}, {1, 10}, {1, 18}, {1, 28}, {1, 40}, {3, 32}};

    /** Banner ads in the order a run added them: {type (1 a room, 2 a page), the anchor's id or the page's address}. */
    final List<String[]> ads = new ArrayList<>();
    /** Whether the sign-in data has the lottery on (lotteryTime 1). */
    boolean lotteryOn;
    int clusterStatus = 0;
    String latestVersion = APP_VERSION;

    HttpsServer server;
    /** The stream CDN's best-IP lookup, http://sdk.wscdns.com/. */
    HttpServer cdn;

    public BackendServer() {
        cmds.put("login", this::login);

        types.put("CSQ_PlatAppRoute", this::platAppRoute);
        types.put("CSQ_UserLogin", this::userLogin);
        types.put("CSQ_UserInfoV2", this::userInfoV2);
        types.put("CSQ_GetLiveByVjTypeIdV2", this::getLiveByVjTypeIdV2);
        AccountCommands.register(this);
        HomeCommands.register(this);
        RoomCommands.register(this);
        MeCommands.register(this);
        OldRoomCommands.register(this);
        OldLobbyCommands.register(this);
        OldShopCommands.register(this);
        OldScreenCommands.register(this);

        VjType looks = new VjType(1, "颜值");
        looks.subtypes.put(101, "聊天");
        looks.subtypes.put(102, "唱歌");
        VjType talent = new VjType(2, "才艺");
        talent.subtypes.put(201, "舞蹈");
        talent.subtypes.put(202, "乐器");
        vjTypes.add(new VjType(0, "推荐"));
        vjTypes.add(looks);
        vjTypes.add(talent);
    }

    // ---------------------------------------------------------------- API for tests

    public void start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(KEY_STORE))) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/index.php", exchange -> serve(exchange, this::commandEndpoint));
        server.createContext("/api", exchange -> serve(exchange, this::typedEndpoint));
        server.createContext("/black", exchange -> serve(exchange, this::blackList));
        server.createContext("/payBackWeixin", exchange -> serve(exchange, (ex, body, base) -> MeCommands.payBack(this, body)));
        server.createContext("/pic/", HomeCommands::servePicture);
        server.createContext("/download/", exchange -> {
            byte[] file = "placeholder update package\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), CDN_PORT), 0);
        cdn.createContext("/", RoomCommands::bestIps);
        cdn.setExecutor(executor);
        cdn.start();
        PaymentCommands.register(this);
    }

    public synchronized User addUser(String phone, String password, String alias) {
        User user = new User(String.valueOf(nextUserId++), phone, password, alias);
        user.pic = PIC_URL + "user" + user.id + ".png";
        users.put(user.id, user);
        xmppAccounts.register(user.id, password);
        return user;
    }

    /** A live kept by the stand-in for this user, as startLive keeps one. */
    public synchronized Live addLive(User user, String title) {
        Live live = new Live(user.id);
        live.roomTitle = title;
        live.liveUrl = "http://hlsstream.streamhost.example/live/" + user.id + ".m3u8";
        lives.put(user.id, live);
        return live;
    }

    /** The live this user broadcasts now, or null. */
    public synchronized Live live(String userId) {
        return lives.get(userId);
    }

    /** A gift of the given price in stars from one user to another, now. */
    public synchronized void addGift(User from, User to, int price) {
        gifts.add(new Gift(from.id, to.id, price, System.currentTimeMillis()));
    }

    /** Drops every gift from or to the user, so a test's gifts leave later rankings as they were. */
    public synchronized void removeGifts(User user) {
        gifts.removeIf(gift -> gift.from.equals(user.id) || gift.to.equals(user.id));
    }

    /** Opens the activity red envelope: count envelopes of fen each; a count of 0 closes it. */
    public synchronized void setRedActivity(int count, int fen) {
        redActivityLeft = count;
        redActivityFen = fen;
    }

    /** Adds a banner ad: type 1 opens the room of the anchor whose id is target, type 2 shows the page at target. */
    public synchronized void addAd(int type, String target) {
        ads.add(new String[]{String.valueOf(type), target});
    }

    public synchronized void clearAds() {
        ads.clear();
    }

    public synchronized void setLotteryOn(boolean on) {
        lotteryOn = on;
    }

    /** Sends a room red envelope of count shares of coins each (which the system user then announces in the rooms). */
    public synchronized void setRoomRed(int count, int coins) {
        roomRedLeft = count;
        roomRedCoins = coins;
        roomRedOpenedBy.clear();
    }

    /** The SMS code the stand-in last sent to this phone and that is not used yet, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Google Play reports the purchase of this token paid; its upload is then credited once. */
    public synchronized void addGooglePurchase(String token) {
        googlePurchases.add(token);
    }

    /** Counts count SMS codes as already sent to this phone today. */
    public synchronized void setSmsSentToday(String phone, int count) {
        smsSent.put(phone + " " + LocalDate.now(), count);
    }

    /** A recorded video of the user (my works), made now; returns its key. */
    public synchronized String addVideo(User user, String title) {
        String key = user.id + "-" + UUID.randomUUID().toString().substring(0, 8);
        user.videos.put(key, new String[]{title, String.valueOf(System.currentTimeMillis() / 1000)});
        return key;
    }

    /** WeChat Pay reports the recharge order paid (a test plays WeChat Pay; nothing else pays); false for an unknown order. */
    public synchronized boolean payOrder(String outTradeNo) {
        return MeCommands.payOrder(this, outTradeNo);
    }

    /** A serial number of the event, good once for the given promote gifts. */
    public synchronized void addPromoteSerial(String serial, int gifts) {
        promoteSerials.put(serial, gifts);
    }

    /** Ends the user's login token, so the next call that carries it is answered 403. */
    public synchronized void expireToken(User user) {
        tokens.values().removeIf(user.id::equals);
    }

    public synchronized void setClusterStatus(int status) {
        clusterStatus = status;
    }

    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /**
     * Runs the server as its own process: {@code BackendServer [--port N] [--xmpp-register COMMAND] [--user PHONE:PASSWORD:ALIAS]...}.
     * Each seeded user's id is printed; COMMAND (words split on spaces) creates each account's XMPP account.
     */
    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer();
        int port = PORT;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--xmpp-register")) {
                backend.xmppAccounts = xmppCommand(Arrays.asList(args[++i].split(" ")));
            } else if (args[i].equals("--user")) {
                String[] parts = args[++i].split(":", 3);
                User user = backend.addUser(parts[0], parts[1], parts.length > 2 ? parts[2] : parts[0]);
                System.out.println("user " + user.id + " phone " + user.phone + " alias " + user.alias);
            } else {
                System.err.println("usage: BackendServer [--port N] [--xmpp-register COMMAND] [--user PHONE:PASSWORD:ALIAS]...");
                System.exit(2);
            }
        }
        backend.start(port);
        System.out.println("backend stand-in listening on https://127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- HTTP

    interface Endpoint {
        Reply handle(HttpExchange exchange, String body, String base);
    }

    void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "https://" + (host != null ? host : "api.host.example:" + exchange.getLocalAddress().getPort());
            synchronized (this) {
                reply = endpoint.handle(exchange, body, base);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(400, error(400, String.valueOf(e)));
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    Reply commandEndpoint(HttpExchange exchange, String body, String base) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject params = contentType != null && contentType.startsWith("multipart/form-data")
                ? MeCommands.multipartFields(contentType, body) : new JsonParser().parse(body).getAsJsonObject();
        String name = str(params, "_cmd");
        Command command = cmds.get(name);
        if (command == null) {
            return unknown("_cmd " + name);
        }
        Call call = new Call(name, params, userOf(str(params, "loginToken")), base);
        call.session = session(exchange);
        return command.run(call);
    }

    Reply typedEndpoint(HttpExchange exchange, String body, String base) {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        String name = str(request, "type");
        JsonObject params = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
        Command command = types.get(name);
        if (command == null) {
            return unknown("type " + name);
        }
        return command.run(new Call(name, params, userOf(str(params, "sessionId")), base));
    }

    Reply blackList(HttpExchange exchange, String body, String base) {
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccessFlag", 1);
        reply.addProperty("version", Integer.toHexString(blackWords.hashCode()));
        JsonArray black = new JsonArray();
        for (String word : blackWords) {
            black.add(new JsonPrimitive(word));
        }
        reply.add("black", black);
        return new Reply(200, reply);
    }

    Reply unknown(String what) {
        System.err.println("backend stand-in: no handler for " + what);
        return new Reply(404, error(404, "no handler for " + what));
    }

    /** The session named by the request's sessionid cookie; a new one (and its cookie) when there is none. */
    Map<String, String> session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sessionid") && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + id + "; Path=/");
        Map<String, String> session = new HashMap<>();
        sessions.put(id, session);
        return session;
    }

    /** The user pays cost coins from the balance, and the anchor gets a gift of the given worth. */
    void spend(User user, User anchor, int cost, int worth) {
        user.eMoney -= cost;
        user.eMoneyUsed += cost;
        anchor.giftCoin += worth;
        gifts.add(new Gift(user.id, anchor.id, worth, System.currentTimeMillis()));
    }

    User userOf(String token) {
        String userId = tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    // ---------------------------------------------------------------- _cmd commands

    Reply login(Call call) {
        User user = users.get(str(call.params, "userId"));
        if (user == null || !user.password.equals(str(call.params, "userPass"))) {
            return cmdFailure(ERR_LOGIN);
        }
        return loggedIn(user);
    }

    Reply loggedIn(User user) {
        tokens.values().removeIf(user.id::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);

        JsonObject reply = success();
        reply.addProperty("loginToken", token);
        reply.add("userInfo", userInfo(user));
        reply.add("cashTxList", MeCommands.cashTxList());
        reply.add("vipGiftList", new JsonArray());
        reply.add("vip", OldShopCommands.vipPlans());
        reply.addProperty("clientVersion", latestVersion);
        reply.addProperty("giftStock", String.valueOf(user.giftStock));
        return new Reply(200, reply);
    }

    // ---------------------------------------------------------------- CSQ_ types

    Reply platAppRoute(Call call) {
        JsonObject master = new JsonObject();
        master.addProperty("japi_url", call.base + "/api");
        master.addProperty("master_url", call.base + "/index.php");
        master.addProperty("pay_url", call.base + "/payBackWeixin");
        master.addProperty("plat_url", call.base + "/api");
        master.addProperty("share_url", "");
        master.addProperty("xmpp_url", XMPP_HOST);
        JsonObject data = new JsonObject();
        data.addProperty("cluster_status", clusterStatus);
        data.addProperty("download_url", UPDATE_URL);
        data.addProperty("latest_upgrade", latestVersion);
        data.addProperty("latest_version", latestVersion);
        data.addProperty("need_upgrade", isOlder(str(call.params, "version"), latestVersion) ? "1" : "0");
        data.addProperty("vj_lastest_version", latestVersion);
        data.add("master", master);
        return typed(call, data);
    }

    Reply userLogin(Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        User user = call.user;
        String cmdType = str(call.params, "cmdType");
        if (!cmdType.equals("0")) {
            return unknown(call.name + " cmdType " + cmdType);
        }
        String today = LocalDate.now().toString();
        int day;
        int claimed;
        if (user.signDate.equals(today)) {
            day = user.signDay;
            claimed = 1;
        } else if (user.signDate.equals(LocalDate.now().minusDays(1).toString())) {
            day = user.signDay % signRewards.length + 1;
            claimed = 0;
        } else {
            day = 1;
            claimed = 0;
        }
        JsonArray rewards = new JsonArray();
        for (int i = 0; i < signRewards.length; i++) {
            JsonObject reward = new JsonObject();
            reward.addProperty("loginDay", i + 1);
            reward.addProperty("rewardId", signRewards[i][0]);
            reward.addProperty("rewardVal", signRewards[i][1]);
            rewards.add(reward);
        }
        JsonObject data = new JsonObject();
        data.add("rewards", rewards);
        data.addProperty("lastLoginDay", day);
        data.addProperty("lastLoginDayReward", claimed);
        data.addProperty("qbActivityURL", "");
        data.addProperty("redImageURL", "");
        data.addProperty("rmbRedImageURL", "");
        data.addProperty("rmbRedActivityIsOpen", 0);
        data.addProperty("sysMsgName", "");
        data.addProperty("sysMsgValue", "");
        data.addProperty("isLottery", 0);
        data.addProperty("lotteryTime", lotteryOn ? 1 : 0);
        data.addProperty("lotteryURL", LOTTERY_URL);
        data.add("giftItems", new JsonArray());
        return typed(call, data);
    }

    Reply userInfoV2(Call call) {
        if (call.user == null) {
            return typedError(ERR_TOKEN, "not logged in");
        }
        String cmdType = str(call.params, "cmdType");
        if (!cmdType.equals("3")) {
            return unknown(call.name + " cmdType " + cmdType);
        }
        User owner = users.get(str(call.params, "userId"));
        if (owner == null) {
            return typedError(404, "no user " + str(call.params, "userId"));
        }
        int page = num(call.params, "page");
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.add("guanzhuList", userList(new ArrayList<>(owner.following), call.user, page));
        return typed(call, data);
    }

    Reply getLiveByVjTypeIdV2(Call call) {
        String vjTypeId = str(call.params, "vjTypeId");
        boolean home = vjTypeId.equals("-2");
        boolean newest = vjTypeId.equals("0");
        boolean all = home || newest || vjTypeId.equals("50");
        List<Live> shown = new ArrayList<>();
        for (Live live : lives.values()) {
            if (all || vjTypeId.equals(users.get(live.userId).vjTypeId)) {
                shown.add(live);
            }
        }
        shown.sort(newest ? (a, b) -> Long.compare(b.startedTime, a.startedTime) : (a, b) -> b.userCount - a.userCount);
        JsonArray liveList = new JsonArray();
        for (Live live : shown) {
            liveList.add(roomSummary(users.get(live.userId), live));
        }
        JsonObject data = new JsonObject();
        data.add("liveList", liveList);
        if (home) {
            data.add("vjTypeList", vjTypeList());
            data.add("adList", adList());
        } else if (all) {
            data.addProperty("h5URL", "");
        }
        return typed(call, data);
    }

    // ---------------------------------------------------------------- reply parts

    /** The ads as the app's RecommendAdData reads them; a room ad carries its anchor's stream while on air. */
    synchronized JsonArray adList() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < ads.size(); i++) {
            String[] ad = ads.get(i);
            Live live = ad[0].equals("1") ? lives.get(ad[1]) : null;
            JsonObject row = new JsonObject();
            row.addProperty("banner_ads_id", i + 1);
            row.addProperty("banner_ads_type_id", Integer.parseInt(ad[0]));
            row.addProperty("is_active_flag", "Y");
            row.addProperty("banner_pic", PIC_URL + "ad" + (i + 1) + ".png");
            row.addProperty("content_pic", ad[1]);
            row.addProperty("content", ad[1]);
            row.addProperty("isLive", live != null ? 1 : 0);
            row.addProperty("liveUrl", live != null ? live.liveUrl : "");
            list.add(row);
        }
        return list;
    }

    JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.id);
        info.addProperty("userAccount", user.account());
        info.addProperty("userAlias", user.alias);
        info.addProperty("userTypeId", user.userTypeId);
        info.addProperty("userPic", user.pic);
        info.addProperty("eMoney", String.valueOf(user.eMoney));
        info.addProperty("eMoneyUsed", String.valueOf(user.eMoneyUsed));
        info.addProperty("giftCoin", String.valueOf(user.giftCoin));
        info.addProperty("redCnt", String.valueOf(user.redCnt));
        info.addProperty("gotRedCnt", String.valueOf(user.gotRedCnt));
        info.addProperty("updatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(user.updatedTime)));
        info.addProperty("vipExpiration", user.vipExpiration > 0 ? String.valueOf(user.vipExpiration) : "");
        info.addProperty("vjTypeId", user.vjTypeId);
        info.addProperty("vjSubtypeId", user.vjSubtypeId);
        info.addProperty("promoteGiftStock", String.valueOf(user.promoteGiftStock));
        info.addProperty("starLevel", String.valueOf(user.starLevel));
        info.addProperty("videoKey", "");
        return info;
    }

    /** A user as the room lists show one (Data/UserInforData); live is null when the user is not broadcasting. */
    JsonObject roomSummary(User user, Live live) {
        JsonObject room = new JsonObject();
        room.addProperty("userId", user.id);
        room.addProperty("userAlias", user.alias);
        room.addProperty("userPic", user.pic);
        room.addProperty("profilePic", user.profile);
        room.addProperty("userTypeId", user.userTypeId);
        room.addProperty("vjTypeId", user.vjTypeId);
        room.addProperty("vjSubtypeId", user.vjSubtypeId);
        room.addProperty("starLevel", user.starLevel);
        room.addProperty("accountType", "");
        room.addProperty("extId", "");
        room.addProperty("isLive", live != null ? 1 : 0);
        room.addProperty("isReplay", 0);
        room.addProperty("roomTitle", live != null ? live.roomTitle : "");
        room.addProperty("roomTypeId", live != null ? live.roomTypeId : 0);
        room.addProperty("roomPassword", live != null ? live.roomPassword : "");
        room.addProperty("roomPaymentTypeId", live != null ? live.roomPaymentTypeId : "");
        room.addProperty("payment", live != null ? live.payment : 0);
        room.addProperty("liveUrl", live != null ? live.liveUrl : "");
        room.addProperty("videoURL", "");
        room.addProperty("videoKey", "");
        room.addProperty("userCount", live != null ? live.userCount : 0);
        room.addProperty("startedTime", live != null ? live.startedTime : 0);
        room.addProperty("roomPic", user.pic);
        room.addProperty("roomStatus", live != null ? 1 : 0);
        room.addProperty("giftCount", 0);
        room.addProperty("totalCount", 0);
        room.addProperty("niceEval", 0);
        room.addProperty("notNiceEval", 0);
        return room;
    }

    /** A page of the users of ids as the follow and fan lists show each: the room summary and whether the viewer follows the user. */
    JsonArray userList(List<String> ids, User viewer, int page) {
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < ids.size() && i < (page + 1) * PAGE_SIZE; i++) {
            User user = users.get(ids.get(i));
            JsonObject item = new JsonObject();
            item.add("userInfo", roomSummary(user, lives.get(user.id)));
            item.addProperty("isFans", viewer != null && viewer.following.contains(user.id) ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /** The ids of the users who follow this one. */
    List<String> fansOf(User user) {
        List<String> fans = new ArrayList<>();
        for (User other : users.values()) {
            if (other.following.contains(user.id)) {
                fans.add(other.id);
            }
        }
        return fans;
    }

    JsonArray vjTypeList() {
        JsonArray list = new JsonArray();
        for (VjType type : vjTypes) {
            JsonArray subtypes = new JsonArray();
            for (Map.Entry<Integer, String> sub : type.subtypes.entrySet()) {
                JsonObject subtype = new JsonObject();
                subtype.addProperty("vjSubtypeId", sub.getKey());
                subtype.addProperty("vjSubtypeName", sub.getValue());
                subtype.addProperty("vjTypeId", type.id);
                subtype.addProperty("isActiveFlag", "Y");
                subtype.addProperty("createdTime", "");
                subtype.addProperty("updatedTime", "");
                subtypes.add(subtype);
            }
            JsonObject item = new JsonObject();
            item.addProperty("vjTypeId", type.id);
            item.addProperty("vjTypeName", type.name);
            item.addProperty("isActiveFlag", "Y");
            item.addProperty("createdTime", "");
            item.addProperty("updatedTime", "");
            item.add("vjSubTypeList", subtypes);
            list.add(item);
        }
        return list;
    }

    static Reply typed(Call call, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("type", call.name);
        return new Reply(200, reply);
    }

    static Reply typedError(int code, String message) {
        return new Reply(200, error(code, message));
    }

    static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccessFlag", true);
        reply.addProperty("errCode", 0);
        return reply;
    }

    static Reply cmdFailure(int errCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccessFlag", false);
        reply.addProperty("errCode", errCode);
        return new Reply(200, reply);
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int num(JsonObject object, String key) {
        String value = str(object, key);
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    /** True when dotted version a is lower than b, compared part by part. */
    static boolean isOlder(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].length() > 0 ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].length() > 0 ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }
}
