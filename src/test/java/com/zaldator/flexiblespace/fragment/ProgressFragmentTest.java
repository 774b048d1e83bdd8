/*
 * Opens MyDynamicActivity on a copied order in state 18 and checks the ProgressFragment tab: the
 * log rows, the picture grid in each row, the picture dialog and sharing an entry. Rows come from
 * calling the list's adapter, the same getView the ListView would call, so each row can be checked
 * without scrolling. Dialogs are found through Robolectric's ShadowDialog, and the share is read
 * back from ShareAction.lastShared.
 */
package com.zaldator.flexiblespace.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.activity.MyDynamicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.copy;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.open;
import static com.zaldator.flexiblespace.activity.MyDynamicActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The construction log tab: entries, images, share. */
@RunWith(AppTestRunner.class)
public class ProgressFragmentTest {
    static { TestServer.get(); }

    @Test
    public void showsTheLogOpensImagesAndShares() throws Exception {
        MyDynamicActivity a = open(copy("1003", "102401"), "2", 18);
        View v = tab(a, ProgressFragment.class).getView();
        ListView list = v.findViewById(R.id.lv_progress);
        // Waits until the adapter is set and holds both entries, because the log arrives after the
        // tab opens.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("水电改造完成", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        GridView grid = row.findViewById(R.id.gv);
        // Entry 0 has two pictures, so its grid adapter counts 2.
        assertEquals(2, grid.getAdapter().getCount());
        // the second entry has no pictures, also when it reuses the first entry's row
        assertEquals(null, ((GridView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.gv)).getAdapter());
        // binding the rows opens no picture; tapping one does
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        // The loop above showed that no dialog was open before this tap, so the latest dialog can
        // only come from it.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_item_gv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        row.findViewById(R.id.ll_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // ShareAction posts its success to the main looper, which is why the toast is waited for
        // instead of read at once.
        share.findViewById(R.id.ll_zfb).performClick();
        TestServer.waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShared.platform);
        // The shared link carries userid=1 and this entry's logid=501 as query parameters.
        assertTrue(ShareAction.lastShared.media.url.endsWith("?userid=1&logid=501"));
    }
}
