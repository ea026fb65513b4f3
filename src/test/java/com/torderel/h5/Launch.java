/*
 * start() resolves the activity from the manifest's launcher entry rather than naming
 * GameActivity, so the tests follow whatever the manifest declares. setup() runs create, start and
 * resume before the activity is returned. The final cast fails unless that activity is a
 * GameActivity.
 */
package com.torderel.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as Android does: from the package's launcher intent.
 * `mvn -q -B test -Dtest=Launch` prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	static GameActivity start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (GameActivity) Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void start_game() throws Exception {
		WebView webView = (WebView) start().mWebView;
		System.out.println("game address: " + shadowOf(webView).getLastLoadedUrl());
		// The bridge line is printed only when the game WebView was built with the bridge
		// registered.
		if (shadowOf(webView).getJavascriptInterface(GameConfig.NAME_JSBRIDGE) != null) {
			System.out.println("bridge registered: " + GameConfig.NAME_JSBRIDGE);
		}
	}
}
