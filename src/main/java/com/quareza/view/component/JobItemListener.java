/*
 * Single-method callback that hands a Job to its receiver through onJobOpened.
 */
package com.quareza.view.component;

import com.quareza.model.Job;

public interface JobItemListener {
    public void onJobOpened(Job job);
}
