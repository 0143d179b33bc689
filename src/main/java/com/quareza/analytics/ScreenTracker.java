package com.quareza.analytics;

import android.util.Log;

/**
 * Logs the name of each screen as it is shown.
 */
public class ScreenTracker {
	private static final String TAG = "ScreenTracker";

	public static void track(String screenName) {
		Log.i(TAG, "screen: " + (screenName != null ? screenName : "none"));
	}

	public static void trackScreen(String screenName) {
		track(screenName);
	}
}
