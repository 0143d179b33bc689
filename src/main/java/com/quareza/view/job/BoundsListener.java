/*
 * Callback through which the job map reports its visible bounds.
 */
package com.quareza.view.job;

import com.google.android.gms.maps.model.LatLngBounds;

public interface BoundsListener{
	public void onBoundsChanged(LatLngBounds bounds);
}
