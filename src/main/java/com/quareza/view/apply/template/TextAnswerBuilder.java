/*
 * Builds the editable and read-only views for text answers. An AnswerEditText holds the question
 * and its Answer. An InputTextWatcher copies every edit into that Answer and passes it to the
 * listener stored on the builder. instance() creates one builder and reuses it, so every view it
 * builds reports to whichever listener setListener stored last. setListener must be called before
 * the user types, because onTextChanged calls the listener directly.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Question;

/**
 * Builder for text type of questions.
 */
public class TextAnswerBuilder implements AnswerBuilder {

	/**
	 * Created on the first call to instance() and returned by every later call.
	 */
	private static TextAnswerBuilder _instance = null;
	OnSaveAnswerListener listener;

	public static TextAnswerBuilder instance() {
		if (_instance == null) {
			_instance = new TextAnswerBuilder();
		}
		return _instance;
	}

	@Override
	public View buildAnswerView(Context context, Question question, Answer answer) {
		AnswerEditText questionView;
		// The stored answer is reused and its text prefilled only when it belongs to this
		// question; otherwise a blank Answer is used, so another question's answer is never shown
		// or changed here.
		if (answer != null && answer.getQuestionId().equals(question.getId())) {
			questionView = new AnswerEditText(this, context, question, answer);
			questionView.setText(answer.getText());
		} else {
			questionView = new AnswerEditText(this, context, question, new Answer());
		}

		applyStyles(context, questionView);
		// The watcher is added after setText, so prefilling the stored text does not trigger a
		// save.
		questionView.addTextChangedListener(new InputTextWatcher(this, questionView));

		return questionView;
	}

	@Override
	public View buildReviewAnswerView(Context context, Question question, Answer answer) {
		TextView textView = new TextView(context);
		textView.setText((answer != null) ? answer.getText() : "");
		textView.setTextColor(context.getResources().getColor(R.color.font_color));
		// getDimension already returns pixels, so the size is applied in pixel units to avoid
		// scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_medium));
		textView.setEnabled(false);
		return textView;
	}

	private void applyStyles(Context context, EditText questionView) {
		questionView.setTextColor(context.getResources().getColor(R.color.font_color));
		questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_medium));
		questionView.setHeight((int) context.getResources().getDimension(R.dimen.edit_text_height));

		// Set backgrounds with backwards compatibility.
		int apiVersion = Build.VERSION.SDK_INT;

		// setBackground exists only from API 16 (JELLY_BEAN); older releases need
		// setBackgroundDrawable.
		if (apiVersion < Build.VERSION_CODES.JELLY_BEAN) {
			questionView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.input));
		} else {
			questionView.setBackground(context.getResources().getDrawable(R.drawable.input));
		}
	}

	@Override
	public void setListener(OnSaveAnswerListener listener) { this.listener = listener; }

	static class AnswerEditText extends EditText {

		final TextAnswerBuilder builder;
		private Question question;
		private Answer answer;

		public AnswerEditText(TextAnswerBuilder builder, Context context, Question question, Answer answer) {
			super(context);
			this.builder = builder;
			this.question = question;
			this.answer = answer;
			// Stamping the question id here ties even a new blank Answer to its question before
			// the first save.
			this.answer.setQuestionId(question.getId());
		}

		public Answer getAnswer() {
			return answer;
		}

		public Question getQuestion() {
			return question;
		}

		public void setAnswer(Answer answer) {
			this.answer = answer;
		}
	}

	static class InputTextWatcher implements TextWatcher {

		final TextAnswerBuilder builder;
		private AnswerEditText editText;

		public InputTextWatcher(TextAnswerBuilder builder, AnswerEditText editText) {
			this.builder = builder;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable sequence) {
			// nothing to do
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			// nothing to do
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			// The whole field text is copied, not just the changed range, so the Answer always
			// matches the field; each change saves the answer again.
			editText.getAnswer().setText(editText.getText().toString());
			builder.listener.onSaveAnswer(editText.getAnswer());
		}

	}

}
