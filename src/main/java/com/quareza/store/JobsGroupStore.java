/*
 * A Store of JobsGroup results from the countJobs API, loaded for a set of map rectangles. load
 * encodes every LatLngBounds into a single "boxes" parameter and adds it to the given map, or to a
 * new one when null. It then sets the params and runs the inherited load.
 */
package com.quareza.store;

import com.quareza.model.JobsGroup;
import com.solvanex.component.store.Store;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;

public class JobsGroupStore extends Store<JobsGroup>{
	private static final String BASE_URL = "/app/api/countJobs";
	private static final Class MODEL_CLASS = JobsGroup.class;

	public JobsGroupStore() {
		super(MODEL_CLASS, BASE_URL, null, 0);
		}

	public void load(ArrayList<LatLngBounds> boundsArray, HashMap<String, Object> baseParams)
	{
		StringBuffer boxes = new StringBuffer();
		
		for (LatLngBounds bounds : boundsArray)
		{
			// Each box: north latitude, west longitude, south latitude, east longitude; boxes separated by "|"
			boxes.append(bounds.northeast.latitude).append(",");
			boxes.append(bounds.southwest.longitude).append(",");
			boxes.append(bounds.southwest.latitude).append(",");
			boxes.append(bounds.northeast.longitude);
			// Every box ends with "|", the last one included. For example, NE (10,20) and SW
			// (5,15) give "10.0,15.0,5.0,20.0|", and an empty list gives "".
			boxes.append("|");
		}
		
		if (baseParams == null)
		{
			baseParams = new HashMap<String, Object>();
		}
		// Replaces any earlier boxes value and changes the caller's map in place.
		baseParams.put("boxes", boxes.toString());
		this.setBaseParams(baseParams);
		this.load();
	}

}
