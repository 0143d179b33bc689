package com.garrovio.ui.views;

/**
 * Told of clicks on the action bar: id 0 is the left button, 1 the right one, and the title label
 * gives its own view id.
 */
public interface ATActionBarListener
{
	void actionItemClicked(ATActionBar bar, int id);
}
