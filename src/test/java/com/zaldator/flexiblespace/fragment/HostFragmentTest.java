/*
 * Checks the home tab: MainActivity is opened, and the test waits for the list to hold the two
 * packages the server returns, then lays the list out and reads the first row's title, description
 * and price. Tapping that row must start FenzhanActivity with the package page URL in url_us, and
 * that activity must load the same URL into its WebView.
 */
package com.zaldator.flexiblespace.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.FenzhanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class HostFragmentTest {
    static { TestServer.get(); }

    @Test
    public void showsTheCityPackagesAndATapOpensThePackagePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_host);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        // A ListView creates child rows only after it is measured and laid out; without these two
        // calls getChildAt(0) returns null. 1080 by 1800 is simply room enough for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        View row = list.getChildAt(0);
        assertEquals("全包整装", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("硬装软装一站式", ((TextView) row.findViewById(R.id.tv_item_desc)).getText().toString());
        assertEquals("699", ((TextView) row.findViewById(R.id.tv_pakage)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FenzhanActivity.class.getName(), next.getComponent().getClassName());
        // The URL is built from the server's host, so it stays right whatever address the server
        // runs on.
        String url = TestServer.server.host() + "/html/hp1.html";
        assertEquals(url, next.getStringExtra("url_us"));
        FenzhanActivity page = Robolectric.buildActivity(FenzhanActivity.class, next).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wbview)).getLastLoadedUrl());
    }
}
