/*
 * Reads one string by key from a private preferences file named by the caller, and gives defValue
 * when the key is absent.
 */
package com.torderel.sdk.utils;

import android.content.Context;

public class ApplicationPrefUtils {
	/** The value under key in the SharedPreferences named file. */
	public static String getString(Context context, String file, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
