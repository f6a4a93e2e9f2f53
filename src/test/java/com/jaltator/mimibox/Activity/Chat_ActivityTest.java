/*
 * Drives the live chat room end to end under Robolectric. Each test registers users on the backend
 * and logs the host in as a plain XMPP client that joins its own room. It then enters the room as
 * the app does and checks the backend User objects, the messages the host hears and the room's
 * private fields, read by reflection. The enter helper builds a fresh AppRunner and keeps it in
 * the app field, so every runUntil after an enter runs that runner's loop, and a second enter in
 * one test replaces it. Connections and users must come from member and user, because tearDown
 * walks only the lists those helpers fill.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Item.ChatItem;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Service.RedTimerService;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.View.TicketPwDialog;
import com.jaltator.mimibox.XmppUtil.XmppFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.Live;
import standin.backend.User;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.AppRunner.Member;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class Chat_ActivityTest {

    /**
     * Shared by all tests so each account number is new: the first call gives 700000001, so the
     * login becomes "13700000001".
     */
    private static final AtomicInteger PHONE = new AtomicInteger(700000000);

    private BackendServer backend;
    private AppRunner app;
    /**
     * Each XMPP client made by member, disconnected in tearDown so no session outlives its test.
     */
    private final List<XMPPTCPConnection> clients = new ArrayList<>();
    /**
     * Each user made by user, whose gifts tearDown removes from the backend.
     */
    private final List<User> users = new ArrayList<>();

    @Before
    public void setUp() {
        // Only the backend is fetched here; the AppRunner is created later, in enter.
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
        for (User user : users) {
            backend.removeGifts(user);
        }
    }

    @Test
    public void enteringPlaysTheStreamAndJoinsTheRoom() throws Exception {
        User anchor = user("amy", 0);
        backend.addLive(anchor, "amy live");
        // The anchor joining with its own account creates the room, so the viewer has a room to
        // join.
        MultiUserChat host = member(anchor, anchor).muc;
        User me = user("me", 0);
        Chat_Activity room = enter(me, anchor);

        // The player's data source must be the HLS address built from the anchor's id, ending in
        // "/live/" plus the id and ".m3u8".
        assertEquals("http://hlsstream.streamhost.example/live/" + anchor.id + ".m3u8",
                ((IjkMediaPlayer) ReflectionHelpers.getField(room, "mIjkMediaPlayer")).getDataSource());
        // Occupant nicks end in "/" plus the member's id, so a suffix match on the viewer's id
        // proves the app joined. The wait allows up to 5 s because the join arrives over the
        // network.
        assertTrue(app.runUntil(() -> host.getOccupants().stream().anyMatch(nick -> nick.endsWith("/" + me.id)), 5000));
    }

    @Test
    public void publicChatGoesBothWaysAndOnlyAVipTalksPrivately() throws Exception {
        User anchor = user("amy", 0);
        backend.addLive(anchor, "amy live");
        Member host = member(anchor, anchor);
        Chat_Activity room = enter(user("me", 0), anchor);

        // say types into the input and taps send; the host's listener must then hear the exact
        // text.
        say(room, "hello all");
        assertTrue(app.runUntil(() -> host.heard("hello all"), 5000));
        // The host builds its messages with ChatUtil, the format the room itself parses.
        host.muc.sendMessage(ChatUtil.getToAllString("amy", anchor.id, "hi back", false));
        assertTrue(app.runUntil(() -> publicChat(room).stream().anyMatch(line -> line.contains("hi back")), 5000));
        // Two messages sent back to back must produce exactly two matching lines in the public
        // list.
        host.muc.sendMessage(ChatUtil.getToAllString("amy", anchor.id, "one", false));
        host.muc.sendMessage(ChatUtil.getToAllString("amy", anchor.id, "two", false));
        assertTrue(app.runUntil(() -> publicChat(room).stream().filter(line -> line.contains("one") || line.contains("two")).count() == 2, 5000));

        ((View) ReflectionHelpers.getField(room, "private_Chat_Btn")).performClick();
        // After switching to private chat, a user whose VIP expiry was never set gets a dialog
        // with string 133 instead of a send.
        say(room, "psst");
        assertTrue(AppRunner.text(AppRunner.dialog()).contains(room.getString(R.string.MIMICAM_STRING_133)));
        AppRunner.dialog().dismiss();

        User vip = user("vip", 0);
        // Expiry is kept in epoch seconds, so now plus 2,592,000 s makes this user a VIP for the
        // next 30 days.
        vip.vipExpiration = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        // enter replaces app, so the last wait in this test runs the new runner's loop.
        Chat_Activity vipRoom = enter(vip, anchor);
        ((View) ReflectionHelpers.getField(vipRoom, "private_Chat_Btn")).performClick();
        say(vipRoom, "psst");
        assertTrue(app.runUntil(() -> host.heard("psst"), 5000));
    }

    @Test
    public void giftsCostCoinsUntilTooFewAndARedEnvelopeUsesOneOfTheFreeOnes() throws Exception {
        User anchor = user("amy", 0);
        backend.addLive(anchor, "amy live");
        Member host = member(anchor, anchor);
        // 120 coins, and giftStock is set to 0 below so no free gift can cover a send.
        User me = user("me", 120);
        me.giftStock = 0;
        Chat_Activity room = enter(me, anchor);

        // Zeroed on the backend while the app's stored balance still reads 120, so the server's
        // answer decides. The room must stay open and the stored balance must stay unchanged.
        me.eMoney = 0;
        gift(room, 2);
        // A condition that never holds just runs the loop for 300 ms, so any late answer arrives
        // before the asserts.
        app.runUntil(() -> false, 300);
        assertFalse(room.isFinishing());
        assertEquals("120", new ServerData_Pref(room).getAppData().userInfo.eMoney);
        // Restored to 120: a send of 2 now goes through and leaves 20, so those two gifts cost
        // 100.
        me.eMoney = 120;
        gift(room, 2);
        // The host must hear a gift message whose body contains this prefix.
        assertTrue(app.runUntil(() -> host.heard("1%!%103%"), 5000));
        assertEquals(20, me.eMoney);
        // The same account's gift of another kind, sent from another device, is written out too.
        host.muc.sendMessage(ChatUtil.getGiftToHostString("me", me.id, "amy", anchor.id, "rose", "5", false));
        // giftRow stays null until the private tab holds a row with the rose image.
        assertTrue(app.runUntil(() -> giftRow(room, "rose") != null, 5000));
        // The drawn row must name the sender's alias.
        assertTrue(AppRunner.text(giftRow(room, "rose").msgText).contains("me"));
        // With 20 coins left, a gift of 1 is answered with toast string 102. After the loop runs
        // for 300 ms more, the balance is still 20.
        gift(room, 1);
        assertEquals(room.getString(R.string.MIMICAM_STRING_102), ShadowToast.getTextOfLatestToast());
        app.runUntil(() -> false, 300);
        assertEquals(20, me.eMoney);

        // With one red envelope set, the like button sends a gift message with another prefix, and
        // the envelope count drops to 0.
        RedTimerService.setRedEnvelope(1);
        ((View) ReflectionHelpers.getField(room, "likeBtn")).performClick();
        assertTrue(app.runUntil(() -> host.heard("1%!%104%"), 5000));
        assertEquals(0, RedTimerService.getRedEnvelope());
    }

    @Test
    public void copiedLinkNamesTheHostsRoom() throws Exception {
        User anchor = user("amy", 0);
        backend.addLive(anchor, "amy live");
        member(anchor, anchor);
        Chat_Activity room = enter(user("me", 0), anchor);

        ((View) ReflectionHelpers.getField(room, "copyBtn")).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the shared URL plus the anchor's id on the clipboard, as the
        // URI of its first item.
        assertEquals(ChinaVerConstant.SHARED_URL + anchor.id, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void followingTheHostAndReportingOnceThenCoolingDown() throws Exception {
        User anchor = user("amy", 0);
        backend.addLive(anchor, "amy live");
        member(anchor, anchor);
        User me = user("me", 0);
        Chat_Activity room = enter(me, anchor);

        ((View) ReflectionHelpers.getField(room, "hostLikeImg")).performClick();
        // Tapping the host's like image must add the anchor's id to the viewer's follow list on
        // the backend.
        assertTrue(app.runUntil(() -> me.following.contains(anchor.id), 5000));

        Chat_Layout layout = ReflectionHelpers.getField(room, "mChat_Layout");
        // The first report is stored on the anchor as the viewer's id plus ":1" and is answered
        // with toast 173.
        layout.mReportView.sexyReportBtn.performClick();
        assertTrue(app.runUntil(() -> room.getString(R.string.MIMICAM_STRING_173).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Arrays.asList(me.id + ":1"), anchor.reports);
        // A second report of another kind right after it gets toast 163, and after 300 ms the
        // anchor still holds only one report.
        layout.mReportView.adReportBtn.performClick();
        assertEquals(room.getString(R.string.MIMICAM_STRING_163), ShadowToast.getTextOfLatestToast());
        app.runUntil(() -> false, 300);
        assertEquals(1, anchor.reports.size());
    }

    @Test
    public void paidRoomAsksForATicketAfterThePreviewAndPayingKeepsItOpen() throws Exception {
        User anchor = user("amy", 0);
        Live live = backend.addLive(anchor, "amy live");
        // This room type with a payment of 30 makes the viewer face the ticket dialog; the viewer
        // holds 100.
        live.roomTypeId = 2;
        live.payment = 30;
        member(anchor, anchor);
        User me = user("me", 100);
        Chat_Activity room = enter(me, anchor);

        // The dialog comes only after the preview, so the wait allows up to 15 s.
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof TicketPwDialog && AppRunner.dialog().isShowing(), 15000));
        ((View) ReflectionHelpers.getField(AppRunner.dialog(), "okBtn")).performClick();
        assertTrue(app.runUntil(() -> room.getString(R.string.MIMICAM_STRING_108).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Paying takes 30 of the 100 coins, leaving 70, and the room stays open.
        assertEquals(70, me.eMoney);
        assertFalse(room.isFinishing());
    }

    @Test
    public void videoArchiveListsTheHostsVideos() throws Exception {
        User anchor = user("amy", 0);
        // The anchor gets user type "2" and two videos, each an id mapped to a title and a time
        // string.
        anchor.userTypeId = "2";
        anchor.videos.put("v1", new String[] {"first show", "1700000000"});
        anchor.videos.put("v2", new String[] {"second show", "1700090000"});
        backend.addLive(anchor, "amy live");
        member(anchor, anchor);
        Chat_Activity room = enter(user("me", 0), anchor);

        ((View) ReflectionHelpers.getField(room, "videoArchivesBtn")).performClick();
        Object archive = ReflectionHelpers.getField(room, "videoArchivesFragment");
        // The fragment sets mAdapter once its list has loaded, which is the signal to read
        // vodData.
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(archive, "mAdapter") != null, 5000));
        List<VodData> videos = ReflectionHelpers.getField(archive, "vodData");
        // Titles must come back in the order v1, v2.
        assertEquals(Arrays.asList("first show", "second show"), videos.stream().map(VodData::getTitle).collect(Collectors.toList()));
    }

    /**
     * The seek bar's progress is the number of gifts sent, e.g. 2 for the 100-coin send above.
     */
    private static void gift(Chat_Activity room, int count) {
        ((SeekBar) ReflectionHelpers.getField(room, "mSeekBar")).setProgress(count);
        ((View) ReflectionHelpers.getField(room, "sendGiftBtn")).performClick();
    }

    private static void say(Chat_Activity room, String text) {
        ((EditText) ReflectionHelpers.getField(room, "inputEdit")).setText(text);
        ((View) ReflectionHelpers.getField(room, "sendMsgBtn")).performClick();
    }

    /**
     * Reads the fragment's backing list rather than the drawn rows, and maps each entry to its
     * message text.
     */
    private static List<String> publicChat(Chat_Activity room) {
        List<ChatData> lines = ReflectionHelpers.getField(ReflectionHelpers.getField(room, "publicChatFragment"), "chatList");
        return lines.stream().map(ChatData::getMsg).collect(Collectors.toList());
    }

    /** The private tab's row of the gift with the image, as its list draws it, or null. */
    private static ChatItem giftRow(Chat_Activity room, String giftImg) {
        Object privateChat = ReflectionHelpers.getField(room, "privateChatFragment");
        List<ChatData> lines = ReflectionHelpers.getField(privateChat, "chatList");
        ListView list = ReflectionHelpers.getField(privateChat, "chatListView");
        // Stops when the list is not yet set, or at its end without a match.
        for (int i = 0; lines != null && i < lines.size(); i++) {
            if (giftImg.equals(lines.get(i).getMsgGiftImg())) {
                // Draws the row fresh through the adapter with no view to reuse, so the item shows
                // that entry alone.
                return (ChatItem) list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /**
     * Registers an account with a fresh number, gives it the coins, and records it for tearDown.
     */
    private User user(String alias, int coins) {
        User user = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", alias);
        user.eMoney = coins;
        users.add(user);
        return user;
    }

    /** Logs in to XMPP as a plain client and joins the anchor's room with the app's nick form; the anchor creates it. */
    private Member member(User who, User anchor) throws Exception {
        // The client is kept for tearDown, and the join uses the app's nick form so the room lists
        // it like an app member.
        XMPPTCPConnection client = AppRunner.xmppClient(who.id, who.password);
        clients.add(client);
        return Member.join(client, who.id, who.alias, anchor.id);
    }

    /**
     * Logs in as the user (stored login) up to the tab menu, then does what the room's callers do (and Android, which makes the video surface):
     * log in to XMPP through XmppFlowUtil, fetch the room with getRoomInfo, keep it, and start the
     * room with the host's picture.
     */
    private Chat_Activity enter(User me, User anchor) {
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        app.startServices();
        AppRunner.dismissDialog();
        // Connects through XmppFlowUtil as the app does. The wait requires the connection's user
        // to start with the viewer's id and "@", so a session left as another user does not pass.
        new XmppFlowUtil(tabs).xmppConnect(null);
        assertTrue(app.runUntil(() -> XmppUtils.getInstance(tabs).getConnectionStatus()
                && XmppUtils.getInstance(tabs).getConnection().getUser().startsWith(me.id + "@"), 10000));
        // Set on the OkHttp callback thread, so an AtomicBoolean carries it to the loop polled
        // below.
        AtomicBoolean kept = new AtomicBoolean();
        OkHttpApi.getLiveRoomInf(tabs, me.id, anchor.id, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The parsed room info is stored as the selected live data before the room starts.
                new ServerData_Pref(tabs).saveSelectLiveData(new ParseLiveListData(tabs).parseGetRoomInf(response.body().string()));
                kept.set(true);
            }
        });
        // The failure callback does nothing, so a failed request leaves kept false and this assert
        // fails after 5 s.
        assertTrue(app.runUntil(kept::get, 5000));
        tabs.startActivity(new Intent(tabs, Chat_Activity.class).putExtra("vjProfileImg", anchor.pic));
        Chat_Activity room = app.waitFor(Chat_Activity.class, 5000);
        // Waits up to 15 s for the room to set mMuc.
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(room, "mMuc") != null, 15000));
        // Android would make this call once the video surface exists; here it is made by hand with
        // the view's holder.
        room.surfaceCreated(((SurfaceView) ReflectionHelpers.getField(room, "mSurfaceView")).getHolder());
        return room;
    }
}
