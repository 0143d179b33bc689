/*
 * Holds one page of questions, read from the JSON "questions" array into a QuestionStore. toMap
 * writes each question's map in store order. Malformed JSON is printed and leaves the page without
 * questions rather than failing construction.
 */
package com.quareza.model;

import com.quareza.store.QuestionStore;
import com.solvanex.component.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page extends Model {
    private String name;
    private QuestionStore questions;

    @SuppressWarnings("unused")
    public Page() {}

    public Page(JSONObject json) {
        super(json);

        try {
            // isNull is true both for a missing key and for a JSON null, and in both cases
            // questions stays null.
            if (!json.isNull("questions")) {
                // The value is cast directly, so a non-array value throws ClassCastException,
                // which the catch below does not handle.
                questions = new QuestionStore((JSONArray) json.get("questions"));
            }
        } catch(JSONException e) {
            // After a JSONException, questions stays null, and toMap then writes an empty list.
            e.printStackTrace();
        }

    }

    public String getName() {
        return name;
    }

    public QuestionStore getQuestions() {
        return questions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestions(QuestionStore questions) {
        this.questions = questions;
    }

    /**
     * Only the questions are written, each through Question.toMap; name is not included. A page
     * with no questions (a header-only page) writes an empty list.
     */
    public Map toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        ArrayList<Map> questions = new ArrayList<Map>();
        if (this.questions != null) {
            for(Question question : this.questions) {
                questions.add(question.toMap());
            }
        }
        map.put("questions", questions);

        return map;
    }
}
