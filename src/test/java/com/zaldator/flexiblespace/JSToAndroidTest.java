/*
 * Drives the JavaScript bridge by calling its methods directly. page builds an HZDetailActivity
 * that loads a page from the TestServer, and bridge takes the object its WebView registered under
 * "App". Each call's effect is read from the next started activity, the latest toast, the recorded
 * broadcasts or whether the page is finishing.
 */
package com.zaldator.flexiblespace;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.zaldator.flexiblespace.activity.FenzhanIndexActivity;
import com.zaldator.flexiblespace.activity.HZDetailActivity;
import com.zaldator.flexiblespace.activity.MyDynamicActivity;
import com.zaldator.flexiblespace.activity.YuYueActivity;
import com.zaldator.flexiblespace.bean.JSToAndroid;
import com.zaldator.flexiblespace.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "App" bridge of the web screens (HZDetailActivity and its package-page subclass). */
@RunWith(AppTestRunner.class)
public class JSToAndroidTest {
    static { TestServer.get(); }

    static HZDetailActivity page() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HZDetailActivity.class).putExtra("gotourl", TestServer.server.host() + "/html/x.html");
        return Robolectric.buildActivity(HZDetailActivity.class, i).setup().get();
    }

    static JSToAndroid bridge(HZDetailActivity a) {
        return (JSToAndroid) shadowOf((WebView) a.findViewById(R.id.wbview)).getJavascriptInterface("App");
    }

    @Test
    public void appointmentReturnsToTheBookingTab() throws Exception {
        HZDetailActivity web = page();
        bridge(web).appointment("");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real MainActivity to check which tab it lands on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main looper is run until the order fragment exists, and only then are the tabs
        // checked.
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("orderfragment") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("hostfragment").isHidden());
        assertEquals(R.id.controller_three, ((RadioGroup) main.findViewById(R.id.controller)).getCheckedRadioButtonId());
        // Once MainActivity has started, no "js" key may remain in the app's preferences.
        assertFalse(SPUtils.contains(main, "js"));
    }

    @Test
    public void theOtherMethodsOpenTheirScreens() throws Exception {
        HZDetailActivity web = page();
        JSToAndroid js = bridge(web);
        js.getAppointmentId("12");
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the call just before it.
        Intent i = shadowOf(web).getNextStartedActivity();
        assertEquals(YuYueActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("12", i.getStringExtra("shequ_id"));
        js.gotoSubStationHomePage("3");
        i = shadowOf(web).getNextStartedActivity();
        assertEquals(FenzhanIndexActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("communitystoreid"));
        js.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        js.setViewTitle("T");
        // Index 0 is the first broadcast recorded, so setViewTitle must be the first broadcast
        // this test sends.
        Intent b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("webview_title", b.getAction());
        assertEquals("T", b.getStringExtra("webview_title"));
        // None of the calls above close the page, while each closing call below gets a fresh page
        // of its own.
        assertFalse(web.isFinishing());

        HZDetailActivity web2 = page();
        bridge(web2).backtohome("");
        assertEquals(MainActivity.class.getName(), shadowOf(web2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web2.isFinishing());

        HZDetailActivity web3 = page();
        // Built directly so that an orderstate of 2 and an acid of "7" can be given; both must
        // reach the MyDynamicActivity intent.
        new JSToAndroid(web3, 2, "7").backtoprogress();
        i = shadowOf(web3).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("7", i.getStringExtra("acid"));
        assertEquals(2, i.getIntExtra("orderstate", 0));
        assertTrue(web3.isFinishing());

        HZDetailActivity web4 = page();
        bridge(web4).back();
        assertTrue(web4.isFinishing());
    }
}
