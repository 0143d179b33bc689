/*
 * Turns a raw response into a JSON array. A successful body is parsed and handed to onJsonArray,
 * while a failed request or an unparsable body goes to onError with the response code.
 */
package com.solvanex.component.api.callback;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonArrayCallback implements ResponseCallback {
    public abstract void onJsonArray(JSONArray array);
    public abstract void onError(int responseCode);


    @Override
    public void onResponse(boolean success, String content, int responseCode) {
        if (success) {
            // A successful response with a null body calls neither method.
            if (content != null) {
                try {
                    onJsonArray(new JSONArray(content));
                } catch (JSONException e) { onError(responseCode); }
            }
        } else {
            onError(responseCode);
        }
    }
}
