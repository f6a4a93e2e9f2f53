/*
 * Tests the older lobby LiveMenuActivity after a stored-login start. lobby() logs in up to the tab
 * menu, starts the lobby and waits for its pager adapter; leftMenu() opens the side menu and
 * returns its layout. One test checks that a type tab lists only that type's lives and that
 * tapping a row first connects XMPP and only then opens Chat_Activity. The others cover the
 * nickname dialog's length and banned-word checks, and logging out to a visitor.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.astuetz.PagerSlidingTabStrip;
import com.jaltator.mimibox.Adapter.SubLiveAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Fragment.SubLiveFragment;
import com.jaltator.mimibox.Layout.ChangeNickNameDialog_Layout;
import com.jaltator.mimibox.Layout.LeftMenu_Layout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.View.ChangeNickNameDialog;
import com.jaltator.mimibox.XmppUtil.XmppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class LiveMenuActivityTest {

    /**
     * Shared by the class's tests; "13" plus the next value gives an unused phone number.
     */
    private static final AtomicInteger PHONE = new AtomicInteger(710000000);

    private BackendServer backend;
    private AppRunner app;

    @Before
    public void setUp() {
        backend = AppRunner.backend();
    }

    @Test
    public void aTypesTabListsItsLivesAndTappingOneOpensTheOlderRoom() {
        User amy = user("amy");
        // amy has anchor type "1" and bob type "2", so the type "1" list must show amy only.
        amy.vjTypeId = "1";
        backend.addLive(amy, "amy live");
        User bob = user("bob");
        bob.vjTypeId = "2";
        backend.addLive(bob, "bob live");
        LiveMenuActivity lobby = lobby(user("me"));

        // The strip's first child holds the tab views, and the tab at index 1 is tapped next.
        PagerSlidingTabStrip tabs = ReflectionHelpers.getField(lobby, "tabs");
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Finds the page built for anchor type "1" among the lobby's fragments.
        SubLiveFragment looks = (SubLiveFragment) lobby.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubLiveFragment && "1".equals(f.getArguments().getString("anchorTypeId")))
                .findFirst().get();
        RecyclerView list = ReflectionHelpers.getField(looks, "mRecyclerView");
        // Rows exist only after the adapter is set and a layout has run.
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000));
        List<String> shown = ((SubLiveAdapter) list.getAdapter()).totaldata.stream().map(LiveListData::getUserId).collect(Collectors.toList());
        assertTrue(shown.contains(amy.id));
        assertFalse(shown.contains(bob.id));

        int position = shown.indexOf(amy.id);
        list.scrollToPosition(position);
        // A position has no view holder until it is laid out, hence the scroll and the wait.
        assertTrue(app.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertFalse(XmppUtils.getInstance(lobby).getConnectionStatus());
        // With XMPP down, the first tap only connects and the lobby stays current; the second tap
        // then opens the room.
        row.performClick();
        assertTrue(app.runUntil(() -> XmppUtils.getInstance(lobby).getConnectionStatus(), 10000));
        assertTrue(app.current instanceof LiveMenuActivity);
        row.performClick();
        app.waitFor(Chat_Activity.class, 10000);
        // The tapped live is saved as the selected one.
        assertEquals(amy.id, new ServerData_Pref(lobby).getSelectLiveData().getRoomInfo().getUserId());
    }

    @Test
    public void aNewNicknameIsSavedButATooLongOrBannedOneIsNot() {
        User me = user("me");
        LeftMenu_Layout menu = leftMenu(lobby(me));

        menu.editNameBtn.performClick();
        assertTrue(AppRunner.dialog() instanceof ChangeNickNameDialog);
        ChangeNickNameDialog_Layout dialog = ReflectionHelpers.getField(AppRunner.dialog(), "mChangeNickNameDialog_Layout");
        // Ten characters is refused with a toast, and running 300 ms more shows the backend alias
        // is still "me".
        dialog.editeName.setText("abcdefghij");
        dialog.okBtn.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.MIMICAM_STRING_162), ShadowToast.getTextOfLatestToast());
        app.runUntil(() -> false, 300);
        assertEquals("me", me.alias);

        String banned = backend.blackWords.get(0);
        dialog.editeName.setText("ab" + banned);
        // The field drops the banned word as it is typed and shows a toast.
        assertFalse(dialog.editeName.getText().toString().contains(banned));
        assertEquals("名子含有特殊關鍵字", ShadowToast.getTextOfLatestToast());

        dialog.editeName.setText("newme");
        dialog.okBtn.performClick();
        // A five-character name is saved on the backend, shown in the menu and kept in the stored
        // AppData.
        assertTrue(app.runUntil(() -> "newme".equals(me.alias), 5000));
        assertTrue(app.runUntil(() -> "newme".equals(menu.nameText.getText().toString()), 5000));
        assertEquals("newme", new ServerData_Pref(menu.getContext()).getAppData().getUserInfo().getUserAlias());
    }

    @Test
    public void logoutLeavesAVisitor() {
        LiveMenuActivity lobby = lobby(user("me"));
        LeftMenu_Layout menu = leftMenu(lobby);

        // registerBtn logs out here: the name turns to the visitor string and the stored login is
        // cleared.
        menu.registerBtn.performClick();
        String visitor = RuntimeEnvironment.getApplication().getString(R.string.MIMICAM_STRING_58);
        assertTrue(app.runUntil(() -> visitor.equals(menu.nameText.getText().toString()), 10000));
        assertFalse(MimiApplication.getInstance().isLoginServer);
        assertNull(new ServerData_Pref(menu.getContext()).getAppData().getUserInfo());
        assertEquals("", new UserInfor_Pref(menu.getContext()).getUserLoginId());
        // After a pause and resume, the balance shows the MIMICAM_STRING_35 text that a visitor
        // gets.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(lobby);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(lobby);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.MIMICAM_STRING_35), menu.moneyText.getText().toString());
    }

    private User user(String alias) {
        return backend.addUser("13" + PHONE.incrementAndGet(), "secret1", alias);
    }

    /** Logs in as the user (stored login) up to the tab menu, then opens the older lobby as Android starts an activity, and waits for its tabs. */
    private LiveMenuActivity lobby(User me) {
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        // Clears any dialog the tab menu showed after login.
        AppRunner.dismissDialog();
        tabs.startActivity(new Intent(tabs, LiveMenuActivity.class));
        LiveMenuActivity lobby = app.waitFor(LiveMenuActivity.class, 5000);
        // The pager adapter is set once the tabs are built.
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(lobby, "mContentPagerAdapter") != null, 10000));
        return lobby;
    }

    private LeftMenu_Layout leftMenu(LiveMenuActivity lobby) {
        lobby.leftMenuBtn.performClick();
        Fragment menu = ReflectionHelpers.getField(lobby, "mLeftMenu_Fragment");
        // The menu layout is a field of the left menu fragment, reached by reflection.
        return ReflectionHelpers.getField(menu, "mLeftMenu");
    }
}
