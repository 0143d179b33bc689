/*
 * Turns a POST reply into a JSON callback: a non-empty body is parsed and passed to onSuccess, a
 * null or empty body gives onSuccess(null), and unparsable text gives onFailure(code). The success
 * flag is not read, so a failed request, whose body is null, also reaches onSuccess(null).
 */
package com.solvanex.component.api;

import com.solvanex.component.api.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PostResponseCallback implements ResponseCallback {

    final PostRunnable owner;

    PostResponseCallback(PostRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(boolean success, String response, int code) {
        try {
            if (response != null && response.length() > 0) {
                JSONObject json = new JSONObject(response);
                owner.owner.callback.onSuccess(json);
            } else {
                owner.owner.callback.onSuccess(null);
             }
        } catch (JSONException e) {
            owner.owner.callback.onFailure(code);
        } catch (Exception ex) {
        	System.out.println("postSignedRequest"+ex);
        }
    }
}
