/*
 * Base for data models that fill their fields from JSON through JsonModelBinder, either from an
 * object given to the constructor or from a fetch of getLoadUrl. load passes that URL to
 * ApiClient.getAsync. A parsed JSON object populates this instance before the optional listener is
 * told, and failures pass the response code on.
 */
package com.solvanex.component.model;

import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.ApiTask;
import com.solvanex.component.api.JsonModelBinder;
import com.solvanex.component.api.callback.JsonObjectCallback;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class Model implements Serializable {
    public Model() {
    }

    /**
     * The constructor calls the overridable populateModelByJSONObject, so a subclass override runs
     * before that subclass's field initializers, which can overwrite what it set.
     */
    public Model(JSONObject serializedJson) {
        populateModelByJSONObject(serializedJson);
    }

    /**
     * Returns null unless a subclass overrides it; load passes this value straight to
     * ApiClient.getAsync.
     */
    public String getLoadUrl() {
        return null;
    }

    public ApiTask load(final LoadSuccessListener listener) {
        return ApiClient.getAsync(getLoadUrl(), null, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                populateModelByJSONObject(response);

                if (listener != null) {
                    listener.onSuccess(Model.this);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                if (listener != null) {
                    listener.onFailure(responseCode);
                }
            }
        });
    }

    /**
     * Fills this model's fields from the given JSON object.
     * @param response
     */
    public void populateModelByJSONObject(JSONObject response) {
        JsonModelBinder.fillFromJson(this, response);
    }

    public interface LoadSuccessListener {
        void onSuccess(Model model);
        void onFailure(int responseCode);
    }
}
