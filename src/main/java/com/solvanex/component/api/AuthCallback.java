/*
 * Wraps a caller's JsonCallback for authentication replies: it stores auth_token and user_token on
 * User, then forwards the reply. A missing field, a null reply, a parse error or an upstream
 * failure all become onFailure(404), whatever the incoming code.
 */
package com.solvanex.component.api;

import com.quareza.model.User;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

final class AuthCallback implements JsonCallback {
    final JsonCallback callback;

    AuthCallback(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response != null) {
                if (response.isNull("auth_token") || response.isNull("user_token")) {
                    callback.onFailure(HttpStatus.SC_NOT_FOUND);
                } else {
                    // The tokens are stored before callback runs, so SignatureCallback can already
                    // read them from the caller's onSuccess.
                    User.setAuthToken((String) response.get("auth_token"));
                    User.setUserToken((String) response.get("user_token"));
                    callback.onSuccess(response);
                }
            } else {
                callback.onFailure(HttpStatus.SC_NOT_FOUND);
            }
        } catch (JSONException e) {
            callback.onFailure(HttpStatus.SC_NOT_FOUND);
        }
    }

    @Override
    public void onFailure(int code) {
        callback.onFailure(HttpStatus.SC_NOT_FOUND);
    }
}
