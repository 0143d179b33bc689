/*
 * Outcome of a JSON request: a parsed object, which may be null, or an integer code.
 */
package com.solvanex.component.api;

import org.json.JSONObject;

public interface JsonCallback {
    public void onSuccess(JSONObject response);

    public void onFailure(int code);
}
