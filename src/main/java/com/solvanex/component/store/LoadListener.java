/*
 * Callbacks a Store load reports through: the parsed models, or failure.
 */
package com.solvanex.component.store;

import com.solvanex.component.model.Model;

import java.util.ArrayList;

public interface LoadListener{
    public void onLoadSuccess(ArrayList<Model> models);
    public void onLoadFailed();
}
