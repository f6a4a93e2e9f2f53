/*
 * Tests the anchor's broadcast flow end to end. Before each test, setUp fetches the backend and
 * registers a front camera with Robolectric. goLive logs in as the anchor, fills in the start
 * screen and waits until the backend lists the live. Viewers are plain XMPP clients opened through
 * connect, which joins the multi-user chat room named after the anchor's id; tearDown disconnects
 * every one of them. The tests check the stored show data and the category list, that a viewer's
 * chat and heart reach the anchor's chat list and star ranking, and that the end dialog can either
 * go live again or close the screen.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.fenlera.giraffe.AppRunner.find;

import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jaltator.mimibox.Adapter.ChatListAdapter;
import com.jaltator.mimibox.Fragment.CategoryFragment;
import com.jaltator.mimibox.Layout.EndLiveDialogLayout;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.View.EndLiveDialog;
import com.jaltator.mimibox.View.VJStarRankDialogOf;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.Live;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.Prosody;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Shared by all tests so every user gets a different phone; the first call yields "13" +
     * 800000001, an eleven-digit number.
     */
    private static final AtomicInteger PHONE = new AtomicInteger(800000000);

    private BackendServer backend;
    private AppRunner app;
    private TabMenuActivity tabs;
    /**
     * Collects each viewer connection made during a test so tearDown can close them all.
     */
    private final List<XMPPTCPConnection> clients = new ArrayList<>();

    @Before
    public void setUp() {
        backend = AppRunner.backend();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera id 0 as front-facing with Robolectric's camera shadow before the record
        // screen is reached.
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void tearDown() {
        for (XMPPTCPConnection client : clients) {
            client.disconnect();
        }
    }

    @Test
    public void showWithTitleAndPasswordGoesOnAirInItsRoomAndOnTheHomeList() throws Exception {
        User amy = user("amy");
        goLive(amy, "amy sings", "8866");
        Live live = backend.live(amy.id);
        // Title, type id and password are joined with spaces so a single assert checks all three;
        // the type id is expected to be "1".
        assertEquals("amy sings 1 8866", live.roomTitle + " " + live.roomTypeId + " " + live.roomPassword);
        // bob's own connection queries amy's room at the MUC domain; at least one occupant shows
        // the anchor's side has joined.
        assertTrue(MultiUserChatManager.getInstanceFor(connect(user("bob"))).getRoomInfo(amy.id + "@" + Prosody.MUC).getOccupantsCount() >= 1);

        ((View) ReflectionHelpers.getField(tabs, "categoryImg")).performClick();
        // Opening the category tab must, within five seconds, show some view holding the show's
        // title.
        assertTrue(app.runUntil(() -> find(tabs.getSupportFragmentManager().findFragmentByTag(CategoryFragment.FRAGMENT_TAG).getView(), "amy sings") != null, 5000));
    }

    @Test
    public void viewersChatAndHeartReachTheAnchorAndTheStarRankingListsGivers() throws Exception {
        User amy = user("amy");
        User bob = user("bob");
        // The gift of 50 from bob to amy is set up before going live so bob has a record to appear
        // under in the star ranking.
        backend.addGift(bob, amy, 50);
        RecordActivity record = goLive(amy, "amy talks", "");

        MultiUserChat room = MultiUserChatManager.getInstanceFor(connect(bob)).getMultiUserChat(amy.id + "@" + Prosody.MUC);
        // The nickname joins bob's id, URL-encoded alias, a 0 and URL-encoded picture with colons.
        room.join(bob.id + ":" + URLEncoder.encode(bob.alias, "UTF-8") + ":0:" + URLEncoder.encode(bob.pic, "UTF-8"));
        room.sendMessage(ChatUtil.getToAllString(bob.alias, bob.id, "hi amy", false));
        // A heart message carrying the colour ff4081, which the anchor's list is expected to
        // render as a text line from bob.
        room.sendMessage(ChatUtil.getHeartString("ff4081"));
        // Both the chat text and the heart's line must reach the anchor's adapter, each rendered
        // as "sender: text".
        assertTrue(app.runUntil(() -> chat(record).containsAll(Arrays.asList("bob: hi amy", "bob: 我点亮了猫爪")), 10000));

        record.findViewById(R.id.ll_start_count).performClick();
        assertTrue(app.runUntil(() -> {
            // The star ranking is looked up by the fragment tag "UserInfoDialog" and counts as
            // shown only once its view exists and contains bob.
            VJStarRankDialogOf rank = (VJStarRankDialogOf) record.getSupportFragmentManager().findFragmentByTag("UserInfoDialog");
            return rank != null && rank.getView() != null && find(rank.getView(), "bob") != null;
        }, 10000));
    }

    @Test
    public void endingLeavesTheListAndTheEndDialogGoesLiveAgainOrCloses() throws Exception {
        User amy = user("amy");
        RecordActivity record = goLive(amy, "amy plays", "");

        EndLiveDialogLayout end = stop(record);
        // After the first stop, the backend must drop the live while the end dialog is still open.
        assertTrue(app.runUntil(() -> backend.live(amy.id) == null, 10000));
        // Going live again must register a new live with the backend; the wait is longer to cover
        // the start sequence.
        end.reLiveBtn.performClick();
        assertTrue(app.runUntil(() -> backend.live(amy.id) != null, 30000));

        // A second stop, this time closing, must both finish the screen and leave no live behind.
        stop(record).endLiveBtn.performClick();
        assertTrue(app.runUntil(() -> record.isFinishing() && backend.live(amy.id) == null, 10000));
    }

    // ---------------------------------------------------------------- helpers

    /** A user with a bound phone. */
    private User user(String alias) {
        // Each call draws the next counter value, so every user in the run gets its own number.
        return backend.addUser("13" + PHONE.incrementAndGet(), "secret1", alias);
    }

    /** Starts the app logged in as the anchor, goes live from the live tab with the title and password, and waits until the countdown has passed and the show is on air. */
    private RecordActivity goLive(User anchor, String title, String password) {
        app = new AppRunner();
        tabs = app.loginAs(anchor);
        // Services are started after login and before the live tab is used.
        app.startServices();
        // The condition is never true, so this just runs the app for 300 ms and ignores the
        // result.
        app.runUntil(() -> false, 300);
        // Clears any dialog that appeared during that run before the live button is tapped.
        AppRunner.dismissDialog();
        ((View) ReflectionHelpers.getField(tabs, "liveImg")).performClick();
        StartLiveActivity2 start = app.waitFor(StartLiveActivity2.class, 10000);
        // The start button is used only after it has a click listener; tapping earlier would do
        // nothing.
        assertTrue(app.runUntil(() -> start.findViewById(R.id.id_start2).hasOnClickListeners(), 10000));
        ((EditText) start.findViewById(R.id.id_live_name)).setText(title);
        ((EditText) start.findViewById(R.id.id_live_name1)).setText(password);
        start.findViewById(R.id.id_start2).performClick();
        RecordActivity record = app.waitFor(RecordActivity.class, 5000);
        // Waits up to 40 seconds, covering the countdown before the backend lists the show.
        assertTrue(app.runUntil(() -> backend.live(anchor.id) != null, 40000));
        return record;
    }

    /** Presses back on the air and returns the end dialog's buttons. */
    private EndLiveDialogLayout stop(RecordActivity record) {
        // Sends the back key straight to the activity's handler, which is expected to open the end
        // dialog.
        record.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.runUntil(() -> endDialog() != null, 5000));
        // Returns the dialog's private layout so tests can press its restart and close buttons.
        return ReflectionHelpers.getField(endDialog(), "mEndLiveDialogLayout");
    }

    /** The end dialog on screen (the progress dialog of endLive opens after it), or null. */
    private static EndLiveDialog endDialog() {
        // Picks the first dialog that is both an EndLiveDialog and still showing, skipping other
        // dialogs shown along the way.
        return (EndLiveDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof EndLiveDialog && dialog.isShowing()).findFirst().orElse(null);
    }

    private XMPPTCPConnection connect(User user) throws Exception {
        XMPPTCPConnection client = AppRunner.xmppClient(user.id, user.password);
        // Recorded so tearDown disconnects it even when an assert fails.
        clients.add(client);
        return client;
    }

    /** The anchor's chat list, each line as "sender: text". */
    private static List<String> chat(RecordActivity record) {
        // Reads the adapter's private list directly, so the check does not depend on which rows
        // are drawn.
        return ((ChatListAdapter) ReflectionHelpers.getField(record, "mChatListAdapter")).mChatList.stream()
                .map(line -> line.getMsgFrom() + ": " + line.getMsg()).collect(Collectors.toList());
    }
}
