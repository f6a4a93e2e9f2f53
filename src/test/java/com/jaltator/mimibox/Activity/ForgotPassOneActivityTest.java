/*
 * Walks through resetting a password. A number typed on the phone login screen carries over to
 * ForgotPassOneActivity, the code the backend issued opens ForgotPassTwoActivity, and a matching
 * new password leads back to PhoneLoginActivity, where that password logs in. The second test
 * covers an unknown number, the daily code limit and a wrong code. openPhoneLogin and type come
 * from PhoneLoginActivityTest.
 */
package com.jaltator.mimibox.Activity;

import static com.jaltator.mimibox.Activity.PhoneLoginActivityTest.openPhoneLogin;
import static com.jaltator.mimibox.Activity.PhoneLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import tv.fenlera.giraffe.AppRunner;
import tv.fenlera.giraffe.R;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassOneActivityTest {

    @Test
    public void newPasswordSetByCodeLogsIn() {
        BackendServer backend = AppRunner.backend();
        backend.addUser("13900000031", "oldpass1", "gus");
        AppRunner app = new AppRunner();
        PhoneLoginActivity login = openPhoneLogin(app);
        type(login, R.id.id_count, "13900000031");
        login.findViewById(R.id.id_forget_pass).performClick();

        ForgotPassOneActivity one = app.waitFor(ForgotPassOneActivity.class, 5000);
        assertEquals("13900000031", ((EditText) one.findViewById(R.id.id_Phone)).getText().toString());
        Button get = (Button) one.findViewById(R.id.id_Get);
        get.performClick();
        // A button text ending in 秒 is taken as the sign that the code request went through.
        assertTrue(app.runUntil(() -> get.getText().toString().endsWith("秒"), 10000));
        // smsCode returns the code the backend sent to this number.
        type(one, R.id.id_Code, backend.smsCode("13900000031"));
        one.findViewById(R.id.id_Next).performClick();

        ForgotPassTwoActivity two = app.waitFor(ForgotPassTwoActivity.class, 10000);
        type(two, R.id.id_New_Pass, "newpass1");
        // Differs from the first entry only in case, so the finish tap is expected to raise the
        // mismatch alert.
        type(two, R.id.id_Again_Pass, "NEWPASS1");
        two.findViewById(R.id.id_Finish).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("两次输入的密码不一致"), 5000));
        // Closed so the corrected retry starts with no alert showing.
        AppRunner.dialog().dismiss();
        type(two, R.id.id_Again_Pass, "newpass1");
        two.findViewById(R.id.id_Finish).performClick();

        PhoneLoginActivity again = app.waitFor(PhoneLoginActivity.class, 10000);
        assertEquals("修改完成,请登录", ShadowToast.getTextOfLatestToast());
        type(again, R.id.id_count, "13900000031");
        type(again, R.id.id_Pass, "newpass1");
        again.findViewById(R.id.id_login).performClick();
        app.waitFor(TabMenuActivity.class, 30000);
    }

    @Test
    public void unknownNumberSmsLimitAndWrongCodeAreReported() {
        BackendServer backend = AppRunner.backend();
        backend.addUser("13900000032", "oldpass1", "hal");
        AppRunner app = new AppRunner();
        openPhoneLogin(app).findViewById(R.id.id_forget_pass).performClick();
        ForgotPassOneActivity one = app.waitFor(ForgotPassOneActivity.class, 5000);

        // 13900000039 was never added to the backend.
        assertTrue(askCode(app, one, "13900000039").contains("该手机号码尚未注册"));
        // Five codes today trips the backend's daily limit; the count is set back to 0 afterwards
        // so a code can be sent.
        backend.setSmsSentToday("13900000032", 5);
        assertTrue(askCode(app, one, "13900000032").contains("今日获取验证码次数已达上限"));

        backend.setSmsSentToday("13900000032", 0);
        Button get = (Button) one.findViewById(R.id.id_Get);
        get.performClick();
        assertTrue(app.runUntil(() -> get.getText().toString().endsWith("秒"), 10000));
        String code = backend.smsCode("13900000032");
        // Picks "1111" when the issued code is "0000" and "0000" otherwise, so the typed code is
        // always wrong.
        type(one, R.id.id_Code, code.equals("0000") ? "1111" : "0000");
        one.findViewById(R.id.id_Next).performClick();
        assertTrue(app.runUntil(() -> AppRunner.text(AppRunner.dialog()).contains("验证码错误"), 10000));
        // A wrong code leaves the app on the first reset screen.
        assertTrue(app.current instanceof ForgotPassOneActivity);
    }

    /** Asks for a code for the phone and returns the alert that answers. */
    private static String askCode(AppRunner app, ForgotPassOneActivity one, String phone) {
        type(one, R.id.id_Phone, phone);
        one.findViewById(R.id.id_Get).performClick();
        assertTrue(app.runUntil(() -> AppRunner.dialog() != null, 10000));
        String text = AppRunner.text(AppRunner.dialog());
        AppRunner.dialog().dismiss();
        return text;
    }
}
