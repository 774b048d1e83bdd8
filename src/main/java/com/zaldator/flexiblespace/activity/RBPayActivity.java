/*
 * Runs the Reapal payment page in a WebView for one order. onCreate reads the order id, appends it
 * as acid and the user id as uid to HOST + "/reapal_pay", and loads that page. JavaScript and DOM
 * storage are enabled, and a JSToAndroid object is exposed to the page's scripts under the name
 * "App".
 */
package com.zaldator.flexiblespace.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.JSToAndroid;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.CommonUtils;

/**
 * 融宝支付
 */
@SuppressLint("SetJavaScriptEnabled")
public class RBPayActivity extends BaseActivity {
    private static final String TAG = "RBPayActivity";
    public static final String ACID = "acid";

    private String payUrl = URLContants.HOST + "/reapal_pay";

    private WebView webView;
    private String orderAcid;
    private String fullUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbpay);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            orderAcid = bundle.getString(ACID);
        }
        // If no extras were passed, orderAcid is null and string concatenation puts the text
        // "null" into the query.
        fullUrl = payUrl + "?uid="+ LoginUtils.getUId(this)+"&acid="+orderAcid;
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JSToAndroid(this),"App");

        webView.loadUrl(fullUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page opens goes through CommonUtils.loadOwnPage; returning true
                // stops the WebView from also loading it by default.
                CommonUtils.loadOwnPage(view, url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            }else {
                finish();
            }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
