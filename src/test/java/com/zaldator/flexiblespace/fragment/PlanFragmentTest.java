/*
 * Opens MyDynamicActivity on a copied order through MyDynamicActivityTest's helpers, takes the
 * PlanFragment tab's view and checks it before and after a verdict is clicked. Each test checks
 * the server's record under the id that copy returned, so a click is proved both on screen and in
 * the stored order. Every read waits first on TestServer.waitFor for a visibility change, since
 * the tab fills in after it opens and asserting at once would race that.
 */
package com.zaldator.flexiblespace.fragment;

import android.view.View;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.MyDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.open;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.tab;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.copy;
import static com.zaldator.flexiblespace.fragment.ContractFragmentTest.vis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The plan tab: PLANINFO, satisfied / unsatisfied. */
@RunWith(AppTestRunner.class)
public class PlanFragmentTest {
    static { TestServer.get(); }

    @Test
    public void satisfiedConfirmsThePlan() throws Exception {
        String acid = copy("1001", "102201");
        // The last argument is the order state the page opens in; at 8 both verdict buttons still
        // show, unlike the state 18 case further down.
        MyDynamicActivity a = open(acid, "2", 8);
        View v = tab(a, PlanFragment.class).getView();
        // ll_root becoming visible marks the plan as loaded; the texts below are read only after
        // that.
        TestServer.waitFor(() -> vis(v, R.id.ll_root) == View.VISIBLE);
        assertEquals("李工", ((TextView) v.findViewById(R.id.tv_desginer_name)).getText().toString());
        assertEquals("共2张效果图", ((TextView) v.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("满意", ((TextView) v.findViewById(R.id.btn_satisfied)).getText().toString());
        assertEquals(View.VISIBLE, vis(v, R.id.gv_plan));

        v.findViewById(R.id.btn_satisfied).performClick();
        // The click has been handled once btn_satisfied is GONE; the toast, the hidden second
        // button and the stored state are checked only after this wait.
        TestServer.waitFor(() -> vis(v, R.id.btn_satisfied) == View.GONE);
        assertEquals("该方案不可修改", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vis(v, R.id.btn_unsatisfied));
        // Checks the server side too: the click must have written orderstate 9 to this order.
        assertEquals("9", TestServer.server.find("orders", "id", acid).getString("orderstate"));
    }

    @Test
    public void unsatisfiedWithdrawsThePlanAndLaterStatesHideTheButtons() throws Exception {
        String acid = copy("1001", "102202");
        MyDynamicActivity a = open(acid, "2", 8);
        View v = tab(a, PlanFragment.class).getView();
        TestServer.waitFor(() -> vis(v, R.id.ll_root) == View.VISIBLE);
        v.findViewById(R.id.btn_unsatisfied).performClick();
        // Unsatisfied makes the plan rows INVISIBLE, so they keep their space, where satisfied
        // made its buttons GONE.
        TestServer.waitFor(() -> vis(v, R.id.ll_layout_2) == View.INVISIBLE);
        assertEquals(View.INVISIBLE, vis(v, R.id.ll_state_2));
        // On the server, p2 must have gone from the order's keys.
        assertFalse(TestServer.server.find("orders", "id", acid).getJSONArray("keys").contains("p2"));

        // past state 8 the verdict is no longer asked for
        View done = tab(open(copy("1003", "102203"), "2", 18), PlanFragment.class).getView();
        TestServer.waitFor(() -> vis(done, R.id.ll_root) == View.VISIBLE);
        // Fixture 1003 in state 18 gives the same GONE buttons that a satisfied click leaves.
        assertEquals(View.GONE, vis(done, R.id.btn_satisfied));
        assertEquals(View.GONE, vis(done, R.id.btn_unsatisfied));
    }
}
