/*
 * Single hook for a finished request: a success flag, the body text and the status code.
 */
package com.solvanex.component.api.callback;

public interface ResponseCallback {
    void onResponse(boolean successFlag, String content, int responseCode);
}
