/*
 * Tests FenzhanIndexActivity, the sub-station home for a community store id, with data from
 * TestServer. open() builds it for store 101 and waits for every remote part: the title, the
 * notice row, two banners, two horizontal items and the package and case tab lists. page() moves
 * the pager and reaches one tab fragment's list. started() takes the next started intent, checks
 * its target class and returns one extra. Because getNextStartedActivity consumes intents, each
 * click is checked before the next one.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FenzhanIndexActivityTest {
    static { TestServer.get(); }

    static FenzhanIndexActivity open() throws Exception {
        FenzhanIndexActivity a = Robolectric.buildActivity(FenzhanIndexActivity.class,
                new Intent().putExtra("communitystoreid", "101")).setup().get();
        // Each part loads on its own, so all of them are waited on together; the case list of tab
        // 2 gets a separate wait once these are in.
        TestServer.waitFor(() -> ((TextView) a.findViewById(R.id.tv_title)).getText().length() > 0
                && a.findViewById(R.id.rl_zixun).getVisibility() == View.VISIBLE
                && ((ViewPager) a.findViewById(R.id.loopswitch)).getAdapter().getCount() == 2
                && ((AdapterView<?>) a.findViewById(R.id.hz_host)).getAdapter().getCount() == 2
                && page(a, 0).getAdapter().getCount() == 1);
        TestServer.waitFor(() -> page(a, 2).getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // lays the banners out
        return a;
    }

    /** The list of tab page i, shown by the pager. */
    static ListView page(FenzhanIndexActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.id_stickynavlayout_viewpager);
        pager.setCurrentItem(i);
        // Reaches the list through getItem and the fragment's view, so a fragment without a view
        // yet would throw here; setCurrentItem runs first to bring page i on screen.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    static String started(FenzhanIndexActivity a, Class<?> cls, String key) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following one, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i.getStringExtra(key);
    }

    @Test
    public void showsTheSubStationAndOpensItsPages() throws Exception {
        FenzhanIndexActivity a = open();
        // host() is the base that every expected page address is built on.
        String host = TestServer.server.host();
        assertEquals("北京城区运营商", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("朝阳社区店春季装修节开幕", ((TextView) a.findViewById(R.id.tv_infos)).getText().toString());
        a.findViewById(R.id.ll_zixun).performClick();
        assertEquals(host + "/html/notice101.html", started(a, BannerDetailActivity.class, "gourl"));

        ViewPager banners = a.findViewById(R.id.loopswitch);
        // Child 0 is the banner shown first; its page opens in BannerDetailActivity.
        banners.getChildAt(0).performClick();
        assertEquals(host + "/html/banner1.html", started(a, BannerDetailActivity.class, "gourl"));

        AdapterView<?> hlist = a.findViewById(R.id.hz_host);
        // performItemClick needs a row view, so one is made from the adapter for position 1, the
        // second item, whose page is h2.
        hlist.performItemClick(hlist.getAdapter().getView(1, null, hlist), 1, 1);
        assertEquals(host + "/html/h2.html", started(a, HZDetailActivity.class, "gotourl"));

        ViewGroup tabs = a.findViewById(R.id.id_stickynavlayout_indicator);
        // Clicking indicator child 1 moves the pager to item 1, so tabs and pages share indices.
        tabs.getChildAt(1).performClick();
        ViewPager pager = a.findViewById(R.id.id_stickynavlayout_viewpager);
        assertEquals(1, pager.getCurrentItem());
        ListView quick = page(a, 1);
        View row = quick.getAdapter().getView(0, null, quick);
        assertEquals("厨卫快装", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        row.findViewById(R.id.iv_item_package).performClick();
        assertEquals(host + "/html/p2.html", started(a, FenzhanActivity.class, "url_us"));

        ListView cases = page(a, 2);
        row = cases.getAdapter().getView(1, null, cases);
        assertEquals("北欧风", ((TextView) row.findViewById(R.id.tv_item_casename)).getText().toString());
        row.findViewById(R.id.iv_item_case).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The case intent carries pager_type 2, and under caseurl it holds the case's HTML itself
        // rather than an address.
        assertEquals(2, detail.getIntExtra("pager_type", 0));
        assertEquals("<html><body><h3>温馨两居</h3></body></html>", detail.getStringExtra("caseurl"));

        a.findViewById(R.id.btn_yuyue).performClick();
        // The booking screen gets the same store id the sub-station was opened with.
        assertEquals("101", started(a, YuYueActivity.class, "shequ_id"));
    }

    @Test
    public void storeWithoutNoticeOrOperatorOpensWithoutThem() throws Exception {
        JSONObject store = new JSONObject();
        // Store 109 is added with only an id, so it has no name, notice or operator.
        store.put("id", "109");
        TestServer.server.table("stores").add(store);
        FenzhanIndexActivity a = Robolectric.buildActivity(FenzhanIndexActivity.class,
                new Intent().putExtra("communitystoreid", "109")).setup().get();
        // With nothing shown to wait for, the test waits for the progress dialog to close, settles
        // TestServer and drains the main looper before reading the empty title and the hidden
        // notice row.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        TestServer.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_zixun).getVisibility());
    }

    @Test
    public void splitsPackagesByKindAndStaysPutOfflineOrWithoutLink() throws Exception {
        FenzhanIndexActivity a = open();
        ListView whole = page(a, 0);
        // Tab 0 and tab 1 each list one package, so the two packages are split between the tabs by
        // kind.
        assertEquals(1, whole.getAdapter().getCount());
        assertEquals("全包整装", ((TextView) whole.getAdapter().getView(0, null, whole).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals(1, page(a, 1).getAdapter().getCount());

        ViewPager banners = a.findViewById(R.id.loopswitch);
        // The second banner is brought on screen first, so that child 1 is the one clicked.
        banners.setCurrentItem(1);
        banners.getChildAt(1).performClick();   // banner 2 has no link
        assertNull(shadowOf(a).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, neither the notice row nor a linked banner starts anything,
        // and the no-internet toast appears instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.ll_zixun).performClick();
        banners.getChildAt(0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.net_no_internet), ShadowToast.getTextOfLatestToast());
    }
}
