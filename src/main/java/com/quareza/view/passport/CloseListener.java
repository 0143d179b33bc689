/*
 * Callback the comment fragment invokes from onStop, if one is set, so its host can react.
 */
package com.quareza.view.passport;

public interface CloseListener {
	public void onClosed();
}
