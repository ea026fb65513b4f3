/*
 * Holds one shared game WebView and one loading dialog. createDialog must run before loadUrl and
 * before any page finishes, because both use the dialog without a null check. getWebView replaces
 * the stored WebView on every call, and the other methods act on the latest one. A file input on
 * the page is routed through ActivityResultManager: the chooser starts under REQUEST_FILE_CHOOSER,
 * and the page's callback gets the result once that code reaches ActivityResultManager.process.
 */
package com.torderel.h5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderel.h5.manager.ActivityResultManager;

/** The game's WebView and its loading dialog. */
public class GameWebViewManager {
	/**
	 * Request code the file chooser waits under in ActivityResultManager; a result with any other
	 * code never reaches the page.
	 */
	static final int REQUEST_FILE_CHOOSER = 1001;
	private static final GameWebViewManager instance = new GameWebViewManager();
	private WebView webView;
	private ProgressDialog loadingDialog;

	public static GameWebViewManager getInstance() {
		return instance;
	}

	/** The dialog shown while the game page loads. */
	public void createDialog(Activity activity) {
		loadingDialog = new ProgressDialog(activity);
		loadingDialog.setMessage("加载中…");
		// Not cancellable, so the back key cannot close it; only onPageFinished does.
		loadingDialog.setCancelable(false);
	}

	/** A new game WebView; with jsBridge, the page can call the app through GameConfig.NAME_JSBRIDGE. */
	public WebView getWebView(final Activity activity, boolean jsBridge) {
		webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// a WebViewClient keeps the game's links inside the WebView
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, not only the first, and needs createDialog to have
				// run.
				loadingDialog.dismiss();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// the picked file, or null when cancelled, as FileChooserParams.parseResult gives it
				// on a device; parseResult needs the device's WebView provider
				ActivityResultManager.getInstance().waitFor(REQUEST_FILE_CHOOSER,
						(resultCode, data) -> filePathCallback.onReceiveValue(
								resultCode == Activity.RESULT_OK && data != null && data.getData() != null
										? new Uri[] {data.getData()} : null));
				// The waiter is registered before the chooser starts, so the result cannot arrive
				// unclaimed; a second file input before a result replaces the first waiter.
				activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
				// Returning true claims filePathCallback, so WebView waits for onReceiveValue
				// instead of cancelling the input.
				return true;
			}
		});
		// Without jsBridge no object is exposed, and page scripts cannot reach JsCallNative.
		if (jsBridge) {
			webView.addJavascriptInterface(new JsCallNative(), GameConfig.NAME_JSBRIDGE);
		}
		return webView;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
		// Shown right after the load starts and kept up until onPageFinished.
		loadingDialog.show();
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		// Unlike loadUrl, this does not show the loading dialog.
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void clearHistory() {
		webView.clearHistory();
	}

	public void destroy() {
		webView.destroy();
	}
}
