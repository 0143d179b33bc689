/*
 * Turns a signed GET reply into a JSON callback for the caller held by signedParamsCallback.
 */
package com.solvanex.component.api;

import com.solvanex.component.api.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SignedResponseCallback implements ResponseCallback {
	final SignedParamsCallback signedParamsCallback;
	
	SignedResponseCallback(SignedParamsCallback signedParamsCallback){
		this.signedParamsCallback = signedParamsCallback;
	}
	@Override
	public void onResponse(boolean success, String response, int code) {
        try {
                                 // Only null counts as having no body here. An empty string fails
                                 // parsing and goes to onFailure(code), while a failed request
                                 // with a null body reaches onSuccess(null).
                                 if (response != null) {
                                    JSONObject json = new JSONObject(response);
                                   signedParamsCallback.callback.onSuccess(json);
                                 }else{
                                   signedParamsCallback.callback.onSuccess(null);
                                 }
        } catch (JSONException e) {
            signedParamsCallback.callback.onFailure(code);
        } catch (Exception ex) {
           System.out.println("getSignedRequest"+ex);
        }
	}
}
