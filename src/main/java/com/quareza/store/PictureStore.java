/*
 * A raw-typed Store of Picture models, created empty or filled from a JSON array.
 */
package com.quareza.store;

import com.quareza.model.Picture;
import com.solvanex.component.store.Store;

import org.json.JSONArray;

public class PictureStore extends Store{
	private static final Class MODEL_CLASS = Picture.class;
	
	public PictureStore() {
		super(MODEL_CLASS);
	}

	public PictureStore(JSONArray jsonArr)
	{
		super(MODEL_CLASS,jsonArr);
	}

}
