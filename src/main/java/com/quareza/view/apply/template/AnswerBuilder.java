package com.quareza.view.apply.template;

import android.content.Context;
import android.view.View;

import com.quareza.model.Answer;
import com.quareza.model.Question;

/**
 * This interface defines the methods used to create the specific view for
 * each question
 * for a given question type
 */
public interface AnswerBuilder {
    /**
     * creates an input view for the answer to the question
     *
     * @param context  a context
     * @param question a question
     * @param answer   the answer given by the user
     * @return a view that represents the given question
     */
    View buildAnswerView(Context context, Question question, Answer answer);

    /**
     * creates a view for the answer given by the user to a question
     *
     * @param context  a context
     * @param question a question
     * @param answer   the answer given by the user
     * @return a view that represents the given answer
     */
    View buildReviewAnswerView(Context context, Question question, Answer answer);


    /**
     * sets a listener for answer save updates
     *
     */
    void setListener(OnSaveAnswerListener listener);
}
