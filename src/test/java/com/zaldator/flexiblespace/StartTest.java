/*
 * Waits for the home fragment, gives later work half a second, then prints every visible text. The
 * only assertion is that the home fragment has a view.
 */
package com.zaldator.flexiblespace;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

/** Starts the stub server and the app (App, then MainActivity, the launcher) and prints what the first screen shows. */
@RunWith(AppTestRunner.class)
public class StartTest {
    static { TestServer.get(); }

    @Test
    public void startsOnTheHomeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("hostfragment") != null);
        // The pause lets delayed posts and HTTP answers arrive, and the following waitFor runs
        // whatever they queued on the main looper.
        Thread.sleep(500);
        TestServer.waitFor(() -> true);
        StringBuilder sb = new StringBuilder();
        texts(main.getWindow().getDecorView(), sb);
        System.out.println("First screen:" + sb);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("hostfragment").getView());
    }

    static void texts(View v, StringBuilder sb) {
        // A view that is invisible or gone hides its whole subtree, so it is skipped together with
        // its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
