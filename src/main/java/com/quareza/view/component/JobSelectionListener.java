/*
 * Callback that JobListAdapter2 fires with a job when its apply button allows starting an
 * application.
 */
package com.quareza.view.component;

import com.quareza.model.Job;

public interface JobSelectionListener {
    public void onJobSelected(Job job);
}
