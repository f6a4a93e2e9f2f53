/*
 * Covers purchases and rewards reached from the older lobby: buying and renewing VIP from the coin
 * balance, the once-a-day VIP gift, and the event rank, where a promotion serial and votes move
 * the user's stock. Each test creates backend users and opens the lobby through lobby, which makes
 * a fresh AppRunner and stores it, with the tab menu, in fields. It then taps views found by
 * reflection and checks the backend User objects, toasts and dialogs. buy must come before
 * confirm, since confirm taps the dialog buy leaves open.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltator.mimibox.Adapter.RankAdapter;
import com.jaltator.mimibox.Data.RankData;
import com.jaltator.mimibox.View.CheckDialog;
import com.jaltator.mimibox.View.EventRankView;
import com.jaltator.mimibox.View.EventView;
import com.jaltator.mimibox.View.SendLoveView;
import com.jaltator.mimibox.View.VipDailyGiftDialog;
import com.jaltator.mimibox.View.VipPurchaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

    /**
     * Starts at 720000000, so the first login is "13720000001" and accounts never repeat across
     * tests.
     */
    private static final AtomicInteger PHONE = new AtomicInteger(720000000);
    /**
     * One day in seconds, 86,400, matching vipExpiration, which is kept in epoch seconds.
     */
    private static final long DAY = 24 * 3600;

    private final BackendServer backend = AppRunner.backend();
    private AppRunner app;
    private TabMenuActivity tabs;

    @Test
    public void vipIsBoughtAndRenewedFromTheBalanceUntilTooLittleIsLeft() {
        User me = user(1000);
        LiveMenuActivity lobby = lobby(me);
        ListView menu = ReflectionHelpers.getField(ReflectionHelpers.getField(lobby, "mLeftMenu_Fragment"), "menuList");
        // Menu row 3 opens the market.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        MarketActivity market = app.waitFor(MarketActivity.class, 5000);
        // The market opens on page 0 with the card fragment, and the car button must move the
        // pager to page 1.
        assertTrue(app.runUntil(() -> shows(market, "cardFragment", 0), 2000));
        ((View) ReflectionHelpers.getField(market, "carBtn")).performClick();
        assertTrue(app.runUntil(() -> shows(market, "carFragment", 1), 2000));

        // Taken before buying, so the new expiry can be checked against now plus 30 days within 60
        // s.
        long now = System.currentTimeMillis() / 1000;
        buy(market, 0);
        confirm(market);
        // Plan row 0 costs 300: the balance goes from 1000 to 700.
        assertEquals(700, me.eMoney);
        assertTrue(Math.abs(me.vipExpiration - (now + 30 * DAY)) < 60);

        // The renewal dialog must name the current expiry as yyyy/MM/dd, converted from seconds to
        // milliseconds.
        String until = new SimpleDateFormat("yyyy/MM/dd").format(new Date(me.vipExpiration * 1000));
        buy(market, 0);
        assertTrue(AppRunner.text(AppRunner.dialog()).contains(market.getString(R.string.MIMICAM_STRING_214) + until));
        confirm(market);
        // Renewing charges another 300 (700 to 400) and extends from the old expiry, giving now
        // plus 60 days.
        assertEquals(400, me.eMoney);
        assertTrue(Math.abs(me.vipExpiration - (now + 60 * DAY)) < 60);

        // Plan row 1 with 400 left brings a dialog with string 120 instead of a purchase, and 300
        // ms later the balance is still 400.
        buy(market, 1);
        assertTrue(AppRunner.text(AppRunner.dialog()).contains(market.getString(R.string.MIMICAM_STRING_120)));
        app.runUntil(() -> false, 300);
        assertEquals(400, me.eMoney);
    }

    @Test
    public void aVipGetsTheDailyGiftOnceADayAndANonVipNone() {
        User plain = user(0);
        LiveMenuActivity lobby = lobby(plain);
        // Waits for the lobby's data, then runs 500 ms more so that a daily gift dialog would have
        // time to appear.
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(lobby, "mLiveMenuData") != null, 5000));
        app.runUntil(() -> false, 500);
        assertFalse(AppRunner.dialog() instanceof VipDailyGiftDialog);

        User vip = user(0);
        vip.vipExpiration = System.currentTimeMillis() / 1000 + 30 * DAY;
        lobby(vip);
        assertTrue(app.runUntil(() -> AppRunner.dialog() instanceof VipDailyGiftDialog, 5000));
        // The VIP's dialog shows 10, and accepting it adds 10 to giftStock.
        assertTrue(AppRunner.text(AppRunner.dialog()).contains("10"));
        ((View) ReflectionHelpers.getField(AppRunner.dialog(), "okBtn")).performClick();
        assertEquals(10, vip.giftStock);

        // Reopening the lobby the same day must not offer the gift again, so the stock stays at
        // 10.
        LiveMenuActivity again = reopen();
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(again, "mLiveMenuData") != null, 5000));
        app.runUntil(() -> false, 500);
        assertFalse(AppRunner.dialog() instanceof VipDailyGiftDialog);
        assertEquals(10, vip.giftStock);
        // The non-VIP's stock is still 0.
        assertEquals(0, plain.giftStock);
    }

    @Test
    public void theEventRanksAnchorsAndASerialAndAVoteChangeTheStock() {
        User anchor = user(0);
        anchor.userTypeId = "2";
        // A second anchor of the same type makes the rank hold more than one row, which the
        // rebinding check at the end needs.
        user(0).userTypeId = "2";
        // A serial worth 5, redeemed below.
        backend.addPromoteSerial("AB12CD34", 5);
        User me = user(100);
        LiveMenuActivity lobby = lobby(me);
        View entry = ReflectionHelpers.getField(lobby, "eventLayout");
        // The event entry becomes visible once the lobby has loaded it.
        assertTrue(app.runUntil(() -> entry.getVisibility() == View.VISIBLE, 5000));
        entry.performClick();
        EventView event = AppRunner.shown(EventView.class);
        ((View) ReflectionHelpers.getField(event, "rankBtn")).performClick();
        EventRankView rank = ReflectionHelpers.getField(event, "mEventRankView");
        assertTrue(app.runUntil(() -> holder(rank, anchor) != null, 5000));

        ((EditText) ReflectionHelpers.getField(rank, "pointEdit")).setText("AB12CD34");
        ((View) ReflectionHelpers.getField(rank, "sendBtn")).performClick();
        // Redeeming the serial shows 5 in the count and adds 5 to the promotion stock.
        assertTrue(app.runUntil(() -> "5".equals(rank.loveCountText.getText().toString()), 5000));
        assertEquals(5, me.promoteGiftStock);

        ((View) ReflectionHelpers.getField(holder(rank, anchor), "sendLoveBtn")).performClick();
        assertTrue(app.runUntil(() -> AppRunner.shown(SendLoveView.class) != null, 2000));
        SendLoveView vote = AppRunner.shown(SendLoveView.class);
        SeekBar count = ReflectionHelpers.getField(vote, "mSeekBar");
        // By the 8-vote numbers below (5 votes from stock, the other 3 costing 30 coins), 16 votes
        // would need 110 of the 100 coins held, and an alert is shown instead.
        count.setProgress(16);
        ((View) ReflectionHelpers.getField(vote, "sendLoveBtn")).performClick();
        assertTrue(AppRunner.dialog() instanceof AlertDialog);
        AppRunner.dialog().dismiss();
        count.setProgress(8);
        ((View) ReflectionHelpers.getField(vote, "sendLoveBtn")).performClick();
        // 8 votes use all 5 in stock and take 30 coins (100 to 70), and the anchor's vote count
        // becomes 8.
        assertTrue(app.runUntil(() -> "0".equals(rank.loveCountText.getText().toString()), 5000));
        assertEquals(0, me.promoteGiftStock);
        assertEquals(70, me.eMoney);
        assertEquals(8, anchor.promoteVotes);

        // The first place's row, rebound to the second place as a scrolled list does, shows 2.
        RankAdapter.ViewHolder first = (RankAdapter.ViewHolder) rank.mRecyclerView.findViewHolderForAdapterPosition(0);
        ((RankAdapter) rank.mRecyclerView.getAdapter()).onBindViewHolder(first, 1);
        // Binding position 1 into the holder drawn for position 0 must set winnerText to "2", so a
        // reused row does not keep its earlier rank.
        assertEquals("2", ReflectionHelpers.<TextView>getField(first, "winnerText").getText().toString());
    }

    /** The anchor's row in the event's rank, once it is laid out. */
    private static RankAdapter.ViewHolder holder(EventRankView rank, User anchor) {
        List<RankData> rows = ReflectionHelpers.getField(rank, "rankDataArrayList");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getUserId().equals(anchor.id)) {
                // The RecyclerView gives no holder for a position it has not laid out, so this is
                // null until the row is drawn.
                return (RankAdapter.ViewHolder) rank.mRecyclerView.findViewHolderForAdapterPosition(i);
            }
        }
        // Also null when the anchor is not in the rank.
        return null;
    }

    /** Whether the market's pager is on the page and holds the view of the fragment kept in the field. */
    private static boolean shows(MarketActivity market, String field, int page) {
        Fragment fragment = ReflectionHelpers.getField(market, field);
        ViewPager pager = ReflectionHelpers.getField(market, "viewPager");
        // The page counts as shown only when the fragment's view is attached directly to the pager
        // and the pager is on that page.
        return pager.getCurrentItem() == page && fragment != null && fragment.getView() != null && fragment.getView().getParent() == pager;
    }

    /** Opens the VIP plans and asks to buy the plan at the row. */
    private void buy(MarketActivity market, int row) {
        ((View) ReflectionHelpers.getField(market, "buyVipBtn")).performClick();
        VipPurchaseDialog plans = (VipPurchaseDialog) AppRunner.dialog();
        ListView list = ReflectionHelpers.getField(plans, "vipDataListView");
        // Waits until the plan list has drawn the row, then picks it and taps buy.
        assertTrue(app.runUntil(() -> list.getChildCount() > row, 2000));
        list.performItemClick(list.getChildAt(row), row, row);
        ((View) ReflectionHelpers.getField(plans, "buyBtn")).performClick();
        // The result is not asserted, since a plan the balance cannot cover shows another dialog
        // in place of CheckDialog.
        app.runUntil(() -> AppRunner.dialog() instanceof CheckDialog, 2000);
    }

    /** Takes the confirmation and waits for the purchase's answer. */
    private void confirm(MarketActivity market) {
        Dialog check = AppRunner.dialog();
        ((View) ReflectionHelpers.getField(check, "okBtn")).performClick();
        // Success is toast string 108.
        assertTrue(app.runUntil(() -> market.getString(R.string.MIMICAM_STRING_108).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Reset so the next confirm cannot pass on this toast.
        ShadowToast.reset();
    }

    private User user(int coins) {
        User user = backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "me");
        user.eMoney = coins;
        return user;
    }

    /** Leaves the older lobby and opens it again from the tab menu. */
    private LiveMenuActivity reopen() {
        // Finishes the current lobby and points the runner back at the tab menu before waiting for
        // the new lobby.
        app.current.finish();
        tabs.startActivity(new Intent(tabs, LiveMenuActivity.class));
        app.current = tabs;
        return app.waitFor(LiveMenuActivity.class, 5000);
    }

    /** Logs in as the user (stored login) up to the tab menu, then opens the older lobby as an intent would. */
    private LiveMenuActivity lobby(User me) {
        // Each call makes a new runner and tab menu, so a second lobby in one test replaces both
        // fields.
        app = new AppRunner();
        tabs = app.loginAs(me);
        tabs.startActivity(new Intent(tabs, LiveMenuActivity.class));
        return app.waitFor(LiveMenuActivity.class, 5000);
    }
}
