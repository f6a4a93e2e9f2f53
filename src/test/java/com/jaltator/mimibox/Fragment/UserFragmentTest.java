/*
 * Drives the app's "me" tab and the pages it opens end to end under Robolectric, against an
 * in-process backend whose User objects the tests edit directly and later read back to check
 * server-side effects. Each test seeds users through newUser, then calls meTab, which starts a
 * fresh AppRunner logged in as that user and returns the tab's view once it shows the user's id.
 * Later steps click views, wait with app.runUntil or app.waitFor, and compare screen text, toasts,
 * dialogs and stored preferences with the backend state. meTab must run before any helper that
 * uses the app field.
 */
package com.jaltator.mimibox.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltator.mimibox.Activity.BindWeiXinGuidePage;
import com.jaltator.mimibox.Activity.ContactActivity;
import com.jaltator.mimibox.Activity.MyAccountActivity;
import com.jaltator.mimibox.Activity.MyFansActivity;
import com.jaltator.mimibox.Activity.MyFollowActivity;
import com.jaltator.mimibox.Activity.MyHeadImageActivity;
import com.jaltator.mimibox.Activity.MyMessageActivity;
import com.jaltator.mimibox.Activity.MyWorksActivity;
import com.jaltator.mimibox.Activity.ReferralCodeActivity;
import com.jaltator.mimibox.Activity.RegisterActivity;
import com.jaltator.mimibox.Activity.SelectLoginActivity;
import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.Activity.WebViewActivity;
import com.jaltator.mimibox.Activity.WeiXinWithdrawPage;
import com.jaltator.mimibox.AliPay.PayActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;
import tv.fenlera.giraffe.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /**
     * One password shared by every account the tests create.
     */
    private static final String PASSWORD = "secret1";
    /**
     * Static, so each newUser call in a run gets a distinct phone suffix, even across tests.
     */
    private static int nextPhone;

    /**
     * Fetched again before each test; tests create users on it and assert on its User objects.
     */
    private BackendServer backend;
    /**
     * Replaced by every meTab call; helpers such as redeem and the waits use whichever runner was
     * started last.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        backend = AppRunner.backend();
    }

    @Test
    public void mePageShowsIdBalanceAndCounts() throws Exception {
        User user = newUser("mia");
        user.profile = "爱唱歌";
        user.eMoney = 350;
        user.giftCoin = 42;
        backend.addVideo(user, "first");
        backend.addVideo(user, "second");
        user.following.add(newUser("star").id);
        // Three separate users follow this one, so the fans count below should be 3.
        for (int i = 0; i < 3; i++) {
            newUser("fan" + i).following.add(user.id);
        }
        View me = meTab(user);

        assertEquals(user.id, text(me, R.id.tv_myid));
        assertEquals("350", text(me, R.id.tv_mymaney));
        assertEquals("42", text(me, R.id.tv_mylive));
        assertEquals("2", text(me, R.id.id_work_sum));
        assertEquals("1", text(me, R.id.id_follow));
        assertEquals("3", text(me, R.id.id_fans));
        assertEquals("爱唱歌", text(me, R.id.id_profile));

        // An error that a worker reports once the page has gone shows nothing.
        TabMenuActivity tabs = (TabMenuActivity) me.getContext();
        // The fragment is kept after removal so that a worker created from it can run once its
        // page is gone.
        UserFragment page = (UserFragment) tabs.getSupportFragmentManager().findFragmentByTag(UserFragment.FRAGMENT_TAG);
        tabs.getSupportFragmentManager().beginTransaction().remove(page).commit();
        tabs.getSupportFragmentManager().executePendingTransactions();
        // A worker built from the detached fragment runs on its own thread, and join waits for it
        // to finish before the UI queue is pumped.
        Thread late = new Thread(page.new errorWorkRunnable());
        late.start();
        late.join();
        // A condition that is always false makes runUntil pump the app for the full 200 ms, giving
        // any posted error dialog time to appear.
        app.runUntil(() -> false, 200);
        assertNull(AppRunner.shown(Alert_Dialog.class));
    }

    @Test
    public void myWorksListsVideosAndDeleteRemovesOne() {
        User user = newUser("vic");
        backend.addVideo(user, "first");
        String second = backend.addVideo(user, "second");
        meTab(user).findViewById(R.id.layout_work_sum).performClick();
        MyWorksActivity works = app.waitFor(MyWorksActivity.class, 5000);
        RecyclerView grid = (RecyclerView) works.findViewById(R.id.id_fans_recyclerView);
        assertTrue(app.runUntil(() -> grid.getChildCount() == 2, 10000));

        // Tapping the first tile opens a dialog, and its id_openCamera button is the one that
        // deletes the video; the final assertion shows this row held the first video.
        grid.getChildAt(0).findViewById(R.id.background_layout).performClick();
        app.runUntil(() -> AppRunner.dialog() != null, 2000);
        AppRunner.dialog().findViewById(R.id.id_openCamera).performClick();

        assertTrue(app.runUntil(() -> grid.getAdapter().getItemCount() == 1, 10000));
        assertEquals("[" + second + "]", user.videos.keySet().toString());
    }

    @Test
    public void followsAndFansAreListedAndUnfollowAsksFirst() {
        User user = newUser("flo");
        User star = newUser("star");
        User other = newUser("other");
        user.following.add(star.id);
        user.following.add(other.id);
        star.following.add(user.id);
        View me = meTab(user);

        me.findViewById(R.id.layout_follow).performClick();
        MyFollowActivity follows = app.waitFor(MyFollowActivity.class, 5000);
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.id_fans_recyclerView);
        // The first row is star, judging by the id left after the unfollow, and star left no
        // profile, so the row shows the default empty-profile text.
        assertTrue(app.runUntil(() -> list.getChildCount() == 2, 10000));
        assertTrue(AppRunner.text(list.getChildAt(0)).contains("这个家伙太懒,什么都没留下"));
        list.getChildAt(0).findViewById(R.id.id_is_fans).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("您确定要取消关注"), 2000));
        // Still 2, because the tap only opened the confirmation; nothing changes until tv_action
        // is pressed.
        assertEquals(2, user.following.size());
        AppRunner.dialog().findViewById(R.id.tv_action).performClick();
        assertTrue(app.runUntil(() -> user.following.size() == 1, 10000));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[" + other.id + "]", user.following.toString());

        // Only star follows this user, so the fans list has exactly one row.
        me.findViewById(R.id.layout_fans).performClick();
        MyFansActivity fans = app.waitFor(MyFansActivity.class, 5000);
        RecyclerView fansList = (RecyclerView) fans.findViewById(R.id.id_fans_recyclerView);
        assertTrue(app.runUntil(() -> fansList.getChildCount() == 1, 10000));
        assertTrue(AppRunner.text(fansList).contains("star"));

        // With the token expired, reopening the fans page should load no rows; there is no success
        // signal, so the test waits a fixed second and then checks the list is empty.
        backend.expireToken(user);
        me.findViewById(R.id.layout_fans).performClick();
        MyFansActivity expired = app.waitFor(MyFansActivity.class, 5000);
        app.runUntil(() -> false, 1000);
        assertEquals(0, ((RecyclerView) expired.findViewById(R.id.id_fans_recyclerView)).getChildCount());
    }

    @Test
    public void withdrawShowsAmountRefusesBadOnesAndUnboundOpensBindGuide() {
        User user = newUser("wen");
        user.giftCoin = 10000;
        View me = meTab(user);

        me.findViewById(R.id.layout_count).performClick();
        MyAccountActivity account = app.waitFor(MyAccountActivity.class, 5000);
        // giftCoin 10000 shows as 100, so 100 units make one yuan; withdrawing 50 below uses 5000
        // units.
        assertTrue(app.runUntil(() -> "100".equals(text(account.getWindow().getDecorView(), R.id.tv_can_get_cash)), 10000));
        clickText(account, "微信提现");
        app.waitFor(BindWeiXinGuidePage.class, 5000);

        // Bind status 2 counts as bound here: the same button now opens the withdraw page instead
        // of the bind guide.
        user.wxBindStatus = 2;
        me.findViewById(R.id.layout_count).performClick();
        MyAccountActivity bound = app.waitFor(MyAccountActivity.class, 5000);
        assertTrue(app.runUntil(() -> "100".equals(text(bound.getWindow().getDecorView(), R.id.tv_can_get_cash)), 10000));
        clickText(bound, "微信提现");
        WeiXinWithdrawPage page = app.waitFor(WeiXinWithdrawPage.class, 5000);
        assertEquals("100", text(page.getWindow().getDecorView(), R.id.tv_money));

        assertEquals("提现最低不能高于200元", withdraw(page, "250"));
        // Non-numeric input is refused with the same message as an amount below the minimum.
        assertEquals("提现最低不能少于2元", withdraw(page, "abc"));
        // The two refused attempts reached no server, so nothing is deducted.
        assertEquals(0, user.giftCoinUsed);
        withdraw(page, "50");
        assertTrue(app.runUntil(() -> "50".equals(text(page.getWindow().getDecorView(), R.id.tv_money)), 10000));
        assertEquals(5000, user.giftCoinUsed);
    }

    @Test
    public void withdrawTakesBothEndsOfTheRangeInWholeFen() {
        User user = newUser("fen");
        user.giftCoin = 100000;
        user.wxBindStatus = 2;
        meTab(user).findViewById(R.id.layout_count).performClick();
        MyAccountActivity account = app.waitFor(MyAccountActivity.class, 5000);
        // giftCoin 100000 is 1000 yuan, yet the page shows 200, the same figure as the upper limit
        // that 200.01 is refused against.
        assertTrue(app.runUntil(() -> "200".equals(text(account.getWindow().getDecorView(), R.id.tv_can_get_cash)), 10000));
        clickText(account, "微信提现");
        WeiXinWithdrawPage page = app.waitFor(WeiXinWithdrawPage.class, 5000);

        assertEquals("提现最低不能少于2元", withdraw(page, "1.99"));
        assertEquals("提现最低不能高于200元", withdraw(page, "200.01"));
        // A trailing dot is refused as a bad format, not as out of range.
        assertEquals("请输入正确的格式", withdraw(page, "5."));
        // Paired arrays: each yuan string should deduct the matching fen count, e.g. 4.35 yuan
        // becomes 435 fen with no rounding loss.
        int[] fen = {200, 435, 20000};
        String[] yuan = {"2", "4.35", "200"};
        int used = 0;
        for (int i = 0; i < fen.length; i++) {
            withdraw(page, yuan[i]);
            // Deductions accumulate, so the expected totals are 200, then 635, then 20635.
            final int expected = used + fen[i];
            // The wait result is not asserted; the next line checks the exact total and names the
            // failing input in its message.
            app.runUntil(() -> user.giftCoinUsed >= expected, 10000);
            assertEquals(yuan[i], expected, user.giftCoinUsed);
            used = expected;
        }
    }

    @Test
    public void referralCodeAddsRewardOnceAndEmptyCodeIsRefused() {
        User inviter = newUser("ivy");
        User user = newUser("rex");
        user.eMoney = 10;
        meTab(user).findViewById(R.id.rl_referral_code).performClick();
        ReferralCodeActivity referral = app.waitFor(ReferralCodeActivity.class, 5000);

        // Whitespace alone counts as an empty code, so the input is trimmed before the check.
        assertEquals("邀请码不能为空！", redeem(referral, " "));
        redeem(referral, inviter.id);
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("200枚金币"), 10000));
        // The first redeem adds a 200 reward: 10 becomes 210, both on the server and in the stored
        // user info checked next.
        assertEquals(210, user.eMoney);
        assertEquals("210", new ServerData_Pref(referral).getAppData().getUserInfo().eMoney);
        AppRunner.dialog().dismiss();

        // Redeeming the same code again is refused and the balance is unchanged.
        assertEquals("此用户已经领取过该奖励", redeem(referral, inviter.id));
        assertEquals(210, user.eMoney);
    }

    @Test
    public void referralCodeRefusesUnknownCodeAndAsksAccountWithoutPhoneToBindOne() {
        // An empty phone makes an account with no phone number, which the reward flow refuses
        // until one is bound.
        User user = backend.addUser("", PASSWORD, "nophone");
        meTab(user).findViewById(R.id.rl_referral_code).performClick();
        ReferralCodeActivity referral = app.waitFor(ReferralCodeActivity.class, 5000);

        // An id that no user has is refused as invalid.
        assertEquals("你输入的邀请码无效", redeem(referral, "99999"));
        redeem(referral, newUser("ivy").id);
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("该用户未绑定手机号"), 10000));
        AppRunner.dialog().findViewById(R.id.tv_action).performClick();
        app.waitFor(RegisterActivity.class, 5000);
        // The redeem was turned down for the missing phone, so no reward was added.
        assertEquals(0, user.eMoney);
    }

    @Test
    public void rechargeStaysUnpaidUntilPayBackConfirmsThePayment() {
        User user = newUser("ray");
        user.eMoney = 5;
        meTab(user).findViewById(R.id.layout_money).performClick();
        PayActivity pay = app.waitFor(PayActivity.class, 5000);
        RecyclerView items = (RecyclerView) pay.findViewById(R.id.recyclerView);
        app.runUntil(() -> items.getChildCount() > 1, 5000);
        // Selects the first recharge item; after a confirmed payment it adds 600, taking 5 to 605.
        items.getChildAt(0).performClick();

        clickText(pay, "确认支付");
        // The first confirm tap only reaches the toast asking to check that WeChat is installed.
        assertTrue(app.runUntil(() -> "请检测是否安装微信".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A WeChat success answer arrives, but the order was never paid on the backend, so the
        // balance must stay 5 and the busy-network toast appears.
        wechatAnswersPaid();
        WXPayEntryActivity unconfirmed = app.waitFor(WXPayEntryActivity.class, 5000);
        assertTrue(app.runUntil(() -> "网络繁忙，金币稍后刷新".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(5, user.eMoney);
        assertEquals("5", new ServerData_Pref(pay).getAppData().getUserInfo().eMoney);
        unconfirmed.finish();

        clickText(pay, "确认支付");
        // Waits for the app to record the order number, which is then marked paid on the backend
        // before the same success answer is delivered.
        assertTrue(app.runUntil(() -> MimiApplication.getInstance().out_trade_no != null, 10000));
        assertTrue(backend.payOrder(MimiApplication.getInstance().out_trade_no));
        wechatAnswersPaid();
        app.waitFor(WXPayEntryActivity.class, 5000);
        // Now the app confirms with the server and refreshes its stored balance: 5 plus 600 gives
        // 605.
        assertTrue(app.runUntil(() -> "605".equals(new ServerData_Pref(pay).getAppData().getUserInfo().eMoney), 10000));
        assertEquals(605, user.eMoney);
    }

    @Test
    public void logoutReturnsToLoginChoiceAndNextStartDoesNotLogIn() {
        User user = newUser("lou");
        View me = meTab(user);
        me.findViewById(R.id.layout_setting).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("退出登录"), 5000));
        clickText(AppRunner.dialog().getWindow().getDecorView(), "退出登录");
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("您确定要登出帐号"), 5000));
        AppRunner.dialog().findViewById(R.id.tv_action).performClick();

        app.waitFor(SelectLoginActivity.class, 10000);
        assertEquals("请点击登录", text(me, R.id.id_name));
        // The login choice page now on top is remembered, so the head tap below must open a
        // second, new instance of it.
        Activity choice = app.current;
        me.findViewById(R.id.rl_head).performClick();
        assertTrue(app.runUntil(() -> app.current != choice && app.current instanceof SelectLoginActivity, 5000));

        // A fresh runner stands for the next cold start; it must end on the login choice with no
        // server login, so logout left no usable stored session.
        AppRunner again = new AppRunner();
        again.launch();
        again.waitFor(SelectLoginActivity.class, 15000);
        assertFalse(MimiApplication.getInstance().isLoginServer);
    }

    @Test
    public void contactMailAndCallThenAvatarMessagesAndWebPageOpen() {
        User user = newUser("cal");
        user.messages.add(new String[]{"2026-12-01 10:00:00", "欢迎来到直播"});
        View me = meTab(user);
        // app.external collects intents sent outside the app; counting from the current size keeps
        // the indexes below relative to this test's own clicks.
        int before = app.external.size();

        me.findViewById(R.id.Rl_contact).performClick();
        ContactActivity contact = app.waitFor(ContactActivity.class, 5000);
        contact.findViewById(R.id.tv_email2).performClick();
        contact.findViewById(R.id.tv_kefu).performClick();
        app.runUntil(() -> AppRunner.dialog() != null, 2000);
        // Only the mail intent is sent so far; the phone tap waits for the dialog to be confirmed.
        assertEquals(before + 1, app.external.size());
        AppRunner.dialog().findViewById(R.id.tv_action).performClick();
        app.runUntil(() -> app.external.size() == before + 2, 2000);
        // The mail intent is a chooser, so the real send intent is in its EXTRA_INTENT extra.
        Intent mail = app.external.get(before).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("operation@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("tel:02100000000", app.external.get(before + 1).getDataString());
        // Both contact fields show their value followed by a newline.
        assertEquals("operation@contact.example\n", AppRunner.text(contact.findViewById(R.id.tv_email2)));
        assertEquals("02100000000\n", AppRunner.text(contact.findViewById(R.id.tv_kefu)));

        me.findViewById(R.id.layout_message).performClick();
        MyMessageActivity messages = app.waitFor(MyMessageActivity.class, 5000);
        assertTrue(app.runUntil(() -> AppRunner.text(messages.getWindow().getDecorView()).contains("欢迎来到直播"), 10000));

        me.findViewById(R.id.layout_vj_room).performClick();
        WebViewActivity web = app.waitFor(WebViewActivity.class, 5000);
        // The page keeps its WebView in a private field, read by reflection to check the loaded
        // URL.
        WebView webView = ReflectionHelpers.getField(web, "mWebView");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://www.eteams.cn/"));

        me.findViewById(R.id.rl_head).performClick();
        MyHeadImageActivity head = app.waitFor(MyHeadImageActivity.class, 5000);
        clickText(head, "更换头像");
        app.runUntil(() -> AppRunner.dialog() != null, 2000);
        AppRunner.dialog().findViewById(R.id.id_openCamera).performClick();
        app.runUntil(() -> app.external.size() == before + 3, 2000);
        // A 400 by 400 bitmap in the "data" extra is the shape a camera thumbnail result takes; it
        // is delivered as the answer to the camera intent recorded just before.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        shadowOf(head).receiveResult(app.external.get(before + 2), Activity.RESULT_OK, photo);
        String oldPic = user.pic;
        // Passes only when the upload has both changed the server picture and saved the same value
        // into the stored user info.
        assertTrue(app.runUntil(() -> !user.pic.equals(oldPic)
                && user.pic.equals(new ServerData_Pref(head).getAppData().getUserInfo().userPic), 10000));
    }

    // ---------------------------------------------------------------- helpers

    private User newUser(String alias) {
        // Phones are 137 followed by the counter padded to eight digits, e.g. counter 7 gives
        // 13700000007.
        return backend.addUser(String.format("137%08d", nextPhone++), PASSWORD, alias);
    }

    /** Starts the app with the user's stored login and opens the me tab; returns its view once the page shows the user. */
    private View meTab(User user) {
        // Each call starts a new runner and stores it in app, so calling meTab again restarts the
        // app.
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(user);
        ((View) ReflectionHelpers.getField(tabs, "meImg")).performClick();
        assertTrue(app.runUntil(() -> {
            UserFragment fragment = (UserFragment) tabs.getSupportFragmentManager().findFragmentByTag(UserFragment.FRAGMENT_TAG);
            // The tab counts as ready only once the fragment exists, has a view, and that view
            // shows this user's id, so data from the server has been bound.
            return fragment != null && fragment.getView() != null && user.id.equals(text(fragment.getView(), R.id.tv_myid));
        }, 15000));
        return tabs.getSupportFragmentManager().findFragmentByTag(UserFragment.FRAGMENT_TAG).getView();
    }

    private static String text(View root, int id) {
        // Trimmed, so the values compared in the tests ignore padding and the trailing newlines
        // some fields add.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(View view, String text) {
        View found = withText(view, text);
        if (found == null) {
            // Fails the test at once, naming the text, instead of throwing a null pointer error on
            // the click.
            throw new AssertionError("no view shows " + text);
        }
        found.performClick();
    }

    /**
     * Depth-first search in child order, returning the first TextView whose text matches exactly,
     * untrimmed; null if none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the amount and taps 提现; returns the toast it shows at once, or null. */
    private String withdraw(WeiXinWithdrawPage page, String yuan) {
        // Clears earlier toasts, so a null result means this tap showed none.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.et_input_number)).setText(yuan);
        clickText(page, "提现");
        // Read at once with no pumping, so only toasts shown synchronously by the tap are caught;
        // accepted amounts go on to the server, and their effects must be waited for.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the code and taps 领取; returns the toast it leads to within a few seconds, or null. */
    private String redeem(ReferralCodeActivity referral, String code) {
        ShadowToast.reset();
        ((EditText) referral.findViewById(R.id.et_code)).setText(code);
        clickText(referral, "领取");
        // Stops early once either a toast or a dialog appears, since a success shows a dialog and
        // no toast.
        app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null || AppRunner.dialog() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** WeChat hands the app a successful payment answer, as it does by opening WXPayEntryActivity. */
    private void wechatAnswersPaid() {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                // A fixed type value reported by this hand-made response; the code gives it no
                // name.
                return 5;
            }
        };
        // Zero is the WeChat SDK's success code.
        resp.errCode = 0;
        // Queued before the activity starts, so it is delivered once WXPayEntryActivity comes up.
        WXAPIFactory.setPendingResp(resp);
        app.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
    }
}
