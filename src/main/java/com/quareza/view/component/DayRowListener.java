/*
 * Lets a day row tell its parent that its times changed.
 */
package com.quareza.view.component;

public interface DayRowListener {

	public void onDayChanged(DayAvailabilityRow row);
}
