/*
 * Runs the XMPP test screen against a live room. An anchor client creates the room and records
 * every message body. The user logs in and the anchor's room data is fetched and stored. Two taps
 * on the screen's next button then join the room and send one message, and the test passes when
 * the host has heard the exact body built from the user's alias and id.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.Prosody;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class TestXmppActivityTest {

    /**
     * The first login is "13500000001", and each call gives a new account.
     */
    private static final AtomicInteger PHONE = new AtomicInteger(500000000);

    /**
     * The anchor's connection, disconnected after the test if hostRoom got far enough to make it.
     */
    private XMPPTCPConnection host;

    @After
    public void tearDown() {
        if (host != null) {
            host.disconnect();
        }
    }

    @Test
    public void logsInJoinsTheAnchorsRoomAndSendsARedEnvelopeMessage() throws Exception {
        BackendServer backend = AppRunner.backend();
        User anchor = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "amy");
        User me = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "tom");
        // Listener callbacks arrive on the XMPP client's threads, so the list is copy-on-write for
        // reading from the test loop.
        List<String> heard = new CopyOnWriteArrayList<>();
        MultiUserChat room = hostRoom(anchor);
        room.addMessageListener(message -> heard.add(message.getBody()));

        AppRunner app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        AtomicBoolean kept = new AtomicBoolean();
        // The answer is parsed and stored as the anchor room data before the test screen starts;
        // the failure callback does nothing, so a failure leaves kept false and the wait fails.
        ChinaHttpApi.getAnchorInfo(tabs, "0", anchor.id, me.id, "0", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                new ServerData_Pref(tabs).saveAnchorRoomData(new ParseLiveListData(tabs).parseGetAnchorRoomData(responseInfo.result));
                kept.set(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
        assertTrue(app.runUntil(kept::get, 5000));

        tabs.startActivity(new Intent(tabs, TestXmppActivity.class));
        TestXmppActivity test = app.waitFor(TestXmppActivity.class, 5000);
        // The first tap joins the room; the wait needs both the chat object and joinRoomSuccess,
        // and allows up to 15 s.
        test.findViewById(R.id.id_Next).performClick();
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(test, "mMultiUserChat") != null
                && (boolean) ReflectionHelpers.getField(test, "joinRoomSuccess"), 15000));
        // The second tap sends the message, which must match the host's record as a whole string.
        test.findViewById(R.id.id_Next).performClick();
        assertTrue(app.runUntil(() -> heard.contains("1%!%104%!%tom%!%%!%" + me.id + "^tom^0"), 5000));
    }

    /** The anchor's room on prosody, made by the anchor as a plain client. */
    private MultiUserChat hostRoom(User anchor) throws Exception {
        host = AppRunner.xmppClient(anchor.id, anchor.password);
        // The room sits on the MUC service under the anchor's id; the nick is the id, alias and 0,
        // joined by colons.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(host).getMultiUserChat(anchor.id + "@" + Prosody.MUC);
        room.createOrJoin(anchor.id + ":amy:0:");
        // Submitting an empty form accepts the default configuration, so the newly made room opens
        // to others.
        room.sendConfigurationForm(new Form(DataForm.Type.submit));
        return room;
    }
}
