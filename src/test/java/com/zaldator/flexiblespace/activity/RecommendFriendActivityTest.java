/*
 * Logs a user in, opens RecommendFriendActivity and submits name and mobile pairs through
 * recommend. The checks are tried in the order the screen applies them: name, mobile present,
 * mobile format. A valid pair then succeeds and closes the screen, and the stored recommendation
 * carries the logged-in uid.
 */
package com.zaldator.flexiblespace.activity;

import android.widget.EditText;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class RecommendFriendActivityTest {
    static { TestServer.get(); }
    RecommendFriendActivity a;

    String recommend(String name, String mobile) throws Exception {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(mobile);
        // Resetting first makes the non-null wait below wait for this click's own toast rather
        // than an earlier one.
        ShadowToast.reset();
        a.findViewById(R.id.bt_recommend).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recommendsAFriendWithItsChecks() throws Exception {
        MineFragmentTest.login("9501", "0", "0.00");
        a = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
        // A name of a single space is refused the same way an empty name would be.
        assertEquals("请输入您的名字！", recommend(" ", "13600009501"));
        assertEquals("请输入您的手机号！", recommend("孙先生", ""));
        // A number starting 12 fails the format check, while the same digits starting 13 pass.
        assertEquals("手机号格式不对！", recommend("孙先生", "12600009501"));
        assertEquals("推荐成功！", recommend("孙先生", "13600009501"));
        assertTrue(a.isFinishing());
        // The uid comes from the login above, not from anything typed on the screen.
        assertEquals("9501", TestServer.server.find("recommends", "mobile", "13600009501").getString("uid"));
    }
}
