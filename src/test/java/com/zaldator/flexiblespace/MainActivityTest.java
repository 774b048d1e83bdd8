/*
 * Checks MainActivity's tab switching, its two-press exit on back, and the push state it hands to
 * UdeskSDKManager when the home key closes the system dialogs. Each test builds a fresh activity
 * against the TestServer.
 */
package com.zaldator.flexiblespace;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import cn.udesk.UdeskSDKManager;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class MainActivityTest {
    static { TestServer.get(); }

    /**
     * A tab counts as shown only if its fragment exists, is not hidden and has built its view.
     */
    static boolean shown(MainActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && !f.isHidden() && f.getView() != null;
    }

    @Test
    public void tabsSwitch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> shown(main, "hostfragment"));
        String[] tags = {"casefragment", "orderfragment", "minefragment", "hostfragment"};
        int[] ids = {R.id.controller_two, R.id.controller_three, R.id.controller_four, R.id.controller_one};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // An always-true condition just runs the main looper once, so that the work queued by
            // the click runs.
            TestServer.waitFor(() -> true);
            // Exactly the tab of the clicked button must be shown; the tag serves as the assertion
            // message.
            for (String t : tags) assertEquals(t, t.equals(tags[i]), shown(main, t));
        }
    }

    @Test
    public void backOnceToastsTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException that carries the status, so the
        // test survives the call and can read 0. checkPermission allows everything else, including
        // restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second press did not call System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
        assertTrue(MobclickAgent.processKilled);
        // two seconds after the first press, the next press is a first press again
        TestServer.waitFor(() -> !(Boolean) ReflectionHelpers.getStaticField(MainActivity.class, "exitPending"));
    }

    @Test
    public void homeKeyHandsThePushStateToUdesk() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ANDROID_ID is set so that the token sent before login can be recognised.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // A close-dialogs broadcast with the reason "homekey" is how a home key press is produced
        // here.
        main.sendBroadcast(home);
        TestServer.waitFor(() -> true);
        assertFalse(UdeskSDKManager.getInstance().xmppConnected);
        // Without a logged-in user, the push token is the device's ANDROID_ID.
        assertEquals("device-9", UdeskSDKManager.getInstance().pushSdkToken);
        assertEquals("on", UdeskSDKManager.getInstance().pushStatus);
        UserInfoMsg user = new UserInfoMsg();
        user.setId("1");
        user.setUser_mobile("13800000001");
        // After login, the token must switch to the saved mobile number.
        LoginUtils.saveUserinfos(main, user);
        main.sendBroadcast(home);
        TestServer.waitFor(() -> true);
        assertEquals("13800000001", UdeskSDKManager.getInstance().pushSdkToken);
    }
}
