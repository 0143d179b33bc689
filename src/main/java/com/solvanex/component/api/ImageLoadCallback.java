package com.solvanex.component.api;

import android.graphics.Bitmap;

/**
 * Called with a loaded bitmap and its url.
 */
public interface ImageLoadCallback {
	public void onImageLoader(Bitmap bitmap, String url);
}
