package com.quareza.view.component;

import android.os.Message;
import android.view.MotionEvent;

import java.util.TimerTask;

/**
 * Runs on a Timer thread. It is only scheduled after lastTouchEvent has been set, so that field is
 * non-null here.
 */
class ScrollCheckTask extends TimerTask {
	final ChoiceScrollView scrollView;

	ScrollCheckTask(ChoiceScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {

		// if this is our last touch event and the user has lifted
		// their finger, then we must calculate the nearest location
		// and snap to it.
		if (scrollView.lastTouchEvent.getAction() == MotionEvent.ACTION_UP ||
				scrollView.lastTouchEvent.getAction() == MotionEvent.ACTION_CANCEL) {

			// Snapping happens only once the finger is up or the gesture is cancelled. While the
			// finger is down, the check repeats every 100 ms.
			scrollView.snapToNearest();

			// notify that a scroll that snapped has occurred
			Message msg = new Message();
			scrollView.selectionHandler.sendMessage(msg);

			return;
		}

		// the finger is still down, so check again later
		scrollView.scheduleScrollCheck();
	}
}
