package com.quareza.view.passport;

import android.view.View;

import com.quareza.view.component.PlaybackListener;
import com.solvanex.component.model.Model;

/**
 * Saves every field of the row when the country selector reports a country or state selection, so
 * the country and state reach the model.
 */
public class BasicInfoChangeListener implements PlaybackListener {
    final BasicInfoFragment fragment;
    private Model model;
    private View view;

    public BasicInfoChangeListener(BasicInfoFragment fragment, Model model, View view) {
        this.fragment = fragment;
        this.model = model;
        this.view = view;
    }

    @Override
    public void onCountrySelected() {
        fragment.saveFields(model, view);
    }

    @Override
    public void onStateSelected() {
        fragment.saveFields(model, view);
    }
}
