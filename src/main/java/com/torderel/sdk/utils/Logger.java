/*
 * Sends info and warning messages to Android's log under one fixed tag.
 */
package com.torderel.sdk.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "H5Game";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
