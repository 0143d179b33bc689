/*
 * Callback that receives the EditText in which TypingThread saw a pause in typing.
 */
package com.solvanex.component.api;

import android.widget.EditText;

public interface TypingListener {
    void onTypingPaused(EditText editText);
}
