/*
 * Shows a web page in a WebView with a back arrow, a title taken from each loaded page and a
 * progress bar. The URL comes from the "gotourl" extra, and page scripts get an "App" bridge only
 * when CommonUtils.isOwnHost accepts that URL. Every link the page follows goes to
 * CommonUtils.loadOwnPage instead of the WebView's default handling. Pages with certificate errors
 * are cancelled, and the bar hides once progress reaches 100.
 */
package com.zaldator.flexiblespace.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.bean.JSToAndroid;
import com.zaldator.flexiblespace.utils.CommonUtils;

@SuppressLint("SetJavaScriptEnabled")
public class HZDetailActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hzdetail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras url stays null, and initView still passes it to loadUrl and
            // isOwnHost.
            url = bundle.getString("gotourl");
        }
        initView();
    }

    private void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_left);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.wbview);
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);//DomStorage是将键值对存储到本地存储

        // 只有本站的网页能调用App
        if (CommonUtils.isOwnHost(url)) {
            // The host check looks only at the starting URL, once, before any navigation. Page
            // scripts reach the bridge object under the name "App".
            webView.addJavascriptInterface(new JSToAndroid(this), "App");
        }

        // 本站页面内的链接在当前WebView中打开，其他网站用浏览器打开
        webView.setWebViewClient(new WebViewClient() {
            // Returning true tells the WebView the app has taken the navigation over, so
            // loadOwnPage alone decides whether and where the link opens.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.loadOwnPage(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, so the title bar follows the current page.
                titleView.setText(view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书有误时取消加载
                handler.cancel();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.wv_progress);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means fully loaded. Any lower value shows the bar again, so each new
                // navigation brings it back.
                if (newProgress == 100) progressBar.setVisibility(View.GONE);

                else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

    }
}
