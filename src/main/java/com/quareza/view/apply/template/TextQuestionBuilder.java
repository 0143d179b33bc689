/*
 * Shows a question's text as a bold black label, sized from the text_medium dimension, through one
 * shared instance that instance() creates on first use.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Question;

/**
 * Builder for text type of questions.
 */
public class TextQuestionBuilder implements QuestionBuilder {

	private static TextQuestionBuilder _instance = null;

	public static TextQuestionBuilder instance() {
		if (_instance == null) {
			_instance = new TextQuestionBuilder();
		}
		return _instance;
	}

	@Override
	public View buildQuestionView(Context context, Question question) {
		TextView questionView = new TextView(context);
		questionView.setText(question.getQuestionText());
		questionView.setTextColor(Color.BLACK);
		questionView.setTypeface(null, Typeface.BOLD);
		// getDimension already returns pixels, so the pixel unit keeps the size from being scaled
		// twice.
		questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_medium));
		return questionView;
	}

}
