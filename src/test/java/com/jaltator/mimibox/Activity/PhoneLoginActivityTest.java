/*
 * Exercises phone-number login against the backend. openPhoneLogin marks the tutorial as seen,
 * launches the app and walks from the select-login screen to the phone screen; logIn types both
 * fields and taps the login button. One test checks that correct credentials reach TabMenuActivity
 * with the user's id stored. The other checks that malformed input is refused with a toast and no
 * dialog, and that a wrong password raises an error dialog while the login screen stays in front.
 */
package com.jaltator.mimibox.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.jaltator.mimibox.SharePrefence.Teach_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @Test
    public void phoneAndPasswordLogIn() {
        User user = AppRunner.backend().addUser("13900000011", "secret1", "amy");
        AppRunner app = new AppRunner();
        PhoneLoginActivity login = openPhoneLogin(app);

        logIn(login, "13900000011", "secret1");
        TabMenuActivity tabs = app.waitFor(TabMenuActivity.class, 30000);
        // The stored login id must equal the id the backend gave the user.
        assertEquals(user.id, new UserInfor_Pref(tabs).getUserLoginId());
    }

    @Test
    public void badInputIsRefusedOnScreenAndWrongPasswordAlerts() {
        AppRunner.backend().addUser("13900000012", "secret1", "ben");
        AppRunner app = new AppRunner();
        PhoneLoginActivity login = openPhoneLogin(app);

        logIn(login, "", "secret1");
        // An empty account is refused with a toast before any request.
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of the eleven-digit numbers used elsewhere, fails the length
        // check.
        logIn(login, "1390000001", "secret1");
        assertEquals("电话号码长度有误!", ShadowToast.getTextOfLatestToast());
        // A five-character password fails the local length check even with a valid number.
        logIn(login, "13900000012", "abc12");
        assertEquals("密码长度有误!", ShadowToast.getTextOfLatestToast());
        // All three refusals showed toasts only, so no dialog may be up yet.
        assertEquals(null, AppRunner.dialog());

        // Well-formed input with the wrong password goes to the backend, whose refusal arrives as
        // dialog text.
        logIn(login, "13900000012", "wrong12");
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("账号或密码错误"), 10000));
        assertTrue(app.current instanceof PhoneLoginActivity);
    }

    /** From the launcher (tutorial seen, nobody stored) to the select-login screen, then its phone icon. */
    static PhoneLoginActivity openPhoneLogin(AppRunner app) {
        // Called only for its effect before launch; the returned backend is ignored.
        AppRunner.backend();
        // With the tutorial marked as seen and no user stored, launch is expected to land on the
        // select-login screen.
        new Teach_Pref(RuntimeEnvironment.getApplication()).saveTeachInfor(true);
        app.launch();
        SelectLoginActivity select = app.waitFor(SelectLoginActivity.class, 30000);
        select.findViewById(R.id.id_phone_image).performClick();
        return app.waitFor(PhoneLoginActivity.class, 5000);
    }

    /** Taps the field (Robolectric's activity reports the focus only when told) and types. */
    static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    private static void logIn(PhoneLoginActivity login, String account, String password) {
        type(login, R.id.id_count, account);
        type(login, R.id.id_Pass, password);
        // The button is tapped only after both fields have been typed, so login reads both values.
        login.findViewById(R.id.id_login).performClick();
    }
}
