/*
 * Shows the page named by the "htmlurl" intent extra in a WebView with JavaScript and DOM storage
 * on. Links open inside the same WebView, and the title bar takes each loaded page's title. The
 * back icon and the hardware back key both step back through the WebView history and close the
 * screen only when there is none left; the "关闭" text closes it at once. A certificate error
 * cancels loading of that page.
 */
package com.zaldator.flexiblespace.activity;

import android.annotation.SuppressLint;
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

//套餐网页
@SuppressLint("SetJavaScriptEnabled")
public class DynamicPackageActivity extends BaseActivity {
    private static final String TAG = "DynamicPackageActivity";
    private WebView webView;
    private String htmlUrl;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_package);
        // The URL is read only when extras are present.
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            htmlUrl = extras.getString("htmlurl");
        }
        initViews();
    }

    private void initViews(){
        ImageView imgBack = (ImageView) findViewById(R.id.iv_left);
        TextView txtFinish = (TextView) findViewById(R.id.tv_right);
        // The right-side text is turned into a close button that skips the WebView history.
        txtFinish.setVisibility(View.VISIBLE);
        txtFinish.setText("关闭");
        txtFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as the back key in onKeyDown.
                if (webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.wbview);
        webView.loadUrl(htmlUrl);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // rather than passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Updated after every finished page, including pages reached by going back.
                titleView.setText(view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时不继续加载
                handler.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
