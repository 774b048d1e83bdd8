/*
 * Builds each web activity through open() with a single extra, then checks what its WebView
 * loaded, how its back arrow or back key closes it, and which pages get the App JavaScript bridge.
 * followsOnlyOwnLinks drives the WebViewClient directly with an outside address and with one under
 * TestServer's host.
 */
package com.zaldator.flexiblespace.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.bean.JSToAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens: each loads the address its starter hands it under its own key. */
@RunWith(AppTestRunner.class)
public class HZDetailActivityTest {
    static { TestServer.get(); }

    static Activity open(Class<? extends Activity> cls, String key, String url) {
        return Robolectric.buildActivity(cls, new Intent().putExtra(key, url)).setup().get();
    }

    @Test
    public void eachWebScreenLoadsItsPageAndClosesFromTheBackArrow() {
        String url = TestServer.server.host() + "/html/h1.html";
        // Each row holds the class, its extra key and the id of its WebView; two screens use
        // webview and the rest use wbview.
        Object[][] screens = {{HZDetailActivity.class, "gotourl", R.id.wbview}, {BannerDetailActivity.class, "gourl", R.id.wbview},
                {RulesActivity.class, "terms_gotourl", R.id.webview}, {ListlingDetailActivity.class, "listurl", R.id.wbview},
                {DynamicPackageActivity.class, "htmlurl", R.id.wbview}, {ProductDetailsH5Activity.class, "url_web", R.id.webview}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<? extends Activity>) s[0], (String) s[1], url);
            WebView web = a.findViewById((Integer) s[2]);
            // The class name leads the message, so a failure shows which screen it came from.
            assertEquals(s[0] + "", url, shadowOf(web).getLastLoadedUrl());
            // ProductDetailsH5Activity is left out of the back arrow check.
            if (s[0] != ProductDetailsH5Activity.class) {
                a.findViewById(R.id.iv_left).performClick();
                assertTrue(s[0] + "", a.isFinishing());
            }
        }
        Activity hz = open(BannerDetailActivity.class, "gourl", url);
        // The App interface registered on the WebView is a JSToAndroid; calling its sub-station
        // method, as a page would, starts FenzhanIndexActivity.
        JSToAndroid bridge = (JSToAndroid) shadowOf((WebView) hz.findViewById(R.id.wbview)).getJavascriptInterface("App");
        bridge.gotoSubStationHomePage("101");
        assertEquals(FenzhanIndexActivity.class.getName(), shadowOf(hz).getNextStartedActivity().getComponent().getClassName());
    }

    /** A link to another site opens in the browser, away from the App bridge; the app's own pages load in the view. */
    static void followsOnlyOwnLinks(Activity a, WebView web) {
        String before = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page.html");
        // The outside link must leave the last loaded URL unchanged and start an ACTION_VIEW
        // intent for that address instead.
        assertEquals(before, shadowOf(web).getLastLoadedUrl());
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page.html", out.getDataString());
        String own = TestServer.server.host() + "/html/next.html";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void onlyTheAppsOwnPagesReachTheBridge() {
        Activity other = open(HZDetailActivity.class, "gotourl", "https://other.example/ad.html");
        // A screen started on an outside address gets no App interface at all.
        assertNull(shadowOf((WebView) other.findViewById(R.id.wbview)).getJavascriptInterface("App"));
        Activity hz = open(HZDetailActivity.class, "gotourl", TestServer.server.host() + "/html/h1.html");
        followsOnlyOwnLinks(hz, hz.findViewById(R.id.wbview));
    }

    @Test
    public void packagePageWalksBackThroughItsHistoryAndCloses() {
        Activity a = open(DynamicPackageActivity.class, "htmlurl", TestServer.server.host() + "/html/p1.html");
        WebView web = a.findViewById(R.id.wbview);
        // With canGoBack forced true, the back arrow and the back key each step back once, which
        // makes two goBack calls, and the screen stays open.
        shadowOf(web).setCanGoBack(true);
        a.findViewById(R.id.iv_left).performClick();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        TextView close = a.findViewById(R.id.tv_right);
        // Only the right-hand close text finishes the screen.
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        assertTrue(a.isFinishing());
    }
}
