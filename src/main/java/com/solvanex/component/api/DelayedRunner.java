/*
 * Debounces an action. Each schedule() call cancels any pending run and starts a fresh delay on a
 * Timer. When the delay ends, a PostedTask posts a PostedRunnable to the Handler, which runs the
 * action there unless it was cancelled in the meantime.
 */
package com.solvanex.component.api;

import android.os.Handler;

import java.util.Timer;

public class DelayedRunner {
    final Handler handler;
    final Runnable action;
    private final int delayMillis;
    private final Timer timer;
    PostedTask pendingTask;

    public DelayedRunner(Runnable action, Handler runOn, int delayMillis) {
        this.action = action;
        this.handler = runOn;
        this.delayMillis = delayMillis;

        timer = new Timer();
    }

    public void cancelPending() {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    public void schedule() {
        cancelPending();
        pendingTask = new PostedTask(this);

        timer.schedule(pendingTask, delayMillis);
    }
}
