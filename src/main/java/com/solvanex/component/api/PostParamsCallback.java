/*
 * Final signing step for POSTs: merges the caller's parameters into the signed map, so the
 * caller's value wins on a same-named key. It then runs a PostRunnable through
 * ApiClient.runOnBackground to send the map.
 */
package com.solvanex.component.api;

import java.util.HashMap;
import java.util.Map;

final class PostParamsCallback implements SignedCallback {
    final String path;
    final Map params;
    final JsonCallback callback;

    PostParamsCallback(Map params, String path, JsonCallback callback) {
        this.params = params;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HashMap<String, Object> signedParams) {
        signedParams.putAll(params);
        ApiClient.runOnBackground(new PostRunnable(this, signedParams));
    }
}
