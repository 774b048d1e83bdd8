/*
 * Shows a package-change detail page in a WebView and sends the user back to PackageListActivity
 * on leaving. onCreate reads the url, acid and order state from the extras before initViews.
 * initViews loads the url, and only when CommonUtils.isOwnHost accepts it does it expose a
 * JSToAndroid bridge named "App" that carries the order state and acid. The close text always
 * leaves. The back icon and back key leave only once the WebView has no history left. Leaving goes
 * through returnToPackageList, which starts the list with the same acid and finishes this screen.
 */
package com.zaldator.flexiblespace.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.bean.JSToAndroid;
import com.zaldator.flexiblespace.utils.CommonUtils;

/**
 * 套餐变更详情界面（webview）
 */
public class ReselectPackageDetailActivity extends BaseActivity {
    private static final String TAG = "ReselectPackageDetailActivity";
    private String url;
    private ImageView backIcon;
    private TextView titleView;
    private WebView webView;
    private int orderState;
    private String acid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reselect_package_detail);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // web地址
            url = extras.getString("url");
            acid = extras.getString("acid");
            // getInt yields 0 when "orderstate" is missing.
            orderState = extras.getInt("orderstate");
        }
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        // The right-hand "关闭" text skips the WebView history and leaves at once.
        tv_right.setText("关闭");
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnToPackageList();
            }
        });
        backIcon = (ImageView) findViewById(R.id.iv_left);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back steps through pages inside the WebView first, and leaves only from the
                // first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    returnToPackageList();
                }
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.wview);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        //设置是否支持js操作
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持本地储存
        webSettings.setDomStorageEnabled(true);
        // Only a url that isOwnHost accepts gets the "App" bridge. The check looks at the starting
        // url only, and later navigation goes through loadOwnPage.
        if (CommonUtils.isOwnHost(url)) {
            webView.addJavascriptInterface(new JSToAndroid(ReselectPackageDetailActivity.this, orderState, acid), "App");
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own navigation, leaving
                // CommonUtils.loadOwnPage to decide what gets loaded.
                CommonUtils.loadOwnPage(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The header shows each finished page's document title.
                titleView.setText(view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // cancel stops loading a page whose certificate check failed, instead of carrying
                // on.
                handler.cancel();// 拒绝无效证书
            }

        });
    }

    /**
     * 关闭，返回变更套餐列表界面
     */
    private void returnToPackageList() {
        // Passes back the acid this screen received. finish removes this screen, so back from the
        // list does not return here.
        Bundle bundle = new Bundle();
        bundle.putString("acid", acid);
        CommonUtils.startActivity(ReselectPackageDetailActivity.this, PackageListActivity.class, bundle);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This does the same as the back icon and returns true, so the default back behaviour
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                returnToPackageList();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
