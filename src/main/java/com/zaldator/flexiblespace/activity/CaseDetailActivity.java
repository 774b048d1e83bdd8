/*
 * Shows a case page in a WebView, either loaded from a URL or rendered from an HTML string, and
 * lets a logged-in user share it. The extras read in onCreate set pagerType, caseUrl and cid
 * before initViews uses them to choose how the page loads and whether the share button shows.
 * Sharing runs as a chain: requestShare fetches share data for cid, fills the share fields and
 * opens showShareDialog. A completed share then reaches shareListener, which calls
 * reportShareSuccess with the same cid and remdNum. onDestroy detaches and destroys the WebView.
 */
package com.zaldator.flexiblespace.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.bean.CaseShareBean;
import com.zaldator.flexiblespace.bean.JSToAndroid;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.DialogShare;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

@SuppressLint("SetJavaScriptEnabled")
public class CaseDetailActivity extends BaseActivity {
    private static final String TAG = "CaseDetailActivity";

    /**
     * Case id from the "cid" extra; it is sent as "id" when asking for share data and as "caseid"
     * when reporting a finished share.
     */
    private String cid;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private LinearLayout headLayout;
    /**
     * These four are filled only by a successful requestShare reply and read by showShareDialog.
     * remdNum is also sent again by reportShareSuccess, so it is set before any share can
     * complete.
     */
    private String shareTitle;
    private String shareContent;
    private String remdNum;
    private String shareUrl;

    /**
     * A URL when pagerType is anything but 2, and raw HTML markup when pagerType is 2.
     */
    private String caseUrl;

    /**
     * Stays 0 when the intent carries no extras or no PAGER_TYPE value, which takes the
     * load-by-URL path.
     */
    private int pagerType;

    public final static String PAGER_TYPE = "pager_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);

        // Extras are read before initViews because the load branch and the share button's
        // visibility depend on them.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pagerType = bundle.getInt(PAGER_TYPE);
            caseUrl = bundle.getString("caseurl");
            cid = bundle.getString("cid");
        }
        initViews();

    }

    private void initViews() {
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        ImageView leftView = (ImageView) findViewById(R.id.iv_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView rightView = (ImageView) findViewById(R.id.iv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setImageResource(R.mipmap.share);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share data is requested with the user id, so a user who is not logged in is sent
                // to LoginActivity instead.
                if (LoginUtils.isLogin(CaseDetailActivity.this)) {
                    requestShare();
                } else {
                    CommonUtils.startActivity(CaseDetailActivity.this, LoginActivity.class, null);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings mWebSettings = webView.getSettings();
        // Value 2 means caseUrl holds HTML, which is rendered with a null base URL. The share
        // button is hidden in that case, so no share request is made for such content.
        if (pagerType == 2) {
            rightView.setVisibility(View.GONE);
            webView.loadDataWithBaseURL(null, caseUrl, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(caseUrl);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // JavaScript and DOM storage are turned on so page scripts run; the App interface added
        // next is reachable only from script.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // Page scripts can call the JSToAndroid object under the global name App.
        webView.addJavascriptInterface(new JSToAndroid(this), "App");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following the link itself;
                // CommonUtils.loadOwnPage handles every clicked URL instead.
                CommonUtils.loadOwnPage(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pagerType == 2) {
                    titleView.setText("百变空间");
                } else {
                    // A page title containing "http" is replaced by the fixed app title, as are
                    // all pagerType 2 pages; any other title is shown as it is.
                    if (view.getTitle().contains("http")) {
                        titleView.setText("百变空间");
                    } else {
                        titleView.setText(view.getTitle());
                    }
                }
            }

            // Cancelling aborts the load on any certificate error, and nothing offers a way to
            // continue.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                //证书无效时拒绝加载
                handler.cancel();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.wv_progress);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 shows the bar filled to 40; reaching 100 hides it until a
                // later load reports less than 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    private void requestShare() {
        // Posts uid and cid. Only a reply whose "state" is "0" opens the dialog; any other reply
        // or a failed request leaves the screen as it is, with no message shown here.
        OkHttpUtils.post().url(URLContants.CASESHAREDETAIL)
                .addParams("uid", LoginUtils.getUId(this))
                .addParams("id", cid).build().execute(new HttpCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("0")) {
                        // The "result" field holds a JSON string that is parsed a second time into
                        // CaseShareBean.
                        CaseShareBean caseBean = JSON.parseObject(jsonObject.getString("result"), CaseShareBean.class);
                        shareTitle = caseBean.getTitle();
                        shareContent = caseBean.getContent();
                        remdNum = caseBean.getRemdnum();
                        shareUrl = caseBean.getUrl();
                        showShareDialog();
                    }
                }
            }
        });

    }

    private void showShareDialog() {
        // The launcher icon is the thumbnail. The description joins shareContent, a newline, an
        // invite-code label and remdNum, so content "Room" with code "123" gives "Room" on one
        // line and the label with 123 on the next.
        UMImage image = new UMImage(this, R.mipmap.ic_launcher);
        final UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        web.setThumb(image);
        web.setDescription(shareContent + "\n邀请码:" + remdNum);
        DialogShare dialog = new DialogShare(this, R.style.info_dialog);
        // The left button shares to WEIXIN and the right one to WEIXIN_CIRCLE; both reuse the same
        // UMWeb and shareListener.
        dialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(CaseDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener).share();
            }
        }).setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(CaseDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(shareListener).share();
            }
        });
        // The dialog window is pinned to the bottom of the screen and uses the
        // ActionSheetDialogAnimation style.
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens launched during a share are passed on to the share SDK, which is how
        // the outcome reaches shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 友盟分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {

        // Only a successful share is reported to the server; errors and cancels just show a toast.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //统计分享成功
            reportShareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(CaseDetailActivity.this, "分享失败！请重试");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(CaseDetailActivity.this, "分享取消！");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    private void reportShareSuccess() {
        // Sends uid, caseid and the remdNum kept from requestShare. The success toast appears only
        // when the reply's "state" is "0".
        OkHttpUtils.post().url(URLContants.CASESHARESUCCESS)
                .addParams("uid", LoginUtils.getUId(this))
                .addParams("caseid", cid)
                .addParams("remdnum", remdNum).build().execute(new HttpCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("0")) {
                        ToastUtils.showToast(CaseDetailActivity.this, "分享成功！");
                    }
                }
            }
        });
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android delivers this only when the activity handles orientation changes itself instead
        // of being recreated. In landscape the status bar and the header are hidden for a
        // full-screen page.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏显示，即隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            headLayout.setVisibility(View.GONE);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            headLayout.setVisibility(View.VISIBLE);
            //清除FLAG_FULLSCREEN状态
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The full-screen bit is cleared directly in the window attributes, and
            // FLAG_LAYOUT_NO_LIMITS is dropped as well. This lets the header and the page lay out
            // within the normal window again.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is removed from its parent before destroy, because destroy is meant for
            // a WebView that is no longer in the view hierarchy.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }


}
