/*
 * Runs after a choice item tap: it snaps the tapped item's scroll view to its nearest slot, then
 * tells that view's scroll callback that it snapped.
 */
package com.quareza.view.component;

class ChoiceItemScrollRunnable implements Runnable {
	final ChoiceItemClickListener clickListener;

	ChoiceItemScrollRunnable(ChoiceItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		clickListener.scrollView.snapToNearest();
		// update onscreen elements based on value
		clickListener.scrollView.listener.onSnapped();
	}
}
