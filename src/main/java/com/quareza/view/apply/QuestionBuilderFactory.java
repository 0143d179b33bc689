/*
 * Finds the question and answer builder classes for a question by reflection. It names them from
 * the question's type strings within the template package and calls each class's static
 * no-argument instance() method. A single eagerly created factory is shared through getInstance().
 * Both methods log and return null when the class or method can't be found or invoked, and callers
 * must cope with that null.
 */
package com.quareza.view.apply;

import android.util.Log;

import com.quareza.model.Question;
import com.quareza.view.apply.template.AnswerBuilder;
import com.quareza.view.apply.template.QuestionBuilder;

import java.lang.reflect.InvocationTargetException;

public class QuestionBuilderFactory {

    private static QuestionBuilderFactory instance = new QuestionBuilderFactory();

    public static QuestionBuilderFactory getInstance() {
        return instance;
    }

    public QuestionBuilder createQuestionBuilder(Question question) {
        String questionType = question.getQuestionType();
        // E.g. question type "Foo" resolves to com.quareza.view.apply.template.FooQuestionBuilder.
        String className = "com.quareza.view.apply.template." + questionType + "QuestionBuilder";
        QuestionBuilder qb;
        try {
            // invoke(null) works only because instance() is static. A null question type becomes
            // the text "null" in the class name and ends in ClassNotFoundException.
            qb = (QuestionBuilder) Class.forName(className).getMethod("instance").invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getQuestionType() + " builder failed. (ClassNotFoundException)");
            qb = null;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getQuestionType() + " builder failed. (NoSuchMethodException)");
            qb = null;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getQuestionType() + " builder failed. (IllegalAccessException)");
            qb = null;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getQuestionType() + " builder failed. (InvocationTargetException)");
            qb = null;
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getQuestionType() + " builder failed.");
            qb = null;
        }
        return qb;
    }

    public AnswerBuilder createAnswerBuilder(Question question) {
        String answerType = question.getAnswerType();
        // For example, answer type "Bar" resolves to
        // com.quareza.view.apply.template.BarAnswerBuilder.
        String className = "com.quareza.view.apply.template." + answerType + "AnswerBuilder";
        AnswerBuilder ab;
        try {
            // Unlike createQuestionBuilder there is no catch-all here, so a ClassCastException or
            // other runtime exception reaches the caller.
            ab = (AnswerBuilder) Class.forName(className).getMethod("instance").invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getAnswerType() + " builder failed. (InvocationTargetException)");
            ab = null;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getAnswerType() + " builder failed. (InvocationTargetException)");
            ab = null;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e("QUAREZA-ERROR", "Build " + question.getAnswerType() + " builder failed. (InvocationTargetException)");
            ab = null;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            ab = null;
            e.printStackTrace();
        }
        return ab;
    }

}
