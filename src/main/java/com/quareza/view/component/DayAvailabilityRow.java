/*
 * Builds one day's row of a weekly availability form: a day check box, an open check box, and
 * morning and afternoon TimeSlotPickers with labels between them. Slot touches and open-box
 * changes bubble up to the DayRowListener. The parent reads the row back through getSelectedTimes
 * as 'Day;start;end' strings in 24-hour form, one per picked time.
 */
package com.quareza.view.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.R;

import java.util.ArrayList;
import java.util.List;

class DayAvailabilityRow extends LinearLayout implements TimeSlotPickerListener {

	private ToggleCheckBox dayCheck;
	ToggleCheckBox openCheck;
	TextView andLabel, toLabel;
	TimeSlotPicker pmTimes;
	TimeSlotPicker amTimes;
	private String dayName;
	DayRowListener listener;

	public DayAvailabilityRow(Context context, String dayName, DayRowListener listener) {
		super(context);

		this.dayName = dayName;
		this.listener = listener;

		buildUi();
	}

	/**
	 * builds the user interface for this item
	 */
	private void buildUi() {

		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParam.setMargins(0, 20, 0, 20);
		this.setLayoutParams(mParam);

		dayCheck = new ToggleCheckBox(this, this.getContext());
		dayCheck.setText(dayName);
		dayCheck.setChecked(true);
		// uiSpace is the left padding of both boxes and the left margin of the open box.
		final int uiSpace = (int) getContext().getResources().getDimension(R.dimen.large_space);
		LinearLayout.LayoutParams mParamDay = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParamDay.setMargins(0, 0, 0, 0);
		this.addView(dayCheck, mParamDay);
		dayCheck.setPadding(uiSpace, 0, 0, 0);

		openCheck = new ToggleCheckBox(this, this.getContext());
		openCheck.setText(this.getResources().getString(R.string.open_text));
		openCheck.setChecked(false);

		LinearLayout.LayoutParams mParamOpen = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParamOpen.setMargins(uiSpace, 0, 0, 0);
		this.addView(openCheck, mParamOpen);
		openCheck.setPadding(uiSpace, 0, 0, 0);

		toLabel = new TextView(this.getContext());
		toLabel.setText(this.getResources().getString(R.string.to_text));
		// The labels and pickers share mParamDay, so they all wrap their content with no margins.
		this.addView(toLabel, mParamDay);

		amTimes = new TimeSlotPicker(this.getContext(), this);
		this.addView(amTimes, mParamDay);

		andLabel = new TextView(this.getContext());
		andLabel.setText(this.getResources().getString(R.string.and_text));
		this.addView(andLabel, mParamDay);

		pmTimes = new TimeSlotPicker(this.getContext(), this);
		this.addView(pmTimes, mParamDay);

		// if open is checked then turn both pickers all on
		openCheck.setOnCheckedChangeListener(new OpenCheckListener(this));

		// if day is checked then show or hide other elements
		dayCheck.setOnCheckedChangeListener(new DayCheckListener(this));
	}

	/**
	 * Read each picker and return a list of selected times using 24 hour clock as {'Day;hr1;hr2',
	 * 'Day;hr2;hr3', 'Day;hr3;hr4'}
	 */
	public List<String> getSelectedTimes() {
		List<String> availableTimes = new ArrayList<String>();

		// loop through AM times
		for (String amTime : amTimes.getTimes()) {

			// The hour before the colon is a morning hour in 12-hour form, so each entry must
			// contain a colon. 12 maps to 0, so "12:00" gives 'Day;0;1' and "9:00" gives
			// 'Day;9;10'.
			int end = Integer.valueOf(amTime.substring(0, amTime.indexOf(":")));

			if (end >= 12) {
				end = 0;
			}

			// start takes the hour, and end is then raised by one.
			int start = end++;
			availableTimes.add(dayName + ";" + start + ";" + end);
		}

		// loop through PM times
		for (String pmTime : pmTimes.getTimes()) {

			// Afternoon hours move to 24-hour form: "12:00" stays 12 and gives 'Day;12;13', while
			// "3:00" becomes 15 and gives 'Day;15;16'.
			int start = Integer.valueOf(pmTime.substring(0, pmTime.indexOf(":")));

			if (start >= 12) {
				start = 12;
			}
			else {
				start = (start + 12);
			}

			int end = start + 1;

			availableTimes.add(dayName + ";" + start + ";" + end);
		}

		return availableTimes;
	}

	@Override
	public void onTimeSlotTouched(TimeSlotPicker source) {

		// mark the day as open if all options are selected
		openCheck.disable();
		// The open box is checked only when both pickers report every slot selected, and cleared
		// otherwise.
		openCheck.setChecked(amTimes.isAllSelected() && pmTimes.isAllSelected());
		openCheck.enable();

		// bubble listener to parent
		listener.onDayChanged(this);
	}

	/**
	 * Takes 24-hour start hours as strings, the inverse of getSelectedTimes. "0" becomes "12:00"
	 * and "9" becomes "9:00" in the morning picker; "12" stays "12:00" and "15" becomes "3:00" in
	 * the afternoon picker. Text that is not an integer throws NumberFormatException.
	 */
	public void setSelectedTimes(List<String> hours) {

		// separate arrays into AM and PM hours
		List<String> amHours = new ArrayList<String>();
		List<String> pmHours = new ArrayList<String>();
		for (String hour : hours) {

			int h = Integer.valueOf(hour);

			if (h < 12) {
				amHours.add((h == 0 ? 12 : h) + ":00");
			}
			else {
				pmHours.add((h == 12 ? "12" : h - 12) + ":00");
			}
		}

		// assign values to pickers
		amTimes.setTimes(amHours.toArray(new String[amHours.size()]));
		pmTimes.setTimes(pmHours.toArray(new String[pmHours.size()]));
	}

	@Override
	public void setEnabled(boolean enabled) {
		amTimes.setEnabled(enabled);
		pmTimes.setEnabled(enabled);

		if (enabled) {
			openCheck.setVisibility(View.VISIBLE);
			openCheck.setEnabled(true);
			dayCheck.setEnabled(true);
		}
		else {

			// Disabling hides the open box but leaves the day box visible, only disabled.
			openCheck.setVisibility(View.GONE);
			openCheck.setEnabled(false);
			dayCheck.setEnabled(false);
		}
	}
}
