package com.quareza.view.component;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.quareza.R;

import java.io.IOException;

class VideoTimerHandler extends Handler {
	final VideoTimer timer;

	VideoTimerHandler(VideoTimer videoTimer) {
		this.timer = videoTimer;
	}

	@Override
	public void handleMessage(Message msg) {

		// process incoming messages here

		// A tick that comes after the timer was stopped (recording stopped or the screen left) is
		// dropped.
		if (msg.what == 99 && timer.running) {
			timer.tickCount++;
			// Ticks 1 to 4 show the countdown 3, 2, 1 and the record prompt. Recording starts at
			// tick 5.
			switch (timer.tickCount) {
			case 1:
				timer.video.durationView.setText("00:00");
				timer.video.infoView.setVisibility(ImageView.VISIBLE);
				timer.video.statusView.setVisibility(ImageView.VISIBLE);
				timer.video.hintView.setVisibility(ImageView.VISIBLE);
				timer.video.hintView.setText("3");
				break;
			case 2:
				timer.video.hintView.setText("2");
				break;
			case 3:
				timer.video.hintView.setText("1");
				break;
			case 4:
				timer.video.hintView.setText(R.string.record_now_text);
				break;
			default:

				// The record button comes back three seconds after recording starts.
				if (timer.tickCount == 8) {

					// re-enable record button
					timer.video.recordButton.setEnabled(true);
				}

				// Stops after questionLength recorded seconds; for example, 30 stops at tick 35. A
				// questionLength of 0 means no limit.
				if ((timer.tickCount - 5) == timer.video.questionLength && timer.video.questionLength != 0) {
					Intent intent = new Intent();
					timer.video.setResult(20, intent);
					// If stop throws, that is ignored, but reset, release and nulling always run.
					// The camera is then locked back from the recorder.
					try {
						timer.video.recorder.stop();
					} catch (RuntimeException e) {
						// ignored
					}
					finally {
						timer.video.recorder.reset();
						timer.video.recorder.release();
						timer.video.recorder = null;

						if (timer.video.camera != null) {
							timer.video.camera.lock();
						}
					}

					timer.video.finish();
					timer.running = false;
				}

				// started is true only until tick 5, so prepare and start run once; if prepare fails
				// with an IOException, the timer stops and the screen closes with no result.
				if (timer.started) {

					try {
						timer.video.recorder.prepare();
						timer.video.recorder.start();
					} catch (IOException e) {
						timer.running = false;
						timer.video.finish();
					}

					timer.started = false;
				}
				// Tick 5 shows 00:01. At 59 seconds the next tick rolls over to 01:00.
				timer.seconds++;
				if (timer.seconds == 60) {
					timer.seconds = 0;
					timer.minutes++;
				}

				// Pads to two digits; a hundred minutes or more shows three.
				String secStr = timer.seconds < 10 ? "0" : "";
				String minStr = timer.minutes < 10 ? "0" : "";

				timer.video.durationView.setText(minStr + timer.minutes + ":" + secStr + timer.seconds);
				timer.video.infoView.setVisibility(ImageView.GONE);

				timer.video.statusView.setVisibility(ImageView.GONE);
				timer.video.hintView.setVisibility(ImageView.GONE);

				break;
			}
		}
		super.handleMessage(msg);
	}
}
