/*
 * Drives the message list screen against TestServer. Rows go straight into its "messages" table,
 * MessageActivity is built with Robolectric, and each asynchronous load is awaited by polling a
 * view condition with TestServer.waitFor. The helpers act through the long-press dialog and the
 * scroll-to-idle callback that a user would trigger. They then flush the main looper, so posted
 * work runs before the next poll.
 */
package com.zaldator.flexiblespace.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.bean.MessageItemBean;
import com.zaldator.flexiblespace.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MessageActivityTest {
    static { TestServer.get(); }

    /**
     * Ids are "m" + mobile + "-" + i, so the last of 12 rows for 13900009201 is "m13900009201-11".
     */
    void addMessages(String mobile, int n) {
        for (int i = 0; i < n; i++) {
            JSONObject m = new JSONObject();
            m.put("id", "m" + mobile + "-" + i); m.put("mobile", mobile); m.put("title", "消息" + i);
            m.put("alert", "内容" + i); m.put("createtime", "2024-05-01 10:00");
            TestServer.server.table("messages").add(m);
        }
    }

    void delete(ListView list, int pos) {
        // Passes a null row view and an id equal to the position, then confirms the dialog the
        // listener opens.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void scrollToEnd(ListView list) {
        // Selecting the last index (9 when 10 rows are loaded) and then reporting
        // SCROLL_STATE_IDLE is what asks the screen for the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesAndDeletesTheMessages() throws Exception {
        MineFragmentTest.login("9201", "0", "0.00");
        addMessages("13900009201", 12);
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_message);
        // A page holds 10 rows. The next scroll adds the other 2, and the one after that finds
        // none.
        TestServer.waitFor(() -> list.getCount() == 10);
        // scrolled to the end: the next page, then none more
        scrollToEnd(list);
        TestServer.waitFor(() -> list.getCount() == 12);
        scrollToEnd(list);
        TestServer.waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        // the newest is deleted and the list reloads from the first page
        delete(list, 0);
        TestServer.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.waitFor(() -> list.getCount() == 10 && "消息10".equals(((MessageItemBean) list.getItemAtPosition(0)).getTitle()));
        assertNull(TestServer.server.find("messages", "id", "m13900009201-11"));
    }

    @Test
    public void deletingTheLastMessageEmptiesTheList() throws Exception {
        MineFragmentTest.login("9202", "0", "0.00");
        addMessages("13900009202", 1);
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_message);
        TestServer.waitFor(() -> list.getCount() == 1);
        delete(list, 0);
        TestServer.waitFor(() -> a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }
}
