package com.quareza.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.quareza.model.User;

/**
 * The signed-in account as kept in SharedPreferences: its email (which is also the username),
 * password and user id. save and clear are called when the current user changes.
 */
public class Credentials {
	private static final String PREFERENCES = "credentials";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_APPLICATIONS_UPLOADED = "applicationsUploaded";

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Stores the user's email, password and id. A null value, or an id of 0, removes that entry.
	 */
	public static void save(Context context, User user) {
		SharedPreferences.Editor editor = preferences(context).edit();
		editor.putString(KEY_EMAIL, user.getEmailAddress());
		editor.putString(KEY_PASSWORD, user.getPassword());
		if (user.getId() != 0) {
			editor.putLong(KEY_USER_ID, user.getId());
		} else {
			editor.remove(KEY_USER_ID);
		}
		editor.apply();
	}

	/**
	 * Forgets the account (sign-out).
	 */
	public static void clear(Context context) {
		preferences(context).edit().clear().apply();
	}

	public static String getEmail(Context context) {
		return preferences(context).getString(KEY_EMAIL, null);
	}

	/**
	 * The app signs in with the email address, so the username is the email.
	 */
	public static String getUsername(Context context) {
		return getEmail(context);
	}

	public static String getPassword(Context context) {
		return preferences(context).getString(KEY_PASSWORD, null);
	}

	/**
	 * Null when nobody is signed in.
	 */
	public static Long getUserId(Context context) {
		SharedPreferences preferences = preferences(context);
		return preferences.contains(KEY_USER_ID) ? preferences.getLong(KEY_USER_ID, 0) : null;
	}

	public static void setApplicationsUploaded(Context context, boolean uploaded) {
		preferences(context).edit().putBoolean(KEY_APPLICATIONS_UPLOADED, uploaded).apply();
	}
}
