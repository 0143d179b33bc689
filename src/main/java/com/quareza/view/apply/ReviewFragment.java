/*
 * Builds a read-through of a job application: base info first, then education, work experience and
 * portfolio sections unless the templates hide them, and an answers section when the templates
 * have pages. Each section comes from a review builder that is given its edit click listener. The
 * set...Listener calls must therefore happen before the view is created, or they have no effect.
 * Applications that are completed, submitted or archived lose their edit and submit buttons.
 */
package com.quareza.view.apply;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quareza.R;
import com.quareza.model.JobApplication;
import com.quareza.model.JobApplicationStatus;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.quareza.analytics.ScreenTracker;
import com.quareza.view.apply.template.AnswerReviewBuilder;
import com.quareza.view.apply.template.BaseInfoReviewBuilder;
import com.quareza.view.apply.template.EducationHistoryReviewBuilder;
import com.quareza.view.apply.template.PortfolioReviewBuilder;
import com.quareza.view.apply.template.WorkExperienceReviewBuilder;

@SuppressLint("ValidFragment")
public class ReviewFragment extends Fragment {

	private ScrollView scrollView;
	private View.OnClickListener submitListener;
	private View.OnClickListener editBaseInfoListener;
	private View.OnClickListener editEducationListener;
	private View.OnClickListener editWorkListener;
	private View.OnClickListener editPortfolioListener;
	private View.OnClickListener editAnswersListener;
	private Button submitButton;
	private User user;
    private JobApplication jobApplication;
   private PortfolioReviewBuilder.ToDropBox dropBox;
    
	private Templates templates;

	/**
	 * The user shown is the application's person. The dropBox value is only handed on to the
	 * portfolio builder.
	 */
	public ReviewFragment(JobApplication jobApplication, Templates templates, PortfolioReviewBuilder.ToDropBox dropBox) {
		user = jobApplication.getPerson();
        this.jobApplication = jobApplication;
		this.templates = templates;
        this.dropBox = dropBox;
	}

	public void setSubmitListener(View.OnClickListener l) {
		this.submitListener = l;
	}

	public void setEditBaseInfoListener(View.OnClickListener l) {
		this.editBaseInfoListener = l;
	}

	public void setEditEducationListener(View.OnClickListener l) {
		this.editEducationListener = l;
	}

	public void setEditWorkListener(View.OnClickListener l) {
		this.editWorkListener = l;
	}

	public void setEditPortfolioListener(View.OnClickListener l) {
		this.editPortfolioListener = l;
	}

	public void setEditAnswersListener(View.OnClickListener l) {
		this.editAnswersListener = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the view returned from onCreateView is
		// attached by the fragment manager.
		scrollView = (ScrollView) inflater.inflate(R.layout.apply_flow_review,
				container, false);
		LinearLayout contentHolder = (LinearLayout) scrollView
				.findViewById(R.id.reviewContent);

        // Any exception while building is printed to standard error, and the scroll view is
        // returned with the sections added so far. A failing section cuts the screen short instead
        // of crashing it.
        try {
		BaseInfoReviewBuilder bb = BaseInfoReviewBuilder.instance();
		bb.setEditButtonClickListener(editBaseInfoListener);

		View baseInfoView = bb.buildView(this.getActivity(), inflater, user,
				templates);
		contentHolder.addView(baseInfoView);

        // Section views stay null when hidden, and the read-only step below checks for that before
        // looking up their edit buttons.
        EducationHistoryReviewBuilder ehb = null;
        View educationView = null;
		// A false isEducationHidden() means the section is shown; work and portfolio follow the
		// same pattern.
		if (templates.isEducationHidden() == false) {
			ehb = EducationHistoryReviewBuilder.instance();
			ehb.setEditButtonClickListener(editEducationListener);

			educationView = ehb.buildView(this.getActivity(), inflater, user,
					templates);
			contentHolder.addView(educationView);
		}

        WorkExperienceReviewBuilder web = null;
        View workView = null;
        if (templates.isWorkExperienceHidden() == false) {
			web = WorkExperienceReviewBuilder.instance();
			web.setEditButtonClickListener(editWorkListener);

			workView = web.buildView(this.getActivity(), inflater, user,
					templates);
			contentHolder.addView(workView);
		}

        PortfolioReviewBuilder pb = null;
        View portfolioView = null;
        if (templates.isPortfolioHidden() == false) {
			pb = PortfolioReviewBuilder.instance();
			pb.setEditButtonClickListener(editPortfolioListener);
            pb.setToDropBox(this.dropBox);
            
			portfolioView = pb.buildView(this.getActivity(), inflater, user,
					templates);
			contentHolder.addView(portfolioView);

		}

        AnswerReviewBuilder ab = null;
        View answersView = null;
		// Unlike the other builders, this one is also given the application itself.
		if (templates.getPages() != null && templates.getPages().size() > 0) {
			ab = AnswerReviewBuilder.instance();
			ab.setEditButtonClickListener(editAnswersListener);

			answersView = ab.buildView(this.getActivity(), inflater, user,
                    this.jobApplication,
                    templates);
			contentHolder.addView(answersView);
		}

		// The submit button comes from the inflated layout, and the listener set before creation
		// is attached here.
		this.submitButton = (Button) scrollView.findViewById(R.id.btnSubmit);
		this.submitButton.setOnClickListener(submitListener);
        
        // Completed, submitted and archived applications are shown read-only, with every edit
        // button and the submit button hidden.
        if (jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_COMPLETED || jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_SUBMITTED || jobApplication.getStatus() == JobApplicationStatus.JOB_STATUS_ARCHIVED) {
            // Base info is built on every path that reaches this point, so it needs no null check.
            // Each section's layout uses its own id for the edit button.
            baseInfoView.findViewById(R.id.passport_review_item_edit_button).setVisibility(View.GONE);
            if (educationView != null) {
                educationView.findViewById(R.id.passport_review_item_edit_button).setVisibility(View.GONE);
            }
            if (workView != null) {
                workView.findViewById(R.id.passport_review_edit_button).setVisibility(View.GONE);
            }
            if (portfolioView != null) {
                portfolioView.findViewById(R.id.btnEdit).setVisibility(View.GONE);
            }
            if (answersView != null) {
                answersView.findViewById(R.id.passport_review_item_edit_button).setVisibility(View.GONE);
            }
            this.submitButton.setVisibility(View.GONE);
        }

        } catch (Exception ex) {
            System.err.println("***"+ex);
        }
        
		return scrollView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null before the first onCreateView; after that, each resume scrolls back to the top.
		if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
		ScreenTracker.trackScreen("Apply - Review");
	}

}
