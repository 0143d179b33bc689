/*
 * Holds a video's id, uuid and mp4 string, and can refresh itself from the server. The JSON
 * constructor hands the object to Model and then sets uuid when present. getVideoInfo requests the
 * fixed encoded-files path asynchronously, repopulates this object from the reply, then notifies
 * the listener. toMap exports all three fields.
 */
package com.quareza.model;

import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.callback.JsonObjectCallback;
import com.solvanex.component.model.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Video extends Model {
    private static final String VIDEO_URL = "/admin/api/files/encoded/";
    private long id;
    private String mp4;
    private String uuid;

    public interface CallbackListener {
        void onFailure(int statusCode);

        void onSuccess(JSONObject response);
    }

    public Video() {
    }

    public Video(JSONObject jsonObject) {
        super(jsonObject);
        if (!jsonObject.isNull("uuid")) {
            try {
                setUuid(jsonObject.getString("uuid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public long getId() {
        return this.id;
    }

    public String getMp4() {
        return this.mp4;
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * The result arrives later through the callback, which skips a null listener. If getAsync
     * itself throws, the failure is reported with status 0.
     */
    public void getVideoInfo(Map<String, Object> params, final CallbackListener listener) {
        try {
            ApiClient.getAsync(VIDEO_URL, params, new JsonObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonResponse) {
                    // Fields are updated before the listener runs, so its handler sees the new
                    // values.
                    Video.this.populateModelByJSONObject(jsonResponse);
                    if (listener != null) {
                        listener.onSuccess(jsonResponse);
                    }
                }

                @Override
                public void onFailure(int statusCode) {
                    if (listener != null) {
                        listener.onFailure(statusCode);
                    }
                }
            });
        } catch (Exception e) {
            listener.onFailure(0);
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Map toMap() {
        Map<String, Object> map = new HashMap();
        // The id is boxed for the map; uuid and mp4 may be null.
        map.put("id", Long.valueOf(this.id));
        map.put("uuid", this.uuid);
        map.put("mp4", this.mp4);
        return map;
    }
}
