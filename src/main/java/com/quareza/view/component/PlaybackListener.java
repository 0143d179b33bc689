package com.quareza.view.component;

/**
 * interface used to respond to video preview playback
 * 
 */
public interface PlaybackListener {

	/**
	 * onStart when preview playback begins, onStop when it ends.
	 */
	public void onStart();
	public void onStop();
}
