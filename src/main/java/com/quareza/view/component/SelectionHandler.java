/*
 * Calls the scroll view's onSnapped callback when ScrollCheckTask signals from its timer thread,
 * so the callback runs on the handler's thread.
 */
package com.quareza.view.component;

import android.os.Handler;
import android.os.Message;

class SelectionHandler extends Handler {
	final ChoiceScrollView scrollView;

	SelectionHandler(ChoiceScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		// update onscreen elements based on value
		scrollView.listener.onSnapped();
	}
}
