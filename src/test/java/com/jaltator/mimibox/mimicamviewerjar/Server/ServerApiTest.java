/*
 * Logs a user in through the app, then calls ServerApi methods directly against the backend and
 * checks their JSON answers. The calls cover login, the gift list, gifts, follows and the balance,
 * plus three calls that must fail. The ok and answer helpers turn each listener callback into a
 * string. They pump the main looper until it arrives, and they mark whether the callback ran on
 * the main thread. The live list is then read through HandlerServer, which uses its own listener
 * type.
 */
package com.jaltator.mimibox.mimicamviewerjar.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jaltator.mimibox.Activity.TabMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    /**
     * Gives each added user a new phone, "13" followed by nine digits (the first call gives
     * 13750000001). Phones then differ from those of accounts already in the shared backend.
     */
    private static final AtomicInteger PHONE = new AtomicInteger(750000000);

    /**
     * backend() returns the server already running in this sandbox, so this field does not start a
     * second one.
     */
    private final BackendServer backend = AppRunner.backend();
    private AppRunner app;

    @Test
    public void theCallsReachTheStandInAndAnswerOnTheMainThread() throws Exception {
        User me = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "me");
        me.eMoney = 100;
        User anchor = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "amy");
        backend.addLive(anchor, "amy live");
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        ServerApi api = ServerApi.getInstance(tabs, null);

        assertEquals(me.id, ok(l -> api.userLogin(me.id, "secret1", "", l)).getJSONObject("userInfo").getString("userId"));
        assertEquals("玫瑰", ok(api::getGiftList).getJSONArray("giftList").getJSONObject(1).getString("giftName"));
        // The balance starts at 100, set on the user above, and this gift must leave it at 70.
        assertEquals("70", ok(l -> api.sendGift(me.id, anchor.id, "2", "3", l)).getJSONObject("result").getString("balanceNow"));
        ok(l -> api.changeAttention(me.id, anchor.id, l));
        assertEquals(anchor.id, ok(l -> api.getUserAttention(me.id, l)).getJSONArray("userList").getJSONObject(0).getString("userId"));
        assertEquals("70", ok(l -> api.getUserEMoney(me.id, l)).getString("eMoney"));
        // This second gift must fail on the main thread; the checks below show that the balance
        // stays at 70.
        assertTrue(answer(l -> api.sendGift(me.id, anchor.id, "3", "1", l)).startsWith("fail {"));
        assertTrue(answer(l -> api.userLogin(me.id, "wrong", "", l)).startsWith("fail {"));
        assertTrue(answer(l -> api.testMyCard(me.id, l)).startsWith("fail {"));
        // eMoney is the backend's own record, so this confirms that the failed gift charged
        // nothing.
        assertEquals(70, me.eMoney);

        AtomicReference<String> live = new AtomicReference<>();
        // Only OnSuccess stores a value, so an error or failure leaves the reference null and the
        // wait below returns false.
        new HandlerServer(tabs).getLiveListAtBackground(0, new HandlerServer.OnApiCallListener() {
            @Override
            public void OnSuccess(Object responseData) {
                live.set(responseData.toString());
            }

            @Override
            public void OnError(String error) {
            }

            @Override
            public void OnFail(String message) {
            }
        });
        assertTrue(app.runUntil(() -> live.get() != null, 5000));
        assertTrue(live.get().contains("amy live"));
    }

    /**
     * The whole answer is the assertion message, so a failure shows the fail body; substring(3)
     * strips the "ok " prefix.
     */
    private JSONObject ok(Consumer<ServerApi.OnApiCallListener> call) throws Exception {
        String answer = answer(call);
        assertTrue(answer, answer.startsWith("ok "));
        return new JSONObject(answer.substring(3));
    }

    /** Makes the call and waits for its answer on the main thread: "ok " or "fail " and what the listener got. */
    private String answer(Consumer<ServerApi.OnApiCallListener> call) {
        // Uses an AtomicReference because the listener may run on another thread. The "off main "
        // prefix makes the "ok " and "fail {" checks fail whenever a callback arrives off the main
        // looper.
        AtomicReference<String> answer = new AtomicReference<>();
        call.accept(new ServerApi.OnApiCallListener() {
            @Override
            public void OnSuccess(Object obj) {
                answer.set((Looper.myLooper() == Looper.getMainLooper() ? "ok " : "off main ") + obj);
            }

            @Override
            public void OnFail(String msg) {
                answer.set((Looper.myLooper() == Looper.getMainLooper() ? "fail " : "off main ") + msg);
            }
        });
        // If neither callback arrives within five seconds the test fails here, rather than
        // returning null.
        assertTrue(app.runUntil(() -> answer.get() != null, 5000));
        return answer.get();
    }
}
