package com.solvanex.component.api;

import java.util.TimerTask;

//receives signal to post stuff after a timer to the handler
class PostedTask extends TimerTask {
    final DelayedRunner owner;
    boolean cancelled;

    PostedTask(DelayedRunner owner) {
        this.owner = owner;
    }

    /**
     * The flag is set first, so a runnable that is already queued sees it.
     */
    @Override
    public boolean cancel() {
        cancelled = true;
        return super.cancel();
    }


    @Override
    public void run() {
        // The timer thread only posts, and the action runs on the handler's thread.
        owner.handler.post(new PostedRunnable(this));
    }
}
