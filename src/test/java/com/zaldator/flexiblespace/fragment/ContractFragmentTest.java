/*
 * Drives the contract tab of MyDynamicActivity against the test server. Each test copies a seeded
 * order under its own id, opens it at a given version and state, and reads the ContractFragment
 * view that tab returns. Clicks on the confirm and object buttons send HTTP calls whose answers
 * land later, so the tests poll with TestServer.waitFor before they check the stored order state
 * and the visible steps. The static helpers vis, land and started are package-visible, and
 * MineFragmentTest reuses land. The static block calls TestServer.get() when the class loads,
 * before any test runs.
 */
package com.zaldator.flexiblespace.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.MyDynamicActivity;
import com.zaldator.flexiblespace.activity.PayPosActivity;
import com.zaldator.flexiblespace.activity.PayPosNewActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.copy;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.open;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contract tab: steps, confirm / object, the pay buttons. */
@RunWith(AppTestRunner.class)
public class ContractFragmentTest {
    static { TestServer.get(); }

    /**
     * Throws NullPointerException when the id is not in the tree, because findViewById then
     * returns null.
     */
    static int vis(View root, int id) { return root.findViewById(id).getVisibility(); }

    /** Lets the HTTP calls in flight land on the main thread. */
    static void land() throws Exception {
        // Waits until OkHttp's dispatcher reports no running calls, and only then idles the main
        // looper so the callbacks those calls posted actually run. Idling first could run nothing,
        // because the answers might not be posted yet.
        TestServer.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started intent and joins its class name with its order_id extra, so one string
     * checks both the target screen and the order. It throws when nothing was started.
     */
    static String started(MyDynamicActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getClassName() + " " + i.getStringExtra("order_id");
    }

    @Test
    public void confirmSignsTheContractAndShowsPayment() throws Exception {
        // Every test copies under a different new id, so state changes made here never touch
        // another test's order. The returned id is used for every lookup below.
        String acid = copy("1002", "102101");
        MyDynamicActivity a = open(acid, "3", 12);
        View v = tab(a, ContractFragment.class).getView();
        assertEquals("确认合同", ((TextView) v.findViewById(R.id.tv_contract_2)).getText().toString());
        assertEquals("合同总额80000元", ((TextView) v.findViewById(R.id.tv_contract_money)).getText().toString());
        assertEquals(View.VISIBLE, vis(v, R.id.btn_sure));
        assertEquals(View.GONE, vis(v, R.id.ll_state_3));

        v.findViewById(R.id.btn_sure).performClick();
        // The confirm answer arrives asynchronously. Once step 4 shows, the store's row must hold
        // orderstate 14 and both action buttons must be gone.
        TestServer.waitFor(() -> vis(v, R.id.ll_state_4) == View.VISIBLE);
        assertEquals("该方案不可修改", ShadowToast.getTextOfLatestToast());
        assertEquals("14", TestServer.server.find("orders", "id", acid).getString("orderstate"));
        assertEquals(View.GONE, vis(v, R.id.btn_sure));
        assertEquals(View.GONE, vis(v, R.id.btn_contract));
        assertEquals("首期款", ((TextView) v.findViewById(R.id.tv_contract_4)).getText().toString());

        // version 3 pays on the new screen
        v.findViewById(R.id.btn_payment).performClick();
        // For version 3 the payment button starts PayPosNewActivity, carrying the order id as
        // order_id.
        assertEquals(PayPosNewActivity.class.getName() + " " + acid, started(a));
    }

    @Test
    public void objectOffersTheCallAndWithdrawsTheContract() throws Exception {
        String acid = copy("1002", "102102");
        MyDynamicActivity a = open(acid, "3", 12);
        ContractFragment f = tab(a, ContractFragment.class);
        View v = f.getView();
        v.findViewById(R.id.btn_contract).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Waits for two things, the call dialog and the hidden step 2 row, because the dialog can
        // appear before the object answer is applied. After that the row's state is 11.
        TestServer.waitFor(() -> vis(v, R.id.ll_state_2) == View.GONE);
        assertEquals("11", TestServer.server.find("orders", "id", acid).getString("orderstate"));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("13900000000", ((TextView) call.findViewById(R.id.tv_call_number)).getText().toString());

        call.findViewById(R.id.tv_dialog_sure).performClick();
        // Tapping sure in the call dialog requests CALL_PHONE through the activity; the test reads
        // it from the activity's shadow.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Drains the intent recorded for the permission request, so the next reads see only the
        // intents the fragment starts.
        shadowOf(a).getNextStartedActivity();
        // denied: the help dialog leads to the app's settings
        f.onRequestPermissionsResult(13, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denied branch shows a support-library AlertDialog, and its positive button must open
        // the app's details settings page.
        android.support.v7.app.AlertDialog help = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        help.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> true);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // granted: the number is called
        f.onRequestPermissionsResult(13, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // On a grant the fragment dials the number the dialog showed, as a tel: URI.
        assertEquals("tel:13900000000", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void signedContractOfOtherVersionsPaysOnTheOldScreen() throws Exception {
        // order 1003: version 2, state 18, all five steps; opened once with its version and once
        // without one, as the login target and the web pages open it
        String acid = copy("1003", "102103");
        // A new activity is opened on each pass, so the intents from the "2" pass never mix with
        // those from the null pass.
        for (String version : new String[]{"2", null}) {
            MyDynamicActivity a = open(acid, version, 18);
            View v = tab(a, ContractFragment.class).getView();
            assertEquals(View.VISIBLE, vis(v, R.id.ll_state_5));
            assertEquals(View.GONE, vis(v, R.id.btn_sure));
            // performClick calls the listener even on a disabled view, so the clicks below check
            // both buttons' routes whatever their enabled state.
            assertTrue(!v.findViewById(R.id.btn_payment).isEnabled());
            assertTrue(v.findViewById(R.id.btn_paymentmiddle).isEnabled());
            v.findViewById(R.id.btn_payment).performClick();
            assertEquals(PayPosActivity.class.getName() + " " + acid, started(a));
            v.findViewById(R.id.btn_paymentmiddle).performClick();
            assertEquals(PayPosActivity.class.getName() + " " + acid, started(a));
        }
    }

    @Test
    public void answerLandingAfterTheUserLeftIsDropped() throws Exception {
        String acid = copy("1002", "102104");
        MyDynamicActivity a = open(acid, "3", 12);
        ContractFragment f = tab(a, ContractFragment.class);
        f.getView().findViewById(R.id.btn_contract).performClick();
        // commitNow removes the fragment synchronously, so it is already gone when land lets the
        // object answer reach the main thread. The store still records state 11, and the late
        // answer must not fail the test.
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        land();
        assertEquals("11", TestServer.server.find("orders", "id", acid).getString("orderstate"));
    }
}
