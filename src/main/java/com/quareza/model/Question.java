/*
 * Holds one question's settings: its text and type, media links, answer options and scores, and
 * several integer thresholds, with a getter and setter for each. The JSON constructor hands the
 * object to Model and reads nothing itself. toMap writes every field under its own name, null or
 * not, and turns the two arrays into lists. Page.toMap calls toMap for each question the page
 * holds.
 */
package com.quareza.model;

import com.solvanex.component.model.Model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Question extends Model {
    /**
     * Boxed Boolean, Integer and Long fields let null mean unset. toMap passes such nulls through
     * as values rather than leaving the key out.
     */
    private Boolean allowMultipleAnswers;
    /**
     * Arrays are kept by reference: the setter stores the caller's array and the getter returns
     * it, so a change made through either is seen by this question.
     */
    private String[] answerOptions;
    private String[] answerScores;
    private String answerType;
    private Integer disregardRangeMax;
    private Integer disregardRangeMin;
    private Long id;
    private String questionAudioURL;
    private String questionEncodedMediaURL;
    /**
     * Stored as a boxed Integer, so reading it into an int when unset throws NullPointerException.
     */
    private Integer questionLength;
    private String questionMediaURL;
    private String questionText;
    private String questionType;
    private Integer redMaximum;
    private Boolean scoring;
    private Boolean settingsType;
    private Integer yellowMaximum;

    @SuppressWarnings("unused")
    public Question() {}

    /**
     * Nothing is read from json here. Any field values come only from the Model(JSONObject)
     * constructor.
     */
    public Question(JSONObject json) {
        super(json);
    }

    public Boolean getAllowMultipleAnswers() {
        return allowMultipleAnswers;
    }

    public String[] getAnswerOptions() {
        return answerOptions;
    }

    public String[] getAnswerScores() {
        return answerScores;
    }

    public String getAnswerType() {
        return answerType;
    }

    public Integer getDisregardRangeMax() {
        return disregardRangeMax;
    }

    public Integer getDisregardRangeMin() {
        return disregardRangeMin;
    }

    /**
     * Returns null when no id is set, and unboxing that result to a long throws
     * NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public String getQuestionAudioURL() {
        return questionAudioURL;
    }

    public String getQuestionEncodedMediaURL() {
        return questionEncodedMediaURL;
    }

    public Integer getQuestionLength() {
        return questionLength;
    }

    public String getQuestionMediaURL() {
        return questionMediaURL;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public Integer getRedMaximum() {
        return redMaximum;
    }

    public Boolean getScoring() {
        return scoring;
    }

    public Boolean getSettingsType() {
        return settingsType;
    }

    public Integer getYellowMaximum() {
        return yellowMaximum;
    }

    public void setAllowMultipleAnswers(Boolean allowMultipleAnswers) {
        this.allowMultipleAnswers = allowMultipleAnswers;
    }

    public void setAnswerOptions(String[] answerOptions) {
        this.answerOptions = answerOptions;
    }

    public void setAnswerScores(String[] answerScores) {
        this.answerScores = answerScores;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    /**
     * Setters take any value. Nothing ties disregardRangeMin to disregardRangeMax or redMaximum to
     * yellowMaximum, so callers must keep any order they need.
     */
    public void setDisregardRangeMax(Integer disregardRangeMax) {
        this.disregardRangeMax = disregardRangeMax;
    }

    public void setDisregardRangeMin(Integer disregardRangeMin) {
        this.disregardRangeMin = disregardRangeMin;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setQuestionAudioURL(String questionAudioURL) {
        this.questionAudioURL = questionAudioURL;
    }

    public void setQuestionEncodedMediaURL(String questionEncodedMediaURL) {
        this.questionEncodedMediaURL = questionEncodedMediaURL;
    }

    public void setQuestionLength(Integer questionLength) {
        this.questionLength = questionLength;
    }

    public void setQuestionMediaURL(String questionMediaURL) {
        this.questionMediaURL = questionMediaURL;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setRedMaximum(Integer redMaximum) {
        this.redMaximum = redMaximum;
    }

    public void setScoring(Boolean scoring) {
        this.scoring = scoring;
    }

    public void setSettingsType(Boolean settingsType) {
        this.settingsType = settingsType;
    }

    public void setYellowMaximum(Integer yellowMaximum) {
        this.yellowMaximum = yellowMaximum;
    }

    /**
     * Unlike JobCriteria.toMap, no key is skipped: each of the seventeen fields has its key in
     * every map.
     */
    public Map toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Keys match the field names one for one, so renaming a key here changes what the receiver
        // reads.
        map.put("allowMultipleAnswers", allowMultipleAnswers);
        map.put("answerType", answerType);
        map.put("disregardRangeMax", disregardRangeMax);
        map.put("disregardRangeMin", disregardRangeMin);
        map.put("id", id);
        map.put("questionAudioURL", questionAudioURL);
        map.put("questionEncodedMediaURL", questionEncodedMediaURL);
        map.put("questionLength", questionLength);
        map.put("questionMediaURL", questionMediaURL);
        map.put("questionText", questionText);
        map.put("questionType", questionType);
        map.put("redMaximum", redMaximum);
        map.put("scoring", scoring);
        map.put("settingsType", settingsType);
        map.put("yellowMaximum", yellowMaximum);

        // Arrays.asList gives a fixed-size list backed by the array, so later writes to these
        // arrays show in the map. A missing array is written as null, like the fields above.
        map.put("answerOptions", answerOptions != null ? Arrays.asList(answerOptions) : null);
        map.put("answerScores", answerScores != null ? Arrays.asList(answerScores) : null);

        return map;
    }
}
