/*
 * Signs a request from a timestamp reply. It hashes the timestamp and the secret, with the user's
 * auth token between them for non-simple types. It then adds sig, ts, description and version,
 * plus user_token for non-simple types, to the shared map before handing it on.
 */
package com.solvanex.component.api;

import com.quareza.model.APISignatureType;
import com.quareza.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SignatureCallback implements JsonCallback {
    final APISignatureType signatureType;
    final String secret;
    final HashMap params;
    final SignedCallback callback;

    SignatureCallback(APISignatureType signatureType, String secret, HashMap params, SignedCallback callback) {
        this.signatureType = signatureType;
        this.secret = secret;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            String timestamp = response.get("timestamp").toString();
            String check = "";
            if (signatureType == APISignatureType.SIG_SIMPLE) {
                // For example, timestamp 12345 with SIG_SIMPLE hashes "12345" followed by the
                // secret.
                check = timestamp + secret;
            } else {
                check = timestamp + User.getAuthToken() + secret;
                params.put("user_token", User.getUserToken());
            }
            String sig = ApiClient.sha256(check);

            params.put("sig", sig);
            params.put("ts", timestamp);
            params.put("description", "Android");
            params.put("version", 2);
            callback.onSuccess(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed timestamp fetch ends here, so the signed request is never sent and its callback
     * never runs.
     */
    @Override
    public void onFailure(int code) {
        //nothing
    }
}
