/*
 * Tests the order progress screen. copy() clones a seeded order under a new id. open() saves a
 * logged-in user and starts MyDynamicActivity with the extras My orders passes. tab() walks the
 * stage tabs until the wanted fragment is resumed. The header and the bottom buttons are checked
 * by the intents they start, the toasts they show or the call dialog they open. The pager only
 * gets pages for stages the order has reached, while the tab strip always has six entries.
 */
package com.zaldator.flexiblespace.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.fragment.AcceptanceFragment;
import com.zaldator.flexiblespace.fragment.AmountRoomFragment;
import com.zaldator.flexiblespace.fragment.ContractFragment;
import com.zaldator.flexiblespace.fragment.PlanFragment;
import com.zaldator.flexiblespace.fragment.ProgressFragment;
import com.zaldator.flexiblespace.fragment.ReturnVisitFragment;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.views.LazyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order progress: header, stage tabs and the four buttons. */
@RunWith(AppTestRunner.class)
public class MyDynamicActivityTest {
    static { TestServer.get(); }

    /** A fresh copy of a seeded order under a new id, so each test starts from the seed. */
    public static String copy(String from, String id) {
        // Round-trips the seed through JSON text, so the copy shares no nested objects with it and
        // later edits leave the seed as it was.
        JSONObject o = (JSONObject) JSON.parse(TestServer.server.find("orders", "id", from).toJSONString());
        o.put("id", id);
        TestServer.server.table("orders").add(o);
        return id;
    }

    /** Logs in user 1 as LoginActivity does and opens the progress of an order as My orders does. */
    public static MyDynamicActivity open(String acid, String version, int state) throws Exception {
        // These fields are what the header shows as name and phone.
        UserInfoMsg u = new UserInfoMsg();
        u.setId("1");
        u.setUser_name("张三");
        u.setUser_mobile("13800000001");
        u.setUser_logo("");
        LoginUtils.saveUserinfos(RuntimeEnvironment.getApplication(), u);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDynamicActivity.class);
        Bundle b = new Bundle();
        // A null version leaves the extra out entirely.
        if (version != null) b.putString("order_version", version);
        b.putString("acid", acid);
        b.putInt("orderstate", state);
        intent.putExtras(b);
        final MyDynamicActivity a = Robolectric.buildActivity(MyDynamicActivity.class, intent).setup().get();
        // Polls until the pager has pages. The always-true wait after it is the same idiom tab()
        // uses after each tap.
        TestServer.waitFor(() -> ((LazyViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
        TestServer.waitFor(() -> true);
        return a;
    }

    /** Taps the stage tabs in turn until the given stage's page shows, and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MyDynamicActivity a, Class<T> cls) throws Exception {
        LazyViewPager pager = a.findViewById(R.id.viewPager);
        // Taken before any tap and used only in the failure message.
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        // Bounded by the pager's page count, not the tab count, so tabs past the reached stages
        // are never tapped.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs(a).getChildAt(i).performClick();
            TestServer.waitFor(() -> true);
            // Only a resumed fragment with a view matches, so an instance that exists but is not
            // the shown page is passed over.
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (cls.isInstance(f) && f.getView() != null && f.isResumed()) {
                    TestServer.waitFor(() -> true);
                    return (T) f;
                }
        }
        // Reached when no page of the given class showed after every page's tab was tapped.
        throw new AssertionError("no tab " + cls.getSimpleName() + " in " + all);
    }

    /**
     * The tab views sit in the single child of category_tab, not in category_tab itself.
     */
    static ViewGroup tabs(MyDynamicActivity a) { return (ViewGroup) ((ViewGroup) a.findViewById(R.id.category_tab)).getChildAt(0); }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    @Test
    public void showsHeaderTabsAndButtons() throws Exception {
        // Order 1003 is copied to 102001 with version 2 and state 18, so all six stages get pages.
        MyDynamicActivity a = open(copy("1003", "102001"), "2", 18);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_layout_container).getVisibility());
        assertEquals("张三", text(a.getWindow().getDecorView(), R.id.tv_name_dynamic));
        assertEquals("13800000001", text(a.getWindow().getDecorView(), R.id.tv_phone));
        assertEquals("全包整装", text(a.getWindow().getDecorView(), R.id.tv_package));
        assertEquals("已付50000元", text(a.getWindow().getDecorView(), R.id.tv_pay_info));
        assertEquals(6, tabs(a).getChildCount());
        assertEquals(6, ((LazyViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
        View visit = tab(a, ReturnVisitFragment.class).getView();
        assertEquals("预约成功", text(visit, R.id.tv_visit_1));
        assertEquals("如有疑问请拨打400-000-0000咨询", text(visit, R.id.tv_contract_msg));
        assertEquals("北京城区运营商", text(visit, R.id.tv_operators));
        assertEquals("朝阳社区店", text(visit, R.id.tv_community));
        View room = tab(a, AmountRoomFragment.class).getView();
        assertEquals("李工", text(room, R.id.tv_project_name_1));
        assertEquals("2024-01-01", text(room, R.id.tv_date));
        assertEquals("现场照片", text(room, R.id.tv_amount_pic));
        room.findViewById(R.id.ll_tell).performClick();
        assertEquals("tel:13900000000", shadowOf(a).getNextStartedActivity().getDataString());
        // Each call throws if its stage never becomes the shown page.
        tab(a, PlanFragment.class);
        tab(a, ContractFragment.class);
        tab(a, ProgressFragment.class);
        tab(a, AcceptanceFragment.class);

        // The package row opens LookPackageActivity with the large image and an HTML page whose
        // URL carries the order id.
        a.findViewById(R.id.ll_package).performClick();
        Intent look = shadowOf(a).getNextStartedActivity();
        assertEquals(LookPackageActivity.class.getName(), look.getComponent().getClassName());
        assertTrue(look.getStringExtra("img").endsWith("/img/package_big.png"));
        assertTrue(look.getStringExtra("htmlurl").endsWith("/html/package.html?acid=102001"));

        // The bill screen receives the acid, version and state this screen was started with.
        a.findViewById(R.id.ll_payment).performClick();
        Intent bill = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals("102001", bill.getStringExtra("acid"));
        assertEquals("2", bill.getStringExtra("order_version"));
        assertEquals(18, bill.getIntExtra("orderstate", 0));

        // At state 18 the listing exists, so this row opens ListlingDetailActivity rather than
        // giving the toast shown below state 11.
        a.findViewById(R.id.ll_list).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(ListlingDetailActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getStringExtra("listurl").endsWith("/html/list.html?acid=102001"));

        // call the advisor: the dialog shows the server's number; without the permission it is asked for
        a.findViewById(R.id.ll_advice).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13900000000", text(call.getWindow().getDecorView(), R.id.tv_call_number));
        // CALL_PHONE has not been granted, so confirming asks for it instead of calling.
        call.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Hands back a grant for request code 13, after which the screen starts the ACTION_CALL
        // intent.
        a.onRequestPermissionsResult(13, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
    }

    @Test
    public void onlyReachedStagesGetPages() throws Exception {
        // order 1001 has reached return visit, measuring and plan: three pages; the later tabs do nothing
        // its package is of personal design ("yes2"), which only points to the designer, whose number is the order's
        MyDynamicActivity a = open(copy("1001", "102002"), "2", 8);
        a.findViewById(R.id.ll_package).performClick();
        assertEquals("个性定制，详情请联系设计师！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.ll_advice).performClick();
        // The number now comes from the order, not the one shown for order 1003.
        assertEquals("13900000001", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_call_number));
        // a package not chosen yet ("no", order 1002) ignores the tap
        MyDynamicActivity none = open(copy("1002", "102003"), "3", 12);
        // Cleared so a toast from the earlier screen can't be taken for one from this tap.
        ShadowToast.reset();
        none.findViewById(R.id.ll_package).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(none).getNextStartedActivity());
        // Back on the first screen: three pages against six tabs.
        LazyViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(6, tabs(a).getChildCount());
        tabs(a).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Tab 3 has no page, so the pager stays on item 2.
        tabs(a).getChildAt(3).performClick();
        assertEquals(2, pager.getCurrentItem());
        // below state 11 there is no listing yet
        a.findViewById(R.id.ll_list).performClick();
        assertEquals("暂无清单", ShadowToast.getTextOfLatestToast());
    }
}
