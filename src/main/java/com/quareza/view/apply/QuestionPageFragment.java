/*
 * A fragment showing one prebuilt question page inside a scroll view, with a continue button that
 * forwards to its PageNextListener only while the page is marked complete. ApplyFlowController
 * builds the content, sets completeness through setComplete, and reads the page's question ids to
 * find which page an answer belongs to. The same scroll view is returned each time the view is
 * created and is removed from its parent when the view is destroyed, so it can be shown again.
 */
package com.quareza.view.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quareza.model.Page;
import com.quareza.model.Question;
import com.quareza.analytics.ScreenTracker;
import com.quareza.util.ViewStyler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The constructor takes arguments, so lint's check on fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class QuestionPageFragment extends Fragment {

	private Context context;
	private Button continueButton;
	PageNextListener listener;
	private Page page;

	private ViewGroup content;
	private ViewGroup scrollView;

	private boolean last = false;

	/**
	 * Ids of every question on the page, collected once in the constructor; the set is empty when
	 * the page has no question store.
	 */
	private Set<Long> questionIds;

	/**
	 * Set from outside, and it decides both the button's look and whether a click continues.
	 */
	private boolean complete = false;

	public QuestionPageFragment(Context context, ViewGroup content, PageNextListener listener, Page page) {
		this.context = context;
		ScrollView sv = new ScrollView(context);
		sv.setBackgroundResource(com.quareza.R.drawable.jobpage_bg);

		sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sv.addView(content);

		this.content = content;
		this.scrollView = sv;

		this.listener = listener;
		this.page = page;

		questionIds = new HashSet<Long>();
		Iterator<Question> questionItr = null;
		if (page.getQuestions() != null) {
			questionItr = page.getQuestions().iterator();
		}
		while (questionItr != null && questionItr.hasNext()) {
			Question q = questionItr.next();
			questionIds.add(q.getId());
		}
	}

	/**
	 * Does nothing before onCreateView creates the button. A setComplete call made earlier is
	 * applied by the refresh at the end of onCreateView.
	 */
	private void updateButtonBackground() {
		if (continueButton != null) {
			if (isComplete()) {
				continueButton.setBackgroundResource(com.quareza.R.drawable.connect_button_active);
			} else {
				continueButton.setBackgroundResource(com.quareza.R.drawable.connect_button_inactive);
			}
		}
	}

	public Page getPage() {
		return this.page;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
		updateButtonBackground();
	}

	public boolean isComplete() {
		return complete;
	}

	public Set<Long> getQuestionIds() {
		return questionIds;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The button is created and added to the content only once, so recreating the view doesn't
		// add a second button.
		if (continueButton == null) {
			continueButton = new Button(context);
			String label = getResources().getString(com.quareza.R.string.apply_layout_next);
			continueButton.setText(label);
			continueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			continueButton.setTextColor(Color.WHITE);
			continueButton.setBackgroundResource(com.quareza.R.drawable.connect_button_inactive);
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					(int) getResources().getDimension(com.quareza.R.dimen.connect_btn_height));
			buttonLayoutParams.setMargins(0, 0, 0, (int)getResources().getDimension(com.quareza.R.dimen.apply_flow_general_margin));
			
			content.addView(continueButton, buttonLayoutParams);

			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on an incomplete page are ignored.
					if (listener != null && isComplete())
						listener.onPageContinue(QuestionPageFragment.this);
				}
			});

			updateButtonBackground();
		}

		return scrollView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view that still has a parent can't be added to another one. Emptying the parent here
		// lets the next onCreateView return the same scroll view.
		if (scrollView != null && scrollView.getParent() != null) {
			((ViewGroup) scrollView.getParent()).removeAllViewsInLayout();
		}
		
		if (scrollView != null) {
			ViewGroup parent = (ViewGroup)this.scrollView.getParent();
			if (parent != null)
				parent.removeAllViewsInLayout();
		}
	}

	@Override
	public void  onResume() {
		super.onResume();
		ViewStyler.applyStyle(this.scrollView);			
		ScreenTracker.trackScreen("Apply - Question Page");
	}
	
}
