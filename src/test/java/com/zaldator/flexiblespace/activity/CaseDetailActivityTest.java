/*
 * Opens CaseDetailActivity with the pager_type, caseurl and cid extras. Type 1 loads the URL in
 * the WebView and shares after login, checking what was shared, the row the TestServer stores and
 * the platform used. Type 2 loads caseurl as HTML and hides the share button.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;
import com.zaldator.flexiblespace.bean.JSToAndroid;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.views.DialogShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CaseDetailActivityTest {
    static { TestServer.get(); }

    static CaseDetailActivity open(int type, String url, String cid) {
        Intent i = new Intent().putExtra("pager_type", type).putExtra("caseurl", url).putExtra("cid", cid);
        return Robolectric.buildActivity(CaseDetailActivity.class, i).setup().get();
    }

    @Test
    public void showsTheCaseAndSharesItAfterLogin() throws Exception {
        String url = TestServer.server.host() + "/html/case1.html";
        CaseDetailActivity a = open(1, url, "1");
        WebView web = a.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ((JSToAndroid) shadowOf(web).getJavascriptInterface("App")).gotoSubStationHomePage("101");
        // This screen's bridge opens the sub-station page with the id it was given.
        assertEquals("101", shadowOf(a).getNextStartedActivity().getStringExtra("communitystoreid"));

        View share = a.findViewById(R.id.iv_right);
        share.performClick();
        // While logged out, the share button leads to LoginActivity instead of the dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        UserInfoMsg user = new UserInfoMsg();
        user.setId("1");
        LoginUtils.saveUserinfos(a, user);
        // Rows are counted first, so the checks below read only the rows this test added.
        int before = TestServer.server.table("shares").size();
        share.performClick();
        // The main looper is run until a showing DialogShare is the latest dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogShare && ShadowDialog.getLatestDialog().isShowing());
        DialogShare dialog = (DialogShare) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_wx).performClick();
        // The success toast marks the end of the share.
        TestServer.waitFor(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShared.platform);
        // the link the server gives for sharing, with the user's invitation code
        assertEquals(url + "?remdnum=RC0001", ShareAction.lastShared.media.url);
        assertEquals("120平米现代简约风格\n邀请码:RC0001", ShareAction.lastShared.media.description);
        // Index before is the first row this share added. Its what, ref and remdnum fields record
        // the case kind, the cid and the invitation code.
        JSONObject row = (JSONObject) TestServer.server.table("shares").get(before);
        assertEquals("case", row.getString("what"));
        assertEquals("1", row.getString("ref"));
        assertEquals("RC0001", row.getString("remdnum"));
        // The dialog closes after a share, so the next click must open a new one.
        assertTrue(!dialog.isShowing());
        share.performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_zfb).performClick();
        // Two new rows in all means the second share also reached the server, and ll_zfb must
        // share to WEIXIN_CIRCLE.
        TestServer.waitFor(() -> TestServer.server.table("shares").size() == before + 2);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShared.platform);
    }

    @Test
    public void subStationCaseShowsItsHtmlWithoutShare() {
        CaseDetailActivity a = open(2, "<html><body>x</body></html>", "");
        assertEquals(View.GONE, a.findViewById(R.id.iv_right).getVisibility());
        WebView web = a.findViewById(R.id.webview);
        // Type 2 passes the markup itself as caseurl, so it goes through loadDataWithBaseURL
        // rather than loadUrl.
        assertEquals("<html><body>x</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
