/*
 * A Store of Page models that can only be built from a JSON array.
 */
package com.quareza.store;

import com.quareza.model.Page;
import com.solvanex.component.store.Store;

import org.json.JSONArray;

public class PageStore extends Store<Page>{
	private static final Class MODEL_CLASS = Page.class;
	
	public PageStore(JSONArray jsonArr)
	{
		super(MODEL_CLASS,jsonArr);
	}
}
