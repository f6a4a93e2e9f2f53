package com.jaltator.mimibox.Util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.Teach_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class ReLoginUtilTest {

    @Test
    public void expiredTokenLogsInAgainAndTheCallIsRetried() {
        BackendServer backend = AppRunner.backend();
        User user = backend.addUser("", "secret1", "lea");
        new UserInfor_Pref(RuntimeEnvironment.getApplication()).saveUserLoginData(new UserLoginData(user.id, "secret1"));
        new Teach_Pref(RuntimeEnvironment.getApplication()).saveTeachInfor(true);
        AppRunner app = new AppRunner();
        app.launch();
        TabMenuActivity tabs = app.waitFor(TabMenuActivity.class, 30000);
        String oldToken = new ServerData_Pref(tabs).getAppData().getLoginToken();

        backend.expireToken(user);
        ((ImageView) ReflectionHelpers.getField(tabs, "liveImg")).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("绑定手机"), 15000));
        assertNotEquals(oldToken, new ServerData_Pref(tabs).getAppData().getLoginToken());
    }
}
