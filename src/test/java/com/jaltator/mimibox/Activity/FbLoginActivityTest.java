/*
 * Starts the login screen FbLoginActivity directly and presses skip. The test then checks that the
 * older lobby LiveMenuActivity opens, the login screen finishes, the app is not logged in, and the
 * stored AppData has no user info but a non-empty cashTxList.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class FbLoginActivityTest {

    /**
     * The login screen is opened from the older lobby (Live_Fragment's live button, for a visitor), so the
     * lobby's once-a-process GCM registration is done by then.
     */
    @Test
    public void skippingEntersTheOlderLobbyAsAVisitorWithTheVisitorData() {
        // Called only to get the backend ready before the app starts; its result is not needed
        // here.
        AppRunner.backend();
        MimiApplication.getInstance().IsNeedToRegisterGCM = false;
        AppRunner app = new AppRunner();
        FbLoginActivity login = (FbLoginActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), FbLoginActivity.class));

        ((View) ReflectionHelpers.getField(login, "skipBtn")).performClick();
        LiveMenuActivity lobby = app.waitFor(LiveMenuActivity.class, 10000);
        // The pager adapter is set once the lobby has built its tabs, so this waits for a finished
        // lobby.
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(lobby, "mContentPagerAdapter") != null, 10000));
        assertTrue(login.isFinishing());
        assertFalse(MimiApplication.getInstance().isLoginServer);
        AppData visitor = new ServerData_Pref(RuntimeEnvironment.getApplication()).getAppData();
        assertNull(visitor.userInfo);
        assertFalse(visitor.cashTxList.isEmpty());
    }
}
