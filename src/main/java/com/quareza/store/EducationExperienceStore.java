/*
 * A raw-typed Store of EducationExperience models, created empty or filled from a JSON array, with
 * no behaviour of its own.
 */
package com.quareza.store;

import com.quareza.model.EducationExperience;
import com.solvanex.component.store.Store;

import org.json.JSONArray;

public class EducationExperienceStore extends Store{
	private static final Class MODEL_CLASS = EducationExperience.class;
	
	public EducationExperienceStore() {
		super(MODEL_CLASS);
	}

	public EducationExperienceStore(JSONArray jsonArr)
	{
		super(MODEL_CLASS,jsonArr);
	}

}
