/*
 * Tests LiveActivity, the screen an anchor broadcasts from, with a Robolectric back camera and a
 * 480p profile set up before each test. The first test walks a signed anchor through the share and
 * setting dialogs and starts recording. It then checks the backend's live record, the anchor's
 * presence in the XMPP room, the frames reaching the FFmpeg recorder, and that stopping ends the
 * live and closes the screen. The second test checks where the lobby's live button sends users who
 * may not broadcast. liveButton() logs in on the older API, then through AppRunner, and presses
 * that button.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.View;
import android.widget.EditText;

import com.googlecode.javacv.FFmpegFrameRecorder;
import com.jaltator.mimibox.View.LiveRestartDialog;
import com.jaltator.mimibox.View.LiveSettingDialog;
import com.jaltator.mimibox.View.LiveShareDialog;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.livetool.CustomCameraView;
import com.jaltator.mimibox.mimicamviewerjar.livetool.RecorderUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.BackendServer;
import standin.backend.Live;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.Prosody;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Shared by the class's tests; "13" plus the next value gives an unused phone number.
     */
    private static final AtomicInteger PHONE = new AtomicInteger(610000000);

    private BackendServer backend;
    private AppRunner app;

    /** A phone with a back camera mounted as phones have it (turned 90°) and a 480p recording profile. */
    @Before
    public void setUp() {
        backend = AppRunner.backend();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // A 640×480 profile at 30 frames per second and 2,000,000 bit/s, registered for camera 0.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 64000, 44100, 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSignedAnchorSetsUpAShowGoesOnAirInHisRoomAndEndsIt() throws Exception {
        User amy = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "amy");
        // "2" makes amy a signed anchor, unlike tom in the other test, whose type is left as the
        // backend sets it.
        amy.userTypeId = "2";
        liveButton(amy);
        LiveActivity live = app.waitFor(LiveActivity.class, 10000);
        CustomCameraView camera = ReflectionHelpers.getField(ReflectionHelpers.getField(live, "recorderUtil"), "mCustomCameraView");
        camera.surfaceCreated(camera.getHolder()); // as Android does once the preview's surface exists

        // The share dialog comes first, and its continue button opens the setting dialog.
        assertTrue(app.runUntil(() -> shown(LiveShareDialog.class) != null, 15000));
        ((View) ReflectionHelpers.getField(shown(LiveShareDialog.class), "continueBtn")).performClick();
        LiveSettingDialog setting = (LiveSettingDialog) shown(LiveSettingDialog.class);
        setting.mSubjectEditTextView.setText("amy sings");
        ((View) ReflectionHelpers.getField(setting, "pwOnOffBtn")).performClick();
        ((EditText) ReflectionHelpers.getField(setting, "pwEdit")).setText("8866");
        ((View) ReflectionHelpers.getField(setting, "payOnOffBtn")).performClick();
        ((List<View>) ReflectionHelpers.getField(setting, "checkboxList")).get(1).performClick();
        // With the title, password 8866, payment and the checkbox at index 1 set above, the
        // backend records room type 3 and payment 20.
        setting.startBtn.performClick();
        // getStartFlag turns true once recording has started.
        assertTrue(app.runUntil(() -> ((RecorderUtil) ReflectionHelpers.getField(live, "recorderUtil")).getStartFlag(), 10000));
        Live show = backend.live(amy.id);
        assertEquals("amy sings 3 8866 20", show.roomTitle + " " + show.roomTypeId + " " + show.roomPassword + " " + show.payment);
        XMPPTCPConnection viewer = viewer();
        // A second user's plain XMPP client sees at least one occupant in amy's room, which is
        // named by her id.
        assertTrue(MultiUserChatManager.getInstanceFor(viewer).getRoomInfo(amy.id + "@" + Prosody.MUC).getOccupantsCount() >= 1);
        viewer.disconnect();

        Camera.Size size = ((Camera) ReflectionHelpers.getField(camera, "mCamera")).getParameters().getPreviewSize();
        ShadowCamera device = shadowOf((Camera) ReflectionHelpers.getField(camera, "mCamera"));
        // A 4:2:0 preview frame takes width × height × 3 / 2 bytes, e.g. 460,800 for 640×480, and
        // the recorder counts each frame fed here.
        device.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        device.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(2, recorder(live).getVideoFrameCount());

        ((View) ReflectionHelpers.getField(live, "recordBtn")).performClick();
        // The record button tapped above ends the show: the backend drops the live and the restart
        // dialog appears, and that dialog's close button then finishes the screen.
        assertTrue(app.runUntil(() -> backend.live(amy.id) == null && shown(LiveRestartDialog.class) != null, 10000));
        ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(shown(LiveRestartDialog.class), "mLiveRestartDialogLayout"), "closeBtn")).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void theLiveButtonSendsAnUnsignedUserToTheUnsignedAnchorPageAndOneWithoutPhoneToBindIt() {
        liveButton(backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "tom"));
        app.waitFor(UnsignAnchorActivity.class, 10000);

        // An empty phone number with a signed type should be sent to bind a phone.
        User guest = backend.addUser("", "secret1", "guest");
        guest.userTypeId = "2";
        liveButton(guest);
        // The extra defaults to true here, so the check passes only if the screen set it to false.
        assertFalse(app.waitFor(RegisterActivity.class, 10000).getIntent().getBooleanExtra("isBuildPhone", true));
    }

    private static FFmpegFrameRecorder recorder(LiveActivity live) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(live, "recorderUtil"), "liveRecorder");
    }

    private static Dialog shown(Class<? extends Dialog> cls) {
        // Returns the first dialog of the class that is still showing among all dialogs
        // Robolectric has seen shown, or null if there is none.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> cls.isInstance(dialog) && dialog.isShowing()).findFirst().orElse(null);
    }

    private XMPPTCPConnection viewer() throws Exception {
        User bob = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "bob");
        return AppRunner.xmppClient(bob.id, bob.password);
    }

    /**
     * Logs in on the older API's session as the older login screens do, then as the user (stored login)
     * up to the tab menu, opens the older lobby and presses its live button.
     */
    private void liveButton(User user) {
        AtomicBoolean loggedIn = new AtomicBoolean();
        // The callback runs off the test thread, hence the AtomicBoolean; a failure leaves it
        // false, and the wait below then fails after 5 s.
        OkHttpApi.userLogin(RuntimeEnvironment.getApplication(), user.id, user.password, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                loggedIn.set(response.isSuccessful());
                // Closes the body so the connection is released.
                response.body().close();
            }
        });
        app = new AppRunner();
        assertTrue(app.runUntil(loggedIn::get, 5000));
        TabMenuActivity tabs = app.loginAs(user);
        tabs.startActivity(new Intent(tabs, LiveMenuActivity.class));
        LiveMenuActivity lobby = app.waitFor(LiveMenuActivity.class, 5000);
        // Where this leads depends on the user's type and phone number.
        lobby.mimiCamLiveBtn.performClick();
    }
}
