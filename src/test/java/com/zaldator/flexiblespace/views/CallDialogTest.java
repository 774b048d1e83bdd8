/*
 * Builds each of the app's small dialogs on a bare Robolectric activity, shows it, clicks its
 * buttons and checks the texts its setters put in and the callbacks that fire. All callbacks
 * append labels to one list, calls, and each test ends by comparing that whole list, so the order
 * of clicks within a test is part of what is checked. Most dialogs close themselves after their
 * button's callback, which is why a dialog is shown again before another of its buttons is
 * clicked. DialogPassword is the exception and stays open after sure.
 */
package com.zaldator.flexiblespace.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dialogs offered to callers, built and shown as their callers do: each shows what its setters give and calls back. */
@RunWith(AppTestRunner.class)
public class CallDialogTest {
    static { TestServer.get(); }
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity as the
     * dialogs' context.
     */
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Labels in firing order; comparing the whole list checks that each button fired, and when.
     */
    final List<String> calls = new ArrayList<>();

    static String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /**
     * A listener that only records its label, for the dialogs' button setters.
     */
    View.OnClickListener record(String what) { return v -> calls.add(what); }

    @Test
    public void confirmDialogsShowTheirTextAndCallBackBeforeClosing() {
        // The setters return the dialog, so it is set up in one chain before show().
        CallDialog call = new CallDialog(a, R.style.info_dialog).setCallMsg("400-800-0000")
                .setSureButton(record("call")).setCancleButton(record("no call"));
        call.show();
        assertEquals("400-800-0000", text(call, R.id.tv_call_number));
        // Sure runs its callback and then closes the dialog, as the next line checks.
        call.findViewById(R.id.tv_dialog_sure).performClick();
        assertFalse(call.isShowing());
        // Shown again because the sure click closed it; cancel must still reach its own listener.
        call.show();
        call.findViewById(R.id.tv_dialog_cancle).performClick();

        FirstPaymentDialog pay = new FirstPaymentDialog(a, R.style.info_dialog).setPayTitle("支付订金").setMoneyNumber("2000")
                .setPayMsg("订单号FS1").setPayContract("订金可退").setSureButton(record("pay"));
        pay.show();
        // The four setters each fill one TextView; joining them checks all four texts in one
        // assert.
        assertEquals("支付订金 2000 订单号FS1 订金可退", text(pay, R.id.tv_dialog_title) + " " + text(pay, R.id.tv_dialog_money)
                + " " + text(pay, R.id.tv_pay_msg) + " " + text(pay, R.id.tv_contract));
        // tv_now_money is the pay button: it records pay and closes the dialog.
        pay.findViewById(R.id.tv_now_money).performClick();
        assertFalse(pay.isShowing());

        DialogPosSucce pos = new DialogPosSucce(a, R.style.info_dialog, R.mipmap.iv_pos_succ);
        pos.setSureButton(record("pos"));
        pos.show();
        pos.findViewById(R.id.rl_btn).performClick();
        DialogInfo info = new DialogInfo(a, R.style.info_dialog).setSureButton(record("info"));
        info.show();
        info.findViewById(R.id.tv_dialog_sure).performClick();
        // Given a TestServer URL; a click on rl_root only closes it, so qr adds no label to calls.
        DialogQRCode qr = new DialogQRCode(a, R.style.info_dialog2, TestServer.server.host() + "/two_code?code=1");
        qr.show();
        qr.findViewById(R.id.rl_root).performClick();
        assertFalse(pos.isShowing() || info.isShowing() || qr.isShowing());
        // Five labels in click order, none from qr.
        assertEquals(Arrays.asList("call", "no call", "pay", "pos", "info"), calls);
    }

    @Test
    public void dialogWithoutThemeTakesATextColour() {
        // Built with no style and never shown: findViewById already finds the number view, and
        // setTextColor takes a colour resource id.
        CallDialog call = new CallDialog(a).setTextColor(R.color.blue_54babb);
        // Resources.getColor turns the id into the ARGB value that the TextView reports.
        assertEquals(a.getResources().getColor(R.color.blue_54babb), ((TextView) call.findViewById(R.id.tv_call_number)).getCurrentTextColor());
    }

    @Test
    public void choiceDialogsReportTheChoice() {
        DialogTixian tixian = new DialogTixian(a, R.style.info_dialog);
        // DialogTixian reports each of its three options through its own callback method.
        tixian.setICallBack(new DialogTixian.ICallBack() {
            public void wx() { calls.add("wx"); }
            public void ali() { calls.add("ali"); }
            public void card() { calls.add("card"); }
        });
        // Shown again each round, because every choice closes the dialog, as the assert checks.
        for (int id : new int[]{R.id.ll_wx, R.id.ll_zfb, R.id.ll_card}) {
            tixian.show();
            tixian.findViewById(id).performClick();
            assertFalse(tixian.isShowing());
        }

        DialogPassword password = new DialogPassword(a, R.style.info_dialog);
        // The callback gets one string, the typed password, so calls::add fits it and records
        // 123456.
        password.setICallBack(calls::add);
        password.show();
        ((EditText) password.findViewById(R.id.et_password)).setText("123456");
        password.findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(password.isShowing());   // the caller closes it
        // Cancel closes the dialog without any callback: nothing is recorded between 123456 and
        // the update labels.
        password.findViewById(R.id.tv_dialog_cancle).performClick();
        assertFalse(password.isShowing());

        DialogUpdataVersion update = new DialogUpdataVersion(a, R.style.info_dialog);
        update.setICallBack(new DialogUpdataVersion.ICallBack() {
            public void leftButton() { calls.add("later"); }
            public void rightButton() { calls.add("update"); }
        });
        update.setInfos("发现新版本");
        update.show();
        // Text set by setInfos before show() is in place once the dialog shows.
        assertEquals("发现新版本", text(update, R.id.tv_infos));
        // tv_sure goes to rightButton ("update") and tv_cancle goes to leftButton ("later"); the
        // final label order checks that mapping.
        update.findViewById(R.id.tv_sure).performClick();
        update.findViewById(R.id.tv_cancle).performClick();
        assertFalse(update.isShowing());
        update.setType("yes");
        assertEquals(View.GONE, update.findViewById(R.id.tv_cancle).getVisibility());
        assertEquals(Arrays.asList("wx", "ali", "card", "123456", "update", "later"), calls);
    }
}
