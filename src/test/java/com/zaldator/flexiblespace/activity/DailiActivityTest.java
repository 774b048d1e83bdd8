/*
 * Tests DailiActivity, an application form whose area, operator and community pickers depend on
 * each other, against TestServer. Each test logs in its own user through MineFragmentTest.login,
 * so rows in agentApplies stay apart. open() waits for the default community and area. pick()
 * drives a picker popup, and submit() presses the order button and returns the toast it brings.
 * All helpers read the field a, so open() must run before any of them.
 */
package com.zaldator.flexiblespace.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class DailiActivityTest {
    static { TestServer.get(); }
    /**
     * Set by open(); text, type, submit and pick all read it.
     */
    DailiActivity a;

    String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    void type(int id, String t) { ((EditText) a.findViewById(id)).setText(t); }

    DailiActivity open() throws Exception {
        a = Robolectric.buildActivity(DailiActivity.class).setup().get();
        // Blocks until the default community and the full area line are both shown, so later picks
        // and submits start from that state.
        TestServer.waitFor(() -> text(R.id.tv_community).equals("朝阳社区店") && text(R.id.tv_area).equals("北京市 北京市 朝阳区"));
        return a;
    }

    String submit() throws Exception {
        // Clearing the last toast first makes the null check below wait for a new toast rather
        // than return a stale one.
        ShadowToast.reset();
        a.findViewById(R.id.bt_order).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Drags the wheel up to its last item, as a finger does. */
    static void dragToEnd(View wheel) {
        // One gesture built from a single down time: down at y 2000, a move to y 0 one second
        // later, and an up two seconds in. The test relies on this upward drag reaching the last
        // item of these wheels.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Opens a picker and confirms it, after dragging its wheel to the last item if told. */
    void pick(int view, boolean toEnd) {
        a.findViewById(view).performClick();
        // The picker is a PopupWindow, taken from the application's shadow as the most recent one
        // shown.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (toEnd) dragToEnd(pop.findViewById(R.id.wheel_left));
        pop.findViewById(R.id.bt_right_sure).performClick();
    }

    @Test
    public void pickersFollowTheCityAndOperatorConfirmed() throws Exception {
        MineFragmentTest.login("9303", "0", "0.00");
        open();
        pick(R.id.tv_community, true);
        assertEquals("海淀社区店", text(R.id.tv_community));
        // the second operator has no store yet
        pick(R.id.tv_operators, true);
        assertEquals("京北运营商", text(R.id.tv_operators));
        assertEquals("尚未开通", text(R.id.tv_community));
        // 河北省 石家庄市 has one operator with one store, confirmed without scrolling
        pick(R.id.tv_area, true);
        // The operator text changes only after the area change is handled, so the test waits for
        // it instead of asserting at once.
        TestServer.waitFor(() -> text(R.id.tv_operators).equals("石家庄运营商"));
        pick(R.id.tv_operators, false);
        assertEquals("石家庄运营商", text(R.id.tv_operators));
        pick(R.id.tv_community, false);
        assertEquals("长安社区店", text(R.id.tv_community));
        type(R.id.et_name, "张三");
        assertEquals("提交成功，请耐心等待审核！", submit());
        // The application stores the id of the store picked last, 201, not the default 101 seen in
        // submitsTheApplication.
        assertEquals("201", TestServer.server.find("agentApplies", "userid", "9303").getString("communitystoreid"));
    }

    @Test
    public void aFailedSubmissionClosesTheProgressDialog() throws Exception {
        MineFragmentTest.login("9304", "0", "0.00");
        open();
        type(R.id.et_name, "张三");
        // TestServer.answer replaces the go_dailiren handler with one that throws, until the try
        // block closes it. The dialog must be showing right after the click and must close once
        // the failure comes back.
        try (AutoCloseable down = TestServer.answer("go_dailiren", own -> r -> { throw new IllegalStateException("server down"); })) {
            a.findViewById(R.id.bt_order).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void submitsTheApplication() throws Exception {
        JSONObject u = MineFragmentTest.login("9301", "0", "0.00");
        open();
        assertEquals("13900009301", text(R.id.et_phone));
        type(R.id.et_name, "张三");
        assertEquals("提交成功，请耐心等待审核！", submit());
        // A success sets result code 99 for the caller. u is the object MineFragmentTest.login
        // returned, and after the submit its agent field reads 3.
        assertEquals(99, shadowOf(a).getResultCode());
        assertEquals("3", u.getString("agent"));
        assertEquals("101", TestServer.server.find("agentApplies", "userid", "9301").getString("communitystoreid"));
    }

    @Test
    public void checksTheForm() throws Exception {
        MineFragmentTest.login("9302", "3", "0.00");
        open();
        assertEquals("请输入您的名字", submit());
        type(R.id.et_name, "张三");
        // The phone field starts filled from the logged-in user, so it is cleared to reach the
        // empty-phone check.
        type(R.id.et_phone, "");
        assertEquals("请输入您的手机号", submit());
        type(R.id.et_phone, "12345");
        // A five-digit number passes the empty check and fails on format.
        assertEquals("手机号格式不对！", submit());
        type(R.id.et_phone, "13900009302");
        // the server refuses a second application
        assertEquals("您已提交过申请", submit());
        // A refusal leaves the form open.
        assertFalse(a.isFinishing());
        // a city without operators: 河北省 廊坊市
        a.findViewById(R.id.tv_area).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Dragging the left wheel and then the middle wheel to their ends picks the last province
        // and then its last city.
        dragToEnd(pop.findViewById(R.id.wheel_left));
        dragToEnd(pop.findViewById(R.id.wheel_middle));
        pop.findViewById(R.id.bt_right_sure).performClick();
        assertEquals("河北省 廊坊市 广阳区", text(R.id.tv_area));
        TestServer.waitFor(() -> text(R.id.tv_operators).equals("尚未开通"));
        // With no operator, the submit ends in the no-service toast.
        assertEquals("该城市暂无开通服务！", submit());
    }
}
