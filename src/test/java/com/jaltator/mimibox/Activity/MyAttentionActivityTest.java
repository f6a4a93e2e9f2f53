/*
 * Checks the follow list screen. Its rows come from the user's following ids on the backend,
 * deleting a row unfollows, and tapping a row, or going through the anchor's profile, opens that
 * anchor's room. open logs in with a fresh AppRunner and waits for mMyAttentionData, so each test
 * reads a loaded list. row draws items through the adapter, and aliases reads names from the
 * backing data.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.facebook.widget.LikeView;
import com.jaltator.mimibox.Data.MyAttentionData;
import com.jaltator.mimibox.Item.MyAttentionItem;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

    /**
     * Starts at 760000000, so the first login is "13760000001".
     */
    private static final AtomicInteger PHONE = new AtomicInteger(760000000);

    private final BackendServer backend = AppRunner.backend();
    private AppRunner app;

    @Test
    public void listsTheFollowedUnfollowsOneAndOpensTheOthersRoom() {
        User amy = user("amy");
        User bob = user("bob");
        backend.addLive(amy, "amy live");
        User me = user("me");
        // Follows two anchors in this order, and the list must show them in the same order; only
        // the first is live.
        me.following.addAll(Arrays.asList(amy.id, bob.id));
        MyAttentionActivity screen = open(me);
        ListView list = ReflectionHelpers.getField(screen, "attentionListView");
        assertEquals(Arrays.asList("amy", "bob"), aliases(screen));

        // Deleting row 1 removes the second anchor both from the list and from following on the
        // backend.
        row(list, 1).deleteBtn.performClick();
        assertTrue(app.runUntil(() -> aliases(screen).equals(Arrays.asList("amy")), 10000));
        assertEquals(Arrays.asList(amy.id), Arrays.asList(me.following.toArray()));

        // Tapping the remaining row opens the room, whose selected live data names the first
        // anchor's id.
        row(list, 0).performClick();
        Chat_Activity room = app.waitFor(Chat_Activity.class, 10000);
        assertEquals(amy.id, new ServerData_Pref(room).getSelectLiveData().getRoomInfo().getUserId());
    }

    @Test
    public void anchorProfileShowsTheFollowedAnchorAndLikesHisFansPage() {
        User amy = user("amy");
        User me = user("me");
        me.following.add(amy.id);
        MyAttentionActivity screen = open(me);
        MyAttentionData anchor = ((List<MyAttentionData>) ReflectionHelpers.getField(screen, "mMyAttentionData")).get(0);
        // toVjProfileActivity is private, so it is called by reflection with the first row's
        // alias, id and picture, plus page ids built as "fb" and "fans" followed by the anchor's
        // id.
        ReflectionHelpers.callInstanceMethod(screen, "toVjProfileActivity",
                ClassParameter.from(String.class, anchor.userAlias), ClassParameter.from(String.class, anchor.userId),
                ClassParameter.from(String.class, anchor.userPic), ClassParameter.from(String.class, "fb" + amy.id),
                ClassParameter.from(String.class, "fans" + amy.id));
        VjProfileActivity profile = app.waitFor(VjProfileActivity.class, 5000);

        // The like caption is the alias followed by string 129, compared after trimming.
        assertEquals("amy" + profile.getString(R.string.MIMICAM_STRING_129),
                AppRunner.text((View) ReflectionHelpers.getField(profile, "fbLikeText")).trim());
        LikeView like = ReflectionHelpers.getField(profile, "mLikeView");
        // The LikeView must be aimed at the fans page id passed in.
        assertEquals("fans" + amy.id, ReflectionHelpers.getField(like, "objectId"));
        ((View) ReflectionHelpers.getField(profile, "fbLikeBtn")).performClick();
        app.follow();
        // After the tap and app.follow(), the newest intent sent outside the app must VIEW the
        // Facebook fans page.
        Intent page = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/fans" + amy.id), page.getData());

        ((View) ReflectionHelpers.getField(profile, "vjLiveBtn")).performClick();
        Chat_Activity room = app.waitFor(Chat_Activity.class, 10000);
        assertEquals(amy.id, new ServerData_Pref(room).getSelectLiveData().getRoomInfo().getUserId());
    }

    @Test
    public void emptyListSaysSo() {
        MyAttentionActivity screen = open(user("me"));
        // With no follows, the screen shows commentText.
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(screen, "commentText")).getVisibility());
    }

    private User user(String alias) {
        return backend.addUser("13" + PHONE.incrementAndGet(), "secret1", alias);
    }

    private static MyAttentionItem row(ListView list, int position) {
        // Draws the row with no view to reuse, so the item is built for that position alone.
        return (MyAttentionItem) list.getAdapter().getView(position, null, list);
    }

    private static List<String> aliases(MyAttentionActivity screen) {
        List<MyAttentionData> list = ReflectionHelpers.getField(screen, "mMyAttentionData");
        // null until the screen has loaded its list.
        return list == null ? null : list.stream().map(data -> data.userAlias).collect(Collectors.toList());
    }

    /** Logs in with the stored account up to the tab menu, then opens the follow list and waits for it. */
    private MyAttentionActivity open(User me) {
        app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(me);
        tabs.startActivity(new Intent(tabs, MyAttentionActivity.class));
        MyAttentionActivity screen = app.waitFor(MyAttentionActivity.class, 5000);
        // mMyAttentionData stays null until the list request answers.
        assertTrue(app.runUntil(() -> ReflectionHelpers.getField(screen, "mMyAttentionData") != null, 5000));
        return screen;
    }
}
