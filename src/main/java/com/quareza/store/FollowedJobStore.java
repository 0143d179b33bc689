/*
 * A raw-typed Store of Job models bound to the followedJobs API path. The second constructor takes
 * a model name, base params and length instead of that path.
 */
package com.quareza.store;

import com.quareza.model.Job;
import com.solvanex.component.store.Store;

import java.util.HashMap;

public class FollowedJobStore extends Store{
	private static final String BASE_URL = "/app/api/followedJobs";
	private static final Class MODEL_CLASS = Job.class;
	public FollowedJobStore() {
		super(MODEL_CLASS, BASE_URL, null);
	}
	public FollowedJobStore(String modelName, HashMap<String, Object> baseParams, int length) {
		super(MODEL_CLASS, modelName, baseParams, length);
	}

}
