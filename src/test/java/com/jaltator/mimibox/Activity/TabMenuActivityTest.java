/*
 * Exercises the main tab menu after login: the home, category and discovery lists, the star rank
 * dialog, daily sign-in, red envelopes, the home banner and the lottery icon. Each test seeds the
 * BackendServer through user and anchor. logIn then builds a fresh AppRunner, logs in as that user
 * and, unless asked not to, dismisses the sign-in board shown on start. The backend is reused
 * across tests, so phone numbers, viewer counts and gift amounts come from static counters that
 * keep rising, and tearDown turns the envelope, ads and lottery settings back off. Helpers find
 * pages by fragment tag and rows by walking up from a text match.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fenlera.giraffe.AppRunner.find;
import static tv.fenlera.giraffe.AppRunner.tap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltator.mimibox.Fragment.CategoryFragment;
import com.jaltator.mimibox.Fragment.DiscoveryFragment;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.BackendServer;
import standin.backend.Live;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class TabMenuActivityTest {

    /**
     * The first incrementAndGet gives 730000001, so the first user is phone 13730000001 with alias
     * u730000001.
     */
    private static final AtomicInteger PHONE = new AtomicInteger(730000000);
    /**
     * Each new live takes the next count (the first gets 1001), so a later anchor always has more
     * viewers than an earlier one.
     */
    private static final AtomicInteger VIEWERS = new AtomicInteger(1000);
    /**
     * Gift base raised by a million per use, so each test's top gift exceeds every earlier one.
     */
    private static final AtomicInteger STARS = new AtomicInteger(100000000);

    private BackendServer backend;
    /**
     * Each anchor's Live, kept to compare against the url extra of a started room.
     */
    private final Map<User, Live> lives = new HashMap<>();
    /**
     * Replaced by every logIn, so waits run on the runner of the latest login.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        // Resets the settings tests change, since the same backend serves later tests.
        backend.setRedActivity(0, 0);
        backend.clearAds();
        backend.setLotteryOn(false);
    }

    @Test
    public void homeTabsComeFromServerEachPageListsItsCategoryAndPullReloads() {
        anchor("1", "amy sings");
        // amy is in category 1 and bob in category 2: page 0 must list both, and page 1 only amy.
        anchor("2", "bob dances");
        TabMenuActivity tabs = logIn(user());
        ViewPager pager = tabs.findViewById(R.id.homepage_viewpager);
        // Tab titles come from the backend, joined by single spaces in titles.
        assertEquals("推荐 颜值 才艺", titles(pager));
        assertTrue(app.runUntil(() -> shows(page(tabs, pager, 0), "amy sings") && shows(page(tabs, pager, 0), "bob dances"), 5000));
        assertTrue(app.runUntil(() -> shows(page(tabs, pager, 1), "amy sings"), 5000));
        assertFalse(shows(page(tabs, pager, 1), "bob dances"));

        // A new category-1 live, added after the page loaded, must appear once that page is pulled
        // to refresh.
        anchor("1", "cleo talks");
        // No smooth scroll, so page 1 is current at once.
        pager.setCurrentItem(1, false);
        pullToRefresh(tabs, page(tabs, pager, 1).findViewById(R.id.home_other_swiperefreshlayout));
        assertTrue(app.runUntil(() -> shows(page(tabs, pager, 1), "cleo talks"), 5000));
    }

    @Test
    public void categoryAndDiscoverTabsListLivesAndTappingOneStartsTheRoom() {
        User dora = anchor("2", "dora on air");
        TabMenuActivity tabs = logIn(user());
        ((View) ReflectionHelpers.getField(tabs, "categoryImg")).performClick();
        assertTrue(app.runUntil(() -> shows(tab(tabs, CategoryFragment.FRAGMENT_TAG), "dora on air"), 5000));
        tap(find(tab(tabs, CategoryFragment.FRAGMENT_TAG), "dora on air"));
        // roomStarted reads the start request without launching LiveRoomActivity, so its extras
        // can be checked.
        Intent room = roomStarted();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(dora.id, room.getStringExtra("vjId"));
        assertEquals("dora on air", room.getStringExtra("roomTitle"));
        // The url extra must equal the live URL the backend gave dora's Live.
        assertEquals(lives.get(dora).liveUrl, room.getStringExtra("url"));

        ((View) ReflectionHelpers.getField(tabs, "discoveryImg")).performClick();
        // Discovery rows are found by the anchor's alias, not the live title.
        assertTrue(app.runUntil(() -> shows(tab(tabs, DiscoveryFragment.FRAGMENT_TAG), dora.alias), 5000));
        tap(find(tab(tabs, DiscoveryFragment.FRAGMENT_TAG), dora.alias));
        assertEquals(dora.id, roomStarted().getStringExtra("vjId"));
    }

    @Test
    public void discoverRowIsTitledByItsCategoryAndItsMoreOpensThatCategorysPage() {
        User fay = anchor("2", "fay on air");
        TabMenuActivity tabs = logIn(user());
        ((View) ReflectionHelpers.getField(tabs, "discoveryImg")).performClick();
        assertTrue(app.runUntil(() -> shows(tab(tabs, DiscoveryFragment.FRAGMENT_TAG), fay.alias), 5000));
        View row = find(tab(tabs, DiscoveryFragment.FRAGMENT_TAG), fay.alias);
        // Climbs until the parent is the ListView, so row is the whole item holding the category
        // title and its more button.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        // fay is in category 2, whose title is the third home tab name.
        assertEquals("才艺", ((TextView) row.findViewById(R.id.tv_Tab)).getText().toString());

        row.findViewById(R.id.iv_mroe).performClick();
        Fragment discover = tabs.getSupportFragmentManager().findFragmentByTag(DiscoveryFragment.FRAGMENT_TAG);
        // Takes the pager as the second child of the discovery root view, so this depends on that
        // layout order.
        ViewPager pager = (ViewPager) ((ViewGroup) discover.getView()).getChildAt(1);
        assertEquals("才艺", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // FragmentPagerAdapter tags pages android:switcher:<pager id>:<position>, so the current
        // page is found in the child fragment manager.
        assertTrue(app.runUntil(() -> shows(discover.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView(), fay.alias), 5000));
    }

    @Test
    public void starRankShowsFourBoardsFollowsARowAndRefusesFollowingYourself() {
        User me = user();
        User fan = user();
        User emma = anchor("1", "emma on air");
        // On its first use this gives 101000000: emma receives that and me 100999999, so both
        // appear on the day board with emma first.
        int most = STARS.addAndGet(1000000);
        backend.addGift(fan, emma, most);
        backend.addGift(fan, me, most - 1);
        TabMenuActivity tabs = logIn(me);
        tabs.findViewById(R.id.rank_img).performClick();
        // A never-true condition just runs the app for 300 ms, letting the rank dialog be added.
        app.runUntil(() -> false, 300);
        Fragment rank = tabs.getSupportFragmentManager().findFragmentByTag("dialog");
        ViewPager boards = rank.getView().findViewById(R.id.rank_star_viewpager);
        assertTrue(app.runUntil(() -> boards.getAdapter() != null, 5000));
        assertEquals("本日 本周 本月 总榜", titles(boards));
        // The first child fragment is the day board.
        View day = rank.getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(app.runUntil(() -> shows(day, emma.alias) && shows(day, me.alias), 5000));

        tap(follow(find(day, emma.alias)));
        // Following must reach both the backend's following set and the like map in
        // UserInfor_Pref.
        assertTrue(app.runUntil(() -> me.following.contains(emma.id), 5000));
        assertTrue(new UserInfor_Pref(tabs).getUserLikeMap().containsKey(emma.id));

        tap(follow(find(day, me.alias)));
        // Following oneself is refused by toast right on the click.
        assertEquals("亲，自己不能关注自己哦!", ShadowToast.getTextOfLatestToast());
        // The extra 500 ms lets any request go out before checking that the backend was left
        // unchanged.
        app.runUntil(() -> false, 500);
        assertFalse(me.following.contains(me.id));
    }

    @Test
    public void signBoardAddsTheDaysRewardOnceAndRefusesASecondClaim() {
        User me = user();
        // false keeps the sign-in board open for this test.
        TabMenuActivity tabs = logIn(me, false);
        assertTrue(AppRunner.text(AppRunner.dialog()).contains("每日签到"));
        AppRunner.dialog().findViewById(R.id.btn_get_Rewards).performClick();
        assertTrue(app.runUntil(() -> "您已成功领取奖励".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, me.eMoney);
        // The claim must show as balance 2 both on the backend and in the stored app data.
        assertEquals("2", new ServerData_Pref(tabs).getAppData().userInfo.eMoney);

        // A second login by the same user shows the board again; the claim is refused and the
        // balance stays at 2.
        logIn(me, false);
        AppRunner.dialog().findViewById(R.id.btn_get_Rewards).performClick();
        assertTrue(app.runUntil(() -> "您今天已经领取过了,明天再来看看吧~".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, me.eMoney);
    }

    @Test
    public void activityRedEnvelopeOpensThenIsClaimed() {
        // Turns the envelope event on with amount 288, which the dialog shows as 2.88, so amounts
        // are in hundredths.
        backend.setRedActivity(1, 288);
        User me = user();
        logIn(me, false);
        assertTrue(app.runUntil(() -> AppRunner.dialog() != null && AppRunner.dialog().findViewById(R.id.bt_open) != null, 5000));
        // The decor view is kept because the envelope dialog switches pages in place.
        View envelope = AppRunner.dialog().getWindow().getDecorView();
        envelope.findViewById(R.id.bt_open).performClick();
        assertTrue(app.runUntil(() -> envelope.findViewById(R.id.rl_second_page).getVisibility() == View.VISIBLE, 5000));
        assertEquals("2.88", ((TextView) envelope.findViewById(R.id.tv_number)).getText().toString());
        envelope.findViewById(R.id.bt_get_gold).performClick();
        assertTrue(app.runUntil(() -> envelope.findViewById(R.id.rl_third_page).getVisibility() == View.VISIBLE, 5000));
        // redStatus 2 marks a claimed envelope; the next test sees 1 after opening only.
        assertEquals(2, me.redStatus);
    }

    @Test
    public void openedEnvelopeShowsItsAmountAtTheNextStartAndOneTakenMeanwhileSaysAllTaken() {
        backend.setRedActivity(1, 150);
        User me = user();
        logIn(me, false);
        assertTrue(app.runUntil(() -> AppRunner.dialog() != null && AppRunner.dialog().findViewById(R.id.bt_open) != null, 5000));
        AppRunner.dialog().findViewById(R.id.bt_open).performClick();
        // Opened but not claimed leaves redStatus at 1.
        assertTrue(app.runUntil(() -> me.redStatus == 1, 5000));

        logIn(me, false);
        assertTrue(app.runUntil(() -> AppRunner.dialog() != null && AppRunner.dialog().findViewById(R.id.tv_number) != null
                && AppRunner.dialog().findViewById(R.id.rl_second_page).getVisibility() == View.VISIBLE, 5000));
        // On the next start the opened envelope shows on its second page with its amount, 150
        // shown as 1.5.
        assertEquals("1.5", ((TextView) AppRunner.dialog().findViewById(R.id.tv_number)).getText().toString());

        backend.setRedActivity(1, 150);
        logIn(user(), false);
        assertTrue(app.runUntil(() -> AppRunner.dialog() != null && AppRunner.dialog().findViewById(R.id.bt_open) != null, 5000));
        // The event is switched off after the closed envelope showed, so opening it yields the
        // all-taken message.
        backend.setRedActivity(0, 0);
        AppRunner.dialog().findViewById(R.id.bt_open).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("很遗憾,红包都被领完了!"), 5000));
    }

    @Test
    public void homeBannerEntersTheRoomItNamesOrShowsItsAdPage() {
        User eva = anchor("1", "eva on air");
        backend.addAd(1, eva.id);
        // Ad type 1 carries a user id and type 2 a page address; the banner makes one view per ad,
        // hence two children.
        backend.addAd(2, "https://api.host.example:1688/ad/summer");
        TabMenuActivity tabs = logIn(user());
        ViewPager banner = tabs.findViewById(R.id.banner_viewpager);
        assertTrue(app.runUntil(() -> banner.getChildCount() == 2, 5000));
        // mViewList is the banner adapter's private list of page views, read to click each ad
        // directly.
        List<View> ads = ReflectionHelpers.getField(banner.getAdapter(), "mViewList");

        ads.get(0).performClick();
        Intent room = roomStarted();
        assertEquals(eva.id, room.getStringExtra("vjId"));
        assertEquals(lives.get(eva).liveUrl, room.getStringExtra("url"));

        ads.get(1).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("分享"), 5000));
        // The ad dialog fragment is tagged addialog; its private mWebView tells which page it
        // loaded.
        WebView page = ReflectionHelpers.getField(tabs.getSupportFragmentManager().findFragmentByTag("addialog"), "mWebView");
        assertEquals("https://api.host.example:1688/ad/summer", shadowOf(page).getLastLoadedUrl());
        tap(find(AppRunner.dialog().getWindow().getDecorView(), "分享"));
        // No client package was installed in this test, so sharing is refused by toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lotteryIconShowsOnlyWhileTheLotteryIsOnAndOpensThisUsersPage() {
        TabMenuActivity off = logIn(user());
        // While the lottery is off, the prize icon stays GONE.
        assertEquals(View.GONE, off.findViewById(R.id.Iv_prize).getVisibility());

        backend.setLotteryOn(true);
        // The icon pulses without end: frames are drawn only as the clock moves, as on a phone.
        ShadowChoreographer.setPaused(true);
        User me = user();
        TabMenuActivity tabs = logIn(me);
        View prize = tabs.findViewById(R.id.Iv_prize);
        assertEquals(View.VISIBLE, prize.getVisibility());
        prize.performClick();
        assertTrue(app.runUntil(() -> AppRunner.dialog() != null && AppRunner.dialog().findViewById(R.id.wv_lottery) != null, 5000));
        WebView lottery = AppRunner.dialog().findViewById(R.id.wv_lottery);
        // The lottery page address carries this user's id as userId.
        assertEquals("https://api.host.example:1688/lottery?userId=" + me.id, shadowOf(lottery).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    private User user() {
        // PHONE.get() rereads the value just incremented, so with 730000005 the user gets phone
        // 13730000005 and alias u730000005.
        return backend.addUser("13" + PHONE.incrementAndGet(), "secret1", "u" + PHONE.get());
    }

    /** An anchor of the category on air with a live of this title, with more viewers than any before. */
    private User anchor(String vjTypeId, String title) {
        User anchor = user();
        // The category is set before the live is added, so the live is listed under it.
        anchor.vjTypeId = vjTypeId;
        Live live = backend.addLive(anchor, title);
        live.userCount = VIEWERS.incrementAndGet();
        lives.put(anchor, live);
        return anchor;
    }

    private TabMenuActivity logIn(User user) {
        // Closes the sign-in board, for tests that are not about it.
        return logIn(user, true);
    }

    /**
     * Starts the app with the user's stored login, as a new start of its process does (so not logged
     * in yet), up to the tab menu.
     */
    private TabMenuActivity logIn(User user, boolean closeSignBoard) {
        // A fresh runner per login, held in app so later waits use it.
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(user);
        // Runs 300 ms so start-up dialogs, the sign-in board among them, appear before any is
        // dismissed.
        app.runUntil(() -> false, 300);
        if (closeSignBoard) {
            AppRunner.dismissDialog();
        }
        return tabs;
    }

    private static String titles(ViewPager pager) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Titles are joined by single spaces with none before the first: three titles A, B, C
            // give A B C.
            out.append(i == 0 ? "" : " ").append(pager.getAdapter().getPageTitle(i));
        }
        return out.toString();
    }

    private static View tab(TabMenuActivity tabs, String tag) {
        Fragment tab = tabs.getSupportFragmentManager().findFragmentByTag(tag);
        // Null until the tab fragment is added; shows counts null as not shown, so polling may
        // start before the tab exists.
        return tab == null ? null : tab.getView();
    }

    private static View page(TabMenuActivity tabs, ViewPager pager, int position) {
        FragmentManager fm = tabs.getSupportFragmentManager();
        // Same switcher tag as FragmentPagerAdapter gives its pages.
        Fragment page = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return page == null ? null : page.getView();
    }

    private static boolean shows(View root, String text) {
        return root != null && find(root, text) != null;
    }

    /** The follow button of the star board row that shows this text. */
    private static View follow(View text) {
        View row = text;
        // Climbs until a parent holds the follow button, the nearest enclosing row.
        while (row.findViewById(R.id.iv_isfans) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.iv_isfans);
    }

    /**
     * Drags the layout down and lets its spinner animation run to the end, where it calls its refresh
     * listener. Robolectric draws no frames, so the window is drawn here with the clock's frame time.
     */
    private void pullToRefresh(TabMenuActivity tabs, View layout) {
        // A down at y 10, ten moves 60 px apart to y 610 over 100 ms, then an up at y 610 at 120
        // ms: a 600 px downward drag.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
        View window = tabs.getWindow().getDecorView();
        // Off-screen bitmap the window's size, drawn into only to step the animation.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            // Sets AttachInfo's private mDrawingTime to the current clock before each of the 20
            // draws, then a zero-length run lets the clock and queued work move on.
            ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(new Canvas(frame));
            app.runUntil(() -> false, 0);
        }
    }

    /** The activity the app asked to start after the main thread ran, without starting it. */
    private static Intent roomStarted() {
        // Idling the main looper runs the work the click posted, so the start request is already
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
