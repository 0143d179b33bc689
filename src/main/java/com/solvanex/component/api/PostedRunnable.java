package com.solvanex.component.api;

//runs the delayed action on the handler's thread
class PostedRunnable implements Runnable {
    final PostedTask task;

    PostedRunnable(PostedTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        // Cleared on the handler thread even when the task was cancelled.
        task.owner.pendingTask = null;

        if (!task.cancelled) {
            task.owner.action.run();
        }
    }
}
