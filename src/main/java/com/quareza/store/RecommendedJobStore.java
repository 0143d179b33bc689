/*
 * A raw-typed Store of Job models bound to the recommendedJobs API path. The second constructor
 * takes a model name, base params and length instead of that path.
 */
package com.quareza.store;

import com.quareza.model.Job;
import com.solvanex.component.store.Store;

import java.util.HashMap;

public class RecommendedJobStore extends Store{
	private static final String BASE_URL = "/app/api/recommendedJobs";
	private static final Class MODEL_CLASS = Job.class;
	public RecommendedJobStore() {
		super(MODEL_CLASS, BASE_URL, null);
	}
	public RecommendedJobStore(String modelName, HashMap<String, Object> baseParams, int length) {
		super(MODEL_CLASS, modelName, baseParams, length);
	}

}
