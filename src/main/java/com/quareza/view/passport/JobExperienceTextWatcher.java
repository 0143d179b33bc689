/*
 * Copies the texts of a job experience item view back into its JobExperience model after every
 * edit, then asks the fragment to update its next button. The fragment shares one watcher among
 * all the watched fields of an item view, so any single change rewrites every field that the
 * templates do not hide. Null text is stored as an empty string.
 */
package com.quareza.view.passport;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quareza.R;
import com.quareza.model.JobExperience;
import com.quareza.view.component.DateSelector;
import com.solvanex.component.model.Model;

public class JobExperienceTextWatcher implements TextWatcher {

    final WorkExperienceFragment fragment;
    private Model experience;
    private View view;
    
    public JobExperienceTextWatcher(WorkExperienceFragment fragment, Model experience, View view) {
        this.fragment = fragment;
        this.experience = experience;
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The model given at construction must be a JobExperience or null, and the view must be
        // the item view built for it.
        JobExperience jobExperience = (JobExperience) experience;
        
        EditText titleView = (EditText) view.findViewById(R.id.jobExperienceViewTitleID);
        EditText companyNameView = (EditText) view.findViewById(R.id.jobExperienceViewCompnyNameID);
        EditText descView = (EditText) view.findViewById(R.id.jobExperienceViewDescID);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.jobExperienceViewCheckboxID);
        DateSelector startDateSelector = (DateSelector) view.findViewById(R.id.jobExperienceViewDateSelectorlID);
        DateSelector endDateSelector = (DateSelector) view.findViewById(R.id.jobExperienceViewDateSelecto2ID);
        
        // With a null model nothing is stored, but the next button is still updated below.
        if(jobExperience != null) {
            
            String title = titleView.getText() != null ? titleView.getText().toString() : "";
            // Null templates means every field is shown and written. A hidden field keeps its
            // previous model value, and isValid does not require it.
            if(fragment.templates == null || !fragment.templates.isWorkExperienceJobTitleHidden()) {
            	jobExperience.setTitle(title);
            }
            
            String companyName = companyNameView.getText() != null ? companyNameView.getText().toString() : "";
            if(fragment.templates == null || !fragment.templates.isWorkExperienceCompanyNameHidden()) {
            	jobExperience.setEmployer(companyName);
            }
            
            String startDate = startDateSelector.getText() != null ? startDateSelector.getText().toString() : "";
            if(fragment.templates == null || !fragment.templates.isWorkExperienceStartDateHidden()) {
            	jobExperience.setStartDate(startDate);
            }
            
            String endDate = endDateSelector.getText() != null ? endDateSelector.getText().toString() : "";
            if(fragment.templates == null || !fragment.templates.isWorkExperienceEndDateHidden()) {
            	jobExperience.setEndDate(endDate);
            }
            
            // The description is written whatever the templates say, matching isValid, which
            // always requires it.
            String desc = descView.getText() != null ? descView.getText().toString() : "";
            jobExperience.setDescription(desc);
        }
        // Runs after every edit, including one to a null model, so the fragment re-evaluates the
        // entries each time.
        fragment.updateNextButton();
    }

    /**
     * Only afterTextChanged is used; the other two callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

}
