/*
 * Opens a web page whose address comes from the launching intent, with JavaScript and DOM storage
 * enabled.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldator.flexiblespace.R;

public class ProductDetailsH5Activity extends AppCompatActivity {
    public static final String URL_WEB = "url_web";
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_h5);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // webUrl stays null when the intent carries no extras.
            webUrl = bundle.getString(URL_WEB);
        }
        initWebView();
    }

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a tapped link, and nothing here
                // loads it instead, so the first page stays shown.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        webView.loadUrl(webUrl);
    }
}
