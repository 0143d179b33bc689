/*
 * A raw-typed Store of JobExperience models, created empty or filled from a JSON array, adding
 * nothing else.
 */
package com.quareza.store;

import com.quareza.model.JobExperience;
import com.solvanex.component.store.Store;

import org.json.JSONArray;

public class JobExperienceStore extends Store{
	private static final Class MODEL_CLASS = JobExperience.class;
	
	public JobExperienceStore() {
		super(MODEL_CLASS);
	}

	public JobExperienceStore(JSONArray jsonArr)
	{
		super(MODEL_CLASS,jsonArr);
	}

}
