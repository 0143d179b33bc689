// Stand-in for the analytics SDK's event call com.localytics.android.u.a(String): events are
// kept in memory (readable with getEvents()) and logged, not sent anywhere.
package com.localytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class u {
	private static final List<String> EVENTS = new ArrayList<String>();

	private u() {
	}

	/** Records a tagged event. */
	public static void a(String event) {
		synchronized (EVENTS) {
			EVENTS.add(event);
		}
		Log.i("Analytics", "event: " + event);
	}

	/** The events recorded so far, oldest first. */
	public static List<String> getEvents() {
		synchronized (EVENTS) {
			return new ArrayList<String>(EVENTS);
		}
	}
}
