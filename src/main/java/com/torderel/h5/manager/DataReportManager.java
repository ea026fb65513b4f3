/*
 * Builds report addresses from GameConfig endpoints plus query parameters, and sends each as a GET
 * on its own new thread so that callers never block. A device report first fills PhoneInfo through
 * UserInformation and then reads it back. Outcomes are only logged; nothing is retried and no
 * result reaches the caller.
 */
package com.torderel.h5.manager;

import android.content.Context;
import android.net.Uri;

import com.torderel.h5.GameConfig;
import com.torderel.sdk.utils.CommonUtils;
import com.torderel.sdk.utils.Logger;
import com.torderel.sdk.utils.PhoneInfo;
import com.torderel.sdk.utils.UserInformation;

import java.net.HttpURLConnection;
import java.net.URL;

/** Sends the launch reports, each one HTTP GET off the UI thread. */
public class DataReportManager {
	private static DataReportManager instance;
	private final Context context;

	private DataReportManager(Context context) {
		// Only the application context is kept, so the singleton never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized DataReportManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataReportManager(context);
		}
		return instance;
	}

	public void reportDeviceInfo() {
		// Must run before PhoneInfo is read; until then its fields are empty strings.
		UserInformation.getInstance().initCellPhoneInfo(context);
		PhoneInfo info = PhoneInfo.getInstance();
		send(Uri.parse(GameConfig.URL_DATA_REPORT_INIT).buildUpon()
				.appendQueryParameter("game_id", CommonUtils.GetValue("GAME_ID"))
				.appendQueryParameter("model", info.getModel())
				.appendQueryParameter("os_version", info.getOsVersion())
				.appendQueryParameter("version_code", info.getVersionCode()));
	}

	public void reportTuiaInfo(String type) {
		send(Uri.parse(GameConfig.URL_TUIA_REPORT_INIT).buildUpon()
				.appendQueryParameter("type", type)
				.appendQueryParameter("game_id", CommonUtils.GetValue("GAME_ID")));
	}

	private void send(Uri.Builder url) {
		final String address = url.toString();
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
				// With both timeouts at 10000 ms, an unreachable endpoint ends the thread after at
				// most about 10 s to connect plus 10 s to read.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// getResponseCode is what sends the request; the body is never read.
				Logger.i("report " + conn.getResponseCode() + ": " + address);
				conn.disconnect();
			} catch (Exception e) {
				Logger.w("report failed: " + address + " " + e);
			}
		}).start();
	}
}
