// Stand-in for Google Maps' Marker: a marker on a stand-in GoogleMap, equal only to itself.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final Collection<Marker> owner;

	/** Made by GoogleMap.addMarker; owner is the map's marker list, which remove() leaves. */
	public Marker(MarkerOptions options, Collection<Marker> owner) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.owner = owner;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void remove() {
		owner.remove(this);
	}
}
