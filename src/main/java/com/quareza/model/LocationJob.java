/*
 * Pairs a job with the map location where it is shown. The two-argument constructor rejects a null
 * for either one. The no-argument constructor and the setters accept nulls, so only objects built
 * through the checked constructor are sure to have both set.
 */
package com.quareza.model;

import com.solvanex.component.model.Model;
import com.google.android.gms.maps.model.LatLng;

public class LocationJob extends Model {
    private Job job;
    private LatLng location;

    @SuppressWarnings("unused")
    public LocationJob() {}

    public LocationJob(LatLng location, Job job) {
        if (location == null) {
            throw new NullPointerException("location can't be null for a LocationJob");
        }

        if (job == null) {
            throw new NullPointerException("job can't be null for a LocationJob");
        }

        setLocation(location);
        setJob(job);
    }

    public Job getJob() {
        return job;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
