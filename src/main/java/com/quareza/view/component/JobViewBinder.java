/*
 * Callback receiving a Job together with the TextView that shows its distance.
 */
package com.quareza.view.component;

import android.widget.TextView;

import com.quareza.model.Job;

public interface JobViewBinder  {
    public void onJobBound( Job job, TextView distanceView);
}
