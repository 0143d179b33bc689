/*
 * A Store of Job models for the filterJobs API that adds the device location to its query
 * parameters. setCurrentLocation stores the location and reapplies the current base params.
 * setBaseParams then fills position[latitude] and position[longitude] from it unless the caller
 * already supplied both.
 */
package com.quareza.store;

import android.location.Location;

import com.quareza.model.Job;
import com.solvanex.component.store.Store;

import java.util.HashMap;

public class JobStore extends Store<Job>{
	private static final String BASE_URL = "/app/api/filterJobs";
	private static final Class MODEL_CLASS = Job.class;
	
	private Location currentLocation;

	public JobStore()
	{
		super(MODEL_CLASS,BASE_URL, null);
	}
	public JobStore(String modelName, HashMap<String, Object> baseParams,
			int length) {
		super(MODEL_CLASS,modelName, baseParams, length);
	}
	

	public Location getCurrentLocation() {
		return currentLocation;
	}
	
	@Override
	public void setBaseParams(HashMap<String, Object > baseParams)
	{
		// Values set by the caller win. If either key is missing, the stored location overwrites
		// both, and with no location the map passes through unchanged.
		if (baseParams.get("position[latitude]") != null && baseParams.get("position[longitude]") != null)
		{
			baseParams.put("position[latitude]", baseParams.get("position[latitude]"));
			baseParams.put("position[longitude]", baseParams.get("position[longitude]"));
		} else if (currentLocation != null)
		{
			// The map given is modified in place, so the caller's map gains these keys too.
			baseParams.put("position[latitude]", currentLocation.getLatitude());
			baseParams.put("position[longitude]", currentLocation.getLongitude());
		}
		super.setBaseParams(baseParams);
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
		// setBaseParams calls get on the map, so this relies on getBaseParams returning a map.
		setBaseParams(super.getBaseParams());
	}

}
