/*
 * One shared holder. Its fields are package-private so that code in this package, such as
 * UserInformation, can write them; before that, each getter returns an empty string.
 */
package com.torderel.sdk.utils;

/** The phone's facts, filled by UserInformation.initCellPhoneInfo. */
public class PhoneInfo {
	private static final PhoneInfo instance = new PhoneInfo();
	String model = "";
	String osVersion = "";
	String versionCode = "";

	public static PhoneInfo getInstance() {
		return instance;
	}

	public String getModel() {
		return model;
	}

	public String getOsVersion() {
		return osVersion;
	}

	/** The installed app's versionCode. */
	public String getVersionCode() {
		return versionCode;
	}
}
