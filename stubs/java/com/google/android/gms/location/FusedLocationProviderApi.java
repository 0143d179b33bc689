// Stand-in for Google Play services' FusedLocationProviderApi. A request gets the current fix
// (see LocationServices) on the main thread, and again each time a new fix is set; with no fix
// it gets nothing.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private static final String TAG = "FusedLocationApi";
	static final String FIX_SETTING = "location.fix";

	private final Map<LocationListener, GoogleApiClient> listeners = new LinkedHashMap<LocationListener, GoogleApiClient>();
	private Location fix;

	FusedLocationProviderApi() {
	}

	/**
	 * The request's priority and interval are ignored here, unlike the real API, which paces fixes
	 * by them.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		checkConnected(client);
		Location current;
		synchronized (this) {
			listeners.put(listener, client);
			current = currentFix();
		}
		if (current != null) {
			post(listener, current);
		}
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		checkConnected(client);
		synchronized (this) {
			listeners.remove(listener);
		}
	}

	/**
	 * Gives the set fix or the location.fix setting, not a device's last known position.
	 */
	public Location getLastLocation(GoogleApiClient client) {
		checkConnected(client);
		synchronized (this) {
			Location current = currentFix();
			return current == null ? null : new Location(current);
		}
	}

	void setFix(Location location) {
		Map<LocationListener, GoogleApiClient> targets;
		synchronized (this) {
			fix = location == null ? null : new Location(location);
			targets = new LinkedHashMap<LocationListener, GoogleApiClient>(listeners);
		}
		if (location != null) {
			for (LocationListener listener : targets.keySet()) {
				post(listener, location);
			}
		}
	}

	private Location currentFix() {
		if (fix != null) {
			return fix;
		}
		String setting = System.getProperty(FIX_SETTING);
		if (setting == null || setting.trim().length() == 0) {
			return null;
		}
		String[] parts = setting.split(",");
		try {
			Location location = new Location("fused");
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.setTime(System.currentTimeMillis());
			return location;
		} catch (RuntimeException e) {
			Log.w(TAG, "ignoring " + FIX_SETTING + "=" + setting);
			return null;
		}
	}

	/** Delivers on the main thread, unless the request was removed or its client disconnected. */
	private void post(final LocationListener listener, Location location) {
		final Location copy = new Location(location);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GoogleApiClient client;
				synchronized (FusedLocationProviderApi.this) {
					client = listeners.get(listener);
					if (client != null && !client.isConnected()) {
						listeners.remove(listener);
						client = null;
					}
				}
				if (client != null) {
					listener.onLocationChanged(copy);
				}
			}
		});
	}

	private static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
