// Stand-in for Google Maps' Projection: the visible region worked out in Web Mercator from the
// camera target and zoom and the map view's size (the world is 256 * 2^zoom dp wide; no tilt or
// bearing).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Only getVisibleRegion is offered here; the Maps SDK's Projection also has toScreenLocation and
 * fromScreenLocation.
 */
public final class Projection {
	static final double MAX_LATITUDE = 85.0511287798;

	private final CameraPosition camera;
	private final double widthDp;
	private final double heightDp;

	Projection(CameraPosition camera, double widthDp, double heightDp) {
		this.camera = camera;
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	public VisibleRegion getVisibleRegion() {
		double world = 256.0 * Math.pow(2.0, camera.zoom);
		double centreX = (camera.target.longitude + 180.0) / 360.0 * world;
		double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
		double centreY = (0.5 - Math.log((1.0 + sinLat) / (1.0 - sinLat)) / (4.0 * Math.PI)) * world;

		double north = latitudeAt(centreY - heightDp / 2.0, world);
		double south = latitudeAt(centreY + heightDp / 2.0, world);
		double west;
		double east;
		if (widthDp >= world) {
			west = -180.0;
			east = 180.0;
		} else {
			west = (centreX - widthDp / 2.0) / world * 360.0 - 180.0;
			east = (centreX + widthDp / 2.0) / world * 360.0 - 180.0;
		}

		LatLng nearLeft = new LatLng(south, west);
		LatLng nearRight = new LatLng(south, east);
		LatLng farLeft = new LatLng(north, west);
		LatLng farRight = new LatLng(north, east);
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
	}

	private static double latitudeAt(double y, double world) {
		double clamped = Math.max(0.0, Math.min(world, y));
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * clamped / world))));
	}
}
