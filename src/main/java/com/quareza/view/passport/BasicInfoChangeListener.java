package com.quareza.view.passport;

import android.view.View;

import com.quareza.view.component.PlaybackListener;
import com.solvanex.component.model.Model;

/**
 * Saves every field of the row when the country selector reports start or stop, so the country and
 * state reach the model.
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
    public void onStart() {
        fragment.saveFields(model, view);
    }

    @Override
    public void onStop() {
        fragment.saveFields(model, view);
    }
}
