/*
 * Handles a tap on a choice item. It scrolls the ChoiceScrollView toward that item, then schedules
 * a ChoiceItemScrollRunnable 100 ms later to snap the view and report the result.
 */
package com.quareza.view.component;

import android.view.View;

class ChoiceItemClickListener implements View.OnClickListener {
	final ChoiceScrollView scrollView;

	ChoiceItemClickListener(ChoiceScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onClick(View v) {
		final int[] screenLocation = new int[2];
		v.getLocationOnScreen(screenLocation);
		int width = v.getMeasuredWidth();
		// The item's screen x plus the current scroll gives its position in the content, assuming
		// the view starts at the screen's left edge; subtracting one item width leaves it one slot
		// in. For example, screen x 480, scroll 120 and width 240 give scrollTo(360).
		scrollView.scrollTo(screenLocation[0] + scrollView.getScrollX() - width, 0);
		scrollView.postDelayed(new ChoiceItemScrollRunnable(this), 100);
	}
}
