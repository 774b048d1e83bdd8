/*
 * Tests RegisterActivity through its captcha image, SMS-code button and register button. Shared
 * helpers type into fields, click and wait for an expected toast, and read the captcha code the
 * stub server drew for the screen's session cookie. Another helper reads the SMS code the server
 * stored for a phone. Each test stores its activity in shown so the @After hook can finish it. The
 * static helpers take the activity and button ids as parameters.
 */
package com.zaldator.flexiblespace.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.utils.LoginUtils;

import org.junit.After;
import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class RegisterActivityTest {
    static { TestServer.get(); }

    RegisterActivity shown;

    /** Finishes the screen, which ends its countdown thread; it would otherwise post to the main looper during later tests. */
    static void endCountdown(Activity shown) throws Exception {
        shown.finish();
        // The 1100 ms pause gives the running thread time to observe the finished screen before
        // the next test starts.
        Thread.sleep(1100);
    }

    @After
    public void stopCountdown() throws Exception { endCountdown(shown); }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /** Clicks a view and waits for the toast. */
    static void click(Activity a, int id, String toast) throws Exception {
        // Without the reset, a toast with the same text from an earlier click would satisfy the
        // wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the captcha image; answers the code the server drew on it for this screen's cookie. */
    static String captcha(Activity a) throws Exception {
        a.findViewById(R.id.bt_send_authod1).performClick();
        // The lookup needs the cookie, so the wait covers both the image and a non-empty
        // sessionCookie field.
        TestServer.waitFor(() -> ((ImageView) a.findViewById(R.id.bt_send_authod1)).getDrawable() != null
                && !"".equals(ReflectionHelpers.getField(a, "sessionCookie")));
        // The captchas table is keyed by the bare session id, so the JSESSIONID= prefix is
        // stripped.
        String sid = ((String) ReflectionHelpers.getField(a, "sessionCookie")).replace("JSESSIONID=", "");
        return TestServer.server.find("captchas", "session", sid).getString("code");
    }

    /**
     * The SMS code asked for before any captcha, then after a captcha answered without a cookie: the
     * server refuses the captcha each time, and nothing crashes.
     */
    static void smsWithoutCaptchaSession(Activity a, int send) throws Exception {
        // The first refusal comes before any captcha image was requested, so there is no session
        // at all.
        type(a, R.id.et_reg_authod1, "1234");
        click(a, send, "图形验证码不正确");
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler own = Thread.getDefaultUncaughtExceptionHandler();
        // Records exceptions from any thread, so a crash during the cookieless answer shows up as
        // a failed assertNull instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // Wraps the normal getvcode_attack handler h: the image is still drawn, but the Set-Cookie
        // is dropped and the request's new session is cleared, so the screen gets an image without
        // a cookie. The wrapper is closed when the block ends.
        try (AutoCloseable noCookie = TestServer.answer("getvcode_attack", h -> r -> {
            StubServer.Res res = (StubServer.Res) h.handle(r);
            res.setCookie = null;
            ReflectionHelpers.setField(r, "newSession", null);
            return res;
        })) {
            a.findViewById(R.id.bt_send_authod1).performClick();
            TestServer.waitFor(() -> ((ImageView) a.findViewById(R.id.bt_send_authod1)).getDrawable() != null);
            // Gives any work that follows the image time to throw while the recording handler is
            // still installed.
            Thread.sleep(300);
        } finally {
            // Restores the previous handler even when the block fails.
            Thread.setDefaultUncaughtExceptionHandler(own);
        }
        assertNull(crash[0]);
        // A captcha answered without a session is still refused by the server.
        click(a, send, "图形验证码不正确");
    }

    static String sms(String phone) { return TestServer.server.find("smscodes", "mobile", phone).getString("code"); }

    @Test
    public void registerWithCaptchaAndSmsCode() throws Exception {
        // Also stored in shown so that stopCountdown finishes this screen.
        RegisterActivity a = shown = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_reg_phone, "13912340001");
        type(a, R.id.et_reg_pwd, "pass123");
        type(a, R.id.et_reg_authod1, captcha(a));
        click(a, R.id.bt_send_authod, "验证码已发送");
        Button send = a.findViewById(R.id.bt_send_authod);
        // After a send, the button shows its countdown text and stays disabled.
        TestServer.waitFor(() -> send.getText().toString().startsWith("正在获取..."));
        assertFalse(send.isEnabled());
        type(a, R.id.et_reg_authod, sms("13912340001"));
        a.findViewById(R.id.bt_regin).performClick();
        TestServer.waitFor(a::isFinishing);
        JSONObject user = TestServer.server.find("users", "user_mobile", "13912340001");
        assertEquals("pass123", user.getString("password"));
        // The id saved locally at login matches the server's new user row, and the push alias is
        // set to the phone.
        assertEquals(user.getString("id"), LoginUtils.getUId(a));
        assertEquals("13912340001", JPushInterface.alias);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksAndRefusals() throws Exception {
        RegisterActivity a = shown = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // captcha image
        click(a, R.id.bt_send_authod1, "请输入您的手机号！");
        type(a, R.id.et_reg_phone, "12912340002");
        click(a, R.id.bt_send_authod1, "请检查手机号格式！");
        type(a, R.id.et_reg_phone, "13912340002");
        click(a, R.id.bt_send_authod1, "请输入您的密码！");
        // register
        type(a, R.id.et_reg_phone, "");
        click(a, R.id.bt_regin, "请输入您的手机号！");
        type(a, R.id.et_reg_phone, "12912340002");
        click(a, R.id.bt_regin, "请检查手机号格式！");
        type(a, R.id.et_reg_phone, "13912340002");
        click(a, R.id.bt_regin, "请输入您的密码！");
        type(a, R.id.et_reg_pwd, "12345");
        click(a, R.id.bt_regin, "请输入至少6位密码！");
        type(a, R.id.et_reg_pwd, "123456");
        // Register checks the captcha field, then the SMS-code field.
        click(a, R.id.bt_regin, "请输入验证码！");
        type(a, R.id.et_reg_authod1, "0000");
        click(a, R.id.bt_regin, "请输入手机验证码！");
        // SMS code
        type(a, R.id.et_reg_phone, "");
        click(a, R.id.bt_send_authod, "请输入您的手机号！");
        type(a, R.id.et_reg_phone, "12912340002");
        // The SMS button uses its own wording for a bad phone format, unlike the other two
        // buttons.
        click(a, R.id.bt_send_authod, "手机号格式不对！");
        type(a, R.id.et_reg_phone, "13912340002");
        type(a, R.id.et_reg_authod1, "123");
        // A three-character captcha answer is treated as not entered.
        click(a, R.id.bt_send_authod, "请输入验证码！");
        smsWithoutCaptchaSession(a, R.id.bt_send_authod);
        String code = captcha(a);
        // Always types a wrong answer: 0000 unless the real code is 0000, in which case 1111.
        type(a, R.id.et_reg_authod1, code.equals("0000") ? "1111" : "0000");
        click(a, R.id.bt_send_authod, "图形验证码不正确");
        // A refused send starts no countdown, so the button stays enabled.
        assertTrue(a.findViewById(R.id.bt_send_authod).isEnabled());
        type(a, R.id.et_reg_authod1, code);
        click(a, R.id.bt_send_authod, "验证码已发送");
        // states 6 and 1
        String smsCode = sms("13912340002");
        // Uses the same trick with six digits to get an SMS code that is certainly wrong.
        type(a, R.id.et_reg_authod, smsCode.equals("000000") ? "111111" : "000000");
        click(a, R.id.bt_regin, "手机验证码不正确！");
        type(a, R.id.et_reg_authod, smsCode);
        // With the right SMS code but a wrong captcha, registration fails. No user row is created
        // and the screen stays open.
        type(a, R.id.et_reg_authod1, code.equals("0000") ? "1111" : "0000");
        click(a, R.id.bt_regin, "注册失败，请重试！");
        assertNull(TestServer.server.find("users", "user_mobile", "13912340002"));
        assertFalse(a.isFinishing());
    }
}
