/*
 * Loads the properties on the first lookup and keeps them for the life of the process. The method
 * is synchronized, so only one thread ever loads them.
 */
package com.torderel.sdk.utils;

import java.io.InputStream;
import java.util.Properties;

/** The game's settings, from game_config.properties on the class path. */
public class CommonUtils {
	private static Properties config;

	public static synchronized String GetValue(String key) {
		if (config == null) {
			config = new Properties();
			try (InputStream in = CommonUtils.class.getClassLoader()
					.getResourceAsStream("game_config.properties")) {
				// If the resource is missing or unreadable, the exception is caught and the empty
				// Properties stays cached, so every later lookup returns null without retrying.
				config.load(in);
			} catch (Exception e) {
				Logger.w("game_config.properties: " + e);
			}
		}
		return config.getProperty(key);
	}
}
