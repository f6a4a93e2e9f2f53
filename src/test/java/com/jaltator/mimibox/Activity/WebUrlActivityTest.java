package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.UserLoginData;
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

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.Prosody;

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
        MimiApplication.getInstance().isLoginServer = false;
        AppRunner app = new AppRunner();

        Activity link = app.start(view(ChinaVerConstant.SHARED_URL + amy.id));
        Chat_Activity room = app.waitFor(Chat_Activity.class, 20000);
        assertTrue(room.getIntent().getBooleanExtra("backToMainActivity", false));
        assertEquals(amy.id, new ServerData_Pref(room).getSelectLiveData().getRoomInfo().getUserId());
        assertTrue(app.runUntil(() -> host.getOccupants().stream().anyMatch(nick -> nick.endsWith("/" + me.id)), 15000));
        assertTrue(link.isFinishing());
    }

    @Test
    public void linkWithoutARoomIdStopsTheScreen() {
        AppRunner app = new AppRunner();
        Intent link = view(ChinaVerConstant.SHARED_URL);
        Throwable thrown = assertThrows(RuntimeException.class, () -> app.start(link));
        while (thrown.getCause() != null) {
            thrown = thrown.getCause();
        }
        assertEquals(ArrayIndexOutOfBoundsException.class, thrown.getClass());
    }

    /** The link as a browser hands it to Android, resolved to the activity whose filter takes it. */
    private static Intent view(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebUrlActivity.class.getName(), info.activityInfo.name);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** The anchor on air: logged in to the XMPP server, holding his room as his broadcast does. */
    private static MultiUserChat onAir(User anchor) throws Exception {
        XMPPTCPConnection client = AppRunner.xmppClient(anchor.id, anchor.password);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(client).getMultiUserChat(anchor.id + "@" + Prosody.MUC);
        muc.createOrJoin(anchor.id + ":" + anchor.alias + ":0:");
        muc.sendConfigurationForm(new Form(DataForm.Type.submit));
        return muc;
    }
}
