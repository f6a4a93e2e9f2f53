/*
 * Tests third-party login from SelectLoginActivity under Robolectric. Each test seeds
 * UMSocialService with OAuth values and profile data for one SHARE_MEDIA platform, opens the
 * chooser through openSelectLogin, and taps that platform's icon. It then completes SettingAlias,
 * where the new account chooses its nickname. The WEIXIN test also registers a client package and
 * checks the empty-alias refusal. The QQ test offers an alias that a backend user already has and
 * expects a retry prompt before login succeeds.
 */
package com.jaltator.mimibox.Activity;

import static com.jaltator.mimibox.Activity.PhoneLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.Teach_Pref;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class SelectLoginActivityTest {

    /**
     * Avatar address put into the profile data of both platforms.
     */
    private static final String PIC = "https://api.host.example:1688/pic/platform.png";

    @After
    public void tearDown() {
        // Every platform is cleared after each test, not just the one used, so no later test sees
        // another test's login data.
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            UMSocialService.setOauthValues(platform, null);
            UMSocialService.setPlatformInfo(platform, null);
        }
    }

    @Test
    public void newWeChatUserPicksNicknameAndLogsIn() {
        Bundle oauth = new Bundle();
        // This bundle uses uid, while the QQ test below uses openid, each with an access_token.
        oauth.putString("uid", "wx-41");
        oauth.putString("access_token", "wx-token-41");
        UMSocialService.setOauthValues(SHARE_MEDIA.WEIXIN, oauth);
        Map<String, Object> info = new HashMap<>();
        info.put("nickname", "微信用户41");
        info.put("headimgurl", PIC);
        UMSocialService.setPlatformInfo(SHARE_MEDIA.WEIXIN, info);

        AppRunner app = new AppRunner();
        SelectLoginActivity select = openSelectLogin(app);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // The package is registered with Robolectric's package manager before the tap, so the app
        // sees it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        select.findViewById(R.id.id_weixin_image).performClick();
        SettingAlias alias = app.waitFor(SettingAlias.class, 10000);
        alias.findViewById(R.id.bt_sureAlias).performClick();
        // An empty alias is refused by toast with no waiting, before any request.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(alias, R.id.et_newAlias, "ivy41");
        alias.findViewById(R.id.bt_sureAlias).performClick();

        TabMenuActivity tabs = app.waitFor(TabMenuActivity.class, 30000);
        assertEquals("ivy41", new ServerData_Pref(tabs).getAppData().getUserInfo().getUserAlias());
    }

    @Test
    public void platformNicknameInUseAsksForAnotherOne() {
        // jay42 is both this backend user's alias and the screen_name the QQ profile offers, so
        // typing it must be refused.
        AppRunner.backend().addUser("13900000041", "secret1", "jay42");
        Bundle oauth = new Bundle();
        oauth.putString("openid", "qq-42");
        oauth.putString("access_token", "qq-token-42");
        UMSocialService.setOauthValues(SHARE_MEDIA.QQ, oauth);
        Map<String, Object> info = new HashMap<>();
        info.put("screen_name", "jay42");
        info.put("profile_image_url", PIC);
        info.put("gender", "男");
        UMSocialService.setPlatformInfo(SHARE_MEDIA.QQ, info);

        AppRunner app = new AppRunner();
        openSelectLogin(app).findViewById(R.id.id_qq_image).performClick();
        SettingAlias alias = app.waitFor(SettingAlias.class, 10000);
        type(alias, R.id.et_newAlias, "jay42");
        alias.findViewById(R.id.bt_sureAlias).performClick();
        // The refusal comes back after a request, so the toast is polled for up to 10000 ms.
        assertTrue(app.runUntil(() -> "昵称不能使用,请重新设置!".equals(ShadowToast.getTextOfLatestToast()), 10000));

        type(alias, R.id.et_newAlias, "kim42");
        alias.findViewById(R.id.bt_sureAlias).performClick();
        TabMenuActivity tabs = app.waitFor(TabMenuActivity.class, 30000);
        assertEquals("kim42", new ServerData_Pref(tabs).getAppData().getUserInfo().getUserAlias());
    }

    /**
     * Opens the chooser from a fresh launch and waits up to 30000 ms for it.
     */
    private static SelectLoginActivity openSelectLogin(AppRunner app) {
        // Calls AppRunner.backend() ahead of the launch even for the WEIXIN test, which uses no
        // backend data.
        AppRunner.backend();
        // With the tutorial marked as seen, start-up goes on to the login chooser without showing
        // it.
        new Teach_Pref(RuntimeEnvironment.getApplication()).saveTeachInfor(true);
        app.launch();
        return app.waitFor(SelectLoginActivity.class, 30000);
    }
}
