/*
 * Describes a cluster of jobs on a map by its count, its bounding region and a point at which to
 * show it. The JSON constructor reads the region from "boundingBox" corner objects and the point
 * from top-level "latitude" and "longitude"; count is not read here. If the JSON is malformed, the
 * exception is printed and the remaining fields stay unset.
 */
package com.quareza.model;

import com.solvanex.component.model.Model;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONException;
import org.json.JSONObject;

public class JobsGroup extends Model {
    int count;
    LatLngBounds region;
    LatLng displayLocation;

    @SuppressWarnings("unused")
    public JobsGroup() { }

    public JobsGroup(JSONObject json) {
        super(json);

        try{
            JSONObject boundingBox = json.getJSONObject("boundingBox");
            JSONObject topLeft = (JSONObject) boundingBox.get("topLeft");
            JSONObject bottomRight = (JSONObject) boundingBox.get("bottomRight");
            // LatLngBounds needs the southwest and northeast corners. The southwest is
            // bottomRight's latitude with topLeft's longitude, and the northeast is topLeft's
            // latitude with bottomRight's longitude.
            region = new LatLngBounds(
                    new LatLng(bottomRight.getDouble("latitude"), topLeft.getDouble("longitude")),
                    new LatLng(topLeft.getDouble("latitude"), bottomRight.getDouble("longitude")));
            displayLocation = new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));

        } catch(JSONException e) {
            // After a failure, region or displayLocation may still be null, so callers reading
            // them must allow for null.
            e.printStackTrace();
        }

    }

    public int getCount() {
        return count;
    }

    public LatLng getDisplayLocation() {
        return displayLocation;
    }

    public LatLngBounds getRegion() {
        return region;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDisplayLocation(LatLng displayLocation) {
        this.displayLocation = displayLocation;
    }

    public void setRegion(LatLngBounds region) {
        this.region = region;
    }
}
