package tv.fenlera.giraffe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;

import com.android.vending.billing.InAppBillingService;
import com.jaltator.mimibox.Activity.TabMenuActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.UserLoginData;
import com.jaltator.mimibox.Fragment.LeftMenu_Fragment;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Service.XmppConnectionManager;
import com.jaltator.mimibox.SharePrefence.Teach_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.RegisterLoginFlowUtil;
import com.jaltator.mimibox.XmppUtil.XmppUtils;

import standin.backend.BackendServer;
import standin.backend.User;

/**
 * Runs the app in Robolectric as Android would: the launcher activity from the manifest, then each
 * activity that the app starts. Intents without a component of this app (mail, call, browser) are
 * kept in {@link #external} and not started.
 */
public class AppRunner {

    public static final int BACKEND_PORT = 1688;
    private static BackendServer backend;

    public final List<Intent> external = new ArrayList<>();
    public Activity current;
    private int serviceStarts;

    /**
     * Robolectric gives each test a new Application but keeps the app's static fields within a
     * sandbox; the ones that hold preferences of an earlier Application are cleared, and the XMPP
     * connection of an earlier run is closed and the background tasks it queued (best-IP lookups that ping) are
     * let finish first, as a new process would have them. Services that an
     * activity binds are created as Android creates them; Google Play's billing service is its stand-in.
     */
    public AppRunner() {
        // A task put on the serial executor runs only after all those queued before it, so this
        // waits until earlier runs' tasks are done; the wait ends after 2 minutes at most.
        CountDownLatch earlierTasks = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(earlierTasks::countDown);
        try {
            earlierTasks.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // These static fields hold preferences built on an earlier test's Application; cleared,
        // they are built again on the current one.
        ReflectionHelpers.setStaticField(ChinaHttpApi.class, "mServerData_Pref", null);
        ReflectionHelpers.setStaticField(RegisterLoginFlowUtil.class, "mUserInfor_Pref", null);
        ReflectionHelpers.setStaticField(LeftMenu_Fragment.class, "menu_fragment", null);
        // Both XMPP connections of an earlier run are closed so the new run logs in afresh instead
        // of reusing them.
        if (XmppConnectionManager.mConnection != null) {
            XmppConnectionManager.mConnection.disconnect();
            XmppConnectionManager.mConnection = null;
        }
        AbstractXMPPConnection older = ReflectionHelpers.getStaticField(XmppUtils.class, "connection");
        if (older != null) {
            older.disconnect();
            ReflectionHelpers.setStaticField(XmppUtils.class, "connection", null);
        }
        // Makes Robolectric create the app's own Service classes when an activity binds them.
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(InAppBillingService.BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new InAppBillingService(app));
    }

    /**
     * The backend stand-in, started once for this sandbox with the XMPP server that holds its accounts;
     * absent when the start command runs it as its own process.
     */
    public static synchronized BackendServer backend() {
        // One backend serves every test in this sandbox; when standin.external is set this returns
        // null.
        if (backend == null && !Boolean.getBoolean("standin.external")) {
            try {
                backend = new BackendServer();
                backend.xmppAccounts = BackendServer.xmppCommand(Prosody.registerCommand());
                backend.start(BACKEND_PORT);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher activity of the manifest; throws if the manifest declares none.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app.getPackageName(), info.activityInfo.name);
        return start(main);
    }

    /**
     * Starts the app with the user's stored login, as a new start of its process does (not logged in
     * yet), up to the tab menu, and waits until the app has logged in to the server.
     */
    public TabMenuActivity loginAs(User user) {
        Application app = RuntimeEnvironment.getApplication();
        new UserInfor_Pref(app).saveUserLoginData(new UserLoginData(user.id, user.password));
        new Teach_Pref(app).saveTeachInfor(true);
        // Cleared so the wait below is not met by a login of an earlier run.
        MimiApplication.getInstance().isLoginServer = false;
        launch();
        TabMenuActivity tabs = waitFor(TabMenuActivity.class, 30000);
        // The tab menu can show before the server login has finished, so that is waited for as
        // well.
        if (!runUntil(() -> MimiApplication.getInstance().isLoginServer, 10000)) {
            throw new AssertionError("the app did not log in to the server as " + user.id);
        }
        return tabs;
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The intent must name its component; follow only passes intents of this app.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, so it is on screen when
            // returned.
            current = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    /** Lets the app's time pass (timers, animations, answers of background calls) until the condition holds. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Moves the app's clock on by 100 ms per round, running what was due on the main
            // thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            // The condition is checked before the deadline, so a last round that meets it still
            // counts, even with millis 0.
            if (condition.getAsBoolean()) {
                return true;
            }
            // The deadline is wall time, since backend calls answer on real threads.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Gives background threads time to answer before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        // current is the activity started last, so this holds once the app has moved on to cls.
        if (!runUntil(() -> cls.isInstance(current), millis)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but the app shows " + current);
        }
        return cls.cast(current);
    }

    /** Creates and starts the services that the app asked to start since the last call, as Android would. */
    @SuppressWarnings("unchecked")
    public void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                // startId counts up per runner, as Android numbers start requests.
                Robolectric.buildService(cls, next).create().startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activities that the app asked for since the last call. */
    public void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component or for another package are recorded, never started.
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                start(next);
            } else {
                external.add(next);
            }
        }
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        // Only the newest dialog counts: once it is dismissed this is null even if an older one
        // still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The latest dialog of the class still showing (a progress dialog may be above it). */
    public static <T extends Dialog> T shown(Class<T> cls) {
        // Searched from the newest, since a progress dialog may have been shown after the one
        // wanted.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return cls.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Closes the dialog on screen, if there is one. */
    public static void dismissDialog() {
        if (dialog() != null) {
            dialog().dismiss();
        }
    }

    /** A plain XMPP client of the app's XMPP server, logged in with the account. */
    public static XMPPTCPConnection xmppClient(String id, String password) throws Exception {
        XMPPTCPConnection client = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(id, password)
                .setServiceName(Prosody.DOMAIN)
                .setHost(Prosody.DOMAIN)
                .setPort(Prosody.PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .build());
        client.connect();
        client.login();
        return client;
    }

    /** A plain XMPP client in an anchor's room, and the message bodies it has heard there. */
    public static final class Member {
        public final MultiUserChat muc;
        /**
         * Written from Smack's thread while the test reads it, hence a copy-on-write list.
         */
        public final List<String> heard = new CopyOnWriteArrayList<>();

        private Member(MultiUserChat muc) {
            this.muc = muc;
        }

        /** Joins the anchor's room as the logged-in client with the app's nick form; the anchor creates the room. */
        public static Member join(XMPPTCPConnection client, String id, String alias, String anchorId) throws Exception {
            Member member = new Member(MultiUserChatManager.getInstanceFor(client).getMultiUserChat(anchorId + "@" + Prosody.MUC));
            member.muc.addMessageListener(message -> {
                // Messages without a body, such as a room subject, are not recorded.
                if (message.getBody() != null) {
                    member.heard.add(message.getBody());
                }
            });
            // The nick is id, URL-encoded alias and 0 joined by colons, e.g. "10001:amy:0:".
            String nick = id + ":" + URLEncoder.encode(alias, "UTF-8") + ":0:";
            if (id.equals(anchorId)) {
                member.muc.createOrJoin(nick);
                // A new room stays locked until configured; an empty submit form accepts the
                // defaults.
                member.muc.sendConfigurationForm(new Form(DataForm.Type.submit));
            } else {
                member.muc.join(nick);
            }
            return member;
        }

        public boolean heard(String part) {
            return heard.stream().anyMatch(body -> body.contains(part));
        }
    }

    /** The shown TextView under the view whose text is exactly this, or null. */
    public static TextView find(View root, String text) {
        // Unlike withText in the tests, only a shown view matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** All the text that a dialog shows. */
    public static String text(Dialog dialog) {
        // A missing dialog gives "", so a contains() check on it is simply false.
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }

    /** All the text of the TextViews (and buttons) under a view, each followed by a new line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            // Every TextView adds its text and a new line, e.g. a single view showing "abc" gives
            // "abc\n"; with no TextView the result is "".
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(text(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
