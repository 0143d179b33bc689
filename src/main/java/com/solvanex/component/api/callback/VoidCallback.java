/*
 * Reduces a response to its outcome. The body is ignored; success calls onSuccess, and failure
 * passes the response code to onError.
 */
package com.solvanex.component.api.callback;

public abstract class VoidCallback implements ResponseCallback {
    public abstract void onSuccess();
    public abstract void onError(int responseCode);

    @Override
    public void onResponse(boolean success, String content, int responseCode) {
        if (success) {
            onSuccess();
        } else {
            onError(responseCode);
        }
    }
}
