/*
 * Drives the case tab of MainActivity. openCaseTab selects the tab and returns the list of the
 * fragment tagged casefragment. The first test checks one row and the extras of the
 * CaseDetailActivity intent. The second test pads the server's cases table beyond one page and
 * loads more at the end. It then scrolls past the end, pulls to refresh, and checks that the first
 * page is cached in SPUtils under case_data, restoring the table afterwards. A fresh MainActivity
 * then shows the cache before the server's answer replaces it.
 */
package com.zaldator.flexiblespace.fragment;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.CaseDetailActivity;
import com.zaldator.flexiblespace.pulltorefreshload.CusPtrClassicFrameLayout;
import com.zaldator.flexiblespace.utils.SPUtils;

import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CaseFragmentTest {
    static { TestServer.get(); }

    static ListView openCaseTab(MainActivity main) {
        main.findViewById(R.id.controller_two).performClick();
        // Runs the tab's pending transaction so that findFragmentByTag finds the fragment right
        // away.
        main.getSupportFragmentManager().executePendingTransactions();
        return (ListView) main.getSupportFragmentManager().findFragmentByTag("casefragment").getView().findViewById(R.id.lv_case);
    }

    @Test
    public void caseTabListsTheCityCasesAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = openCaseTab(main);
        // The seeded table holds three cases for the city.
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 3);
        android.view.View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("北欧", ((TextView) row.findViewById(R.id.tv_item_casename)).getText().toString());
        assertEquals("两室一厅", ((TextView) row.findViewById(R.id.tv_item_casenmodel)).getText().toString());
        assertEquals("85", ((TextView) row.findViewById(R.id.tv_item_area)).getText().toString());
        lv.performItemClick(row, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("pager_type", 0));
        // Row 1 carries cid 2, and the detail url is built from the server host plus case2.html.
        assertEquals("2", next.getStringExtra("cid"));
        assertEquals(TestServer.server.host() + "/html/case2.html", next.getStringExtra("caseurl"));
    }

    @Test
    public void pagesLoadMoreRefreshFromPageZeroAndCacheTheFirstPage() throws Exception {
        JSONArray cases = TestServer.server.table("cases");
        JSONArray extra = new JSONArray();
        // Nine extra rows with cid 1 make 3 + 9 = 12 cases: a first page of 10 and a second page
        // of 2, as the waits below show.
        for (int i = 0; i < 9; i++)
            extra.add(JSON.parseObject("{\"id\":\"x" + i + "\",\"cid\":\"1\",\"area\":\"9" + i + "\",\"area_name\":\"n\",\"area_model\":\"m\"}"));
        cases.addAll(extra);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView lv = openCaseTab(main);
            TestServer.waitFor(() -> lv.getAdapter().getCount() == 10);
            // The list's own scroll listener is read by reflection so the test can call it
            // directly instead of scrolling.
            AbsListView.OnScrollListener atEnd = ReflectionHelpers.getField(lv, "mOnScrollListener");
            lv.setSelection(9);
            lv.measure(0, 0);
            // Selecting the last row and laying out a tall list makes the last item visible when
            // the listener checks.
            lv.layout(0, 0, 480, 4000);
            // Going idle at the end loads the next page, adding the remaining 2 rows.
            atEnd.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestServer.waitFor(() -> lv.getAdapter().getCount() == 12);
            atEnd.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // past the end: state 1
            Thread.sleep(300);
            TestServer.waitFor(() -> true);
            // Another idle at the end appends nothing, and the count stays 12.
            assertEquals(12, lv.getAdapter().getCount());
            CusPtrClassicFrameLayout ptr = (CusPtrClassicFrameLayout) lv.getParent();
            ((PtrHandler) ReflectionHelpers.getField(ptr, "mPtrHandler")).onRefreshBegin(ptr);   // a pull
            // Refresh reloads from page zero, so the list falls back to one page of 10.
            TestServer.waitFor(() -> lv.getAdapter().getCount() == 10);
            JSONObject cached = JSON.parseObject((String) SPUtils.get(main, "case_data", "no"));
            // Only the first page is cached, not the rows added by load-more.
            assertEquals(10, cached.getJSONArray("result").size());
        } finally {
            // Removing the rows in finally returns the table to its three seeded cases for other
            // tests.
            cases.removeAll(extra);
        }
        // A new start shows the cached first page at once; the server's page 0 then replaces it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = openCaseTab(again);
        // The cached 10 rows show at once without waiting; the server's page 0, now 3 rows, then
        // replaces them.
        assertEquals(10, lv.getAdapter().getCount());
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 3);
    }
}
