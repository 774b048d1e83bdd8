/*
 * Tests the pay screen that version 2 orders open. open() logs in the order's user and starts the
 * screen with an order_id extra, then waits for the phone text or the empty view. Picking a method
 * toggles the QR code and the pay button. WeChat goes through the server's payment record and the
 * WXAPIFactory hook. Reapal hands over to RBPayActivity, whose web page served() fetches from the
 * server. A local broadcast ends the flow with the success dialog.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.utils.HashUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.views.DialogPosSucce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zaldator.flexiblespace.activity.MyOrderActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay screen of older orders: POS QR code, WeChat, Reapal, and the Reapal page it opens. */
@RunWith(AppTestRunner.class)
public class PayPosActivityTest {
    static { TestServer.get(); }

    /**
     * Takes the activity class as a parameter. The wait accepts either a filled phone text or the
     * empty view, so an unknown order also returns.
     */
    static <A extends android.app.Activity> A open(Class<A> c, String uid, String acid) throws Exception {
        MyOrderActivityTest.login(uid);
        A a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("order_id", acid)).setup().get();
        TestServer.waitFor(() -> text(a, R.id.tv_phone).length() > 0 || a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The page the web view was last pointed at, as the server answers it (an error status throws). */
    static String served(WebView w) throws Exception {
        // Reads the whole body: the \\A delimiter matches only at the start of input, so next()
        // returns everything. An empty body would make next() throw.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(shadowOf(w).getLastLoadedUrl()).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void paysByQrCodeWeChatOrReapal() throws Exception {
        // The 500 deposit is paid and a 50000 bill (model 3) is open, so the screen asks for
        // ￥50000.
        JSONObject ord = order("92401", "9240", "2", "18", "1", "1", "1", "500", "3", "0", "50000");
        PayPosActivity a = open(PayPosActivity.class, "9240", "92401");
        TestServer.waitFor(() -> text(a, R.id.tv_num).length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.sview).getVisibility());
        assertEquals("￥50000", text(a, R.id.tv_num));
        assertEquals("400-000-0000", text(a, R.id.tv_phone));
        a.findViewById(R.id.btn_to_pay).performClick();
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());

        // The POS choice shows a QR code whose text ends in the order code FS92401 and hides the
        // pay button.
        a.findViewById(R.id.rl_pos).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_erwei).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_to_pay).getVisibility());
        assertTrue(text(a, R.id.tv_infos).endsWith("FS92401"));

        a.findViewById(R.id.rl_wx).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_to_pay).getVisibility());
        WXAPIFactory.lastReq = null;
        a.findViewById(R.id.btn_to_pay).performClick();
        TestServer.waitFor(() -> WXAPIFactory.lastReq != null);
        // Looks up the payment whose number the app saved; 50000 yuan is 5000000 fen.
        JSONObject p = TestServer.server.find("payments", "ordernum", SPUtils.get(a, "order_payid", ""));
        assertEquals("92401", p.getString("acid"));
        assertEquals("5000000", p.getString("fen"));
        PayReq req = (PayReq) WXAPIFactory.lastReq;
        // The prepay id comes from the server. The next assertion recomputes the sign from the
        // request's fields in key order, appends &key= and the merchant key, hashes and uppercases
        // the result, so any changed field breaks the match.
        assertTrue(req.prepayId.startsWith("wx"));
        // signed by the server, with the merchant key that the app doesn't hold
        assertEquals(HashUtils.hash("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=stub-merchant-key").toUpperCase(), req.sign);

        a.findViewById(R.id.rl_rb).performClick();
        a.findViewById(R.id.btn_to_pay).performClick();
        // Choosing Reapal starts the next screen and finishes this one.
        Intent rb = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        // The captured intent starts RBPayActivity, whose web view loads the server's reapal_pay
        // page for this user and order.
        RBPayActivity page = Robolectric.buildActivity(RBPayActivity.class, rb).setup().get();
        WebView web = page.findViewById(R.id.wview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/reapal_pay?uid=9240&acid=92401"));
        // the stub's Reapal page, with the instalment due (the deposit is paid)
        assertTrue(served(web).contains("金额 50000 元"));
        HZDetailActivityTest.followsOnlyOwnLinks(page, web);
        // Opening the page leaves the instalment unpaid.
        assertEquals("0", ord.getJSONArray("bills").getJSONObject(1).getString("state"));

        // An unknown order id gets the empty view.
        PayPosActivity none = open(PayPosActivity.class, "9240", "no-such");
        TestServer.waitFor(() -> none.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // the app's own word that the payment went through
        LocalBroadcastManager.getInstance(none).sendBroadcastSync(new Intent("guos"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPosSucce);
    }
}
