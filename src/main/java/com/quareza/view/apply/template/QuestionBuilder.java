/*
 * Contract for components that turn a Question into its display view.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.view.View;

import com.quareza.model.Question;

public interface QuestionBuilder {
    public View buildQuestionView(Context context, Question question);
}
