package com.quareza.view.component;

import com.quareza.model.Job;

/**
 * Receives the job of the row whose details button was tapped.
 */
public interface JobItemClickListener {
	public void onJobClicked(Job job);
}
