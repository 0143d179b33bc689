package com.quareza.view.component;

/**
 * onStart follows a successful page load; onStop follows a failed one.
 */
public interface JobListViewStatusListener {
	public void onStart();
	public void onStop();
}
