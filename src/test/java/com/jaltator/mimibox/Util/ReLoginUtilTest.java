/*
 * Checks that an expired login token is handled by logging in again and retrying the call. After
 * the token expires, a tap on the live tab must still reach the phone-binding dialog, and the
 * stored token must change.
 */
package com.jaltator.mimibox.Util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class ReLoginUtilTest {

    @Test
    public void expiredTokenLogsInAgainAndTheCallIsRetried() {
        BackendServer backend = AppRunner.backend();
        // The empty phone makes getLivePage refuse with phone-not-registered, so the dialog can
        // only appear once a call with a valid token has gone through.
        User user = backend.addUser("", "secret1", "lea");
        AppRunner app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(user);
        String oldToken = new ServerData_Pref(tabs).getAppData().getLoginToken();

        backend.expireToken(user);
        ((ImageView) ReflectionHelpers.getField(tabs, "liveImg")).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("绑定手机"), 15000));
        // A stored token that differs from the old one shows that a new login was saved.
        assertNotEquals(oldToken, new ServerData_Pref(tabs).getAppData().getLoginToken());
    }
}
