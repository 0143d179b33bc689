package com.quareza.view.passport;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.solvanex.component.model.Model;

/**
 * Saves every field of the row after each edit of one of its text fields, so the typed values reach
 * the model.
 */
public class BasicInfoTextWatcher implements TextWatcher {
    final BasicInfoFragment fragment;
    private Model model;
    private View view;

    public BasicInfoTextWatcher(BasicInfoFragment fragment, Model model, View view) {
        this.fragment = fragment;
        this.model = model;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.saveFields(model, view);
    }
}
