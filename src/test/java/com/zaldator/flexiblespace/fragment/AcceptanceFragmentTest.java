/*
 * Opens MyDynamicActivity on a copy of a seeded order and works its AcceptanceFragment tab. The
 * tab shows the finish date and a confirm button. Confirming changes the order's state on the
 * server and swaps confirm for evaluate. Evaluate starts EvaluationActivity, which checks the
 * rating and then the content, stores the evaluation and moves to CommitFinishActivity. The second
 * test removes the tab while its reply is still pending.
 */
package com.zaldator.flexiblespace.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.CommitFinishActivity;
import com.zaldator.flexiblespace.activity.EvaluationActivity;
import com.zaldator.flexiblespace.activity.MyDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.open;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.tab;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.copy;
import static com.zaldator.flexiblespace.fragment.ContractFragmentTest.land;
import static com.zaldator.flexiblespace.fragment.ContractFragmentTest.vis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The acceptance tab: ACCEPTANCEINFO, confirm, evaluate → EvaluationActivity → CommitFinishActivity. */
@RunWith(AppTestRunner.class)
public class AcceptanceFragmentTest {
    static { TestServer.get(); }

    @Test
    public void confirmThenEvaluate() throws Exception {
        // A fresh copy keeps the state change below from leaking into other tests that use order
        // 1003.
        String acid = copy("1003", "102301");
        MyDynamicActivity a = open(acid, "2", 18);
        View v = tab(a, AcceptanceFragment.class).getView();
        // ll_root becomes visible only once the tab's data has arrived.
        TestServer.waitFor(() -> vis(v, R.id.ll_root) == View.VISIBLE);
        assertEquals("2024-04-20", ((TextView) v.findViewById(R.id.tv_finish_timeval)).getText().toString());
        assertEquals("确认验收", ((TextView) v.findViewById(R.id.btn_sure)).getText().toString());
        assertEquals(View.VISIBLE, vis(v, R.id.btn_sure));
        assertEquals(View.GONE, vis(v, R.id.btn_commit));

        v.findViewById(R.id.btn_sure).performClick();
        TestServer.waitFor(() -> vis(v, R.id.btn_commit) == View.VISIBLE);
        assertEquals("确认验收完毕！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vis(v, R.id.btn_sure));
        // Confirming changes the server's orderstate for this copy to 19.
        assertEquals("19", TestServer.server.find("orders", "id", acid).getString("orderstate"));
        assertEquals("去评价", ((TextView) v.findViewById(R.id.btn_commit)).getText().toString());

        v.findViewById(R.id.btn_commit).performClick();
        Intent eval = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), eval.getComponent().getClassName());
        assertEquals(acid, eval.getStringExtra("acid"));

        EvaluationActivity e = Robolectric.buildActivity(EvaluationActivity.class, eval).setup().get();
        e.findViewById(R.id.btn_commit).performClick();
        // An empty submit is checked for the rating first.
        assertEquals("请为本次装修评分！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) e.findViewById(R.id.rb_score)).setRating(5);
        e.findViewById(R.id.btn_commit).performClick();
        // With a rating set, the content is checked next.
        assertEquals("请输入评价内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.et_content)).setText("很满意");
        e.findViewById(R.id.btn_commit).performClick();
        // Finishing marks that the server accepted the evaluation.
        TestServer.waitFor(e::isFinishing);
        assertEquals("很满意", TestServer.server.find("evaluations", "acid", acid).getString("content"));
        Intent finish = shadowOf(e).getNextStartedActivity();
        assertEquals(CommitFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(acid, finish.getStringExtra("acid"));
    }

    @Test
    public void stepsLandingAfterTheUserLeftAreDropped() throws Exception {
        MyDynamicActivity a = open(copy("1003", "102302"), "2", 18);
        // The fragment is removed while the test holds TestServer.server's lock, so by the time
        // the server can answer, the tab is already detached.
        synchronized (TestServer.server) { // the steps' answer waits until the tab is gone
            AcceptanceFragment f = tab(a, AcceptanceFragment.class);
            // commitNow removes the fragment at once, before the lock is released.
            a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        // land from ContractFragmentTest runs only after the tab is gone.
        land();
    }
}
