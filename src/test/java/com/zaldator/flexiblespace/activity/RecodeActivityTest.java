/*
 * Exercises RecodeActivity, opened with a deviceid extra. A code the server accepts is bound to
 * that device and the screen moves on to MainActivity. An empty or unknown code keeps the screen
 * open, and tv_skip leaves without binding anything. Each test uses its own device id so that
 * server rows from one test cannot satisfy the other.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class RecodeActivityTest {
    static { TestServer.get(); }

    static RecodeActivity open(String device) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecodeActivity.class).putExtra("deviceid", device);
        // Builds an explicit intent so the activity receives the deviceid extra through setup.
        return Robolectric.buildActivity(RecodeActivity.class, i).setup().get();
    }

    @Test
    public void submitBindsTheCodeAndOpensTheMainScreen() throws Exception {
        RecodeActivity a = open("dev-recode-1");
        ((EditText) a.findViewById(R.id.et_recode)).setText("RC0004");
        a.findViewById(R.id.iv_experience).performClick();
        // Finishing marks that the server's accept reply has been handled.
        TestServer.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The server's devices row for this device now records the submitted code under remdnum.
        assertEquals("RC0004", TestServer.server.find("devices", "device", "dev-recode-1").getString("remdnum"));
    }

    @Test
    public void emptyOrRefusedCodeStaysAndSkipLeaves() throws Exception {
        RecodeActivity a = open("dev-recode-2");
        a.findViewById(R.id.iv_experience).performClick();
        // The empty check runs before any request, so the toast can be read at once without
        // waiting.
        assertEquals("推荐码不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_recode)).setText("NOPE");
        a.findViewById(R.id.iv_experience).performClick();
        // A code the server refuses can only be reported after its reply, hence the wait.
        TestServer.waitFor(() -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A refusal neither finishes the screen nor starts another.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.tv_skip).performClick();
        // Skip leaves even though no code was ever bound.
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
