/*
 * Shows a rules or terms page in a WebView, taking the url from the "terms_gotourl" extra, with
 * JavaScript and DOM storage enabled. Links reload in the same WebView, and each finished page's
 * title becomes the header text. The back icon finishes the activity directly, without stepping
 * through WebView history.
 */
package com.zaldator.flexiblespace.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

@SuppressLint("SetJavaScriptEnabled")
public class RulesActivity extends BaseActivity {
	private WebView webView;
	private TextView titleView;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
			url = extras.getString("terms_gotourl");
		}
		initViews();
	}
	private void initViews() {
		ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		//设置是否支持js操作
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every clicked link loads in this WebView, whatever its host. Returning true
				// tells the WebView the app has handled the load.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The header is updated after each page finishes, so it follows navigation.
				titleView.setText(view.getTitle());
			}

		});
	}

}
