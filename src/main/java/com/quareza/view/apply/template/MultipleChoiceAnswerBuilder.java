/*
 * Builds a vertical column of ChosenButton options for a multiple-choice question, either editable
 * or read-only for review. Every button in one view shares a single OptionButtonListener. That
 * listener tracks the group, rewrites the answer's selected options on each click and reports the
 * answer through this builder's listener. The saved answer's options preselect matching buttons,
 * so a rebuilt view shows the earlier choice.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Question;
import com.quareza.view.component.ChosenButton;

import java.util.HashSet;

public class MultipleChoiceAnswerBuilder implements AnswerBuilder {

    /**
     * Read by OptionButtonListener on each click, so it must be set through setListener before an
     * editable view is clicked.
     */
    OnSaveAnswerListener listener;

    public MultipleChoiceAnswerBuilder() {
    }

    private static MultipleChoiceAnswerBuilder _instance;

    /**
     * Lazily creates one shared builder, so every caller of instance() also shares the same
     * listener.
     */
    public static MultipleChoiceAnswerBuilder instance() {
        if (_instance == null) {
            _instance = new MultipleChoiceAnswerBuilder();
        }
        return _instance;
    }

    @Override
    public View buildAnswerView(Context context, final Question question, Answer answer) {
        return buildView(context, question, answer, true);
    }

    @Override
    public View buildReviewAnswerView(Context context, Question question, Answer answer) {
        return buildView(context, question, answer, false);
    }

    public View buildView(Context context, final Question question, Answer answer, boolean isAnswer) {
        final LinearLayout optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);

        String[] options = question.getAnswerOptions();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.button_dimension));
        layoutParams.setMargins(0, 20, 0, 20);

        HashSet<String> hasValues = new HashSet<String>();
        // A saved answer is reused only when it belongs to this question. Otherwise a fresh Answer
        // carrying the question id is made, so clicks never write into another question's answer.
        if (answer != null && answer.getQuestionId().equals(question.getId())) {
            for (String value : answer.getSelectedOptions()) {
                hasValues.add(value);
            }
        } else {
            answer = new Answer();
            answer.setQuestionId(question.getId());
        }
        OptionButtonListener buttonListener = new OptionButtonListener(this, answer, question.getAllowMultipleAnswers());
        // Options are trimmed before display and before the preselect check. For example, a stored
        // value "Yes" chooses the option " Yes ". Null and blank options get no button.
        for (String option : options) {
            if (option == null) {
                continue;
            }
            option = option.trim();
            if (option.equals("")) {
                continue;
            }

            ChosenButton button = new ChosenButton(context, buttonListener);
            button.setText(option);
            button.setTextColor(context.getResources().getColor(R.color.text_gray));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.button_text_size));
            button.setPadding(0, 0, 0, 0);
            button.setLayoutParams(layoutParams);
            optionsLayout.addView(button, layoutParams);

            buttonListener.addButton(button);

            // In review mode buttons still join the group and can show the chosen state, but they
            // get no click listener.
            if (isAnswer) {
                button.setOnClickListener(buttonListener);
            }

            if (hasValues.contains(option)) {
                button.setChosen(true);
            }
        }

        return optionsLayout;
    }


    @Override
    public void setListener(OnSaveAnswerListener listener) {
        this.listener = listener;
    }

}
