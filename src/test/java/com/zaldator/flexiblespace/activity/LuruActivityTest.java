/*
 * Tests LuruActivity, a customer entry screen, and the LuruHistoryActivity list it opens. enter()
 * fills in the name and mobile, clears the last toast, commits and returns the new toast. The
 * counters tv_kehu_sub and tv_kehu_shenhe and the total tv_money are read after each entry. Each
 * test logs in its own user id, so the customer rows in TestServer do not mix.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LuruActivityTest {
    static { TestServer.get(); }
    LuruActivity a;

    String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    String enter(String name, String mobile) throws Exception {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(mobile);
        ShadowToast.reset();
        a.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void entersACustomerWithItsChecks() throws Exception {
        MineFragmentTest.login("9401", "2", "0.00");
        a = Robolectric.buildActivity(LuruActivity.class).setup().get();
        // The counters load after setup, so the test waits for the total before reading them.
        TestServer.waitFor(() -> text(R.id.tv_money).equals("0.00"));
        assertEquals("0", text(R.id.tv_kehu_sub));
        assertEquals("0", text(R.id.tv_kehu_shenhe));
        assertEquals("请输入客户姓名！", enter("", "13600009401"));
        // A seven-digit mobile fails the mobile check.
        assertEquals("请输入合法的客户手机号！", enter("钱先生", "1360000"));
        assertEquals("录入成功！", enter("钱先生", "13600009401"));
        // one entered, none approved yet
        assertEquals("1", text(R.id.tv_kehu_sub));
        assertEquals("0", text(R.id.tv_kehu_shenhe));
        // A successful entry clears the name field.
        assertEquals("", text(R.id.et_name));
        // The stored customer is tied to the logged-in user's id.
        assertEquals("9401", TestServer.server.find("customers", "mobile", "13600009401").getString("userid"));
        // Entering the same mobile a second time is refused.
        assertEquals("该客户已被录入", enter("钱先生", "13600009401"));
    }

    @Test
    public void historyIsPaged() throws Exception {
        MineFragmentTest.login("9402", "2", "0.00");
        // Twelve customers for this user are added before the screen opens, each in state 3 with
        // an amount of 10.00 and each with a distinct mobile.
        for (int i = 0; i < 12; i++) {
            JSONObject c = new JSONObject();
            c.put("userid", "9402"); c.put("nickName", "客户" + i); c.put("mobile", "135000094" + (10 + i));
            c.put("intime", "2024-05-01 10:00"); c.put("state", 3); c.put("amount", "10.00");
            TestServer.server.table("customers").add(c);
        }
        a = Robolectric.buildActivity(LuruActivity.class).setup().get();
        // 12 × 10.00 gives the 120.00 total the screen waits for.
        TestServer.waitFor(() -> text(R.id.tv_money).equals("120.00"));
        assertEquals("录入成功！", enter("钱女士", "13600009402"));
        // 13 entered, the 12 approved ones bring their amounts; the new one is under review
        assertEquals("13", text(R.id.tv_kehu_sub));
        assertEquals("12", text(R.id.tv_kehu_shenhe));
        // The new entry is still under review, so it leaves the total unchanged.
        assertEquals("120.00", text(R.id.tv_money));
        a.findViewById(R.id.rl_details).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        LuruHistoryActivity h = Robolectric.buildActivity(LuruHistoryActivity.class, i).setup().get();
        ListView list = (ListView) h.findViewById(R.id.lv_history);
        // The first page holds 10 of the 13 rows.
        TestServer.waitFor(() -> list.getCount() == 10);
        // Row 0 is the new entry, still under review; row 1 is an approved one, showing its amount
        // with a plus sign.
        assertEquals("审核中", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("+10.00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_price)).getText().toString());
        // Selecting the last row and reporting an idle scroll to the list's listener loads the
        // next page, bringing the count to all 13.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.waitFor(() -> list.getCount() == 13);
    }
}
