/*
 * Provides the order, user, row and payment fixtures the other screen tests import, and tests My
 * orders with them. Orders and users are cloned from seeded rows in TestServer, the activity is
 * built with Robolectric, and each asynchronous step is awaited with TestServer.waitFor.
 * PayTask.setResultForTest fixes what Alipay answers and is reset after every test.
 * WXAPIFactory.lastReq records the WeChat request. TestServer.answer wraps a server handler for
 * the span of a try block.
 */
package com.zaldator.flexiblespace.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.utils.HashUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the paged list, its buttons and the deposit pay sheet. */
@RunWith(AppTestRunner.class)
public class MyOrderActivityTest {
    static { TestServer.get(); }

    /** An order of the user in the server store; bills are [model, state, price] triples. */
    public static JSONObject order(String id, String uid, String version, String state, String abandoned, String... bills) {
        // Clones seed order 1003 through JSON text, so nested objects are new. The order_code "FS"
        // + id is what alipayResult's out_trade_no and the pay screen's QR text end with.
        JSONObject o = JSON.parseObject(JSON.toJSONString(TestServer.server.find("orders", "id", "1003")));
        o.put("id", id); o.put("uid", uid); o.put("order_code", "FS" + id); o.put("order_version", version);
        o.put("orderstate", state); o.put("isabandoned", abandoned); o.put("contractprice", "80000");
        JSONArray b = new JSONArray();
        // Only whole triples count. With 3 extras the loop runs only for i = 0, since 3 + 2 < 3
        // fails on the next pass, and 1 or 2 extras give no bills. Titles use the argument index,
        // so they read 款0, 款3, 款6.
        for (int i = 0; i + 2 < bills.length; i += 3)
            b.add(JSON.parseObject("{'paytime':'','title':'款" + i + "','desc':'d','model':'" + bills[i] + "','state':'" + bills[i + 1]
                    + "','price':'" + bills[i + 2] + "','statedesc':'s'}"));
        o.put("bills", b);
        // Returns the very object it added to the table, which tests later edit to change a bill's
        // state.
        TestServer.server.table("orders").add(o);
        return o;
    }

    /** Logs in a user of the test's own (a copy of seeded user 4) as LoginActivity does. */
    public static void login(String id) {
        // Copies seed user 4 under the new id with mobile "1390000" + id, so 9240 gets 13900009240
        // and each test's orders belong to a user no other test uses.
        JSONObject u = JSON.parseObject(TestServer.server.find("users", "id", "4").toJSONString());
        u.put("id", id); u.put("user_mobile", "1390000" + id);
        TestServer.server.table("users").add(u);
        LoginUtils.saveUserinfos(RuntimeEnvironment.getApplication(), JSON.parseObject(u.toJSONString(), UserInfoMsg.class));
    }

    /** The row the list shows at position i, built by the screen's own adapter. */
    static View row(ListView lv, int i) { return lv.getAdapter().getView(i, null, lv); }

    /** Alipay's answer for an order: the fields of its pay request, the sign (the twelfth) padded with "=". */
    static String alipayResult(String acid) {
        // Fixed fields plus out_trade_no "FS" + acid and a sign that depends on acid alone, so the
        // same acid always yields the same answer.
        return "partner=\"p\"&seller_id=\"s\"&out_trade_no=\"FS" + acid + "\"&subject=\"订金\"&body=\"b\"&total_fee=\"500\"&notify_url=\"n\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\""
                + Base64.getEncoder().encodeToString(HashUtils.hash(acid).getBytes()) + "\"&sign_type=\"RSA\"";
    }

    /** Until closed, the server hears of the deposit's payment while the app fetches the Alipay request. */
    static AutoCloseable payDuringAlipay(JSONObject ord) {
        // Wraps the get_order_infos handler. The original reply is computed first, and only then
        // is bill 0 of the given order set to "1". The app therefore still gets the unchanged
        // reply, while later reads see the deposit paid.
        return TestServer.answer("get_order_infos", h -> r -> {
            Object info = h.handle(r);
            ord.getJSONArray("bills").getJSONObject(0).put("state", "1");
            return info;
        });
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. It returns null when
     * nothing matches, which makes sheet's click throw.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps a line of the pay sheet (the latest dialog). */
    static void sheet(String line) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is no longer showing, rather than tapping a dismissed
        // sheet.
        assertTrue(d.isShowing());
        withText(d.getWindow().getDecorView(), line).performClick();
        TestServer.waitFor(() -> true);
    }

    /**
     * Clears any Alipay answer a test set, so the next test starts with none.
     */
    @After
    public void unpaid() { PayTask.setResultForTest(null); }

    MyOrderActivity open(String uid) throws Exception {
        login(uid);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_order);
        TestServer.waitFor(() -> lv.getAdapter().getCount() > 0);
        return a;
    }

    @Test
    public void listsPagesAndOpensTheScreenOfEachButton() throws Exception {
        // Nine orders, 92130 to 92138, carry isabandoned "0", and two carry "1". Row 2 is one of
        // the nine, and it is the row the screen treats as void.
        for (int i = 0; i < 9; i++) order("9213" + i, "9210", "2", "5", "0");
        order("92101", "9210", "2", "18", "1", "1", "1", "500", "3", "0", "50000");
        order("92102", "9210", "3", "14", "1", "1", "1", "500", "2", "0", "30000");
        MyOrderActivity a = open("9210");
        ListView lv = a.findViewById(R.id.lv_order);
        assertEquals(10, lv.getAdapter().getCount());
        // The two orders added last come first: 92102 (version 3), then 92101 (version 2).
        View v3 = row(lv, 0), v2 = row(lv, 1), dead = row(lv, 2);
        assertEquals("FS92102", ((TextView) v3.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("待付款", ((TextView) v3.findViewById(R.id.tv_order_state)).getText().toString());
        assertEquals("付款", ((TextView) v2.findViewById(R.id.bt_first_money)).getText().toString());
        assertEquals(View.INVISIBLE, dead.findViewById(R.id.bt_first_money).getVisibility());

        // the next page when the list is scrolled to its end, then "no more"
        lv.layout(0, 0, 480, 100000);
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // The tall layout above puts the list's end on screen, so the idle callback asks for page
        // two and the eleventh order.
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 11);
        lv.layout(0, 0, 480, 100001);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        // a pull released past the header: the library hands the frame to the screen's PtrHandler
        Field h = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        h.setAccessible(true);
        ((PtrHandler) h.get(a.findViewById(R.id.refreshlayout))).onRefreshBegin(a.findViewById(R.id.refreshlayout));
        // A refresh reloads only the first page, which takes the list from 11 rows back to 10.
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 10);

        dead.findViewById(R.id.bt_progress).performClick();
        assertEquals("此订单已作废！", ShadowToast.getTextOfLatestToast());
        v2.findViewById(R.id.bt_progress).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("92101", i.getStringExtra("acid"));
        assertEquals(18, i.getIntExtra("orderstate", 0));
        v2.findViewById(R.id.bt_bill).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBillActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("order_version"));
        // the pay screen follows the order version
        v2.findViewById(R.id.bt_first_money).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(PayPosActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("92101", i.getStringExtra("order_id"));
        v3.findViewById(R.id.bt_first_money).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(PayPosNewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("92102", i.getStringExtra("order_id"));
    }

    @Test
    public void depositPaySheetGoesThroughTheStandInsAndStaysUnpaid() throws Exception {
        // One unpaid 500 deposit on a version 3 order at state 0.
        JSONObject ord = order("92201", "9220", "3", "0", "1", "1", "0", "500");
        MyOrderActivity a = open("9220");
        ListView lv = a.findViewById(R.id.lv_order);
        View r = row(lv, 0);
        assertEquals("支付订金", ((TextView) r.findViewById(R.id.bt_first_money)).getText().toString());

        r.findViewById(R.id.bt_first_money).performClick();
        sheet("支付宝支付");
        TestServer.waitFor(() -> "取消支付！".equals(ShadowToast.getTextOfLatestToast()));
        // The request the app handed to Alipay names the order by its code.
        assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"FS92201\""));

        // A 9000 status with no "result" entry still ends in the failure toast.
        Map<String, String> ok = new HashMap<>();
        ok.put("resultStatus", "9000");
        PayTask.setResultForTest(ok);
        r.findViewById(R.id.bt_first_money).performClick();
        sheet("支付宝支付");
        TestServer.waitFor(() -> "支付失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));

        WXAPIFactory.lastReq = null;
        r.findViewById(R.id.bt_first_money).performClick();
        sheet("微信支付");
        TestServer.waitFor(() -> WXAPIFactory.lastReq != null);
        // The WeChat flow stores the server's payment number under order_payid, and the payment it
        // names belongs to this order.
        String num = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "order_payid", "");
        assertEquals("92201", TestServer.server.find("payments", "ordernum", num).getString("acid"));
        assertEquals("Sign=WXPay", ((PayReq) WXAPIFactory.lastReq).packageValue);
        assertEquals("0", ord.getJSONArray("bills").getJSONObject(0).getString("state"));

        // With the deposit at "3" the sheet refuses payment with the refund-review toast; at "1"
        // it gives the already-paid toast.
        ord.getJSONArray("bills").getJSONObject(0).put("state", "3");
        r.findViewById(R.id.bt_first_money).performClick();
        sheet("微信支付");
        TestServer.waitFor(() -> "订金退款审核中，不可再次支付".equals(ShadowToast.getTextOfLatestToast()));
        ord.getJSONArray("bills").getJSONObject(0).put("state", "1");
        r.findViewById(R.id.bt_first_money).performClick();
        sheet("支付宝支付");
        TestServer.waitFor(() -> "您已经支付订金了".equals(ShadowToast.getTextOfLatestToast()));

        // Alipay's answer, sign intact, is taken by the server, which heard of the payment meanwhile
        ord.getJSONArray("bills").getJSONObject(0).put("state", "0");
        // Adds the signed result to the same ok map handed to PayTask.setResultForTest above.
        ok.put("result", alipayResult("92201"));
        try (AutoCloseable paid = payDuringAlipay(ord)) {
            r.findViewById(R.id.bt_first_money).performClick();
            sheet("支付宝支付");
            // Once the deposit is paid, the reloaded row's deposit button shows no text.
            TestServer.waitFor(() -> "".equals(((TextView) row(lv, 0).findViewById(R.id.bt_first_money)).getText().toString()));
        }
    }
}
