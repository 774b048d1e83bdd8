/*
 * Shows a payment page in a WebView. onCreate reads the activity id and price from the launching
 * intent's extras and joins them with the logged-in user's id into the query string of payUrl.
 * initWebView reads payUrl, so it must run after that. Page JavaScript can call into the app
 * through a JSToAndroid object registered as "App", and every link the page follows is passed to
 * CommonUtils.loadOwnPage. The back key walks back through the WebView history before it closes
 * the screen.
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

@SuppressLint("SetJavaScriptEnabled")
public class RBPayNewActivity extends BaseActivity {
	private String baseUrl = URLContants.HOST+"/multreapal_pay";
	private WebView webView;
	public static final String PRICE = "price";
	private String price;
	public static final String ACID = "acid";
	private String acid;
	private String payUrl;
	private static final String TAG = "RBPayNewActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rbpay);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null ) {
			acid = bundle.getString(ACID);
			price = bundle.getString(PRICE);
		}
		// If no extras arrive, acid and price stay null and go into the query as the text "null",
		// e.g. "...&acid=null&price=null".
		payUrl = baseUrl + "?uid=" + LoginUtils.getUId(RBPayNewActivity.this) + "&acid=" + acid + "&price=" + price;
		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.wview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JSToAndroid(this), "App");
		webView.loadUrl(payUrl);
		// Returning true from shouldOverrideUrlLoading stops the WebView from navigating on its
		// own, so every later page load depends on what loadOwnPage does with the url.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CommonUtils.loadOwnPage(view, url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true), whether it steps back in history or
		// finishes; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
