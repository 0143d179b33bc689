/*
 * Provides date answers through DateSelector views. buildAnswerView returns an editable selector
 * bound to an Answer, and buildReviewAnswerView returns a disabled selector that shows the saved
 * text. Every text change in an editable selector is copied into its Answer and passed to the
 * OnSaveAnswerListener held by the shared singleton. setListener must therefore be called before
 * the user edits any date.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Question;
import com.quareza.view.component.DateSelector;

public class CalendarAnswerBuilder implements AnswerBuilder {

    private static CalendarAnswerBuilder _instance;
    /**
     * Each watcher reads this field when a change happens, so replacing the listener redirects
     * saves from every view already built.
     */
    OnSaveAnswerListener listener;

    public static CalendarAnswerBuilder instance() {
        if(_instance == null) {
            _instance = new CalendarAnswerBuilder();
        }
        return _instance;
    }

    @Override
    public View buildAnswerView(Context context, Question question, Answer answer) {
        CalendarAnswerEditText text;
        // The given answer is reused only when it belongs to this question; otherwise a fresh
        // Answer carrying the question's id is bound. For example, an answer for question 7 passed
        // with question 9 yields a new, empty answer for question 9.
        if (answer != null && answer.getQuestionId().equals(question.getId())) {
            text = new CalendarAnswerEditText(context, question, answer);
            text.setText(answer.getText());
        } else {
            Answer newAnswer = new Answer();
            newAnswer.setQuestionId(question.getId());
            text = new CalendarAnswerEditText(context, question, newAnswer);
        }
        InputTextWatcher watcher = new InputTextWatcher(text);
        // Attached after the initial setText, so filling in an existing answer does not trigger a
        // save.
        text.addTextChangedListener(watcher);

        applyStyles(context, text);
        return text;
    }

    @Override
    public View buildReviewAnswerView(Context context, Question question, Answer answer)
    {
        DateSelector text = new DateSelector(context);
        // A null answer shows an empty selector.
        if(answer != null)
            text.setText(answer.getText());
        else
            text.setText(null);

        applyStyles(context, text);
        // Disabled so the review shows the date without letting it be changed.
        text.setEnabled(false);

        return text;
    }

    private void applyStyles(Context context, DateSelector text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.edit_text));
        } else {
            text.setBackground(context.getResources().getDrawable(R.drawable.edit_text));
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(layoutParams);
        float height = context.getResources().getDimension(R.dimen.edit_text_height);
        // The height comes from a dimension resource and is truncated to whole pixels.
        text.setHeight((int) height);
    }

    @Override
    public void setListener(OnSaveAnswerListener listener) {
        this.listener = listener;
    }

    class CalendarAnswerEditText extends DateSelector {
        private Question question;
        private Answer answer;

        public CalendarAnswerEditText(Context context, Question question, Answer answer) {
            super(context);
            this.question = question;
            this.answer = answer;
            // Overwrites the answer's question id, so the answer always points at the question it
            // is edited under.
            this.answer.setQuestionId(this.question.getId());
        }

        public Answer getAnswer() {
            return answer;
        }

        public Question getQuestion() {
            return question;
        }
    }

    class InputTextWatcher implements TextWatcher {
        private CalendarAnswerEditText editText;

        public InputTextWatcher(CalendarAnswerEditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole current text replaces the answer text on every change, not just the
            // changed characters.
            this.editText.getAnswer().setText(this.editText.getText().toString());
            listener.onSaveAnswer(this.editText.getAnswer());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
