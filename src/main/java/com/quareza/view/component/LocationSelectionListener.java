/*
 * Notifies that a location was chosen in the given LocationEditText.
 */
package com.quareza.view.component;

public interface LocationSelectionListener {
	public void onLocationSelected(LocationEditText view);
}
