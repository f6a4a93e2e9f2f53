/*
 * Runs the lobby's search screen in Robolectric against the test backend. One user's live is
 * added, and a second user logs in and opens search from the lobby. Typing part of the title must
 * list that live, and clearing the text must empty the list and show the result message again.
 */
package com.jaltator.mimibox.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jaltator.mimibox.Activity.LiveMenuActivity;
import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.Layout.SearchLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void aWordListsTheMatchingLivesAndAnEmptyWordShowsNoResult() {
        // backend() starts the server only on its first call in this sandbox, so users added by
        // earlier tests can still be there.
        BackendServer backend = AppRunner.backend();
        User gina = backend.addUser("13600000001", "secret1", "gina");
        backend.addLive(gina, "gina sings");
        User me = backend.addUser("13600000002", "secret1", "me");
        AppRunner app = new AppRunner();
        // loginAs returns only after the app reports it is logged in to the server, and it throws
        // an AssertionError otherwise.
        TabMenuActivity tabs = app.loginAs(me);

        // The lobby is started straight from an intent rather than by tapping a tab; start() runs
        // the whole setup lifecycle before returning.
        LiveMenuActivity lobby = (LiveMenuActivity) app.start(new Intent(tabs, LiveMenuActivity.class));
        ((View) ReflectionHelpers.getField(lobby, "searchText")).performClick();
        // The click adds the fragment under the tag "search" asynchronously, so this polls for up
        // to about one second.
        app.runUntil(() -> lobby.getFragmentManager().findFragmentByTag("search") != null, 1000);
        SearchLayout search = (SearchLayout) lobby.getFragmentManager().findFragmentByTag("search").getView();
        search.searchEdit.setText("gin");
        // Results come from a background call, so the test waits up to five seconds for the row
        // text to appear.
        assertTrue(app.runUntil(() -> AppRunner.text(search.resultRecyclerView).contains("gina sings"), 5000));
        assertEquals(View.GONE, search.resultText.getVisibility());

        search.searchEdit.setText("");
        assertTrue(app.runUntil(() -> search.resultText.getVisibility() == View.VISIBLE, 5000));
        // An empty RecyclerView has no TextView children, so text() gives an empty string.
        assertEquals("", AppRunner.text(search.resultRecyclerView));
    }
}
