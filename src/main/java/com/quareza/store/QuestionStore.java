/*
 * A Store of Question models that can only be built from a JSON array.
 */
package com.quareza.store;

import com.quareza.model.Question;
import com.solvanex.component.store.Store;

import org.json.JSONArray;

public class QuestionStore extends Store<Question>{
	private static final Class MODEL_CLASS = Question.class;
	
	public QuestionStore(JSONArray jsonArr)
	{
		super(MODEL_CLASS,jsonArr);
	}

}
