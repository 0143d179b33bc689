/*
 * Runs a geocoding GET off the UI thread. doInBackground hands its arguments to geocode, which
 * sends the first argument's string form as "address" with "sensor" false to
 * LocationEditText.geocodeUrl. The response is posted to the owner's geocodeHandler and also
 * returned, so onPostExecute can log it.
 */
package com.quareza.view.component;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.solvanex.component.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

class GeocodeTask extends AsyncTask {
	final LocationEditText owner;
	String address;
	
	GeocodeTask(LocationEditText owner) {
		super();
		this.owner = owner;
	}
	
	protected String geocode(Object... objects) {
		Log.i("LocationEditText", "doInBackground");
		// execute must receive at least one argument; objects[0] is read without a length check.
		address = objects[0].toString();
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("sensor", false);
		params.put("address", address);
		
		String result = ApiClient.doGet(LocationEditText.geocodeUrl, params);
		
		// The response reaches the handler as a Bundle string under "response", posted from the
		// background thread before onPostExecute runs.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("response", result);
		msg.setData(b);
		owner.geocodeHandler.sendMessage(msg);
		return result;
	}
	
	protected void onResult(String result) {
		Log.i("LocationEditText", "onPostExecute:" + result);
	}
	
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return geocode(params);
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		String result = (String) obj;
		
		onResult(result);
	}
}
