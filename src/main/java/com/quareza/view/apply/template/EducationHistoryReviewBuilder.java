/*
 * Builds the education section of a passport review: a wrapper with a heading and an edit button,
 * followed by one item view for each of the user's education entries. Each item shows degree,
 * major, school, start date and end date. It hides the degree, major, school or end date row when
 * the matching template flag is set. buildView adds each item to the wrapper first and then gives
 * it a 30-pixel bottom margin.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.EducationExperience;
import com.quareza.model.Templates;
import com.quareza.model.User;

public class EducationHistoryReviewBuilder extends PassportReviewBuilder {
    /**
     * Created lazily by instance() and returned to every later caller.
     */
    private static EducationHistoryReviewBuilder _instance;

    public static EducationHistoryReviewBuilder instance()
    {
        if(_instance == null)
            _instance = new EducationHistoryReviewBuilder();
        return _instance;
    }

    /**
     * Inflated without a parent, so the returned view has no layout params until it is added to a
     * container.
     */
    public View buildItemView(LayoutInflater inflater, EducationExperience education, Templates templates) {
        View view = inflater.inflate(R.layout.passport_review_education_item, null);
        TextView degree = (TextView)view.findViewById(R.id.passport_review_item_info_degree);
        TextView degreeText = (TextView)view.findViewById(R.id.passport_review_item_info_degree_text);
        TextView major = (TextView)view.findViewById(R.id.passport_review_item_info_major);
        TextView majorText = (TextView)view.findViewById(R.id.passport_review_item_info_major_text);
        TextView school = (TextView)view.findViewById(R.id.passport_review_item_info_school);
        TextView schoolText = (TextView)view.findViewById(R.id.passport_review_item_info_school_text);
        TextView startDate = (TextView)view.findViewById(R.id.passport_review_item_info_startdate);
        TextView startDateText = (TextView)view.findViewById(R.id.passport_review_item_info_startdate_text);
        TextView endDate = (TextView)view.findViewById(R.id.passport_review_item_info_enddate);
        TextView endDateText = (TextView)view.findViewById(R.id.passport_review_item_info_enddate_text);

        degreeText.setText(education.getQualification());
        majorText.setText(education.getMajor());
        schoolText.setText(education.getSchool());
        // The start date rows are tied to no template flag and keep the visibility set in the
        // layout.
        startDateText.setText(education.getStartDate());
        endDateText.setText(education.getEndDate());

        //hide string if screen set to hidden
        if (templates.isEducationDegreeHidden()){
            degree.setVisibility(View.GONE);
            degreeText.setVisibility(View.GONE);
        }else{
            degree.setVisibility(View.VISIBLE);
            degreeText.setVisibility(View.VISIBLE);
        }
        if(templates.isEducationMajorHidden()){
            major.setVisibility(View.GONE);
            majorText.setVisibility(View.GONE);
        }else{
            major.setVisibility(View.VISIBLE);
            majorText.setVisibility(View.VISIBLE);
        }
        if(templates.isEducationSchoolHidden()){
            school.setVisibility(View.GONE);
            schoolText.setVisibility(View.GONE);
        }else{
            school.setVisibility(View.VISIBLE);
            schoolText.setVisibility(View.VISIBLE);
        }
        if(templates.isEducationEndDateHidden()){
            endDate.setVisibility(View.GONE);
            endDateText.setVisibility(View.GONE);
        }else{
            endDate.setVisibility(View.VISIBLE);
            endDateText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public View buildView(Context context, LayoutInflater inflater, User user, Templates templates) {
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.passport_review_item_wrapper, null);
        //button
        mainLayout.findViewById(R.id.passport_review_item_edit_button).setOnClickListener(editButtonClickListener);
        //title
        TextView title = (TextView) mainLayout.findViewById(R.id.passport_review_item_title);
        title.setText(context.getString(R.string.passportreview_education_info_heading));

        // A null education list leaves the section with only its heading and edit button.
        if(user.getEducations() != null) {
            for (EducationExperience e : (Iterable<EducationExperience>) user.getEducations()) {
                View v = buildItemView(inflater, e,templates);
                // Adding the item first is required. addView gives the parentless item default
                // LinearLayout params, which are margin params, so the cast below succeeds; before
                // adding, getLayoutParams would return null.
                mainLayout.addView(v);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // setMargins takes pixels, so this gap is 30 pixels whatever the screen density.
                params.setMargins(0, 0, 0, 30);
                v.setLayoutParams(params);
            }
        }
        return mainLayout;
    }
}
