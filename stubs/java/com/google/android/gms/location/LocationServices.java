// Stand-in for Google Play services' LocationServices. The device position comes from a test
// (setTestLocation) or from the setting -Dlocation.fix=<latitude>,<longitude>; with neither,
// no fix is ever delivered.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
	public static final Api API = new Api("LocationServices.API");

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}

	/**
	 * Test hook: sets the device position (null clears it) and hands it to every listener still
	 * registered. It wins over the location.fix setting.
	 */
	public static void setTestLocation(Location location) {
		FusedLocationApi.setFix(location);
	}
}
