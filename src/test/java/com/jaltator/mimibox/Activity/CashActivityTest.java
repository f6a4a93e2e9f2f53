/*
 * Drives the points-purchase screen CashActivity in Robolectric against the backend from AppRunner
 * and the InAppBillingService class, whose price, signing key and bindability the tests set. Each
 * test adds a new user, and open() logs that user in up to TabMenuActivity, starts the screen from
 * there and replaces app. buy() presses buy and OK, waits for the billing buy screen and hands
 * that screen's result back to CashActivity through its shadow, then waits for the dialog that
 * answers. The checks then read the user's balance on the backend and the retry list that IAB_Pref
 * keeps.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.jaltator.mimibox.AliPay.PayDemoActivity;
import com.jaltator.mimibox.Data.IabRetryData;
import com.jaltator.mimibox.SharePrefence.IAB_Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    /**
     * Shared by all tests of the class; "13" plus the next value gives a number not used before in
     * the run, e.g. 740000001 becomes "13740000001".
     */
    private static final AtomicInteger PHONE = new AtomicInteger(740000000);

    private final BackendServer backend = AppRunner.backend();
    /**
     * Set by open(), so each test must open a screen before using it.
     */
    private AppRunner app;

    @Test
    public void googlePlayPricesTheItemsAndAnswersUnpaidSoNothingChanges() {
        User me = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "me");
        me.eMoney = 500;
        CashActivity cash = open(me);
        ListView list = (ListView) ReflectionHelpers.getField(cash, "cashListView");
        // The third item's cost equals PRICE only once the billing service's prices have reached
        // the list, so this waits up to 5 s for that.
        assertTrue(app.runUntil(() -> InAppBillingService.PRICE.equals(ReflectionHelpers.getField(list.getAdapter().getItem(2), "cost")), 5000));
        assertEquals(3, list.getAdapter().getCount());

        buy(cash);
        assertTrue(AppRunner.text(AppRunner.dialog()).contains("User canceled"));
        // The dialog reports a cancel, so the 500 points stay and nothing is stored for a later
        // upload.
        assertEquals(500, me.eMoney);
        assertNull(new IAB_Pref(cash).getIabRetryList());
    }

    @Test
    public void aPurchaseNotSignedWithTheAppsGooglePlayKeyIsRefusedAndNotUploaded() throws Exception {
        User me = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "me");
        CashActivity cash = open(me);
        // From here on, purchases are signed with a newly generated RSA key, which is not the key
        // the app checks against.
        InAppBillingService.setPurchaseKey(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());

        buy(cash);
        assertTrue(AppRunner.text(AppRunner.dialog()).contains("Signature verification failed"));
        // Only lets the app run for 500 ms, so an upload made after the dialog would show in the
        // balance before the next check.
        app.runUntil(() -> false, 500);
        assertEquals(0, me.eMoney);
        assertNull(new IAB_Pref(cash).getIabRetryList());
    }

    @Test
    public void withoutGooglePlayTheDialogOpensTheWeChatRecharge() {
        // Binding to the billing action now fails, so OK on the dialog leads to PayDemoActivity
        // with the coin_9800 transaction name instead of the buy screen.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(InAppBillingService.BIND);
        CashActivity cash = open(backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "me"));
        cash.buyBtn.performClick();
        okButton().performClick();
        assertEquals("coin_9800", app.waitFor(PayDemoActivity.class, 5000).getIntent().getStringExtra("txName"));
    }

    @Test
    public void aStoredPurchaseIsUploadedAgainWhenTheLobbyOpensAndOnlyAPaidOneIsCredited() {
        User me = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "me");
        backend.addGooglePurchase("paid" + me.id);
        IAB_Pref stored = new IAB_Pref(RuntimeEnvironment.getApplication());
        // Both purchases are stored before the app starts, and only the "paid" token is registered
        // on the backend.
        stored.saveIabRetryList(new ArrayList<>(Arrays.asList(purchase(me, "paid" + me.id), purchase(me, "unpaid" + me.id))));
        open(me, MainActivity.class);
        // The paid coin_600 purchase takes the balance from 0 to 600 and leaves the list, while
        // the unpaid one stays stored for another try.
        assertTrue(app.runUntil(() -> me.eMoney == 600 && stored.getIabRetryList().size() == 1, 10000));
        assertTrue(stored.getIabRetryList().get(0).purchaseData.contains("unpaid"));
    }

    private static IabRetryData purchase(User me, String token) {
        return new IabRetryData(me.id, null, "{\"productId\":\"coin_600\",\"purchaseToken\":\"" + token + "\"}", "signature", 1);
    }

    private CashActivity open(User me) {
        return open(me, CashActivity.class);
    }

    /** Logs in as the user (stored login) up to the tab menu, then opens the screen as its callers do. */
    private <T extends Activity> T open(User me, Class<T> screen) {
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        tabs.startActivity(new Intent(tabs, screen));
        return app.waitFor(screen, 5000);
    }

    /** Buys the chosen item on Google Play's buy screen, whose result Android hands back to the points screen. */
    private void buy(CashActivity cash) {
        cash.buyBtn.performClick();
        okButton().performClick();
        InAppBillingService.BuyScreen play = app.waitFor(InAppBillingService.BuyScreen.class, 5000);
        ShadowActivity shadow = shadowOf(cash);
        // The screen started the buy screen through an IntentSender, so its request code, together
        // with the buy screen's result code and intent, goes back to the screen as Android would
        // deliver it.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode,
                shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
        // Does not fail on timeout; callers assert on the dialog's text.
        app.runUntil(() -> AppRunner.dialog() != null, 2000);
    }

    private static View okButton() {
        return (View) ReflectionHelpers.getField(AppRunner.dialog(), "okBtn");
    }
}
