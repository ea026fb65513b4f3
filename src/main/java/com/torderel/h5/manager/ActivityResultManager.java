/*
 * Keeps one callback per request code in a map reached through a single instance. waitFor
 * registers a callback and replaces any earlier one for that code. process removes the callback
 * before calling it, so each result is delivered at most once.
 */
package com.torderel.h5.manager;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands each activity result to whoever waits for its request code, once. */
public class ActivityResultManager {
	public interface Callback {
		void onResult(int resultCode, Intent data);
	}

	private static final ActivityResultManager instance = new ActivityResultManager();
	private final Map<Integer, Callback> waiting = new HashMap<>();

	public static ActivityResultManager getInstance() {
		return instance;
	}

	public void waitFor(int requestCode, Callback callback) {
		waiting.put(requestCode, callback);
	}

	/** A result that nobody waits for is dropped. */
	public void process(int requestCode, int resultCode, Intent data) {
		Callback callback = waiting.remove(requestCode);
		if (callback != null) {
			callback.onResult(resultCode, data);
		}
	}
}
