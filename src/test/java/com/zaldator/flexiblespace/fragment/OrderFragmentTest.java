/*
 * Tests the booking tab: openTab builds MainActivity, switches to the third tab and waits until
 * the store, button and area texts from the server are shown, then keeps the fragment's view in
 * root. pick opens a picker popup, read through reflection on the fragment's private field, and
 * turns its wheel with touch events before confirming. submit clicks book and returns the latest
 * toast. The tests cover the order of the input checks, the store list following the chosen
 * operator and city, pickers starting at the top, and a failed request closing the loading dialog.
 */
package com.zaldator.flexiblespace.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.AppointmentActivity;
import com.zaldator.flexiblespace.activity.MyOrderActivityTest;
import com.zaldator.flexiblespace.activity.RulesActivity;
import com.zaldator.flexiblespace.views.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The booking tab: texts and pickers from the server, the terms page, the checks and the submit. */
@RunWith(AppTestRunner.class)
public class OrderFragmentTest {
    static { TestServer.get(); }

    MainActivity main;
    View root;

    void openTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.controller_three).performClick();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("orderfragment") != null
                && text(R.id.tv_community).equals("朝阳社区店") && text(R.id.bt_order).equals("立即预约")
                && !text(R.id.tv_area).isEmpty());
        root = main.getSupportFragmentManager().findFragmentByTag("orderfragment").getView();
    }

    String text(int id) {
        // While openTab is still polling, root is null, so the window's decor view is searched; a
        // view that does not exist yet yields "" instead of throwing.
        View v = (root != null ? root : main.getWindow().getDecorView()).findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /**
     * Writes straight into the field, with no typing events.
     */
    void set(int id, String s) { ((TextView) root.findViewById(id)).setText(s); }

    String submit() throws Exception {
        root.findViewById(R.id.bt_order).performClick();
        TestServer.waitFor(() -> true);
        // Returns whatever toast is latest; a click that shows no new toast returns the previous
        // one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a picker's text, turns its wheel to the item as a finger would, and confirms. */
    View pick(int textId, String windowField, int wheelId, int item) throws Exception {
        root.findViewById(textId).performClick();
        Field f = OrderFragment.class.getDeclaredField(windowField);
        f.setAccessible(true);
        PopupWindow w = (PopupWindow) f.get(main.getSupportFragmentManager().findFragmentByTag("orderfragment"));
        assertTrue(w.isShowing());
        View pop = w.getContentView();
        WheelView wheel = pop.findViewById(wheelId);
        // Width is fixed at 480 and height left unspecified, so the wheel reports its natural
        // height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Each item is one fifth of the measured height; the division runs first, so a 500 px
        // wheel and item 1 give a drag of 100 px.
        int dy = wheel.getMeasuredHeight() / 5 * item;
        long t = SystemClock.uptimeMillis();
        // Drags up by dy from y 1000, then holds still until t + 2000 before lifting. The wheel
        // therefore settles where it was dragged, and the assertion then confirms the selection
        // before sure is pressed.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 1000 - dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 1000 - dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2010, MotionEvent.ACTION_UP, 10, 1000 - dy, 0));
        assertEquals(item, wheel.getCurrentItem());
        pop.findViewById(R.id.bt_right_sure).performClick();
        return pop;
    }

    @Test
    public void booksWithTheChosenStoreAndOpensTheSuccessPage() throws Exception {
        MyOrderActivityTest.login("9201");
        openTab();
        // These defaults come from the server before the user picks anything.
        assertEquals("北京市 北京市 朝阳区", text(R.id.tv_area));
        assertEquals("北京城区运营商", text(R.id.tv_operators));
        assertEquals("13900009201", text(R.id.et_phone));

        root.findViewById(R.id.tv_question).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(TestServer.server.host() + "/html/terms.html", terms.getStringExtra("terms_gotourl"));

        pick(R.id.tv_community, "communityPopWindow", R.id.wheel_left, 1);
        assertEquals("海淀社区店", text(R.id.tv_community));
        set(R.id.et_name, "王五");
        submit();
        // The booking answer arrives asynchronously, so the test waits for the started activity
        // before reading it.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), next.getComponent().getClassName());
        JSONObject ord = TestServer.server.find("orders", "id", next.getStringExtra("orderid"));
        assertEquals("9201", ord.getString("uid"));
        assertEquals("王五", ord.getString("username"));
        // 11 and 102 are the ids the server store holds for the default operator and the picked
        // store.
        assertEquals("11", ord.getString("operators_id"));
        assertEquals("102", ord.getString("community_id"));
        assertEquals("北京市 北京市 朝阳区", ord.getString("location"));
    }

    /** The checks in their order, then a store list that must follow the operator and the city chosen. */
    @Test
    public void checksAndStoresFollowTheOperatorAndCity() throws Exception {
        openTab();
        // The checks run in a fixed order, and each submit fixes one field: empty name, special
        // character, emoji, empty phone, then phone format.
        assertEquals("请输入您的名字", submit());
        set(R.id.et_name, "张#三");
        assertEquals("姓名不能含有特殊符号！", submit());
        set(R.id.et_name, "张\uD83D\uDE00");
        assertEquals("姓名不能含有表情符号！", submit());
        set(R.id.et_name, "赵六");
        assertEquals("请输入您的手机号", submit());
        set(R.id.et_phone, "12345");
        assertEquals("手机号格式不对！", submit());
        set(R.id.et_phone, "13912345678");

        pick(R.id.tv_operators, "operatorsPopWindow", R.id.wheel_left, 1);
        assertEquals("京北运营商", text(R.id.tv_operators));
        // This operator has no store, so the store text becomes the not-open text and booking is
        // refused.
        assertEquals("尚未开通", text(R.id.tv_community));
        assertEquals("该城市暂无开通服务！", submit());

        pick(R.id.tv_area, "areaPopWindow", R.id.wheel_left, 1);
        assertEquals("河北省 石家庄市 长安区", text(R.id.tv_area));
        // Changing the city reloads the operators from the server, hence the wait; the store list
        // then follows the new operator.
        TestServer.waitFor(() -> text(R.id.tv_operators).equals("石家庄运营商"));
        assertEquals("长安社区店", text(R.id.tv_community));
        submit();
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        JSONObject ord = TestServer.server.find("orders", "id", shadowOf(main).getNextStartedActivity().getStringExtra("orderid"));
        assertEquals("21", ord.getString("operators_id"));
        assertEquals("201", ord.getString("community_id"));
        assertEquals("13912345678", ord.getString("mobile"));
    }

    /** A store chosen further down the first city's list, then a city with one store: both pickers start at the top. */
    @Test
    public void pickersStartAtTheTopAfterTheCityChanges() throws Exception {
        openTab();
        pick(R.id.tv_community, "communityPopWindow", R.id.wheel_left, 1);
        pick(R.id.tv_area, "areaPopWindow", R.id.wheel_left, 1);
        TestServer.waitFor(() -> text(R.id.tv_operators).equals("石家庄运营商"));
        // Picking item 0 means a drag of zero, so pick's assertion passes only if each wheel
        // already starts at the top after the city change.
        pick(R.id.tv_operators, "operatorsPopWindow", R.id.wheel_left, 0);
        pick(R.id.tv_community, "communityPopWindow", R.id.wheel_left, 0);
        assertEquals("石家庄运营商", text(R.id.tv_operators));
        assertEquals("长安社区店", text(R.id.tv_community));
    }

    @Test
    public void aFailedBookingClosesTheLoadingDialog() throws Exception {
        openTab();
        set(R.id.et_name, "赵六");
        set(R.id.et_phone, "13912345678");
        OkHttpClient online = OkHttpUtils.getOkHttpClient();
        // Swaps in a client whose interceptor throws IOException on every call, so the booking
        // fails. finally restores the original client because OkHttpUtils keeps it globally for
        // later tests.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> { throw new IOException("offline"); }).build());
        try {
            root.findViewById(R.id.bt_order).performClick();
            // The loading dialog must be showing right after the click and must close once the
            // failure lands.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("预约失败，请重试！", ShadowToast.getTextOfLatestToast());
        } finally {
            OkHttpUtils.initClient(online);
        }
    }
}
