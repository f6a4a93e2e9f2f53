/*
 * Starts GcmMsgActivity with the intent that push() builds for a push message and checks its
 * buttons. With a stored login but no server session, OK logs in, opens LiveRoomActivity for the
 * anchor named in the intent and finishes the message. A second push while that room is open opens
 * a new room activity. Cancel only finishes the message.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class GcmMsgActivityTest {

    private final BackendServer backend = AppRunner.backend();

    @Test
    public void pushMessageLogsInAndOpensTheAnchorsRoom() {
        User amy = backend.addUser("13770000011", "secret1", "amy");
        backend.addLive(amy, "amy live");
        User me = backend.addUser("13770000012", "secret1", "me");
        // A stored login for me and isLoginServer false leave the app to log in by itself when OK
        // is pressed.
        new UserInfor_Pref(RuntimeEnvironment.getApplication()).saveUserLoginData(new UserLoginData(me.id, me.password));
        MimiApplication.getInstance().isLoginServer = false;
        AppRunner app = new AppRunner();

        GcmMsgActivity message = (GcmMsgActivity) app.start(push(amy.id, "amy is live"));
        assertEquals("amy is live", AppRunner.text((View) ReflectionHelpers.getField(message, "msgText")).trim());
        ((View) ReflectionHelpers.getField(message, "okBtn")).performClick();
        LiveRoomActivity room = app.waitFor(LiveRoomActivity.class, 20000);
        assertEquals(amy.id, room.vjUserId);
        // joinRoomSuccess turns true once the room's chat has been joined.
        assertTrue(app.runUntil(() -> (Boolean) ReflectionHelpers.getField(room, "joinRoomSuccess"), 15000));
        assertTrue(message.isFinishing());

        GcmMsgActivity next = (GcmMsgActivity) app.start(push(amy.id, "amy is still live"));
        ((View) ReflectionHelpers.getField(next, "okBtn")).performClick();
        // Passes only for a new LiveRoomActivity, not the room the first push opened.
        assertTrue(app.runUntil(() -> app.current != room && app.current instanceof LiveRoomActivity, 10000));
        assertTrue(next.isFinishing());
    }

    @Test
    public void cancelClosesTheMessage() {
        AppRunner app = new AppRunner();
        // Anchor "10001" is not on the backend, which is fine because only the cancel path is
        // taken.
        GcmMsgActivity message = (GcmMsgActivity) app.start(push("10001", "hello"));
        assertTrue(((TextView) ReflectionHelpers.getField(message, "okBtn")).getTextSize() > 0);
        assertTrue(((TextView) ReflectionHelpers.getField(message, "cancelBtn")).getTextSize() > 0);
        ((View) ReflectionHelpers.getField(message, "cancelBtn")).performClick();
        assertTrue(message.isFinishing());
    }

    /** The intent of a push message: the anchor, his room and the text, under the keys the app names for them. */
    private static Intent push(String anchorId, String text) {
        // The new-task flag matches a start from outside any activity; the anchor's id is passed
        // as the room id as well.
        return new Intent(RuntimeEnvironment.getApplication(), GcmMsgActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Street_Star_Constants.HostId, anchorId)
                .putExtra(Street_Star_Constants.RoomId, anchorId)
                .putExtra(Street_Star_Constants.GcmMsg, text);
    }
}
