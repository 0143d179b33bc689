/*
 * Background worker that waits for typing to stop. It sleeps two seconds per round and compares a
 * keystroke counter with its value at the start of that round. TypingWatcher bumps the counter on
 * each edit. When a round passes with no change, the listener is called and the loop ends, and
 * TypingWatcher reads isRunning to decide whether to start a new worker.
 */
package com.solvanex.component.api;

import android.util.Log;

class TypingThread extends Thread {
    private int originalIndex;
    private Integer typingIndex;
    // Running from construction, so keystrokes before run() begins do not start a second worker.
    private boolean running = true;
    final TypingWatcher watcher;
    private TypingListener listener;

    public TypingThread(TypingWatcher watcher, Integer typingIndex, TypingListener listener) {
        this.watcher = watcher;
        this.originalIndex = typingIndex;
        this.typingIndex = typingIndex;
        this.listener = listener;
    }

    /**
     * Function to increase typingIndex value if user still typing inside the text box.
     */
    public void incrementTypingIndex() {
        synchronized (typingIndex) {
            typingIndex++;
        }
        Log.i("APPLOIDEBUG", "increaseTypingIndex typingIndex = " + typingIndex);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        do {
            Log.i("APPLOIDEBUG", "isInterrupted:" + isInterrupted() + "typingIndex = " + typingIndex + ", originalIndex = " + originalIndex);
            running = true;
            try {
                Thread.sleep(2000);
                // Unboxed, so the comparison is by value. The watcher increments the counter right
                // after starting the worker, so the first round sees 0 against 1 and never fires;
                // the earliest callback comes after two full rounds, about four seconds.
                if (typingIndex == originalIndex) {
                    listener.onTypingPaused(watcher.editText);
                    running = false;
                    interrupt();
                }
            } catch (InterruptedException e) {
                Log.i("APPLOIDEBUG", e.getMessage() + "");
                e.printStackTrace();
            }
            // Takes the current counter as the baseline for the next round, so only keystrokes
            // during that round keep the loop going.
            synchronized (typingIndex) {
                originalIndex = typingIndex;
            }

        } while (running);
    }
}
