/*
 * Callback that receives each changed Answer from the answer views.
 */
package com.quareza.view.apply.template;

import com.quareza.model.Answer;

public interface OnSaveAnswerListener {
    public void onSaveAnswer(Answer answer);
}
