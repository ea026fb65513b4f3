/*
 * Robolectric tests that start GameActivity through its launcher intent and check what the player
 * meets. They cover the full-screen game page and its query parameters from config and saved
 * preferences, the launch reports, the offline retry dialog, the exit dialog, teardown, and file
 * inputs. Some tests change state that outlives a single test, such as the cached CommonUtils
 * config and the security manager, and put it back in finally blocks.
 */
package com.torderel.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;

import com.torderel.sdk.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * A fixed image-picking request. Only createIntent matters, because that intent is what the
	 * game's chrome client starts.
	 */
	private static final FileChooserParams PICK_FILE = new FileChooserParams() {
		public int getMode() { return MODE_OPEN; }
		public String[] getAcceptTypes() { return new String[] {"image/*"}; }
		public boolean isCaptureEnabled() { return false; }
		public CharSequence getTitle() { return null; }
		public String getFilenameHint() { return null; }
		public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
	};


	@Test
	public void launch_loadsGameFullScreenWithConfigAndSavedAccount() throws Exception {
		// commit stores the values before returning, so they are in place when the launch below
		// reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("63DATA", Context.MODE_PRIVATE).edit()
				.putString("account", "player1").putString("token", "t0k").commit();
		GameActivity activity = Launch.start();

		// FLAG_FULLSCREEN is one bit of flags, so the masked value is non-zero only when it was
		// set.
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The game WebView is expected to be as wide as the display in pixels.
		WebView webView = (WebView) activity.mWebView;
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
				webView.getLayoutParams().width);
		// The game id and version come from the game's configuration; account carries the saved
		// account and passport the saved token.
		Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
		assertTrue(url.toString().startsWith("https://h5.game-studio.example/game/index.html?"));
		assertEquals("android.game.1001", url.getQueryParameter("c_game_id"));
		assertEquals("1", url.getQueryParameter("h5version"));
		assertEquals("player1", url.getQueryParameter("account"));
		assertEquals("t0k", url.getQueryParameter("passport"));

		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Robolectric loads no real page, so the test finishes it by hand through the registered
		// client; that must dismiss the loading dialog.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url.toString());
		assertFalse(loading.isShowing());
	}

	@Test
	public void launch_sendsDeviceAndTuiaReportsThroughTheProxy() throws Exception {
		String tuia = null;
		String device = null;
		// The proxy.port system property must be set, or unboxing null throws. This socket acts as
		// the proxy the app's HTTP traffic goes through and reads only the first line of each
		// request.
		try (ServerSocket proxy = new ServerSocket(Integer.getInteger("proxy.port"))) {
			// accept gives up after 10 s, so a report that never arrives fails the test with
			// SocketTimeoutException.
			proxy.setSoTimeout(10000);
			Launch.start();
			// Loops until both reports have been seen; any other connection is accepted and
			// ignored.
			while (tuia == null || device == null) {
				try (Socket socket = proxy.accept()) {
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream()))
							.readLine();
					// Through a proxy, a plain HTTP request line carries the full address after
					// GET, but an HTTPS request shows only CONNECT with host and port. That is why
					// only the tuia report's parameters are checked.
					if (line.startsWith("GET http://activity.tuia.cn/log/effect/v1?")) {
						tuia = line;
					} else if (line.startsWith("CONNECT collect.game-studio.example:443")) {
						device = line;
					}
				}
			}
		}
		// The tuia report must carry type 2 and the game id from config.
		assertTrue(tuia, tuia.contains("type=2&game_id=1001"));
	}

	@Test
	public void transparentConfig_makesGameBackgroundTransparent() throws Exception {
		// One lookup forces the config to load, so the field read below is not null.
		CommonUtils.GetValue("TRANSPARENT");
		Field field = CommonUtils.class.getDeclaredField("config");
		field.setAccessible(true);
		// This is the cached Properties object itself, so changing it changes what the activity
		// reads at launch.
		Properties config = (Properties) field.get(null);
		config.setProperty("TRANSPARENT", "1");
		try {
			WebView webView = (WebView) Launch.start().mWebView;
			// A background color of 0 is fully transparent.
			assertEquals(0, shadowOf(webView).getBackgroundColor());
			// nothing saved in "63DATA": account and passport are sent empty
			Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
			assertEquals("", url.getQueryParameter("account"));
			assertEquals("", url.getQueryParameter("passport"));
		} finally {
			// Reset in finally because the cached config outlives this test.
			config.setProperty("TRANSPARENT", "0");
		}
	}

	@Test
	public void offline_showsRetryDialogUntilNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so connectivity can be restored later in the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is what NetUtil.hasNetwork treats as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameActivity activity = Launch.start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While offline, the game WebView is not created.
		assertNull(activity.mWebView);

		// Retrying while still offline must leave the dialog up and still create no WebView.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(dialog.isShowing());
		assertNull(activity.mWebView);

		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network back, the same button dismisses the dialog and loads the game address.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(GameConfig.getGameInURL(activity),
				shadowOf((WebView) activity.mWebView).getLastLoadedUrl());
	}

	@Test
	public void backKey_exitDialogConfirmLeavesAndCancelStays() throws Exception {
		GameActivity activity = Launch.start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main looper's queued tasks so the click's effects, dismiss included, finish
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// The dialog is fetched again, so each back press may build its own ExitDialog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		((ExitDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// isFinishing turns true once finish() has been called.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leaving_blanksAndDestroysTheWebViewThenExits() throws Exception {
		GameActivity activity = Launch.start();
		WebView webView = (WebView) activity.mWebView;
		// System.exit would end the test JVM: stop it where it asks for leave
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Called directly; it must tear the WebView down before it exits with status 0.
			activity.onDestroy();
			fail("System.exit was not called");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Removed in finally so the remaining tests run without it.
			System.setSecurityManager(null);
		}
		// The old WebView must have been blanked with empty data, had its history cleared and been
		// destroyed, and the activity's reference must have been dropped.
		assertEquals("", shadowOf(webView).getLastLoadDataWithBaseURL().data);
		assertTrue(shadowOf(webView).wasClearHistoryCalled());
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertNull(activity.mWebView);
	}

	@Test
	public void fileInput_pickedFileReachesThePageAndCancelGivesNull() throws Exception {
		GameActivity activity = Launch.start();
		WebView webView = (WebView) activity.mWebView;
		List<Uri[]> received = new ArrayList<>();
		Uri picked = Uri.parse("content://media/external/images/7");

		// Calling the chrome client directly acts as the page's file input; received::add is the
		// page callback and records each value it is given.
		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, PICK_FILE);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		// A result under another request code is dropped, so the page still has nothing.
		activity.onActivityResult(started.requestCode + 1, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(0, received.size());
		// The matching code hands over the picked content address as a one-element array.
		activity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(new Uri[] {picked}, received.get(0));

		shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, PICK_FILE);
		// A cancelled pick with no data reaches the page as null.
		activity.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
		assertNull(received.get(1));
		// the result is handed on once
		activity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(2, received.size());
	}
}
