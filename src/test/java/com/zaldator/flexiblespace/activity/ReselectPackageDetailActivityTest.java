/*
 * Follows the package-change flow. PackageListActivity, opened for an order, loads that order's
 * packages from TestServer. Clicking a package starts ReselectPackageDetailActivity with acid, the
 * stored order state and the page url. The detail page loads that url, and its JSToAndroid bridge
 * named App opens MyDynamicActivity from backtoprogress. Each of the page's three ways out reopens
 * the list for the same order and finishes the page. The order state travels from SPUtils through
 * the list into both intents.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.bean.JSToAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Package change: the list, the detail page with its JS bridge, close and back. */
@RunWith(AppTestRunner.class)
public class ReselectPackageDetailActivityTest {
    static { TestServer.get(); }

    @Test
    public void listOpensTheDetailWhoseCloseAndBackReturnToTheList() throws Exception {
        // Stored before the list opens, because the list copies this value into the orderstate
        // extra checked below.
        com.zaldator.flexiblespace.utils.SPUtils.put(RuntimeEnvironment.getApplication(), MyDynamicActivity.ORDERSTATE, 18);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), PackageListActivity.class).putExtra("acid", "1003");
        PackageListActivity list = Robolectric.buildActivity(PackageListActivity.class, in).setup().get();
        ListView lv = list.findViewById(R.id.lv_package);
        // The two packages arrive asynchronously.
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 2);
        // The package at position 1 is the one whose url ends in p3.html.
        shadowOf(lv).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ReselectPackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("acid"));
        assertEquals(18, detail.getIntExtra("orderstate", 0));
        assertTrue(detail.getStringExtra("url").endsWith("/html/p3.html"));

        ReselectPackageDetailActivity d = Robolectric.buildActivity(ReselectPackageDetailActivity.class, detail).setup().get();
        WebView web = d.findViewById(R.id.wview);
        // The detail page loads exactly the url it was given, without changing it.
        assertEquals(detail.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // the page's "back to progress" opens the order's progress
        ((JSToAndroid) shadowOf(web).getJavascriptInterface("App")).backtoprogress();
        Intent progress = shadowOf(d).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("1003", progress.getStringExtra("acid"));
        assertEquals(18, progress.getIntExtra("orderstate", 0));
        // Reuses the link-following check from HZDetailActivityTest on this page's WebView.
        HZDetailActivityTest.followsOnlyOwnLinks(d, web);

        // Builds a fresh page for each way because every way finishes the page: way 0 is tv_right,
        // way 1 is iv_left and way 2 is the back key.
        for (int way = 0; way < 3; way++) {
            d = Robolectric.buildActivity(ReselectPackageDetailActivity.class, detail).setup().get();
            if (way == 0) d.findViewById(R.id.tv_right).performClick();
            else if (way == 1) d.findViewById(R.id.iv_left).performClick();
            else d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Intent back = shadowOf(d).getNextStartedActivity();
            assertEquals(PackageListActivity.class.getName(), back.getComponent().getClassName());
            assertEquals("1003", back.getStringExtra("acid"));
            // All three ways also finish the page, so it does not stay under the list.
            assertTrue(d.isFinishing());
        }
    }
}
