/*
 * Edits the user's job experiences with one item view per JobExperience model, hiding whatever
 * fields the templates mark as hidden. Each item view gets a JobExperienceTextWatcher that writes
 * edits back into its model and updates the next button. It also gets a check box that fills the
 * end date with today. isValid requires at least one item, a description on each item, every
 * visible field that is not optional to be filled, and an end date that is not before the start
 * date. The user and the templates come from the fragment arguments in onCreate.
 */
package com.quareza.view.passport;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quareza.R;
import com.quareza.model.JobExperience;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.quareza.view.component.DateSelector;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.ArrayList;

public class WorkExperienceFragment extends BasePassportFragment {

    private User user;
    /**
     * Package-private so that JobExperienceTextWatcher can read it. When it is null, every field
     * is shown and required.
     */
    Templates templates;
    
    public WorkExperienceFragment() {
		super(true);
	}

	@Override
    public View createItemView(Model model) {
        View view = getInflater().inflate(R.layout.passport_experience_view, null);
        JobExperience experience = (JobExperience)model;
        JobExperienceTextWatcher jobExperienceTextWatcher = new JobExperienceTextWatcher(this, experience, view);
        
        EditText titleView = (EditText) view.findViewById(R.id.jobExperienceViewTitleID);
        EditText companyNameView = (EditText) view.findViewById(R.id.jobExperienceViewCompnyNameID);
        EditText descView = (EditText) view.findViewById(R.id.jobExperienceViewDescID);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.jobExperienceViewCheckboxID);
        DateSelector startDateSelector = (DateSelector) view.findViewById(R.id.jobExperienceViewDateSelectorlID);
        DateSelector endDateSelector = (DateSelector) view.findViewById(R.id.jobExperienceViewDateSelecto2ID);

        // Each date goes both into the selector's text and into its picker.
        if(experience != null) {
            titleView.setText(experience.getTitle());
            companyNameView.setText(experience.getEmployer());
            descView.setText(experience.getDescription());
            startDateSelector.setText(experience.getStartDate());
            startDateSelector.setPickerDate(experience.getStartDate());
            endDateSelector.setText(experience.getEndDate());
            endDateSelector.setPickerDate(experience.getEndDate());
        }
        
        
        // A hidden field gets no watcher, so this view never changes its model value. Both the
        // field and its wrapper are set to GONE.
        if(templates != null && templates.isWorkExperienceJobTitleHidden()) {
        	view.findViewById(R.id.jobTitleWrapperID).setVisibility(View.GONE);
        	titleView.setVisibility(View.GONE);
        } else {
        	titleView.addTextChangedListener(jobExperienceTextWatcher);
        }
        
        if(templates != null && templates.isWorkExperienceCompanyNameHidden()) {
        	view.findViewById(R.id.companyNameWrapperID).setVisibility(View.GONE);
        	companyNameView.setVisibility(View.GONE);
        } else {
        	companyNameView.addTextChangedListener(jobExperienceTextWatcher);
        }
        
        // The description has no template switch, so it is always shown and watched.
        descView.addTextChangedListener(jobExperienceTextWatcher);
        
        if(templates != null && templates.isWorkExperienceStartDateHidden()) {
        	view.findViewById(R.id.startDateViewID).setVisibility(View.GONE);
        	startDateSelector.setVisibility(View.GONE);
        } else {
        	startDateSelector.addTextChangedListener(jobExperienceTextWatcher);
        }
        
        if(templates != null && templates.isWorkExperienceEndDateHidden()) {
    		view.findViewById(R.id.endDateViewID).setVisibility(View.GONE);
    		endDateSelector.setVisibility(View.GONE);
    	} else {
    		endDateSelector.addTextChangedListener(jobExperienceTextWatcher);
            // The today check box is wired only when the end date is shown, and it writes into
            // that selector.
            checkBox.setOnCheckedChangeListener(new CheckBoxDateListener(this,endDateSelector));
    	}

        return view;
    }

    @Override
    public Model createModel(View view) {
        // Ignores the view and returns an empty model; getInitialModels calls it with null.
        return new JobExperience();
    }

    @Override
    public boolean isValid() {
        boolean isValid = true;
        ArrayList<Model> items = getItems();
        // An empty list is never valid.
        if(items.size() == 0){
            return false;
        }
        for (Model model : items) {
            JobExperience experience = (JobExperience) model;
            if(AuthHelper.isEmpty(experience.getDescription())) {
                return false;
            }

            // A field is required when there are no templates, or when it is neither hidden nor
            // optional. For example, a hidden company name allows an empty employer.
            if((templates == null || (!templates.isWorkExperienceCompanyNameHidden() && !templates.isWorkExperienceCompanyNameOptional())) && AuthHelper.isEmpty(experience.getEmployer())) {
                return false;
            }

            if((templates == null || (!templates.isWorkExperienceEndDateHidden() && !templates.isWorkExperienceEndDateOptional())) && AuthHelper.isEmpty(experience.getEndDate())) {
                return false;
            }

            if((templates == null || (!templates.isWorkExperienceStartDateHidden() && !templates.isWorkExperienceStartDateOptional())) && AuthHelper.isEmpty(experience.getStartDate())) {
                return false;
            }

            if((templates == null || (!templates.isWorkExperienceJobTitleHidden() && !templates.isWorkExperienceJobTitleOptional())) && AuthHelper.isEmpty(experience.getTitle())) {
                return false;
            }

            // If either date is empty, which the optional rules can allow, the order check is
            // skipped.
            if(AuthHelper.isEmpty(experience.getEndDate()) || AuthHelper.isEmpty(experience.getStartDate()))
                continue;
            
            // Both dates are parsed as yyyy-MM-dd, and a negative comparison of end against start
            // rejects the item.
            if(AuthHelper.compareDates(experience.getEndDate(), experience.getStartDate(), "yyyy-MM-dd") < 0)
                return false;
        }
        return isValid;
    }

    @Override
    public View createHeaderView() {
        return getInflater().inflate(R.layout.passport_experience_header, null);
    }

    @Override
    public void refresh() {

    }

    @Override
    public ArrayList<Model> getInitialModels() {
        ArrayList<Model> experienceModels = new ArrayList<Model>();
        // A user with no jobs list is treated like one with no jobs.
        if(user.getJobs() != null){
            experienceModels.addAll(user.getJobs());
        }
        // Adds one blank item so the editor never starts with an empty list.
        if(experienceModels.size() == 0) {
            experienceModels.add(createModel(null));
        }
        return experienceModels;
    }

    @Override
    public void onViewReady() {
        // Updates the button once the view is ready, so its first state reflects the loaded
        // models.
        updateNextButton();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry the user, and the templates may be absent, which leaves them
		// null.
		user = getArguments().getParcelable("USER_PARCEL");
		templates = getArguments().getParcelable("TEMPLATES_PARCEL");
	}
    



}
