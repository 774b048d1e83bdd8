/*
 * Tests ForgetPwdActivity's password reset using RegisterActivityTest's form helpers: type, click
 * with the toast it should bring, captcha, sms and endCountdown. user() adds a user to
 * TestServer's users table. The main path types the phone, the captcha, the SMS code and a new
 * password, then checks that the stored password changed. The second test walks each button's
 * checks in turn on one screen.
 */
package com.zaldator.flexiblespace.activity;

import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.After;
import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import static com.zaldator.flexiblespace.activity.RegisterActivityTest.*;
import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class ForgetPwdActivityTest {
    static { TestServer.get(); }

    ForgetPwdActivity shown;

    @After
    public void stopCountdown() throws Exception { endCountdown(shown); }

    static JSONObject user(String phone) {
        // The phone doubles as the id. The object returned is the one added to the table, so the
        // test sees the password change on it.
        JSONObject u = new JSONObject();
        u.put("id", phone);
        u.put("user_mobile", phone);
        u.put("password", "123456");
        u.put("state", "0");
        TestServer.server.table("users").add(u);
        return u;
    }

    @Test
    public void resetWithCaptchaAndSmsCode() throws Exception {
        JSONObject u = user("13712340001");
        ForgetPwdActivity a = shown = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.et_for_phone, "13712340001");
        type(a, R.id.et_reg_authod1, captcha(a));
        click(a, R.id.bt_for_authod, "验证码已发送");
        Button send = a.findViewById(R.id.bt_for_authod);
        // Once the code is sent, the send button shows a countdown text and stays disabled.
        TestServer.waitFor(() -> send.getText().toString().startsWith("正在获取"));
        assertFalse(send.isEnabled());
        type(a, R.id.et_for_authod, sms("13712340001"));
        type(a, R.id.et_for_pwd, "newpass");
        click(a, R.id.bt_for_modify, "密码修改成功，请登录");
        assertTrue(a.isFinishing());
        assertEquals("newpass", u.getString("password"));
    }

    @Test
    public void checksAndRefusals() throws Exception {
        ForgetPwdActivity a = shown = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // bt_send_authod1 checks the phone: first that it is empty, then its format.
        click(a, R.id.bt_send_authod1, "请输入您的手机号！");
        type(a, R.id.et_for_phone, "12712340002");
        click(a, R.id.bt_send_authod1, "请检查手机号格式！");
        type(a, R.id.et_for_phone, "");
        // The modify button checks in this order: SMS code, password, at least six characters,
        // phone, phone format. Each step fills only what the previous toast asked for.
        click(a, R.id.bt_for_modify, "请输入手机验证码！");
        type(a, R.id.et_for_authod, "000000");
        click(a, R.id.bt_for_modify, "请输入密码！");
        type(a, R.id.et_for_pwd, "12345");
        click(a, R.id.bt_for_modify, "请输入至少6位密码！");
        type(a, R.id.et_for_pwd, "abcdef");
        click(a, R.id.bt_for_modify, "请输入您的手机号！");
        type(a, R.id.et_for_phone, "12712340002");
        click(a, R.id.bt_for_modify, "手机号格式不对！");
        type(a, R.id.et_for_phone, "");
        click(a, R.id.bt_for_authod, "请输入您的手机号！");
        type(a, R.id.et_for_phone, "12712340002");
        click(a, R.id.bt_for_authod, "手机号格式不对！");
        type(a, R.id.et_for_phone, "13712340002");
        // A valid phone with no captcha typed stops at the captcha check.
        click(a, R.id.bt_for_authod, "请输入验证码！");
        smsWithoutCaptchaSession(a, R.id.bt_for_authod);
        // state 6: no code sent to this phone; state 1: a code, but no such user
        click(a, R.id.bt_for_modify, "验证码不正确！");
        JSONObject code = new JSONObject();
        code.put("mobile", "13712340002");
        code.put("code", "000000");
        TestServer.server.table("smscodes").add(code);
        // With a code stored for the phone but no matching user, the reset fails and the screen
        // stays open.
        click(a, R.id.bt_for_modify, "修改失败，请重试！");
        assertFalse(a.isFinishing());
    }
}
