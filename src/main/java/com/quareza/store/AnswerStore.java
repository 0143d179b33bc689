/*
 * A Store of Answer models, created empty or filled from a JSON array. getMapArray converts each
 * answer with toMap into a new list.
 */
package com.quareza.store;

import com.quareza.model.Answer;
import com.solvanex.component.store.Store;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class AnswerStore extends Store<Answer>{
	private static final Class MODEL_CLASS = Answer.class;
	
	public AnswerStore() {
		super(MODEL_CLASS);
	}
	public AnswerStore(JSONArray jsonArr)
	{
		super(MODEL_CLASS,jsonArr);
	}

	public ArrayList<Map> getMapArray(){
		ArrayList<Map> mapArr = new ArrayList<Map>();
		
		// An empty store gives an empty list, and entries keep the store's iteration order.
		for (Answer answer : this)
		{
			mapArr.add(answer.toMap());
		}
		return mapArr;
	}
}
