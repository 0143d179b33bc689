// Stand-in for Google Maps' UiSettings: the gestures a user may use on the map.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
