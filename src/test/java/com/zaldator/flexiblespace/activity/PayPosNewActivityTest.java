/*
 * Drives PayPosNewActivity against the TestServer stub. The first test seeds an order, opens the
 * screen for it and makes repeated pay attempts, each typing an amount, clicking pay and reading
 * the latest toast. It walks the amount checks in the order the screen applies them. It then
 * selects POS, WeChat and Reapal in turn and checks what reached the server or the next screen.
 * The second test opens an order id the server does not know. Both tests assign the field a before
 * calling pay.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.views.DialogQRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zaldator.flexiblespace.activity.MyOrderActivityTest.order;
import static com.zaldator.flexiblespace.activity.PayPosActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay screen of version-3 orders: the amount checks, the POS QR code, WeChat and Reapal in fen. */
@RunWith(AppTestRunner.class)
public class PayPosNewActivityTest {
    static { TestServer.get(); }

    PayPosNewActivity a;

    /**
     * Reads whatever toast is latest after the click, so it returns a stale text if this click
     * raised none; callers reset the toast between checks that expect the same message.
     */
    String pay(String amount) throws Exception {
        ((TextView) a.findViewById(R.id.et_num)).setText(amount);
        a.findViewById(R.id.btn_to_pay).performClick();
        // The always-true condition only passes once through TestServer.waitFor before the toast
        // is read.
        TestServer.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksTheAmountAndPaysByEachMethod() throws Exception {
        // The amounts asserted below follow from this order: 30000 already paid plus 50000 still
        // due gives the 80000 total in body1, and the 50000 is prefilled in et_num.
        order("92501", "9250", "3", "14", "1", "1", "1", "500", "2", "1", "30000", "3", "0", "50000");
        a = PayPosActivityTest.open(PayPosNewActivity.class, "9250", "92501");
        TestServer.waitFor(() -> text(a, R.id.et_num).equals("50000"));
        assertEquals("80000", text(a, R.id.body1));
        assertEquals("(已付30000元)", text(a, R.id.body12));

        assertEquals("请输入正确的金额！", pay(""));
        // After the reset a null toast cannot equal the message, so the next identical message
        // proves a new toast.
        ShadowToast.reset();
        assertEquals("请输入正确的金额！", pay("1a"));
        ShadowToast.reset();
        // Zero is refused like a malformed amount; no reset follows because the next expected
        // message differs.
        assertEquals("请输入正确的金额！", pay("0"));
        // 80000.01 exceeds the 80000 total by one fen, so the comparison is strict to the fen.
        assertEquals("输入金额不能大于合同总额！", pay("80000.01"));
        // A valid amount with no payment method selected stops at the method check.
        assertEquals("请选择支付方式！", pay("100"));

        a.findViewById(R.id.rl_pos).performClick();
        assertEquals("POS机支付不能低于1元", pay("0.5"));
        pay("100");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogQRCode);
        // The POS payment is stored under the order's acid with the amount as typed, in yuan.
        assertEquals("100", TestServer.server.find("payments", "acid", "92501").getString("amount"));

        a.findViewById(R.id.rl_wx).performClick();
        // Cleared so that waiting for a non-null request proves it came from this payment.
        WXAPIFactory.lastReq = null;
        pay("0.29");
        TestServer.waitFor(() -> WXAPIFactory.lastReq != null);
        // WeChat amounts are stored in fen: 0.29 becomes 29. The payment is found by the id the
        // activity saved under order_payid.
        assertEquals("29", TestServer.server.find("payments", "ordernum", SPUtils.get(a, "order_payid", "")).getString("fen"));

        a.findViewById(R.id.rl_rb).performClick();
        assertEquals("融宝支付不能低于5元", pay("3"));
        pay("19.99");
        Intent rb = shadowOf(a).getNextStartedActivity();
        // Reapal also gets fen: 19.99 becomes the price extra 1999.
        assertEquals("1999", rb.getStringExtra("price"));
        RBPayNewActivity page = Robolectric.buildActivity(RBPayNewActivity.class, rb).setup().get();
        WebView web = page.findViewById(R.id.wview);
        // The Reapal screen builds its URL from uid, acid and the fen price.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/multreapal_pay?uid=9250&acid=92501&price=1999"));
        // The page served for that URL shows the amount converted back to yuan.
        assertTrue(PayPosActivityTest.served(web).contains("金额 19.99 元"));
    }

    @Test
    public void amountIsTakenWithoutTheContractTotalWhenItFailedToLoad() throws Exception {
        a = PayPosActivityTest.open(PayPosNewActivity.class, "9250", "no-such");
        // With no contract total loaded, 100 passes every amount check and stops only at the
        // method check.
        assertEquals("请选择支付方式！", pay("100"));
    }
}
