/*
 * Final signing step for GETs: merges the caller's parameters over the signed map, so a same-named
 * key takes the caller's value. It then sends the map with getAsync as query parameters.
 */
package com.solvanex.component.api;

import java.util.HashMap;
import java.util.Map;

final class SignedParamsCallback implements SignedCallback {
    final String path;
    final Map params;
    final JsonCallback callback;

    SignedParamsCallback(Map params, String path, JsonCallback callback) {
        this.params = params;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HashMap<String, Object> signedParams) {
        signedParams.putAll(params);
        ApiClient.getAsync(path, signedParams, new SignedResponseCallback(this));
    }
}
