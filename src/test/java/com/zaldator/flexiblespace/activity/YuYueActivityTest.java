/*
 * Logs a user in, opens YuYueActivity for a shequ_id, checks that the phone is prefilled from the
 * login, enters a name and submits. An unknown id gets a failure toast. A known id creates an
 * order on the server and starts the next screen with its orderid. That screen is then opened as
 * AppointmentActivity to check the deposit it shows.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zaldator.flexiblespace.activity.PayPosActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Booking at a store (the sub-station's book button) and the booking success page it opens. */
@RunWith(AppTestRunner.class)
public class YuYueActivityTest {
    static { TestServer.get(); }

    /**
     * The phone assertion holds only after MyOrderActivityTest.login has run for this user.
     */
    YuYueActivity book(String shequId, String name) throws Exception {
        YuYueActivity a = Robolectric.buildActivity(YuYueActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YuYueActivity.class).putExtra("shequ_id", shequId)).setup().get();
        assertEquals("13900009260", text(a, R.id.et_phone));
        ((TextView) a.findViewById(R.id.et_name)).setText(name);
        a.findViewById(R.id.bt_order).performClick();
        return a;
    }

    @Test
    public void booksAtTheStoreAndShowsTheSuccessPage() throws Exception {
        MyOrderActivityTest.login("9260");
        YuYueActivity a = book("no", "孙七");
        // No store matches the id no, so the booking fails with a toast.
        TestServer.waitFor(() -> "预约失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));

        a = book("201", "孙七");
        // The copy is needed because the lambda below needs a variable that is effectively final.
        YuYueActivity b = a;
        // Peeking leaves the intent queued, so the next line can still take it.
        TestServer.waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        JSONObject ord = TestServer.server.find("orders", "id", next.getStringExtra("orderid"));
        assertEquals("9260", ord.getString("uid"));
        // The order records the store's operator and community as well as the user.
        assertEquals("21", ord.getString("operators_id"));
        assertEquals("201", ord.getString("community_id"));

        // the success page shows this order's deposit
        ord.getJSONArray("bills").getJSONObject(0).put("price", "800");
        AppointmentActivity ok = Robolectric.buildActivity(AppointmentActivity.class, next).setup().get();
        TestServer.waitFor(() -> text(ok, R.id.tv_top).equals("预约成功"));
        assertEquals("定金：800元", text(ok, R.id.tv_price));
        assertEquals("400-000-0000", text(ok, R.id.tv_tel));
    }
}
