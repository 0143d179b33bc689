/*
 * Receives the text of the dropdown item selected after a scroll snaps.
 */
package com.quareza.view.component;

public interface SelectionListener {
	public void onSelected(String text);
}
