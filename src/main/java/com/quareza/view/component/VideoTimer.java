/*
 * Counts seconds for a video recording. run loops on its own thread and posts message 99 to a
 * VideoTimerHandler about once a second until setRunning(false) clears running; started begins
 * true so recording starts only once.
 */
package com.quareza.view.component;

import android.os.Handler;
import android.os.Message;

class VideoTimer implements Runnable {
	final CustomVideo video;

	int tickCount, minutes, seconds;
	boolean running, started;

	Handler handler;

	VideoTimer(CustomVideo video) {
		this.video = video;

		tickCount = 0;
		minutes = 0;
		seconds = 0;

		running = true;
		started = true;

		handler = new VideoTimerHandler(this);
	}

	public void setRunning(boolean val) {
		running = val;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Message m = new Message();
			m.what = 99;
			handler.sendMessage(m);
		}
	}
}
