/*
 * Opens a payment page in the layout's WebView. http and https navigation stays inside that
 * WebView, and any other scheme goes to the system as an ACTION_VIEW intent. If no app handles
 * that intent, the link is only logged and the page stays. The hidden flag removes the WebView
 * from layout but still loads the page, so hand-offs to other apps still happen.
 */
package com.torderel.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderel.dtsh5.R;
import com.torderel.sdk.utils.Logger;

/** Loads the pay page given as the "data" extra; with "isHidden" its WebView is not shown. */
public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		WebView webView = findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				// a link a WebView can't load, as a wallet app's, goes to the system
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Logger.w("no app for " + url);
				}
				// True in both outcomes, so the WebView never tries to load a non-web scheme
				// itself.
				return true;
			}
		});
		if (getIntent().getBooleanExtra("isHidden", false)) {
			webView.setVisibility(View.GONE);
		}
		webView.loadUrl(getIntent().getStringExtra("data"));
	}
}
