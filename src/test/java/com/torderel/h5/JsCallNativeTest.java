/*
 * Tests each bridge method by calling the object that the game WebView registered, then checking
 * the activity, alarms and started intents. The tests run on the main thread, where runOnUiThread
 * runs its task at once, so the checks can follow the calls directly.
 */
package com.torderel.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderel.dtsh5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game page's calls, through the object that the game's WebView holds under "JsCallNative". */
@RunWith(RobolectricTestRunner.class)
public class JsCallNativeTest {
	private GameActivity activity;
	private WebView webView;
	private JsCallNative bridge;

	@Before
	public void setUp() throws Exception {
		activity = Launch.start();
		webView = (WebView) activity.mWebView;
		// This is the very object page scripts would call, cast back to its class.
		bridge = (JsCallNative) shadowOf(webView).getJavascriptInterface(GameConfig.NAME_JSBRIDGE);
	}

	@Test
	public void reLoadUrlRestartAppAndUpdateAlpha_actOnTheGame() {
		// A blank page is loaded first, so the next check proves reLoadUrl loads the game address
		// again.
		webView.loadUrl("about:blank");
		bridge.reLoadUrl();
		assertEquals(GameConfig.getGameInURL(activity), shadowOf(webView).getLastLoadedUrl());

		bridge.restartApp();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// restartApp shows up as a scheduled alarm whose PendingIntent opens GameActivity again.
		Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(GameActivity.class.getName(), scheduled.getComponent().getClassName());

		bridge.updateAlpha(true);
		// true dims the game WebView to 0.7 alpha and false restores full opacity; a delta of 0
		// demands exact floats.
		assertEquals(0.7f, webView.getAlpha(), 0f);
		bridge.updateAlpha(false);
		assertEquals(1.0f, webView.getAlpha(), 0f);
	}

	@Test
	public void startPayActivity_loadsThePayPageHiddenOnlyWhenAsked() {
		// The flag travels in the intent, and building PayActivity from that intent shows how it
		// acts on it.
		bridge.startPayActivity("https://pay.game-studio.example/order?id=7", true);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		WebView payView = Robolectric.buildActivity(PayActivity.class, intent).setup().get()
				.findViewById(R.id.webview);
		assertEquals("https://pay.game-studio.example/order?id=7", shadowOf(payView).getLastLoadedUrl());
		// Hidden means GONE, yet the address is still loaded.
		assertEquals(View.GONE, payView.getVisibility());

		bridge.startPayActivity("https://pay.game-studio.example/order?id=8", false);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		payView = pay.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, payView.getVisibility());

		// a web link stays in the WebView, a wallet app's link goes to the system
		WebViewClient client = shadowOf(payView).getWebViewClient();
		// A web scheme returns false, so the WebView loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(payView, "https://pay.game-studio.example/next"));
		// Any other scheme returns true and starts an ACTION_VIEW intent carrying the link.
		assertTrue(client.shouldOverrideUrlLoading(payView, "alipays://platformapi/startapp"));
		Intent wallet = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wallet.getAction());
		assertEquals("alipays://platformapi/startapp", wallet.getDataString());
	}

	@Test
	public void sqLoadUrl_opensTitledPageAndNothingForAnEmptyAddress() {
		// An empty address starts no activity.
		bridge.sqLoadUrl("", "Notice");
		assertNull(shadowOf(activity).getNextStartedActivity());

		bridge.sqLoadUrl("https://h5.game-studio.example/notice.html", "Notice");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The title extra becomes the activity title.
		assertEquals("Notice", page.getTitle());
		// WebViewActivity's WebView is the only child of the content view.
		ViewGroup content = page.findViewById(android.R.id.content);
		assertEquals("https://h5.game-studio.example/notice.html",
				shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}
}
