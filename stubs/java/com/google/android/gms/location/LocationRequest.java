// Stand-in for Google Play services' LocationRequest (what a fused-location request asks for).
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private int priority;
	private long interval;

	private LocationRequest() {
	}

	/**
	 * Priority and interval start at 0, unlike the real defaults.
	 */
	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	@Override
	public String toString() {
		return "LocationRequest{priority=" + priority + ", interval=" + interval + "}";
	}
}
