package com.quareza.view.component;

/**
 * Called after the view's answer already holds the full week's times, so getAnswer reflects the
 * change.
 */
public interface WeekAvailabilityListener {

	/**
	 * fired when a time slot is selected or de-selected
	 */
	public void onTimeSelected(WeekAvailabilityView view);
}
