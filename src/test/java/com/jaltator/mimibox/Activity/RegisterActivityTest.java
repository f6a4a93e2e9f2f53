/*
 * Drives registration end to end under Robolectric against the BackendServer the app talks to.
 * Each test reaches RegisterActivity (from the phone login screen through PhoneLoginActivityTest's
 * helpers, or from a bind-phone dialog) and requests an SMS code with getCode. It then reads that
 * code back with backend.smsCode for the same number, so the typed code matches the one issued.
 * The first test follows a new number through the finish form to the tab menu. The second checks
 * the two refusals, and the third binds a phone to a logged-in account that has none.
 */
package com.jaltator.mimibox.Activity;

import static com.jaltator.mimibox.Activity.PhoneLoginActivityTest.openPhoneLogin;
import static com.jaltator.mimibox.Activity.PhoneLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jaltator.mimibox.Layout.RegisterFinish_Layout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.User;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerByPhoneLogsIn() {
        // Kept so the code issued for the number can be read back from it after the request.
        BackendServer backend = AppRunner.backend();
        AppRunner app = new AppRunner();
        PhoneLoginActivity login = openPhoneLogin(app);
        login.findViewById(R.id.id_register).performClick();
        RegisterActivity register = app.waitFor(RegisterActivity.class, 5000);

        getCode(app, register, "13900000021");
        // Opening the agreement and finishing that screen returns to the register screen before
        // the terms box is ticked.
        register.findViewById(R.id.id_Agreement).performClick();
        app.waitFor(UserAgreementActivity.class, 5000).finish();
        ((CheckBox) register.findViewById(R.id.id_checkBox)).setChecked(true);
        // The number here must be the one given to getCode, or the code read back would not be the
        // one sent.
        type(register, R.id.id_Code, backend.smsCode("13900000021"));
        register.findViewById(R.id.id_Next).performClick();

        RegisterFinishActivity finish = app.waitFor(RegisterFinishActivity.class, 10000);
        // The first child of the finish screen's content view is cast to RegisterFinish_Layout,
        // whose public widget fields are filled directly instead of found by id.
        RegisterFinish_Layout form = (RegisterFinish_Layout) ((ViewGroup) finish.findViewById(android.R.id.content)).getChildAt(0);
        form.aliasEdit.setText("dora");
        form.passEdit.setText("secret1");
        // Both password fields get the same value, so the repeat field matches the first.
        form.passAgainEdit.setText("secret1");
        form.finishBtn.performClick();

        TabMenuActivity tabs = app.waitFor(TabMenuActivity.class, 30000);
        // The stored account must be the registered phone, showing the tab menu loaded this new
        // user's data.
        assertEquals("13900000021", new ServerData_Pref(tabs).getAppData().getUserInfo().getUserAccount());
        assertEquals("dora", new ServerData_Pref(tabs).getAppData().getUserInfo().getUserAlias());
    }

    @Test
    public void registeredNumberAndUntickedTermsAreRefused() {
        // This number is registered beforehand, so the first code request below takes the
        // already-registered branch.
        AppRunner.backend().addUser("13900000022", "secret1", "eve");
        AppRunner app = new AppRunner();
        openPhoneLogin(app).findViewById(R.id.id_register).performClick();
        RegisterActivity register = app.waitFor(RegisterActivity.class, 5000);

        type(register, R.id.id_Phone, "13900000022");
        register.findViewById(R.id.id_Get).performClick();
        // runUntil reports whether the condition held within 10000 ms; the dialog must carry the
        // already-registered text.
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("该手机号码已经注册"), 10000));
        AppRunner.dialog().dismiss();

        // A fresh number passes the registered check, leaving the unticked box as the only reason
        // for refusal.
        getCode(app, register, "13900000024");
        ((CheckBox) register.findViewById(R.id.id_checkBox)).setChecked(false);
        type(register, R.id.id_Code, AppRunner.backend().smsCode("13900000024"));
        register.findViewById(R.id.id_Next).performClick();
        // Checked right after the click with no waiting, so the terms refusal has to appear on the
        // click itself.
        assertTrue(AppRunner.text(AppRunner.dialog()).contains("请先阅读并同意注册协议"));
    }

    @Test
    public void bindPhoneToLoggedInAccount() {
        BackendServer backend = AppRunner.backend();
        // The empty phone leaves this user without a number, the state the bind flow starts from.
        User user = backend.addUser("", "secret1", "fay");
        AppRunner app = new AppRunner();
        TabMenuActivity tabs = app.loginAs(user);

        ((ImageView) ReflectionHelpers.getField(tabs, "liveImg")).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("绑定手机"), 10000));
        Dialog bindDialog = AppRunner.dialog();
        bindDialog.findViewById(R.id.tv_action).performClick();
        RegisterActivity register = app.waitFor(RegisterActivity.class, 5000);
        // The Next button's label is how the test tells that the screen opened in bind mode rather
        // than for registration.
        assertEquals("绑定手机号码", ((Button) register.findViewById(R.id.id_Next)).getText().toString());

        getCode(app, register, "13900000023");
        type(register, R.id.id_Code, backend.smsCode("13900000023"));
        register.findViewById(R.id.id_Next).performClick();
        // The success toast arrives after the request, so the test polls ShadowToast's latest
        // text.
        assertTrue(app.runUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(register.isFinishing());
        // The bound number must reach the backend's User object itself.
        assertEquals("13900000023", user.phone);
    }

    /** Types the phone and asks for the code: the stand-in sends it and the screen counts down. */
    private static void getCode(AppRunner app, RegisterActivity register, String phone) {
        type(register, R.id.id_Phone, phone);
        Button get = (Button) register.findViewById(R.id.id_Get);
        get.performClick();
        // The button label ending in the seconds character means the countdown started after a
        // successful request.
        assertTrue(app.runUntil(() -> get.getText().toString().endsWith("秒"), 10000));
        // Every caller clicks Next later, so it has to be clickable at this point.
        assertTrue(register.findViewById(R.id.id_Next).isClickable());
    }
}
