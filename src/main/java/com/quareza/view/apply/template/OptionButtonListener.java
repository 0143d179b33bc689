/*
 * Click handler shared by all option buttons of one multiple-choice view. It updates the chosen
 * states, rebuilds the answer's selected options from button texts and hands the same Answer
 * object to the builder's listener.
 */
package com.quareza.view.apply.template;

import android.view.View;

import com.quareza.model.Answer;
import com.quareza.view.component.ChosenButton;

import java.util.ArrayList;
import java.util.List;

class OptionButtonListener implements View.OnClickListener {
    public List<ChosenButton> buttonGroup;
    private Answer answer;
    private boolean multipleAnswers;
    final MultipleChoiceAnswerBuilder builder;

    public OptionButtonListener(MultipleChoiceAnswerBuilder multipleChoiceAnswerBuilder, Answer answer, boolean multipleAnswers) {
        builder = multipleChoiceAnswerBuilder;
        this.answer = answer;
        this.multipleAnswers = multipleAnswers;
        buttonGroup = new ArrayList();
    }

    public void addButton(ChosenButton button) {
        buttonGroup.add(button);
    }

    @Override
    public void onClick(View view) {
        ChosenButton button = (ChosenButton) view;
        List<String> selectedValues = new ArrayList<String>();

        // In multi-answer mode the clicked button flips and the selection is every chosen button
        // in the order added. For example, chosen A and C give {"A","C"}.
        if (multipleAnswers) {
            //multiple answers can be included
            button.toggleChosen();

            for (ChosenButton btn : buttonGroup) {
                if (btn.isChosen()) {
                    selectedValues.add(btn.getText().toString());
                }
            }

            answer.setSelectedOptions(selectedValues.toArray(new String[]{}));

        } else {
            //only one answer is allowed
            for (ChosenButton btn : buttonGroup) {
                if (btn.isChosen()) {//toggle the old selection if it available
                    btn.toggleChosen();
                }
            }
            // All chosen buttons are cleared first, so clicking the already chosen button toggles
            // it off and back on. It stays chosen, and a single choice can't be emptied.
            button.toggleChosen();

            selectedValues.add(button.getText().toString());

            answer.setSelectedOptions(selectedValues.toArray(new String[]{}));
        }

        builder.listener.onSaveAnswer(answer);

    }
}
