/*
 * WebView calls these bridge methods on a background thread. Each one therefore only posts its
 * work to the UI thread and returns at once. Any effect or exception happens later on that thread,
 * not inside the page's script call.
 */
package com.torderel.h5;

import android.webkit.JavascriptInterface;

/**
 * The game page's calls into the app, registered on the game's WebView as
 * GameConfig.NAME_JSBRIDGE. Each runs on the UI thread against GameActivity.getInstance().
 */
public class JsCallNative {
	/**
	 * The activity is looked up when the task is posted, so the GameActivity instance current at
	 * that moment receives the call.
	 */
	private static void onUiThread(Runnable action) {
		GameActivity.getInstance().runOnUiThread(action);
	}

	@JavascriptInterface
	public void reLoadUrl() {
		onUiThread(() -> GameActivity.getInstance().reLoadUrl());
	}

	@JavascriptInterface
	public void restartApp() {
		onUiThread(() -> GameActivity.getInstance().restartApp());
	}

	@JavascriptInterface
	public void updateAlpha(boolean bTransparent) {
		onUiThread(() -> GameActivity.getInstance().updateAlpha(bTransparent));
	}

	@JavascriptInterface
	public void startPayActivity(String data, boolean isHidden) {
		onUiThread(() -> GameActivity.getInstance().startPayActivity(data, isHidden));
	}

	@JavascriptInterface
	public void sqLoadUrl(String url, String title) {
		onUiThread(() -> GameActivity.getInstance()
				.sqLoadUrl(GameActivity.getInstance(), url, title, null));
	}
}
