/*
 * Edits a list of EducationExperience rows, each with a major, school, start and end dates, and a
 * degree spinner. Rows start from the user's educations, or from a single blank entry, and can be
 * added, reordered and deleted. Each row's view is filled from its model and then given an
 * EducationExperienceWatcher, which writes edits back and refreshes the next button. Templates
 * from the arguments can hide fields, which then get no watcher, or make fields optional in
 * isValid.
 */
package com.quareza.view.passport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.EducationExperience;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.quareza.view.component.DateSelector;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.model.Model;

import java.util.ArrayList;

public class EducationInfoFragment extends BasePassportFragment {
    private User user;
    /**
     * Package-visible so EducationExperienceWatcher can apply the same hiding rules; null means
     * nothing is hidden and everything is required.
     */
    Templates templates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getArguments().getParcelable("USER_PARCEL");
        templates = getArguments().getParcelable("TEMPLATES_PARCEL");
    }

    @Override
    public void onViewReady() {
        // nothing to do
    }

    @Override
    public void refresh() {
        // nothing to do
    }

    @Override
    public ArrayList<Model> getInitialModels() {
        ArrayList<Model> list = new ArrayList<Model>();
        // A user with no educations, or with a null list, still gets one blank row, so the screen
        // never opens empty.
        if (user.getEducations() != null) {
            list.addAll(user.getEducations());
        }
        if (list.size() == 0) {
            list.add(createModel(null));
        }
        return list;
    }

    @Override
    public View createHeaderView() {
        return getInflater().inflate(R.layout.header_education, null);
    }

    @Override
    public View createItemView(Model model) {
        View view  = getInflater().inflate(R.layout.education_content, null);
        // The spinner needs its adapter before bindExperience, which looks up the saved degree's
        // position in it.
        setupDegreeSpinner(view);
        // The model must be non-null, because setupWatchers reads its dates; addItem guarantees
        // this.
        if (model != null) {
            bindExperience(view, (EducationExperience) model);
        }
        setupWatchers(view, model);
        return view;
    }

    private void setupDegreeSpinner(View view) {
        Spinner degreeView = (Spinner) view.findViewById(R.id.degree);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this.getActivity().getBaseContext(), R.array.education_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        degreeView.setAdapter(adapter);
    }

    private void bindExperience(View view, EducationExperience education) {
        EditText majorView = (EditText) view.findViewById(R.id.major);
        EditText schoolView = (EditText) view.findViewById(R.id.school);
        TextView startDateView = (TextView) view.findViewById(R.id.startDate);
        TextView endDateView = (TextView) view.findViewById(R.id.endDate);
        majorView.setText(education.getMajor());
        schoolView.setText(education.getSchool());
        startDateView.setText(education.getStartDate());
        endDateView.setText(education.getEndDate());
        // An empty qualification leaves the spinner on its first item; otherwise the entry whose
        // text equals the qualification is selected.
        if(!"".equals(education.getQualification())){
            int index=((ArrayAdapter)((Spinner)view.findViewById(R.id.degree)).getAdapter()).getPosition(education.getQualification());
            ((Spinner)view.findViewById(R.id.degree)).setSelection(index);
        }
    }

    /**
     * Hidden fields get no watcher, so their model values stay as loaded. The start date is never
     * hidden, so it always has one.
     */
    private void setupWatchers(View view, Model model) {
        EducationExperienceWatcher watcher = new EducationExperienceWatcher(this, view,
                (EducationExperience) model);
        
        if ( (templates != null) && templates.isEducationMajorHidden() ) {
            view.findViewById(R.id.majorLabel).setVisibility(View.GONE);
            view.findViewById(R.id.major).setVisibility(View.GONE);
        } else {
            ((EditText) view.findViewById(R.id.major)).addTextChangedListener(watcher);
        }
        
        if ( (templates != null) && templates.isEducationSchoolHidden() ) {
            view.findViewById(R.id.schoolLabel).setVisibility(View.GONE);
            view.findViewById(R.id.school).setVisibility(View.GONE);
        } else {
            ((EditText) view.findViewById(R.id.school)).addTextChangedListener(watcher);
        }
        
        DateSelector startDate = (DateSelector) view.findViewById(R.id.startDate);
        DateSelector endDate = (DateSelector) view.findViewById(R.id.endDate);
        // Both dates are seeded before their watchers are attached, so seeding does not fire
        // them.
        startDate.setText(((EducationExperience) model).getStartDate());
        startDate.setPickerDate(((EducationExperience) model).getStartDate());
        endDate.setText(((EducationExperience) model).getEndDate());
        endDate.setPickerDate(((EducationExperience) model).getEndDate());
        startDate.addTextChangedListener(watcher);
        
        if ( (templates != null) && templates.isEducationEndDateHidden() ) {
            view.findViewById(R.id.endDateLabel).setVisibility(View.GONE);
            endDate.setVisibility(View.GONE);
        } else {
            endDate.addTextChangedListener(watcher);
        }
        
        if ( (templates != null) && templates.isEducationDegreeHidden() ) {
            view.findViewById(R.id.degreeLabel).setVisibility(View.GONE);
            view.findViewById(R.id.degree).setVisibility(View.GONE);
        } else {
            Spinner degree = (Spinner) view.findViewById(R.id.degree);
            // The watcher writes the chosen degree straight to the model.
            degree.setOnItemSelectedListener(watcher);
        }
    }

    @Override
    public Model createModel(View view) {
        // Fresh rows start empty; both the add button and getInitialModels get their blank models
        // here.
        return new EducationExperience();
    }

    /**
     * The screen is invalid with no rows. Every entry needs a start date, and an end date on or
     * after it (compared as yyyy-MM-dd) unless templates hide the end date or make it optional.
     * School, major and degree are required unless hidden or optional, and "Choose" counts as no
     * degree.
     */
    @Override
    public boolean isValid() {
        boolean result = true;

        // getItems skips rows awaiting undo, so a row that was just deleted no longer counts.
        ArrayList<Model> models = getItems();

        // No rows, for example after deleting the only one, means the screen is invalid.
        if (models.size() == 0) {
            result = false;
        } else {
            for (Model model : models) {
                EducationExperience education = ((EducationExperience) model);
                // A row passes only if every clause holds, and the first failing row ends the
                // loop. For example, with no templates, a row whose degree is still "Choose" fails
                // the last clause and the screen is invalid.
                if ( !( ( ( (templates != null) && (templates.isEducationEndDateHidden() || templates.isEducationEndDateOptional() ) ) ||
                        !AuthHelper.isEmpty(education.getEndDate()) )
                        && !AuthHelper.isEmpty(education.getStartDate())
                        && AuthHelper.compareDates(education.getEndDate(), education.getStartDate(), "yyyy-MM-dd") >= 0
                        && ( ( (templates != null) && (templates.isEducationSchoolHidden() || templates.isEducationSchoolOptional() ) ) ||
                		!AuthHelper.isEmpty(education.getSchool()) )
                        && ( ( (templates != null) && (templates.isEducationMajorHidden() || templates.isEducationMajorOptional() ) ) ||
                		!AuthHelper.isEmpty(education.getMajor()) )
                        && ( ( (templates != null) && (templates.isEducationDegreeHidden() || templates.isEducationDegreeOptional() ) ) ||
                		!AuthHelper.isEmpty(education.getQualification()) && !"Choose".equals(education.getQualification()) ) ) ) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only delegates, since all setup is in the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
