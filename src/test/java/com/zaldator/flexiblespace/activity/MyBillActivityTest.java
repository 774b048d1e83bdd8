/*
 * Checks the bill list of one order. Each test seeds an order with MyOrderActivityTest.order and
 * opens MyBillActivity with the extras My orders passes. It then inspects rows that the screen's
 * own adapter builds through row(). Paying goes through the PayTask and WXAPIFactory test hooks,
 * and payDuringAlipay makes the server report the deposit paid while Alipay is in progress. Tests
 * edit the returned order object and reopen the screen to see what the server answers next.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.zaldator.flexiblespace.activity.MyOrderActivityTest.order;
import static com.zaldator.flexiblespace.activity.MyOrderActivityTest.row;
import static com.zaldator.flexiblespace.activity.MyOrderActivityTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My bill: the bill list of an order, paying a bill, and the deposit row (pay or refund). */
@RunWith(AppTestRunner.class)
public class MyBillActivityTest {
    static { TestServer.get(); }

    /** Opens the bills of an order as My orders' bill button does, once the list has loaded. */
    MyBillActivity open(JSONObject ord) throws Exception {
        MyOrderActivityTest.login(ord.getString("uid"));
        // The order keeps its state as a string; getIntValue turns "18" into the int extra the
        // screen reads.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MyBillActivity.class)
                .putExtra("order_version", ord.getString("order_version")).putExtra("acid", ord.getString("id"))
                .putExtra("orderstate", ord.getIntValue("orderstate"));
        MyBillActivity a = Robolectric.buildActivity(MyBillActivity.class, in).setup().get();
        ListView lv = a.findViewById(R.id.lv_bill);
        // Returns once rows arrived or the empty view shows, so an order without bills also opens.
        TestServer.waitFor(() -> lv.getAdapter().getCount() > 0 || a.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        return a;
    }

    static Button pay(MyBillActivity a, int i) { return row(a.findViewById(R.id.lv_bill), i).findViewById(R.id.bt_bill_pay); }

    @Test
    public void listsBillsAndPaysALaterBillOnThePayScreenOfTheOrderVersion() throws Exception {
        // The bills are a paid 500 deposit (model 1), a paid 50000 bill (model 2) and an unpaid
        // 50000 bill (model 3). Only row 2 offers to pay, and row 0 hides its amount.
        JSONObject ord = order("92301", "9230", "2", "18", "1", "1", "1", "500", "2", "1", "50000", "3", "0", "50000");
        MyBillActivity a = open(ord);
        ListView lv = a.findViewById(R.id.lv_bill);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.tv_bill_money).getVisibility());
        assertEquals(View.GONE, pay(a, 0).getVisibility());
        assertEquals(View.GONE, pay(a, 1).getVisibility());
        assertEquals("50000", ((TextView) row(lv, 2).findViewById(R.id.tv_bill_money)).getText().toString());
        assertEquals("支付", pay(a, 2).getText().toString());
        pay(a, 2).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PayPosActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("92301", i.getStringExtra("order_id"));

        // Version "3" sends the same bill's pay button to PayPosNewActivity instead.
        ord.put("order_version", "3");
        a = open(ord);
        pay(a, 2).performClick();
        assertEquals(PayPosNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // No triples follow, so the order has no bills and the empty view shows.
        a = open(order("92302", "9230", "2", "5", "1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void depositRowPaysThroughTheStandInsOrAsksForARefund() throws Exception {
        // One unpaid 500 deposit on a version 3 order at state 5.
        JSONObject ord = order("92311", "9231", "3", "5", "1", "1", "0", "500");
        MyBillActivity a = open(ord);
        assertEquals("支付", pay(a, 0).getText().toString());
        pay(a, 0).performClick();
        // No Alipay result is set yet, which the screen reports with the cancelled-payment toast.
        sheet("支付宝支付");
        TestServer.waitFor(() -> "取消支付！".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the wait below passes only on a request made by this tap.
        WXAPIFactory.lastReq = null;
        pay(a, 0).performClick();
        sheet("微信支付");
        TestServer.waitFor(() -> WXAPIFactory.lastReq != null);
        // Starting the WeChat payment leaves the deposit unpaid on the server.
        assertEquals("0", ord.getJSONArray("bills").getJSONObject(0).getString("state"));

        // Alipay's answer, sign intact, is taken by the server, which heard of the payment meanwhile
        Map<String, String> ok = new HashMap<>();
        ok.put("resultStatus", "9000");
        ok.put("result", MyOrderActivityTest.alipayResult("92311"));
        PayTask.setResultForTest(ok);
        // An effectively final copy for the lambda, since a is reassigned below; shown serves the
        // same purpose later.
        MyBillActivity paying = a;
        try (AutoCloseable paid = MyOrderActivityTest.payDuringAlipay(ord)) {
            pay(a, 0).performClick();
            sheet("支付宝支付");
            // A paid deposit turns the pay button into the refund request.
            TestServer.waitFor(() -> "退款申请".equals(pay(paying, 0).getText().toString()));
        } finally {
            // Cleared even when the block fails, so the answer never reaches a later test.
            PayTask.setResultForTest(null);
        }

        a = open(ord);
        Button b = pay(a, 0);
        assertEquals("退款申请", b.getText().toString());
        b.performClick();
        // The button is disabled at once, before the server answers.
        assertFalse(b.isEnabled());
        TestServer.waitFor(() -> "申请退款请求已发送，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        // The refund request sets the deposit's state to "3". The row shows that state as under
        // review and keeps the button disabled.
        assertEquals("3", ord.getJSONArray("bills").getJSONObject(0).getString("state"));
        MyBillActivity shown = a;
        TestServer.waitFor(() -> "退款审核中".equals(((TextView) row(shown.findViewById(R.id.lv_bill), 0).findViewById(R.id.tv_bill_audit)).getText().toString()));
        assertFalse(pay(a, 0).isEnabled());

        // At state 12 the paid deposit is refused a refund with a toast instead.
        a = open(order("92312", "9231", "3", "12", "1", "1", "1", "500"));
        pay(a, 0).performClick();
        TestServer.waitFor(() -> "已签订合同，不可退订金".equals(ShadowToast.getTextOfLatestToast()));
    }
}
