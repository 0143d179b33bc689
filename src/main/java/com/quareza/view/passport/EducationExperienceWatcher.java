/*
 * Copies an education row's fields into its EducationExperience when a text field changes or a
 * degree is picked, then asks the fragment to refresh its next button. afterTextChanged re-reads
 * every field each time, not just the one that changed. It leaves alone any field the fragment's
 * templates hide. The start date has no hidden option, so it is always copied.
 */
package com.quareza.view.passport;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.EducationExperience;

public class EducationExperienceWatcher implements TextWatcher, AdapterView.OnItemSelectedListener {
    final EducationInfoFragment fragment;
    private EducationExperience experience;
    private View view;

    public EducationExperienceWatcher(EducationInfoFragment fragment, View view, EducationExperience experience) {
        this.fragment = fragment;
        this.experience = experience;
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Values are trimmed, so leading and trailing spaces never reach the model.
        String major = ((EditText) view.findViewById(R.id.major)).getText().toString().trim();
        if ( (fragment.templates == null) || !fragment.templates.isEducationMajorHidden() ) {
            experience.setMajor(major);
        }
        
        
        String school = ((EditText) view.findViewById(R.id.school)).getText().toString().trim();
        if ( (fragment.templates == null) || !fragment.templates.isEducationSchoolHidden() ) {
            experience.setSchool(school);
        }
        
        
        String startDate = ((TextView) view.findViewById(R.id.startDate)).getText().toString().trim();
        experience.setStartDate(startDate);
        
        
        String endDate = ((TextView) view.findViewById(R.id.endDate)).getText().toString().trim();
        if ( (fragment.templates == null) || !fragment.templates.isEducationEndDateHidden() ) {
            experience.setEndDate(endDate);
        }
        
        
        // Reads the spinner's current item even on a text change, so the degree stays in step as
        // well.
        String qualification = ((Spinner) view.findViewById(R.id.degree)).getSelectedItem().toString().trim();
        if ( (fragment.templates == null) || !fragment.templates.isEducationDegreeHidden() ) {
            experience.setQualification(qualification);
        }
        
        
        fragment.updateNextButton();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // This view parameter is the picked spinner entry, not the watched row. It is a TextView
        // from the simple spinner item layout, so its text is the degree name.
        experience.setQualification(((TextView) view).getText().toString().trim());
        fragment.updateNextButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
