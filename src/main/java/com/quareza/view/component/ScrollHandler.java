/*
 * Moves the choice scroll view to the x offset stored under "destinate" in a message's bundle.
 * Because snapToNearest runs on a timer thread, routing the scroll through this handler makes it
 * run on the handler's looper thread.
 */
package com.quareza.view.component;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	final ChoiceScrollView scrollView;

	ScrollHandler(ChoiceScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		// get the destinate from our message bundle
		int destination = msg.getData().getInt("destinate");

		scrollView.scrollTo(destination, 0);
	}
}
