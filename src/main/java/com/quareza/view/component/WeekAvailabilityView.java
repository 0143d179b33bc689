package com.quareza.view.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quareza.model.Answer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LinearLayout holding DayAvailabilityRows; representing a whole week
 * 
 */
public class WeekAvailabilityView extends LinearLayout implements DayRowListener {

	/**
	 * Holds one DayAvailabilityRow per weekday and rewrites the answer's time list whenever any
	 * row changes.
	 */
	private WeekAvailabilityListener listener;
	private Answer answer;

	public WeekAvailabilityView(Context context, WeekAvailabilityListener listener, Answer answer) {
		super(context);
		this.listener = listener;
		this.answer = answer;
		this.setOrientation(VERTICAL);
		populateDays();
	}

	private void populateDays() {

		// TODO localize day names?
		final String[] weekdays = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParam.setMargins(0, 20, 0, 20);

		// prepare an hashmap of selected answer values
		Map<String, List<String>> selectedDayTimes = null;
		// Entries are "Day;start;end", and only the start hour is kept, grouped by day. An entry
		// without ';' throws. A null or empty array means nothing is preselected.
		if (answer.getTimeAvailabilities() != null && answer.getTimeAvailabilities().length > 0) {

			selectedDayTimes = new HashMap<String, List<String>>();

			// get values into map
			for (String availability : answer.getTimeAvailabilities()) {

				// split time Monday; 12; 13 as 'Monday', '12', '13'
				String[] parts = availability.split(";");

				List<String> selectedTimes = null;

				// if map contains a key then add value to list
				if (selectedDayTimes.containsKey(parts[0])) {
					selectedTimes = selectedDayTimes.get(parts[0]);
				}
				else {
					selectedTimes = new ArrayList<String>();
				}

				selectedTimes.add(parts[1]);
				selectedDayTimes.put(parts[0], selectedTimes);
			}

		}

		// Rows are always Monday to Sunday. A stored day name must match these strings exactly to
		// be preselected.
		for (String dayName : weekdays) {

			// create rows for each day of the week and assign values to the
			// time spinners
			DayAvailabilityRow row = new DayAvailabilityRow(this.getContext(), dayName, this);

			if (selectedDayTimes != null && selectedDayTimes.containsKey(dayName)) {

				// assign selected times to temporary array holder
				List<String> selectedTimes = selectedDayTimes.get(dayName);

				// assign the selected times
				row.setSelectedTimes(selectedTimes);
			}

			// add view to this
			this.addView(row, mParam);
		}

	}

	@Override
	public void onDayChanged(DayAvailabilityRow dayRow) {

		// Rebuilds the whole list from every row, so the answer always covers all days, not just
		// the changed one.
		this.answer.setTimeAvailabilities(getAvailableTimes());
		listener.onTimeSelected(this);
	}

	/**
	 * @return the answer
	 */
	public Answer getAnswer() {
		return answer;
	}

	/**
	 * Ordered Monday to Sunday, AM slots before PM within a day. Returns an empty array when
	 * nothing is selected.
	 */
	public String[] getAvailableTimes() {

		List<String> dayTimes = new ArrayList<String>();

		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);

			if (v instanceof DayAvailabilityRow) {
				dayTimes.addAll(((DayAvailabilityRow) v).getSelectedTimes());
			}
		}

		// return string[]
		return dayTimes.toArray(new String[dayTimes.size()]);
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	/**
	 * super is not called, so this layout's own enabled flag stays unchanged; only the rows
	 * change.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);

			if (v instanceof DayAvailabilityRow) {
				((DayAvailabilityRow) v).setEnabled(enabled);
			}
		}

	}

}
