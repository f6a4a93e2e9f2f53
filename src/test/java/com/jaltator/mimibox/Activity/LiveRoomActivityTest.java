/*
 * Tests LiveRoomActivity, the viewer's room, against the backend and the XMPP server that
 * AppRunner provides. onAir() adds a live and joins its anchor to the room, and member() joins
 * further plain clients, whose received bodies Member records. enter() logs a user in, taps the
 * anchor's live on the home list and waits until the app has joined the room's chat. Overlay state
 * is read from ChatFragmentDialog by reflection, and anchorCard() opens the anchor's
 * UserInfoDialog. Each client that member() opens is disconnected after the test. The last test
 * reads strings built by ChatUtil back through the parsers without any screen.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.fenlera.giraffe.AppRunner.find;
import static tv.fenlera.giraffe.AppRunner.tap;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.exoplayer.DemoPlayer;
import com.google.exoplayer.HlsRendererBuilder;
import com.jaltator.mimibox.Adapter.AudienceListAdapter;
import com.jaltator.mimibox.Adapter.ChatListAdapter;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.MyFollowData;
import com.jaltator.mimibox.Data.RoomUserData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Fragment.VJAttentionListFragment;
import com.jaltator.mimibox.Fragment.VideoListFragment;
import com.jaltator.mimibox.Layout.ChatFragmentDialogLayout;
import com.jaltator.mimibox.Layout.EndwatchDialogLayout;
import com.jaltator.mimibox.Layout.GiftFragmentDialogLayout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.WonsuUrlPreference;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.WonSuUtil;
import com.jaltator.mimibox.View.ChatFragmentDialog;
import com.jaltator.mimibox.View.EndwatchDialog;
import com.jaltator.mimibox.View.ExoSeekBar;
import com.jaltator.mimibox.View.GiftFragmentDialog;
import com.jaltator.mimibox.View.RedEnvelopeDialog;
import com.jaltator.mimibox.View.ReportDialog;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.View.UserInfoDialog;
import com.jaltator.mimibox.XmppUtil.ChatListener;
import com.jaltator.mimibox.XmppUtil.XMPPActionParser;
import com.jaltator.mimibox.XmppUtil.XMPPCommandParser;
import com.jaltator.mimibox.XmppUtil.XMPPMessageParser;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.Live;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.AppRunner.Member;
import tv.fenlera.giraffe.Prosody;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    /**
     * Shared by the class's tests; "13" plus the next value gives an unused phone number, e.g.
     * "13600000001".
     */
    private static final AtomicInteger PHONE = new AtomicInteger(600000000);

    private BackendServer backend;
    private AppRunner app;
    /**
     * Each client that member() opens is kept here so tearDown can disconnect it and no client
     * stays in a room into the next test.
     */
    private final List<XMPPTCPConnection> clients = new ArrayList<>();

    @Before
    public void setUp() {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
    }

    @Test
    public void enteringPlaysTheStreamJoinsTheRoomAndListsItsAudience() throws Exception {
        User anchor = onAir("amy");
        User bob = user("bob", 0);
        // bob is in the room before me enters.
        member(bob.id, bob.password, bob.alias, anchor);
        LiveRoomActivity room = enter(user("me", 0), anchor);

        HlsRendererBuilder stream = (HlsRendererBuilder) ((DemoPlayer) ReflectionHelpers.getField(room.exoPlayerView, "demoPlayer")).getRendererBuilder();
        assertEquals("http://127.0.0.1/live/" + anchor.id + ".flv?wsHost=hlsstream.streamhost.example", stream.getUrl());
        // Compares "id name" pairs as a set, so order and me's own entry don't matter.
        assertTrue(app.runUntil(() -> audience(room).stream().map(member -> member.userId + " " + member.userName)
                .collect(Collectors.toSet()).containsAll(Arrays.asList(anchor.id + " amy", bob.id + " bob")), 10000));
    }

    @Test
    public void pastVideoFromTheCardPlaysWithASeekBarThatTheLiveHides() throws Exception {
        User anchor = onAir("amy");
        // addVideo returns the key that the recording's m3u8 address is built from.
        String key = backend.addVideo(anchor, "old show");
        LiveRoomActivity room = enter(user("me", 0), anchor);

        anchorCard(room).findViewById(R.id.ll_history_move).performClick();
        // The lists dialog is added under tag "0" and shows the recording by its title.
        assertTrue(app.runUntil(() -> shows(room.getSupportFragmentManager().findFragmentByTag("0"), "old show"), 5000));
        View pages = room.getSupportFragmentManager().findFragmentByTag("0").getView();
        tap(find(pages, "old show"));
        ExoSeekBar bar = layout(room).videoSeekBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        HlsRendererBuilder stream = (HlsRendererBuilder) ((DemoPlayer) ReflectionHelpers.getField(room.exoPlayerView, "demoPlayer")).getRendererBuilder();
        // A recording plays from the VOD domain as live/<key>.m3u8.
        assertEquals(WonSuUtil.DOMAIN_VOD_URL + "live/" + key + ".m3u8", stream.getUrl());
        assertTrue(app.runUntil(() -> room.exoPlayerView.getDemoPlayerCurrentPosition() > 1000, 5000));
        // Touch down and up at x = 0 on the bar seeks to the start, so the position reads 0 right
        // after.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10, 0));
        assertEquals(0, room.exoPlayerView.getDemoPlayerCurrentPosition());

        // Tapping the anchor's photo returns to the live, which hides the bar.
        anchorCard(room).findViewById(R.id.iv_photo).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theCardsListClosedAsSoonAsItShowsLeavesTheRoom() throws Exception {
        LiveRoomActivity room = enter(user("me", 0), onAir("amy"));
        // "2" opens on the follows page and "0" on the history page; the fans page loads beside both.
        for (String page : new String[] {"2", "0"}) {
            anchorCard(room).findViewById(page.equals("2") ? R.id.ll_my_attention : R.id.ll_history_move).performClick();
            // Waits until the tagged dialog exists and holds more than one child fragment, that
            // is, the shown page and its neighbour.
            assertTrue(app.runUntil(() -> room.getSupportFragmentManager().findFragmentByTag(page) != null
                    && room.getSupportFragmentManager().findFragmentByTag(page).getChildFragmentManager().getFragments().size() > 1, 5000));
            // The pages' replies come in while the tap on close is on its way.
            Thread.sleep(1000);
            DialogFragment lists = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(page);
            lists.getView().findViewById(R.id.iv_close).performClick();
            // One more row reaches the shown page after the tap, before the dialog is removed.
            if (page.equals("2")) {
                ((VJAttentionListFragment) ReflectionHelpers.getField(lists, "mVJAttentionFragment"))
                        .FollowCall(new ArrayList<>(List.of(new MyFollowData().new GuanZhuData())));
            } else {
                ((VideoListFragment) ReflectionHelpers.getField(lists, "videoFragment"))
                        .getHistoryVOD(new ArrayList<>(List.of(new VodData())));
            }
            // Runs the app for a second; after the late row the room must still be current and not
            // finishing.
            app.runUntil(() -> false, 1000);
            assertTrue(app.current == room && !room.isFinishing());
        }
    }

    @Test
    public void passwordRoomOpensOnlyWithItsPassword() {
        User anchor = user("cleo", 0);
        Live live = backend.addLive(anchor, title(anchor));
        // Room type 1 with password 8866 makes a tap on the live ask for the password first.
        live.roomTypeId = 1;
        live.roomPassword = "8866";
        User me = user("me", 0);
        // Following the anchor puts her live on me's follow list, which is the way this test
        // enters.
        me.following.add(anchor.id);
        TabMenuActivity tabs = logIn(me);
        ((View) ReflectionHelpers.getField(tabs, "meImg")).performClick();
        assertTrue(app.runUntil(() -> tabs.findViewById(R.id.layout_follow) != null, 5000));
        tabs.findViewById(R.id.layout_follow).performClick();
        MyFollowActivity follows = app.waitFor(MyFollowActivity.class, 5000);
        assertTrue(app.runUntil(() -> find(follows.getWindow().getDecorView(), "cleo") != null, 5000));

        tap(find(follows.getWindow().getDecorView(), "cleo"));
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof TicketPwDialog, 5000));
        TicketPwDialog ask = (TicketPwDialog) AppRunner.dialog();
        ((EditText) ReflectionHelpers.getField(ask, "editePw")).setText("1234");
        ((View) ReflectionHelpers.getField(ask, "okBtn")).performClick();
        // A wrong password only shows a toast, and 300 ms later the follows screen is still
        // current.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        app.runUntil(() -> false, 300);
        assertTrue(app.current instanceof MyFollowActivity);

        ((EditText) ReflectionHelpers.getField(ask, "editePw")).setText("8866");
        ((View) ReflectionHelpers.getField(ask, "okBtn")).performClick();
        // The right password opens the room, with the anchor's id as the vjId extra.
        assertEquals(anchor.id, app.waitFor(LiveRoomActivity.class, 5000).getIntent().getStringExtra("vjId"));
    }

    @Test
    public void chatReachesTheRoomBothWaysAndAnEmptyMessageIsNotSent() throws Exception {
        User anchor = onAir("amy");
        User bob = user("bob", 0);
        Member other = member(bob.id, bob.password, bob.alias, anchor);
        User me = user("me", 0);
        LiveRoomActivity room = enter(me, anchor);
        ChatFragmentDialogLayout overlay = layout(room);

        overlay.chatImg.performClick();
        // Sent while the input is still empty, which must produce no message.
        overlay.sendBtn.performClick();
        overlay.inputEdit.setText("hello amy");
        overlay.sendBtn.performClick();
        // The prefix of a public message from me as the app writes it; exactly one body with this
        // prefix, ending in the typed text, shows the empty send went nowhere.
        String mine = "1%!%100%!%me%!%%!%" + me.id + "^0^所有人^";
        assertTrue(app.runUntil(() -> other.heard("^所有人^hello amy^0"), 5000));
        assertEquals(Arrays.asList(mine + "hello amy^0"), other.heard.stream().filter(body -> body.startsWith(mine)).collect(Collectors.toList()));

        // bob writes in the same format, and the room shows it as "bob: hi from bob".
        other.muc.sendMessage("1%!%100%!%bob%!%%!%" + bob.id + "^0^所有人^hi from bob^0");
        assertTrue(app.runUntil(() -> chat(room).contains("bob: hi from bob"), 5000));
    }

    @Test
    public void giftLowersTheBalanceReachesTheRoomAndTooSmallABalanceOffersRecharge() throws Exception {
        User anchor = onAir("amy");
        User bob = user("bob", 0);
        Member other = member(bob.id, bob.password, bob.alias, anchor);
        // me starts with 100 coins.
        User me = user("me", 100);
        LiveRoomActivity room = enter(me, anchor);

        layout(room).giftImg.performClick();
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof GiftFragmentDialog, 5000));
        GiftFragmentDialogLayout gifts = ReflectionHelpers.getField(AppRunner.dialog(), "mGiftFragmentDialogLayout");
        assertEquals("100", gifts.moneyText.getText().toString());
        // The gift at position 1 costs 10: the balance goes from 100 to 90, the anchor gains 10
        // gift coins and the star count reads 10.
        gifts.giftGridView.performItemClick(null, 1, 1);
        gifts.sendBtn.performClick();
        assertTrue(app.runUntil(() -> "90".equals(gifts.moneyText.getText().toString()), 5000));
        assertEquals(90, me.eMoney);
        assertEquals(10, anchor.giftCoin);
        assertTrue(app.runUntil(() -> other.heard.contains("$]0103052$[MSG1") && "10".equals(layout(room).starCountText.getText().toString()), 5000));

        // The gift at position 0 costs 50: the balance falls from 90 to 40 and the star count
        // rises from 10 to 60.
        gifts.giftGridView.performItemClick(null, 0, 1);
        gifts.sendBtn.performClick();
        assertTrue(app.runUntil(() -> other.heard("1%!%103%!%me%!%%!%" + me.id + "^" + anchor.id + "^1^star^amy^1^0")
                && "60".equals(layout(room).starCountText.getText().toString()), 5000));
        assertEquals(40, me.eMoney);

        // Position 3 costs more than the 40 left, so the app offers a recharge and the balance
        // stays 40.
        gifts.giftGridView.performItemClick(null, 3, 4);
        gifts.sendBtn.performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("帐号点数不足"), 5000));
        assertTrue(AppRunner.text(AppRunner.dialog()).contains("充值"));
        app.runUntil(() -> false, 500);
        assertEquals(40, me.eMoney);
    }

    @Test
    public void heartsLightUpForTheRoomAndTheAnchorIsFollowedThenUnfollowed() throws Exception {
        User anchor = onAir("amy");
        User bob = user("bob", 0);
        Member other = member(bob.id, bob.password, bob.alias, anchor);
        User me = user("me", 0);
        LiveRoomActivity room = enter(me, anchor);

        // A heart sends a frame starting with $]010301 to the room and adds my line to the chat.
        layout(room).heartImg.performClick();
        assertTrue(app.runUntil(() -> other.heard.stream().anyMatch(body -> body.startsWith("$]010301")), 5000));
        assertTrue(app.runUntil(() -> chat(room).contains("me: 我点亮了猫爪"), 5000));

        Dialog card = anchorCard(room);
        // Following updates the backend, sends a $]010302 frame and makes the card's fan count 1.
        card.findViewById(R.id.bt_guanzhu).performClick();
        assertTrue(app.runUntil(() -> me.following.contains(anchor.id) && other.heard.contains("$]010302"), 5000));
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_fans)).getText().toString());

        card.findViewById(R.id.ll_my_fans).performClick();
        // The fans page is under tag "1" and lists me.
        assertTrue(app.runUntil(() -> shows(room.getSupportFragmentManager().findFragmentByTag("1"), "me"), 5000));
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("1")).dismiss();

        // A new card is opened; its follow button now asks to confirm the unfollow, and tv_action
        // confirms it.
        card = anchorCard(room);
        card.findViewById(R.id.bt_guanzhu).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("取消关注"), 5000));
        AppRunner.dialog().findViewById(R.id.tv_action).performClick();
        assertTrue(app.runUntil(() -> !me.following.contains(anchor.id), 5000));
        assertEquals("0", ((TextView) card.findViewById(R.id.tv_fans)).getText().toString());
    }

    @Test
    public void anchorIsReportedOnceThenRefusedUntilTheCoolDownHasPassed() throws Exception {
        User anchor = onAir("amy");
        User me = user("me", 0);
        LiveRoomActivity room = enter(me, anchor);

        report(room);
        assertTrue(app.runUntil(() -> "检举已送出".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The backend keeps one entry per report: the reporter's id with ":1".
        assertEquals(Arrays.asList(me.id + ":1"), anchor.reports);

        report(room);
        // A second report within the cool-down is refused on the device with a toast, and after
        // 500 ms the backend still has one entry.
        assertEquals("两小时内只能检举一次", ShadowToast.getTextOfLatestToast());
        app.runUntil(() -> false, 500);
        assertEquals(1, anchor.reports.size());

        // Moves the saved report time back (2 × 60 + 1) × 60 × 1000 = 7,260,000 ms, one minute
        // past two hours, so the next report goes through.
        new ServerData_Pref(room).saveReportTime(System.currentTimeMillis() - (2 * 60 + 1) * 60 * 1000L);
        report(room);
        assertTrue(app.runUntil(() -> anchor.reports.size() == 2, 5000));
    }

    @Test
    public void roomRedEnvelopeFromTheSystemUserOpensAndIsClaimed() throws Exception {
        User anchor = onAir("amy");
        // The system user is an XMPP account with no backend user, and it joins under the alias
        // 系统.
        backend.xmppAccounts.register("9999", "system");
        Member system = member("9999", "system", "系统", anchor);
        User me = user("me", 0);
        LiveRoomActivity room = enter(me, anchor);

        // The backend's room envelope will now pay 88.
        backend.setRoomRed(1, 88);
        // A message from user 9999 brings up the envelope dialog instead of a chat line, as the
        // last check shows.
        system.muc.sendMessage("1%!%100%!%系统%!%%!%9999^0^所有人^红包来啦^0");
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof RedEnvelopeDialog, 5000));
        Dialog envelope = AppRunner.dialog();
        envelope.findViewById(R.id.bt_open).performClick();
        assertTrue(app.runUntil(() -> envelope.findViewById(R.id.rl_second_page).getVisibility() == View.VISIBLE, 5000));
        // Opening the envelope shows the amount and adds 88 to me's gift coins.
        assertEquals("88", ((TextView) envelope.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(88, me.giftCoin);
        envelope.findViewById(R.id.bt_get_gold).performClick();
        assertFalse(envelope.isShowing());
        assertFalse(chat(room).contains("系统: 红包来啦"));
    }

    @Test
    public void anchorLeavingShowsTheEndDialog() throws Exception {
        User anchor = user("amy", 0);
        backend.addLive(anchor, title(anchor));
        // Done by hand instead of through onAir() so amy's Member is kept for sending the leave
        // message.
        Member amy = member(anchor.id, anchor.password, anchor.alias, anchor);
        LiveRoomActivity room = enter(user("me", 0), anchor);

        amy.muc.sendMessage("3%!%101%!%amy%!%%!%" + anchor.id + "^^^^^amy^1^" + anchor.id + "^^^0^^amy");
        // Allows 15 s for the end dialog.
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof EndwatchDialog, 15000));
        EndwatchDialogLayout end = ReflectionHelpers.getField(AppRunner.dialog(), "mEndwatchDialogLayout");
        end.leaveBtn.performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void framesAndChatTextReadBackAsTheAppWritesThem() {
        List<String> frames = new ArrayList<>();
        // Three frames joined in one string; parse calls the callback once for each frame, in
        // order.
        new XMPPMessageParser().parse(ChatUtil.getSendGiftString("3", "5") + ChatUtil.getHeartString("ff4081") + ChatUtil.getRankHateAnchorString(),
                new XMPPMessageParser.XMPPParseCallback() {
                    @Override
                    public void onSucess(XMPPCommandParser.CMD_TYPE cmd, XMPPActionParser.ACTION_CATEGORY action, Hashtable<String, Object> content) {
                        frames.add(cmd + " " + action + " " + content.get(XMPPMessageParser.KEY_HASHTABLE_NEWVER_GIFT_TYPE)
                                + " " + content.get(XMPPMessageParser.KEY_HASHTABLE_CONTENT));
                    }

                    @Override
                    public void onFail(Exception e) {
                        frames.add("fail " + e.getMessage());
                    }
                });
        assertEquals(Arrays.asList("XMPPCommandAction SendGift 3 5", "XMPPCommandAction Heart null ff4081",
                "XMPPCommandAction Rank null 1"), frames);
        // The resource after "/" splits on ':' into an id, a name, a third field and a picture
        // address, each URL-decoded, so "+" turns into a space.
        assertArrayEquals(new String[]{"10001", "小 美", "1", "http://p/1.png"},
                XMPPMessageParser.getMessageFromUserInfo("10002@" + Prosody.MUC + "/10001:%E5%B0%8F+%E7%BE%8E:1:http%3A%2F%2Fp%2F1.png"));

        // A listener for room "10002" that posts to the main looper.
        ChatListener listener = new ChatListener(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), "10002");
        ChatData said = read(listener, ChatUtil.getToAllString("小美", "10001", "你好", true));
        assertEquals(ChatData.MsgType.Public_To_All + " 10001 小美 你好 true", said.getMsgType() + " " + said.getMsgFromId() + " " + said.getMsgFrom() + " " + said.getMsg() + " " + said.isVip());
        ChatData star = read(listener, ChatUtil.getGiftToHostString("小美", "10001", "amy", "10002", "star", "3", false));
        assertEquals(ChatData.MsgType.Send_Gift + " 10001 3", star.getMsgType() + " " + star.getMsgFromId() + " " + star.getMsgGiftCount());
        ChatData left = read(listener, ChatUtil.getLeaveRoomString("amy", "10002", "10002", "0", ""));
        assertEquals(ChatData.MsgType.LeaveRoom + " 10002", left.getMsgType() + " " + left.getMsgFromId());
    }

    // ---------------------------------------------------------------- helpers

    private User user(String alias, int coins) {
        // Adds a backend user with a new phone number and the given balance.
        User user = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", alias);
        user.eMoney = coins;
        return user;
    }

    /** An anchor on air, in the room the anchor has opened on the XMPP server. */
    private User onAir(String alias) throws Exception {
        User anchor = user(alias, 0);
        backend.addLive(anchor, title(anchor));
        member(anchor.id, anchor.password, anchor.alias, anchor);
        return anchor;
    }

    /** Logs in to XMPP as a plain client and joins the anchor's room with the app's nick form; the anchor creates it. */
    private Member member(String id, String password, String alias, User anchor) throws Exception {
        XMPPTCPConnection client = AppRunner.xmppClient(id, password);
        // Kept so that tearDown disconnects it.
        clients.add(client);
        return Member.join(client, id, alias, anchor.id);
    }

    /** Starts the app logged in as the user (its stored login, as at a new start) up to the tab menu. */
    private TabMenuActivity logIn(User me) {
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        // Starts the app's services, lets them run for 300 ms and clears any dialog the tab menu
        // shows.
        app.startServices();
        app.runUntil(() -> false, 300);
        AppRunner.dismissDialog();
        return tabs;
    }

    private static String title(User anchor) {
        // Holds the anchor's id, so find() matches this anchor's live only.
        return anchor.alias + " live " + anchor.id;
    }

    /** Logs in, waits for the stream address and the home list, taps the anchor's live and waits until the app is in its chat room. */
    private LiveRoomActivity enter(User me, User anchor) {
        String title = title(anchor);
        TabMenuActivity tabs = logIn(me);
        WonsuUrlPreference cdn = new WonsuUrlPreference(tabs);
        // Waits until the play host is stored and the live is on the home list, so the tap has
        // both an address to play and a row to hit.
        assertTrue(app.runUntil(() -> cdn.getPlayLiveWonsuIP().length() > 0 && find(tabs.getWindow().getDecorView(), title) != null, 10000));
        tap(find(tabs.getWindow().getDecorView(), title));
        LiveRoomActivity room = app.waitFor(LiveRoomActivity.class, 5000);
        assertTrue(app.runUntil(() -> (Boolean) ReflectionHelpers.getField(room, "joinRoomSuccess"), 15000));
        return room;
    }

    private static ChatFragmentDialog overlay(LiveRoomActivity room) {
        // The overlay is the fragment tagged "ChatFragmentDialog".
        return (ChatFragmentDialog) room.getSupportFragmentManager().findFragmentByTag("ChatFragmentDialog");
    }

    private static ChatFragmentDialogLayout layout(LiveRoomActivity room) {
        return ReflectionHelpers.getField(overlay(room), "mLayout");
    }

    private static List<RoomUserData> audience(LiveRoomActivity room) {
        return ((AudienceListAdapter) ReflectionHelpers.getField(overlay(room), "mAudienceListAdapter")).roomUserList;
    }

    /** The room's chat list, each line as "sender: text". */
    private static List<String> chat(LiveRoomActivity room) {
        return ((ChatListAdapter) ReflectionHelpers.getField(overlay(room), "mChatListAdapter")).mChatList.stream()
                .map(line -> line.getMsgFrom() + ": " + line.getMsg()).collect(Collectors.toList());
    }

    /** Taps the anchor's name on the overlay once the anchor's data is in, and returns the anchor card. */
    private Dialog anchorCard(LiveRoomActivity room) {
        // Each call opens a new card, first waiting until the overlay has the anchor's data.
        assertTrue(app.runUntil(() -> (Boolean) ReflectionHelpers.getField(overlay(room), "isAnchorDataReady"), 5000));
        layout(room).anchorLayout.performClick();
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof UserInfoDialog, 5000));
        return AppRunner.dialog();
    }

    private static boolean shows(Fragment fragment, String text) {
        // Returns false while the fragment or its view is missing, so a runUntil keeps polling.
        return fragment != null && fragment.getView() != null && find(fragment.getView(), text) != null;
    }

    /** Reports the anchor for sex from the anchor card. */
    private void report(LiveRoomActivity room) {
        anchorCard(room).findViewById(R.id.ib_jubao).performClick();
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof ReportDialog, 5000));
        ((View) ReflectionHelpers.getField(AppRunner.dialog(), "sexyReportBtn")).performClick();
    }

    private static ChatData read(ChatListener listener, String body) {
        // Calls processChatData by reflection with a sender in the form getMessageFromUserInfo
        // reads, and with the message body.
        return ReflectionHelpers.callInstanceMethod(listener, "processChatData",
                ReflectionHelpers.ClassParameter.from(String.class, "10002@" + Prosody.MUC + "/10001:x:0:"),
                ReflectionHelpers.ClassParameter.from(String.class, body));
    }
}
