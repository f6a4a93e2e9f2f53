/*
 * Checks the welcome screen's start-up branches: the tutorial on first run, the update dialog when
 * the backend reports a newer version, the maintenance message, and automatic login with a stored
 * account. Each step launches a fresh AppRunner and polls for a dialog or the next activity. The
 * backend is shared, so tearDown puts its latest version back to BackendServer.APP_VERSION and its
 * cluster status back to 0, and later launches start from those values.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.Teach_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class WelecomeActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        backend.setLatestVersion(BackendServer.APP_VERSION);
        backend.setClusterStatus(0);
    }

    @Test
    public void firstRunShowsTutorialThenSecondStartSkipsIt() {
        AppRunner app = new AppRunner();
        WelecomeActivity welcome = (WelecomeActivity) app.launch();
        // teachLayout and goBtn are private fields read by reflection; on the first run the layout
        // must become visible.
        View teach = ReflectionHelpers.getField(welcome, "teachLayout");
        assertTrue(app.runUntil(() -> teach.getVisibility() == View.VISIBLE, 10000));
        Button go = ReflectionHelpers.getField(welcome, "goBtn");
        go.performClick();
        app.waitFor(SelectLoginActivity.class, 5000);

        AppRunner again = new AppRunner();
        WelecomeActivity second = (WelecomeActivity) again.launch();
        again.waitFor(SelectLoginActivity.class, 15000);
        // Going through the tutorial once means the second launch reaches SelectLoginActivity with
        // the layout left GONE.
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(second, "teachLayout")).getVisibility());
    }

    @Test
    public void newerVersionDownloadsTheUpdateAndMaintenanceSaysSo() throws Exception {
        // A version above APP_VERSION makes the update dialog appear.
        backend.setLatestVersion("9.0.0");
        AppRunner app = new AppRunner();
        app.launch();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("版本更新"), 10000));
        AppRunner.tap(AppRunner.find(AppRunner.dialog().getWindow().getDecorView(), "立即下载"));
        // The stand-in's placeholder arrives; the app's package check finds no package in it and offers a retry.
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("是否要重新下载"), 20000));
        // The download lands at this fixed path under external storage, and its bytes are the text
        // the backend serves.
        File apk = new File(Environment.getExternalStorageDirectory(), "tv.fenlera.giraffe/iNowTmp.apk");
        assertEquals("placeholder update package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        AppRunner.dialog().dismiss();
        backend.setLatestVersion(BackendServer.APP_VERSION);
        // With the version current again, cluster status 1 must give the maintenance dialog.
        backend.setClusterStatus(1);
        AppRunner down = new AppRunner();
        down.launch();
        assertTrue(down.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("维护中"), 10000));
    }

    @Test
    public void storedAccountLogsInAndWrongPasswordStays() {
        User user = backend.addUser("13900000001", "secret1", "amy");
        UserInfor_Pref pref = new UserInfor_Pref(RuntimeEnvironment.getApplication());
        // The stored account has a wrong password, so automatic login fails and leaves a dialog
        // over the welcome screen.
        pref.saveUserLoginData(new UserLoginData(user.id, "wrong"));
        // Tutorial marked as seen, so start-up goes straight to the stored login.
        new Teach_Pref(RuntimeEnvironment.getApplication()).saveTeachInfor(true);

        AppRunner app = new AppRunner();
        app.launch();
        assertTrue(app.runUntil(() -> AppRunner.dialog() != null, 15000));
        // app.current still being the welcome screen shows the failed login did not move on.
        assertTrue(app.current instanceof WelecomeActivity);

        AppRunner.dialog().dismiss();
        pref.saveUserLoginData(new UserLoginData(user.id, "secret1"));
        AppRunner ok = new AppRunner();
        ok.launch();
        TabMenuActivity tabs = ok.waitFor(TabMenuActivity.class, 20000);
        // With the right password the next launch reaches the tab menu and stores a login token.
        assertNotNull(new ServerData_Pref(tabs).getAppData().getLoginToken());
    }
}
