/*
 * Receives page display, interim answer saves and the final answers from ApplyFlowController.
 */
package com.quareza.view.apply;

import android.support.v4.app.Fragment;

import com.quareza.store.AnswerStore;

public interface ApplyNavigator {
    public void showPage(Fragment page, int idx);

    public void finish(AnswerStore answerStore);

    public void saveAnswers(AnswerStore answerStore);
}
