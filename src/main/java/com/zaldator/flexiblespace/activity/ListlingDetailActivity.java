/*
 * Shows the page named by the "listurl" extra in a WebView with JavaScript and DOM storage turned
 * on. A back arrow closes the screen, and the title is copied from each finished page. Links load
 * in the same WebView whatever their host, and loading stops on any certificate error.
 */
package com.zaldator.flexiblespace.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

/**
 * 列表详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class ListlingDetailActivity extends BaseActivity {
    private TextView titleView;

    private String listUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listling_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras listUrl stays null and is still handed to loadUrl.
            listUrl = bundle.getString("listurl");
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
        WebView webView = (WebView) findViewById(R.id.wbview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);//DomStorage是将键值对存储到本地存储

        webView.loadUrl(listUrl);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link into this view and returning true keeps every navigation inside
                // this screen rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title comes from the page's own title once loading finishes, replacing the
                // previous page's title.
                titleView.setText(view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书有误时取消加载
            }
        });
    }
}
