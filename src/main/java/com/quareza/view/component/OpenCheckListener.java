package com.quareza.view.component;

import android.widget.CompoundButton;

class OpenCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DayAvailabilityRow row;

	OpenCheckListener(DayAvailabilityRow row) {
		this.row = row;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// based on what checked state is, then set open or close
		row.amTimes.setAllSelected(isChecked);
		row.pmTimes.setAllSelected(isChecked);

		// bubble listener to parent
		row.listener.onDayChanged(row);
	}
}
