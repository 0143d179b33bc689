// Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services are always
// available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** No dialog for SUCCESS; for any other code a plain message the user can close. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (" + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
