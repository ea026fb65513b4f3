/*
 * Fills the shared PhoneInfo from Build and the package manager; each call overwrites the earlier
 * values.
 */
package com.torderel.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserInformation {
	private static final UserInformation instance = new UserInformation();

	public static UserInformation getInstance() {
		return instance;
	}

	/** Reads the phone's model, Android version and the app's version code into PhoneInfo. */
	public void initCellPhoneInfo(Context context) {
		PhoneInfo info = PhoneInfo.getInstance();
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		try {
			// If the package lookup fails, the version code keeps its earlier value (empty on a
			// first call), while the model and OS version are still set.
			info.versionCode = String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.w("version code: " + e);
		}
	}
}
