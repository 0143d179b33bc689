/*
 * Callback that TimeSlotPicker calls whenever a touch lands within one of its slots.
 */
package com.quareza.view.component;

public interface TimeSlotPickerListener {
    public void onTimeSlotTouched(TimeSlotPicker picker);
}
