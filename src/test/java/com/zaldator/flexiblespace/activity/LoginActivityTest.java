/*
 * Tests LoginActivity against TestServer's users. login() fills in the phone and password, clears
 * the last toast and taps the button. The success test expects the user saved through LoginUtils,
 * the phone set as the JPush alias, push resumed and MainActivity started. The refusal test runs a
 * table of inputs on one screen, waiting for each toast, and ends with no one logged in.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {
    static { TestServer.get(); }

    static void login(LoginActivity a, String phone, String pwd) {
        ((EditText) a.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_login_pwd)).setText(pwd);
        // Clearing the toast keeps a case's wait from matching the message left by an earlier
        // case.
        ShadowToast.reset();
        a.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void loginSavesTheUserAndOpensTheMainScreen() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // pushStopped is set to true first, so reading false afterwards shows that the login
        // resumed push.
        JPushInterface.pushStopped = true;
        login(a, "13800000001", "123456");
        // Login finishes asynchronously, so the test waits for the screen to finish before reading
        // the saved user.
        TestServer.waitFor(a::isFinishing);
        assertEquals("1", LoginUtils.getUId(a));
        assertEquals("13800000001", LoginUtils.getPhone(a));
        assertEquals("13800000001", JPushInterface.alias);
        assertFalse(JPushInterface.pushStopped);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checksAndRefusals() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Rows run in order on the same screen: format checks first, then a wrong password, then
        // two accounts the server turns away.
        String[][] cases = {
                {"", "123456", "请输入您的手机号！"},
                {"12345", "123456", "手机号格式不对！"},
                {"13800000001", " ", "请输入您的密码！"},
                {"13800000001", "12345", "请输入至少6位密码！"},
                {"13800000001", "654321", "账号或密码不正确！"},
                {"13800000002", "123456", "账号不可用(被禁用）！"},
                {"13800000003", "123456", "账号不可用(身份无权限）！"}};
        for (String[] c : cases) {
            login(a, c[0], c[1]);
            TestServer.waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(a.isFinishing());
        assertFalse(LoginUtils.isLogin(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
