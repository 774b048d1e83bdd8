/*
 * Covers the mine tab: placeholders and login redirects when logged out, user data, fund, bell and
 * agent cell when logged in, the withdrawal flow through its password dialog and three ways,
 * sharing, the support call and a late fund answer. login puts a user row into the server's users
 * table and saves the same data locally. Because the table keeps that JSONObject, later puts on it
 * change what the server answers, and the tests rely on this. openMine builds a fresh MainActivity
 * and switches to the fourth tab; the small helpers then read the current fragment's view, grid,
 * started intents and latest dialog.
 */
package com.zaldator.flexiblespace.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.DailiActivity;
import com.zaldator.flexiblespace.activity.LoginActivity;
import com.zaldator.flexiblespace.activity.LuruActivity;
import com.zaldator.flexiblespace.activity.MessageActivity;
import com.zaldator.flexiblespace.activity.MyInfosActivity;
import com.zaldator.flexiblespace.activity.RecommendFriendActivity;
import com.zaldator.flexiblespace.activity.TixianActivity;
import com.zaldator.flexiblespace.activity.TixianHistoryActivity;
import com.zaldator.flexiblespace.activity.WithDrawalActivity;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MineFragmentTest {
    static { TestServer.get(); }
    /**
     * The shared server store; tests look up the rows the app writes into it.
     */
    final StubServer s = TestServer.server;
    /**
     * Both fields are replaced on every openMine call, so a reopened tab is read from its new
     * activity.
     */
    MainActivity main;
    MineFragment mine;

    /** A user of this test's own in the server store, logged in as LoginActivity does. */
    public static JSONObject login(String id, String agent, String useable) {
        StubServer s = TestServer.server;
        JSONObject u = new JSONObject();
        // Values are derived from the id: id 9101 gives mobile 13900009101 and id 9104 gives
        // remdnum RC9104, both asserted later. The password 123456 is the one the withdrawal test
        // accepts.
        u.put("id", id); u.put("user_name", "用户" + id); u.put("user_mobile", "1390000" + id); u.put("password", "123456");
        u.put("user_logo", ""); u.put("remdnum", "RC" + id);
        u.put("agent", agent); u.put("useablefund", useable); u.put("fund", "300.00");
        s.table("users").add(u);
        // Round-trips the row through a JSON string into UserInfoMsg, so the locally saved user
        // carries the same fields the server row holds.
        LoginUtils.saveUserinfos(RuntimeEnvironment.getApplication(), JSON.parseObject(u.toJSONString(), UserInfoMsg.class));
        return u;
    }

    void openMine() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.controller_four).performClick();
        // The tab switch does not add the fragment at once, so the test polls for the minefragment
        // tag before casting it.
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("minefragment") != null);
        mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("minefragment");
    }

    View v(int id) { return mine.getView().findViewById(id); }
    String text(int id) { return ((TextView) v(id)).getText().toString(); }
    GridView grid() { return (GridView) v(R.id.gridview); }
    /**
     * Clicks with a null view and then idles the main looper, so whatever the click posted has run
     * before the caller reads the result.
     */
    void clickCell(int pos) { grid().performItemClick(null, pos, pos); shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Builds a fresh row from the adapter instead of reading laid-out children, so no layout pass
     * is needed and the text always reflects the adapter's current data.
     */
    String cell(int pos, int id) { return ((TextView) grid().getAdapter().getView(pos, null, grid()).findViewById(id)).getText().toString(); }
    /**
     * Returns null when nothing new was started, which the assertNull checks depend on.
     */
    Intent next() { return shadowOf(main).getNextStartedActivity(); }
    Dialog dialog() { return ShadowDialog.getLatestDialog(); }
    void click(Dialog d, int id) { d.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * Compares icons by the resource id the drawable was created from, as Robolectric's drawable
     * shadow records it.
     */
    int icon(ImageView iv) { return shadowOf(iv.getDrawable()).getCreatedFromResId(); }

    @Test
    public void loggedOutShowsPlaceholdersAndSendsToLogin() throws Exception {
        openMine();
        assertEquals(View.GONE, v(R.id.tv_tixian).getVisibility());
        assertEquals("", text(R.id.tv_cell_phone));
        v(R.id.civ_mine).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        v(R.id.iv_alarm).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The first three cells all send a logged-out user to LoginActivity with no extras at all.
        for (int pos = 0; pos < 3; pos++) {
            clickCell(pos);
            Intent i = next();
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
            assertNull(i.getExtras());
        }
    }

    @Test
    public void loggedInShowsUserFundBellAndInfo() throws Exception {
        login("9101", "2", "150.00");
        // With this flag set before the tab opens, the bell shows bell_1 below.
        SPUtils.put(RuntimeEnvironment.getApplication(), "MyReceiver", true);
        openMine();
        // Polls until both the fund text and the agent cell show the server's data; the checks
        // below need both.
        TestServer.waitFor(() -> text(R.id.tv_fund).equals("300.00元基金") && cell(2, R.id.tv_item_gridview).equals("录入客户"));
        assertEquals("13900009101", text(R.id.tv_cell_phone));
        assertEquals(View.VISIBLE, v(R.id.tv_tixian).getVisibility());
        // The usable fund is kept in shared preferences under FUND_USEABLE, and the withdrawal
        // checks read it from there.
        assertEquals("150.00", SPUtils.get(main, MineFragment.FUND_USEABLE, ""));
        // the new-message bell, reset by the event MessageActivity posts
        assertEquals(R.mipmap.bell_1, icon((ImageView) v(R.id.iv_alarm)));
        // The icon is checked straight after post, so posting "MyBell" on the default EventBus
        // must have updated it before post returned.
        EventBus.getDefault().post("MyBell");
        assertEquals(R.mipmap.bell, icon((ImageView) v(R.id.iv_alarm)));
        v(R.id.iv_alarm).performClick();
        assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());
        v(R.id.civ_mine).performClick();
        // The avatar starts MyInfosActivity for a result, so the intent is taken from the
        // for-result queue, not the plain one.
        ShadowActivity.IntentForResult info = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyInfosActivity.class.getName(), info.intent.getComponent().getClassName());
        Activity infos = Robolectric.buildActivity(MyInfosActivity.class, info.intent).setup().get();
        assertEquals("13900009101", ((TextView) infos.findViewById(R.id.tv_phone)).getText().toString());
        v(R.id.tv_fund).performClick();
        assertEquals(TixianHistoryActivity.class.getName(), next().getComponent().getClassName());
        clickCell(2);
        assertEquals(LuruActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void agentStateDecidesTheCell() throws Exception {
        JSONObject u = login("9102", "0", "0.00");
        openMine();
        // agentState is private, so reflection reads it. The wait ends only once it has left
        // "no_data", meaning the agent answer has been applied.
        Field state = MineFragment.class.getDeclaredField("agentState");
        state.setAccessible(true);
        TestServer.waitFor(() -> text(R.id.tv_fund).length() > 0 && !"no_data".equals(state.get(mine)));
        assertEquals("成为代理人", cell(2, R.id.tv_item_gridview));
        clickCell(2);
        ShadowActivity.IntentForResult apply = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DailiActivity.class.getName(), apply.intent.getComponent().getClassName());
        // The support library packs the fragment's index into the upper bits of the request code,
        // so only the low 16 bits hold the 99 the fragment asked for.
        assertEquals(99, apply.requestCode & 0xffff);
        // Clears the plain started queue, so the later assertNull sees only the starts made after
        // this point.
        next();
        // the application was sent: the form answers 99 and the cell reloads as under review
        u.put("agent", "3");
        // The row now says agent 3. Returning result 99 through the activity reaches the fragment,
        // which reloads and shows the review marker. Clicking the cell in that state starts
        // nothing.
        shadowOf(main).receiveResult(apply.intent, 99, null);
        TestServer.waitFor(() -> cell(2, R.id.tv_item_gridview2).equals("(审核中)"));
        clickCell(2);
        assertNull(next());
        // the "dailiren" broadcast reloads it too
        u.put("agent", "2");
        // The "dailiren" broadcast makes the fragment reload as well; with agent 2 the cell
        // becomes the customer-entry cell.
        main.sendBroadcast(new Intent("dailiren"));
        TestServer.waitFor(() -> cell(2, R.id.tv_item_gridview).equals("录入客户"));
    }

    @Test
    public void withdrawChecksFundPasswordAndWay() throws Exception {
        JSONObject u = login("9103", "0", "0.50");
        openMine();
        TestServer.waitFor(() -> v(R.id.tv_tixian).getVisibility() == View.VISIBLE);
        v(R.id.tv_tixian).performClick();
        // With 0.50 usable, below the 1 limit, the click only shows a toast and opens no dialog.
        assertEquals("可用基金小于1元，不能提现！", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        u.put("useablefund", "150.00");
        // The row was changed, so a new activity is opened to fetch the fund again; the wait on
        // the preference confirms the new value arrived.
        openMine();
        TestServer.waitFor(() -> SPUtils.get(main, MineFragment.FUND_USEABLE, "").equals("150.00"));
        Intent card = null, ali = null;
        // Every way goes through the same password dialog. An empty field gives a toast, a wrong
        // password leaves the dialog open after the server rejects it, and 123456 closes the
        // dialog.
        for (int way : new int[]{R.id.ll_card, R.id.ll_zfb, R.id.ll_wx}) {
            v(R.id.tv_tixian).performClick();
            click(dialog(), way);
            Dialog pwd = dialog();
            click(pwd, R.id.tv_dialog_sure);
            assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
            ((EditText) pwd.findViewById(R.id.et_password)).setText("wrong");
            click(pwd, R.id.tv_dialog_sure);
            TestServer.waitFor(() -> "密码有误请重试！".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(pwd.isShowing());
            ((EditText) pwd.findViewById(R.id.et_password)).setText("123456");
            click(pwd, R.id.tv_dialog_sure);
            TestServer.waitFor(() -> !pwd.isShowing());
            if (way == R.id.ll_card) {
                card = next();
                assertEquals(WithDrawalActivity.class.getName(), card.getComponent().getClassName());
            } else if (way == R.id.ll_zfb) {
                // A lambda cannot assign a local variable, so a one-element array carries the
                // intent out. The start follows a further answer, hence the wait.
                Intent[] started = new Intent[1];
                TestServer.waitFor(() -> (started[0] = next()) != null);
                ali = started[0];
                assertEquals(TixianActivity.class.getName(), ali.getComponent().getClassName());
                assertEquals(2, ali.getIntExtra("type_tixian", 0));
                assertTrue(ali.getStringExtra("userId").startsWith("2088"));
            } else {
                // The third way sends an auth request with scope snsapi_userinfo rather than
                // starting a screen.
                assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
            }
        }
        // both withdrawals are stored and listed in the history
        Activity t = Robolectric.buildActivity(TixianActivity.class, ali).setup().get();
        ((EditText) t.findViewById(R.id.et_amount)).setText("200");
        t.findViewById(R.id.bt_tixian).performClick();
        // 200 exceeds the 150 usable, so the screen refuses with a toast and stays open.
        assertEquals("提现金额不能大于可提现基金！", ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_amount)).setText("30");
        t.findViewById(R.id.bt_tixian).performClick();
        TestServer.waitFor(t::isFinishing);
        Activity w = Robolectric.buildActivity(WithDrawalActivity.class, card).setup().get();
        ((EditText) w.findViewById(R.id.et_name)).setText("张三");
        ((EditText) w.findViewById(R.id.et_bank)).setText("工商银行");
        ((EditText) w.findViewById(R.id.et_card)).setText("6222000000000000");
        ((EditText) w.findViewById(R.id.et_amount)).setText("20");
        w.findViewById(R.id.bt_tixian).performClick();
        TestServer.waitFor(w::isFinishing);
        // Both withdrawals were deducted from the row: 150.00 - 30 - 20 = 100.00.
        assertEquals("100.00", u.getString("useablefund"));
        Activity h = Robolectric.buildActivity(TixianHistoryActivity.class).setup().get();
        ListView list = (ListView) h.findViewById(R.id.lv_history);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        // The history lists the card withdrawal first and the other second, and the second shows
        // the userId it was started with.
        assertEquals("银行卡提现", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(ali.getStringExtra("userId"), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_phone)).getText().toString());
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals t exactly, in
     * child order, and returns null when none matches. This lets the test click a dialog option by
     * its text.
     */
    static View withText(View v, String t) {
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = withText(((android.view.ViewGroup) v).getChildAt(i), t);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void getFundSharesOrRecommends() throws Exception {
        login("9104", "0", "0.00");
        openMine();
        clickCell(1);
        Dialog select = dialog();
        withText(select.getWindow().getDecorView(), "分享应用获取基金").performClick();
        // Choosing to share replaces the select dialog, so the test waits for a different latest
        // dialog before clicking its ll_wx option.
        TestServer.waitFor(() -> dialog() != select);
        click(dialog(), R.id.ll_wx);
        TestServer.waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> s.find("shares", "uid", "9104") != null);
        // The share record carries the user's remdnum, RC9104 as login derived it.
        assertEquals("RC9104", s.find("shares", "uid", "9104").getString("remdnum"));
        clickCell(1);
        withText(dialog().getWindow().getDecorView(), "推荐好友获取基金").performClick();
        assertEquals(RecommendFriendActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void contactSupportAsksThePhonePermissionThroughTheFragment() throws Exception {
        // Each round opens a fresh MainActivity. The first round denies the permission and the
        // second grants it.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            openMine();
            clickCell(3);
            click(dialog(), R.id.tv_dialog_sure);
            ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.CALL_PHONE, req.requestedPermissions[0]);
            next(); // the system's permission screen
            // The answer is given to the activity, not the fragment, so this checks that the
            // activity forwards it to the fragment's handler.
            main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{answer});
            shadowOf(Looper.getMainLooper()).idle();
        }
        // granted: it dials; denied (the first round): the fragment's own handler offered the settings
        assertEquals(Intent.ACTION_CALL, next().getAction());
        boolean help = false;
        for (Dialog d : ShadowDialog.getShownDialogs())
            help |= d.findViewById(android.R.id.message) != null
                    && main.getString(R.string.string_help_text).equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertTrue(help);
    }

    @Test
    public void fundAnswerLandingAfterTheUserLeftIsDropped() throws Exception {
        login("9105", "0", "150.00");
        // Holds s's monitor while the tab opens and is removed, which per the comment keeps the
        // server's answers waiting. land then lets them arrive, and the preference must still be
        // empty because the answer was dropped.
        synchronized (s) { // the answers wait until the tab is gone
            openMine();
            main.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        }
        ContractFragmentTest.land();
        assertEquals("", SPUtils.get(main, MineFragment.FUND_USEABLE, ""));
    }
}
