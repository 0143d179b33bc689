/*
 * Single-method callback that hands a Job to its receiver through onJobSaved.
 */
package com.quareza.view.component;

import com.quareza.model.Job;

public interface JobResultListener {
    public void onJobSaved(Job job);
}
