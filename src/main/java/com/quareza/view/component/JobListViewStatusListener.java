package com.quareza.view.component;

/**
 * onStop follows each page load, successful or failed. JobListAdapter never calls onStart.
 */
public interface JobListViewStatusListener {
	public void onStart();
	public void onStop();
}
