/*
 * Builds the work experience section of a passport review. A passport_reviews container gets a
 * work experience title and the inherited edit button listener. Then one item view is added for
 * each of the user's jobs. Each item fills in title, employer, dates and description. The template
 * can hide the title, employer, start date and end date, each with its label; the description has
 * no hidden flag and is always filled in. Items are stacked with a 30-pixel bottom margin.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.JobExperience;
import com.quareza.model.Templates;
import com.quareza.model.User;

/**
 * Builder for Work Experience review.
 */
public class WorkExperienceReviewBuilder extends PassportReviewBuilder {

    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static WorkExperienceReviewBuilder _instance = null;

    public static WorkExperienceReviewBuilder instance() {
        if (_instance == null) {
            _instance = new WorkExperienceReviewBuilder();
        }
        return _instance;
    }

    /**
     * Inflates a new item for each job with no parent, so it has no layout params until it is
     * added to a container.
     */
    public View buildItemView(LayoutInflater inflater, JobExperience jobExperience, Templates template) {
        View view;
        view = inflater.inflate(R.layout.work_experience_item_review, null);

        TextView jobTitleLabelView = (TextView) view.findViewById(R.id.work_experience_job_title_label);
        TextView jobTitleView = (TextView) view.findViewById(R.id.work_experience_job_title);
        TextView companyNameLabelView = (TextView) view.findViewById(R.id.work_experience_company_name_label);
        TextView companyNameView = (TextView) view.findViewById(R.id.work_experience_company_name);
        TextView startDateLabelView = (TextView) view.findViewById(R.id.education_start_date_label);
        TextView startDateView = (TextView) view.findViewById(R.id.education_start_date);
        TextView endDateLabelView = (TextView) view.findViewById(R.id.work_experience_end_date_label);
        TextView endDateView = (TextView) view.findViewById(R.id.work_experience_end_date);
        TextView descriptionLabelView = (TextView) view.findViewById(R.id.work_experience_description_label);
        TextView descriptionView = (TextView) view.findViewById(R.id.work_experience_description);

        jobTitleView.setText(jobExperience.getTitle());
        companyNameView.setText(jobExperience.getEmployer());
        startDateView.setText(jobExperience.getStartDate());
        endDateView.setText(jobExperience.getEndDate());
        descriptionView.setText(jobExperience.getDescription());

        // Each hidden flag sets a label and its value together, so a field is never shown without
        // its label or a label without its value.
        if (template.isWorkExperienceJobTitleHidden()) {
            jobTitleLabelView.setVisibility(View.GONE);
            jobTitleView.setVisibility(View.GONE);
        } else {
            jobTitleLabelView.setVisibility(View.VISIBLE);
            jobTitleView.setVisibility(View.VISIBLE);
        }

        if (template.isWorkExperienceCompanyNameHidden()) {
            companyNameLabelView.setVisibility(View.GONE);
            companyNameView.setVisibility(View.GONE);
        } else {
            companyNameLabelView.setVisibility(View.VISIBLE);
            companyNameView.setVisibility(View.VISIBLE);
        }

        if (template.isWorkExperienceStartDateHidden()) {
            startDateLabelView.setVisibility(View.GONE);
            startDateView.setVisibility(View.GONE);
        } else {
            startDateLabelView.setVisibility(View.VISIBLE);
            startDateView.setVisibility(View.VISIBLE);
        }

        if (template.isWorkExperienceEndDateHidden()) {
            endDateLabelView.setVisibility(View.GONE);
            endDateView.setVisibility(View.GONE);
        } else {
            endDateLabelView.setVisibility(View.VISIBLE);
            endDateView.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public View buildView(Context context, LayoutInflater inflater, User user, Templates template) {
        LinearLayout view;
        view = (LinearLayout) inflater.inflate(R.layout.passport_reviews, null);

        // editButtonClickListener is inherited from PassportReviewBuilder, so editing behaves as
        // in the other passport sections.
        view.findViewById(R.id.passport_review_edit_button).setOnClickListener(editButtonClickListener);

        TextView passportTitleView = (TextView) view.findViewById(R.id.passport_review_title);
        passportTitleView.setText(context.getString(R.string.passport_title_work_experience));


        // A null job list leaves a titled section with no items, and an empty list does the same.
        if (user.getJobs() != null) for (JobExperience jobExperience : (Iterable<JobExperience>) user.getJobs()) {
            View jobExperienceView = buildItemView(inflater, jobExperience, template);
            // The item is added before its layout params are read. It was inflated with no parent,
            // and addView gives it LinearLayout params, which hold margins, so the cast below
            // works.
            view.addView(jobExperienceView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) jobExperienceView.getLayoutParams();
            // setMargins takes pixels in left, top, right, bottom order, so only a 30-pixel gap
            // below each item is set.
            params.setMargins(0, 0, 0, 30);
            // Setting the params again makes the layout apply the changed margin.
            jobExperienceView.setLayoutParams(params);
        }

        return view;
    }


}
