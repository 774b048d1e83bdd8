/*
 * Drives CommitFinishActivity through one flow on a single instance, with a saved user and an acid
 * extra. The back key is consumed without finishing the screen. Sharing through the dialog's ll_wx
 * row shows a success toast and is recorded by TestServer. The finish text then starts
 * MainActivity and closes the screen.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.umeng.socialize.ShareAction;
import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the evaluation: share the finished home and report the share; back to the home screen. */
@RunWith(AppTestRunner.class)
public class CommitFinishActivityTest {
    static { TestServer.get(); }

    @Test
    public void sharesReportsAndGoesHome() throws Exception {
        UserInfoMsg u = new UserInfoMsg();
        u.setId("1");
        // Saved before the activity is built, so the user is already in place when setup() runs.
        LoginUtils.saveUserinfos(RuntimeEnvironment.getApplication(), u);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommitFinishActivity.class).putExtra("acid", "1003");
        CommitFinishActivity c = Robolectric.buildActivity(CommitFinishActivity.class, in).setup().get();
        // onKeyDown returning true while the activity is not finishing shows that the back key is
        // handled and swallowed.
        assertTrue(c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(!c.isFinishing());

        c.findViewById(R.id.btn_share).performClick();
        // The share dialog opens from the click, so the test waits for it to be showing before
        // looking up its rows.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        TestServer.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // ShareAction.lastShared holds the last shared content; its URL must carry the acid from
        // the starting intent.
        assertTrue(ShareAction.lastShared.media.url.contains("acid=1003"));
        // The share is looked up on the server by that same acid, stored as ref, and it must be
        // marked as a finish share.
        assertEquals("finish", TestServer.server.find("shares", "ref", "1003").getString("what"));

        c.findViewById(R.id.tv_finish).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }
}
