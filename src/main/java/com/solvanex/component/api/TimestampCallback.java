/*
 * Receives the timestamp endpoint's reply, stores the current time and the value in ApiClient's
 * cache fields, and forwards the parsed object. If the reply cannot be parsed, the cache time is
 * reset and the callback is not called.
 */
package com.solvanex.component.api;

import com.solvanex.component.api.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class TimestampCallback implements ResponseCallback {
    final JsonCallback callback;

    TimestampCallback(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(boolean success, String response, int code) {

        try {
            JSONObject json = new JSONObject(response);
            ApiClient.lastTimestampTime = System.currentTimeMillis();
            ApiClient.cachedTimestamp = json.get("timestamp").toString();
            callback.onSuccess(json);
        } catch (JSONException e) {
            ApiClient.lastTimestampTime = 0;
            e.printStackTrace();
        } catch(NullPointerException e){
            e.printStackTrace();

        }
    }
}
