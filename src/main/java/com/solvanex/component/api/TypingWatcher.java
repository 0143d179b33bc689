/*
 * Attaches itself to an EditText and turns each non-empty text change into a tick on a
 * TypingThread. A new worker is started whenever none is running, so the listener is called once
 * per pause in typing.
 */
package com.solvanex.component.api;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TypingWatcher implements TextWatcher {
    EditText editText;
    private TypingListener listener;
    private TypingThread worker;
    private Integer typingIndex=0;

    public TypingWatcher(EditText editText, TypingListener listener) {
        this.editText = editText;
        this.listener = listener;
        this.editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits that leave the field empty neither start a worker nor count as a keystroke.
        if (s.length() > 0) {
            if (worker == null || !worker.isRunning()) {
                // The watcher's own counter stays 0, because only the worker's copy is
                // incremented, so every worker starts from 0.
                worker = new TypingThread(this, typingIndex, listener);
                worker.start();
            }

            worker.incrementTypingIndex();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
