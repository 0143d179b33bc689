/*
 * Told by the choice scroll view as it scrolls and once it snaps.
 */
package com.quareza.view.component;

interface ScrollCallback {

	public void onScrolled();

	public void onSnapped();
}
