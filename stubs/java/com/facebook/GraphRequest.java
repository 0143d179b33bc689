// Stand-in for the Facebook Android SDK's GraphRequest (sign-in service, not rebuilt).
// A "me" request answers, on the main thread, the account set through
// FacebookSdk.setTestAccount when the token belongs to it, and null otherwise.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	private static final String TAG = "GraphRequest";

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Adds the token to the parameters as "access_token", as a sent request carries it, and
	 * delivers the profile fields named by "fields" (id and name when absent).
	 */
	public void executeAsync() {
		if (accessToken != null) {
			parameters.putString("access_token", accessToken.token);
		}
		final JSONObject me = buildMe();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(me, new GraphResponse(GraphRequest.this));
			}
		});
	}

	private JSONObject buildMe() {
		String id = FacebookSdk.getTestAccountId();
		if (accessToken == null || id == null || !id.equals(accessToken.userId)) {
			Log.i(TAG, "no account for " + accessToken);
			return null;
		}
		String fields = parameters.getString("fields", "id,name");
		JSONObject me = new JSONObject();
		try {
			for (String field : fields.split(",")) {
				field = field.trim();
				if (field.equals("id")) {
					me.put("id", id);
				} else if (field.equals("name") && FacebookSdk.getAccountName() != null) {
					me.put("name", FacebookSdk.getAccountName());
				} else if (field.equals("email") && FacebookSdk.getAccountEmail() != null) {
					me.put("email", FacebookSdk.getAccountEmail());
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return me;
	}
}
