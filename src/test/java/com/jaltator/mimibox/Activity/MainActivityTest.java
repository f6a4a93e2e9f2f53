/*
 * Drives the live lobby under Robolectric from a logged-in viewer's side. The test seeds the
 * backend with two anchors of different type ids and a third user, logs in as that user and opens
 * MainActivity. It then reads the private fields of the lobby's Live_Fragment through reflection
 * to check the event banner and the type filter. Finally it checks that the first tap on a live
 * row only brings the XMPP connection up, and that a second tap opens Chat_Activity with that live
 * saved as the selection.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.views.FreeTextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltator.mimibox.Data.LiveData;
import com.jaltator.mimibox.Fragment.Live_Fragment;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.View.EventView;
import com.jaltator.mimibox.XmppUtil.XmppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theLobbyListsTheChosenTypesLivesAndTappingOneOpensTheOlderRoom() {
        BackendServer backend = AppRunner.backend();
        User amy = backend.addUser("13720000001", "secret1", "amy");
        // amy gets type id "1" and bob "2", so the type button tapped later can tell their lives
        // apart.
        amy.vjTypeId = "1";
        backend.addLive(amy, "amy live");
        User bob = backend.addUser("13720000002", "secret1", "bob");
        bob.vjTypeId = "2";
        backend.addLive(bob, "bob live");
        User me = backend.addUser("13720000003", "secret1", "me");
        AppRunner app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        // Clears any dialog left up after login before the lobby is started over the tabs.
        AppRunner.dismissDialog();
        tabs.startActivity(new Intent(tabs, MainActivity.class));
        MainActivity lobby = app.waitFor(MainActivity.class, 5000);
        Live_Fragment live = (Live_Fragment) lobby.getSupportFragmentManager().findFragmentById(R.id.main);
        // Later steps index into catButton, so the test waits until the fragment has set it.
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(live, "catButton") != null, 10000));

        View event = ReflectionHelpers.getField(live, "eventLayout");
        assertTrue(app.runUntil(() -> event.getVisibility() == View.VISIBLE, 5000));
        // The banner must carry exactly this event title before its click is tried.
        assertEquals("人气主播投票", ((TextView) ReflectionHelpers.getField(live, "eventText")).getText().toString());
        event.performClick();
        EventView eventView = AppRunner.shown(EventView.class);
        assertNotNull(eventView);
        eventView.dismiss();

        FreeTextView[] types = ReflectionHelpers.getField(live, "catButton");
        // Index 1 is the second type button; the asserts below expect amy's type-1 live to be
        // listed and bob's type-2 live not.
        types[1].performClick();
        ArrayList<LiveData> shown = ReflectionHelpers.getField(live, "liveDataList");
        List<String> ids = shown.stream().map(LiveData::getUserId).collect(Collectors.toList());
        assertTrue(ids.contains(amy.id));
        assertFalse(ids.contains(bob.id));

        ListView list = ((PullToRefreshListView) ReflectionHelpers.getField(live, "refreshListView")).getRefreshableView();
        // The adapter of a pull-to-refresh list also counts its header row, so the count must pass
        // the number of lives before rows can be tapped.
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() > ids.size(), 5000));
        // No XMPP connection exists before a row is tapped; the first tap is what brings it up.
        assertFalse(XmppUtils.getInstance(lobby).getConnectionStatus());
        // Adds one to skip the header row, so the position points at amy's live in the list.
        int row = ids.indexOf(amy.id) + 1;
        // First tap: the connection is expected to come up while MainActivity stays in front.
        list.performItemClick(null, row, 0);
        assertTrue(app.runUntil(() -> XmppUtils.getInstance(lobby).getConnectionStatus(), 10000));
        assertTrue(app.current instanceof MainActivity);
        // The same row tapped again with the connection up opens the chat screen.
        list.performItemClick(null, row, 0);
        app.waitFor(Chat_Activity.class, 10000);
        // The live the app stored as selected must be amy's room.
        assertEquals(amy.id, new ServerData_Pref(lobby).getSelectLiveData().getRoomInfo().getUserId());
    }
}
