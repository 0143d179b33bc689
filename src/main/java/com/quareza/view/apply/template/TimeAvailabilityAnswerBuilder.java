/*
 * Builds week-availability answer views. This builder registers itself as each
 * WeekAvailabilityView's listener, so every time selection passes that view's answer to the
 * listener from setListener. The review view is the same view, disabled.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.view.View;

import com.quareza.model.Answer;
import com.quareza.model.Question;
import com.quareza.view.component.WeekAvailabilityListener;
import com.quareza.view.component.WeekAvailabilityView;

public class TimeAvailabilityAnswerBuilder implements AnswerBuilder, WeekAvailabilityListener {

	private static TimeAvailabilityAnswerBuilder _instance = null;
	private OnSaveAnswerListener listener;

	public static TimeAvailabilityAnswerBuilder instance() {
		if (_instance == null) {
			_instance = new TimeAvailabilityAnswerBuilder();
		}
		return _instance;
	}

	@Override
	public View buildAnswerView(Context context, Question question, Answer answer) {
		// A missing answer is replaced by a new one tagged with the question id; a given answer is
		// passed through unchanged.
		if (answer == null) {
			answer = new Answer();
			answer.setQuestionId(question.getId());
		}

		return new WeekAvailabilityView(context, this, answer);
	}

	@Override
	public View buildReviewAnswerView(Context context, Question question, Answer answer) {
		View view;
		view = buildAnswerView(context, question, answer);
		((WeekAvailabilityView) view).setEnabled(false);
		return view;
	}

	@Override
	public void onTimeSelected(WeekAvailabilityView availabilityView) {
		listener.onSaveAnswer(availabilityView.getAnswer());
	}

    @Override
    public void setListener(OnSaveAnswerListener listener) { this.listener = listener; }

}
