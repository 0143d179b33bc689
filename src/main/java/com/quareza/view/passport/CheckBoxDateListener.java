/*
 * Fills a date selector from a check box. Checking it writes today's date, with a four-digit year
 * and two-digit month and day, and unchecking it clears the text.
 */
package com.quareza.view.passport;

import android.util.Log;
import android.widget.CompoundButton;

import com.quareza.view.component.DateSelector;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A custom CheckedchangeListener that is used by the WorkExperienceFragment
 */
class CheckBoxDateListener implements CompoundButton.OnCheckedChangeListener{
    
    final WorkExperienceFragment fragment;
    final DateSelector selector;
    
    CheckBoxDateListener(WorkExperienceFragment fragment, DateSelector selector){
        this.fragment = fragment;
        this.selector = selector;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("WorkExperienceFragment", "setONCheckedChangeListener");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The format is built on each change. Unchecking yields an empty string rather than null,
        // so the selector's text is cleared instead of being left with the earlier date.
        String dateText = isChecked ? dateFormat.format((new Date())) : "";
        selector.setText(dateText);
    }

}
