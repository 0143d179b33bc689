/*
 * Holds models of one class as a list and fetches them page by page from a URL with
 * ApiClient.postAsync. load merges baseParams and params, adds offset and max when pageSize is
 * positive, and posts them. On a JSON array reply it builds one model per element, appends them to
 * this list, advances the page counter and tells the listener. After setParams or setBaseParams,
 * the next load clears the list and starts again at page 0. Each load cancels the request left by
 * the one before it.
 */
package com.solvanex.component.store;

import com.solvanex.component.api.callback.JsonArrayCallback;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.ApiTask;
import com.solvanex.component.model.Model;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class  Store<T extends Model> extends ArrayList<T> implements Serializable{
	/**
	 * Count of pages received so far; the next request's offset is current * pageSize.
	 */
	int                  current       = 0;
	LoadListener         loadSuccessListener;
    private int          pageSize      = 15;
    private Class        modelClass;
    private String       url           = "";
    private HashMap<String, Object> baseParams = new HashMap<String, Object>();
    private HashMap<String, Object> params     = new HashMap<String, Object>();
    /**
     * Raised by setParams and setBaseParams and lowered by the next load, which clears the list
     * and resets current.
     */
    private boolean      paramsChanged = false;
    private ApiTask currentLoadRunnable;

    public Store(){
    }

    public Store(Class modelClass){
        this.modelClass = modelClass;
    }

    public Store(Class modelClass, String url, HashMap<String, Object> baseParams){
        this.modelClass = modelClass;
        this.url        = url;
        if(baseParams != null){
            this.baseParams = baseParams;
        }
    }

    public Store(Class modelClass, String url, HashMap<String, Object> baseParams, int pageSize){
        this.modelClass = modelClass;
        this.url        = url;
        this.baseParams = baseParams;
        this.pageSize   = pageSize;
    }

    public Store(Class modelClass, JSONArray data){
        this.modelClass = modelClass;
        fillModels( data );
    }

    /**
     * modelClass needs a public constructor taking one JSONObject; an element it fails on is
     * printed and skipped, so the result can be shorter than data. Null data gives an empty list.
     * The new models are appended to this store and also returned alone.
     */
    public ArrayList<Model> fillModels(JSONArray data){
        ArrayList<Model> models = new ArrayList<Model>();
        Class[] constructorArgTypes = { JSONObject.class };
        for(int i = 0; data != null && i<data.length(); i++){
            try{
                models.add((Model) modelClass.getConstructor(constructorArgTypes).newInstance(data.getJSONObject(i)));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        this.addAll( (ArrayList) models );
        return models;
    }

    public ArrayList filter(String attributeName, Object value){
        ArrayList models = new ArrayList();
        for(int i = 0; i < size(); i++){
            try{
                // Getter name from the attribute, e.g. "title" gives getTitle; attributeName must
                // be non-empty.
                String methodName = "get" + attributeName.substring(0,1).toUpperCase() + attributeName.substring(1);
                Method accessorMethod =  null;
                // getDeclaredMethod sees only methods declared on modelClass itself; when none
                // matches, the exception is printed and that element is left out.
                accessorMethod = modelClass.getDeclaredMethod(methodName, null);
                try{
                    Object attributeValue = accessorMethod.invoke(get(i) , null);
                    // A null attribute matches only a null value; otherwise equals decides.
                    if(attributeValue == null ? value == null : attributeValue.equals(value)){
                        models.add(get(i));
                    }
                }catch(IllegalAccessException e){
                    e.printStackTrace();
                }catch(InvocationTargetException e){
                    e.printStackTrace();
                }
            }catch(NoSuchMethodException e){
                e.printStackTrace();
            }
        }
        return  models;
    }

    public HashMap<String, Object> getBaseParams(){
        return baseParams;
    }

    public int getCurrent(){
        return current;
    }

    public int getPageSize(){
        return pageSize;
    }

    public HashMap<String, Object> getParams(){
        return params;
    }

    public String getUrl(){
        return url;
    }

    public void load(){
        if(currentLoadRunnable != null){
            currentLoadRunnable.cancel();
        }
        // A pageSize of 0 sends no paging fields, so every load replaces the whole list instead of
        // appending.
        if (paramsChanged || pageSize == 0){
            clear();
            current=0;
            paramsChanged = false;
        }

        // Entries from this.params override baseParams entries with the same key.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.putAll( baseParams );
        params.putAll( this.params );
        if(pageSize > 0){
            // E.g. pageSize 15 and current 2 give offset 30, max 15.
            params.put("offset", (current * pageSize));
            params.put("max",pageSize);
        }
        currentLoadRunnable = ApiClient.postAsync(url, params, new JsonArrayCallback(){
            @Override
            public void onError(int statusCode){
                // current stays unchanged, so calling load again asks for the same page.
                if(loadSuccessListener != null){
                    loadSuccessListener.onLoadFailed();
                }
            }
            @Override
            public void onJsonArray(JSONArray data){
                 // current rises even for an empty array, which makes size() fall short of current
                 // * pageSize.
                 current++;
                 ArrayList<Model> models = fillModels( data );
                 if(loadSuccessListener != null){
                     loadSuccessListener.onLoadSuccess( models );
                  }
            }
        });
    }

    public void setBaseParams(HashMap<String, Object> baseParams){
        this.baseParams = baseParams;
        paramsChanged = true;
        // Resets current at once, while setParams leaves that to the next load.
        current       = 0;
    }

    public void setCurrent(int current){
        this.current = current;
    }

    public void setLoadSuccessListener(LoadListener loadSuccessListener){
        this.loadSuccessListener = loadSuccessListener;
    }

    public void setModelClass(Class modelClass){
        this.modelClass = modelClass;
    }

    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
    }

    public void setParams(HashMap<String, Object> params){
        this.params = params;
        paramsChanged = true;
    }

    public void setUrl(String url){
        this.url = url;
    }
}
