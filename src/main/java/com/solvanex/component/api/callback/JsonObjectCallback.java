/*
 * Turns a raw response into a JSON object for onSuccess. A failed request, a null body or a body
 * that is not valid JSON each end in onFailure with the response code; only the first two cases
 * are logged.
 */
package com.solvanex.component.api.callback;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonObjectCallback implements ResponseCallback {
    public abstract void onSuccess(JSONObject response);
    public abstract void onFailure(int responseCode);


    @Override
    public void onResponse(boolean success, String content, int responseCode) {
        if (success) {
            Log.i("GetJsonCallbackListener", "successFlag:" + responseCode);
            if (content != null) {
                try {
                    onSuccess(new JSONObject(content));
                } catch (JSONException e) { onFailure(responseCode); }
            } else {
                Log.i("GetJsonCallbackListener", "Else 2:" + responseCode);
                onFailure(responseCode);
            }
        } else {
            Log.i("GetJsonCallbackListener", "Else" + responseCode);
            onFailure(responseCode);
        }
    }
}
