// Stand-in for the attribution SDK's FiksuTrackingManager: events are kept in memory (readable
// with getEvents()) and logged, not uploaded.
package com.fiksu.asotracking;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FiksuTrackingManager {
	public enum RegistrationEvent {
		EVENT1
	}

	public enum PurchaseEvent {
		EVENT1, EVENT2, EVENT3
	}

	private static final List<String> EVENTS = new ArrayList<String>();

	private FiksuTrackingManager() {
	}

	/** Records "registration EVENT1". */
	public static void uploadRegistration(Context context, RegistrationEvent event) {
		record("registration " + event);
	}

	/** Records e.g. "purchase EVENT2 0.0 USD". */
	public static void uploadPurchase(Context context, PurchaseEvent event, double price, String currency) {
		record("purchase " + event + " " + price + " " + currency);
	}

	/** The events recorded so far, oldest first. */
	public static List<String> getEvents() {
		synchronized (EVENTS) {
			return new ArrayList<String>(EVENTS);
		}
	}

	private static void record(String event) {
		synchronized (EVENTS) {
			EVENTS.add(event);
		}
		Log.i("Attribution", event);
	}
}
