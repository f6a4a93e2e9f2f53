/*
 * Opens shared room links the way a browser would and follows where they lead. view resolves a
 * VIEW intent to WebUrlActivity through the manifest. A stored login is saved before the runner
 * starts. The tests check that the link reaches the anchor's room, that leaving it goes to the
 * older lobby with its ad screen and banner, and that a link with no room id stays where it is.
 * Ads added to the shared backend are cleared in a finally block.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.Fragment.Live_Fragment;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.Prosody;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class WebUrlActivityTest {

    private final BackendServer backend = AppRunner.backend();

    @Test
    public void sharedLinkLogsInAndOpensThatRoom() throws Exception {
        User amy = backend.addUser("13770000001", "secret1", "amy");
        backend.addLive(amy, "amy live");
        MultiUserChat host = onAir(amy);
        User me = backend.addUser("13770000002", "secret1", "me");
        new UserInfor_Pref(RuntimeEnvironment.getApplication()).saveUserLoginData(new UserLoginData(me.id, me.password));
        // Only the stored login exists and the app is marked as not logged in to the server, so
        // reaching the room means the link path logged in by itself.
        MimiApplication.getInstance().isLoginServer = false;
        AppRunner app = new AppRunner();

        Activity link = app.start(view(ChinaVerConstant.SHARED_URL + amy.id));
        Chat_Activity room = app.waitFor(Chat_Activity.class, 20000);
        // The room is started with the flag to return to the main screen when left.
        assertTrue(room.getIntent().getBooleanExtra("backToMainActivity", false));
        assertEquals(amy.id, new ServerData_Pref(room).getSelectLiveData().getRoomInfo().getUserId());
        // Allows up to 15 s for the viewer's nick to appear among the host's occupants.
        assertTrue(app.runUntil(() -> host.getOccupants().stream().anyMatch(nick -> nick.endsWith("/" + me.id)), 15000));
        // The link screen finishes once it has handed off to the room.
        assertTrue(link.isFinishing());
    }

    @Test
    public void backFromTheLinkedRoomTheOlderLobbyShowsTheAdsAndItsBannerOpensTheTappedAd() {
        User amy = backend.addUser("13770000003", "secret1", "amy");
        backend.addLive(amy, "amy live");
        User me = backend.addUser("13770000004", "secret1", "me");
        backend.addAd(2, "https://example.com/program");
        // Three ads in this order; the one carrying the anchor's id is the room ad.
        backend.addAd(1, amy.id);
        backend.addAd(2, "https://example.com/b");
        try {
            new UserInfor_Pref(RuntimeEnvironment.getApplication()).saveUserLoginData(new UserLoginData(me.id, me.password));
            MimiApplication.getInstance().isLoginServer = false;
            AppRunner app = new AppRunner();
            app.start(view(ChinaVerConstant.SHARED_URL + amy.id));
            Chat_Activity room = app.waitFor(Chat_Activity.class, 20000);
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            room.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Two back presses leave the room, and the runner starts the activity the room
            // launched next, the older lobby.
            room.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            MainActivity lobby = (MainActivity) app.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // The first ad is the older lobby's program page, which the ad screen leaves out.
            ShowAdActivity announcement = app.waitFor(ShowAdActivity.class, 20000);
            // The list must hold the anchor's ad, then the second web ad.
            assertEquals(Arrays.asList(amy.id, "https://example.com/b"), announcement.adListData.stream().map(ad -> ad.content).collect(Collectors.toList()));
            ((View) ReflectionHelpers.getField(announcement, "btnClose")).performClick();
            assertTrue(announcement.isFinishing());
            assertFalse(lobby.isFinishing());

            Live_Fragment live = (Live_Fragment) lobby.getSupportFragmentManager().findFragmentById(R.id.main);
            View banner = ReflectionHelpers.getField(live, "bannerImage");
            // Waits up to 20 s for the banner's tag to equal 1, then taps it; a new ad screen must
            // replace the closed one.
            assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(banner.getTag()), 20000));
            banner.performClick();
            assertTrue(app.runUntil(() -> app.current != announcement, 10000));
            ShowAdActivity ad = (ShowAdActivity) app.current;
            ViewPager pages = ReflectionHelpers.getField(ad, "adViewPager");
            // The new ad screen opens on the page of the tapped anchor ad.
            assertEquals(amy.id, ad.adListData.get(pages.getCurrentItem()).content);

            // Inside the ad screen a web ad opens its address, a room ad enters that anchor's room.
            pages.setCurrentItem(1, false);
            tapShownPage(app, pages);
            assertTrue(app.runUntil(() -> app.external.stream().anyMatch(page -> Uri.parse("https://example.com/b").equals(page.getData())), 5000));
            // The jump has no animation, so the scroll already sits on page 0 when tapShownPage
            // looks for it.
            pages.setCurrentItem(0, false);
            tapShownPage(app, pages);
            // The room ad opens LiveRoomActivity with the anchor's id as vjId.
            assertEquals(amy.id, app.waitFor(LiveRoomActivity.class, 20000).getIntent().getStringExtra("vjId"));
        } finally {
            // Runs even when an assert fails, so later tests start with no ads.
            backend.clearAds();
        }
    }

    @Test
    public void linkWithoutARoomIdOpensNoRoom() {
        AppRunner app = new AppRunner();
        // SHARED_URL with nothing appended carries no room id.
        Activity link = app.start(view(ChinaVerConstant.SHARED_URL));
        // Runs the loop for 2 s; the link screen must still be open and its roomId unset.
        app.runUntil(() -> false, 2000);
        assertFalse(link.isFinishing());
        assertNull(ReflectionHelpers.getField(link, "roomId"));
    }

    /** Taps the ad page that the pager shows, once its pages are laid out. */
    private static void tapShownPage(AppRunner app, ViewPager pager) {
        // Waits until more than one page is attached.
        assertTrue(app.runUntil(() -> pager.getChildCount() > 1, 5000));
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        // Reached when no attached page lines up with the scroll.
        throw new AssertionError("no ad page on screen");
    }

    /** The link as a browser hands it to Android, resolved to the activity whose filter takes it. */
    private static Intent view(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters. The assert pins it to
        // WebUrlActivity, and the explicit class name makes the runner start exactly that
        // activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebUrlActivity.class.getName(), info.activityInfo.name);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** The anchor on air: logged in to the XMPP server, holding his room as his broadcast does. */
    private static MultiUserChat onAir(User anchor) throws Exception {
        XMPPTCPConnection client = AppRunner.xmppClient(anchor.id, anchor.password);
        // The room is keyed by the anchor's id on the MUC service; the nick is the id, alias and
        // 0, joined by colons, and the default configuration is submitted so others can join.
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(client).getMultiUserChat(anchor.id + "@" + Prosody.MUC);
        muc.createOrJoin(anchor.id + ":" + anchor.alias + ":0:");
        muc.sendConfigurationForm(new Form(DataForm.Type.submit));
        return muc;
    }
}
