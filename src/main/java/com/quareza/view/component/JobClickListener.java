/*
 * Callback that JobListAdapter2 fires with the job whose info button was tapped.
 */
package com.quareza.view.component;

import com.quareza.model.Job;

public interface JobClickListener {
    public void onJobClicked(Job job);
}
