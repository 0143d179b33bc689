/*
 * Shows or hides a day row's open box, both labels and both time pickers as the day box changes.
 * GONE drops them from layout, so an unchecked day leaves only its day box.
 */
package com.quareza.view.component;

import android.view.View;
import android.widget.CompoundButton;

class DayCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DayAvailabilityRow row;

	DayCheckListener(DayAvailabilityRow row) {
		this.row = row;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// show or hide the day's elements
		int visibilityFlag = (isChecked ? View.VISIBLE : View.GONE);
		row.openCheck.setVisibility(visibilityFlag);
		row.toLabel.setVisibility(visibilityFlag);
		row.andLabel.setVisibility(visibilityFlag);
		row.amTimes.setVisibility(visibilityFlag);
		row.pmTimes.setVisibility(visibilityFlag);
	}
}
