/*
 * Receives a loaded bitmap together with the URL it came from.
 */
package com.solvanex.component.api;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	public void onImageLoaded(Bitmap bitmap, String url);
}
