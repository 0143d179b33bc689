/*
 * Single-method callback that hands a Job to its receiver through onJobAction.
 */
package com.quareza.view.component;

import com.quareza.model.Job;

public interface JobDetailListener {
    public void onJobAction(Job job);
}
