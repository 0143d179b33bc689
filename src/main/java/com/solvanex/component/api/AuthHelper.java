package com.solvanex.component.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quareza.MainActivity;
import com.quareza.model.User;
import com.quareza.view.user.LoginActivity;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the app: string checks, JSON text, sizes, dates, the sign-in check and
 * the network state.
 */
public class AuthHelper {

	/**
	 * True for null or "". Whitespace counts as content.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * True for null, "" or whitespace only.
	 */
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * JSON text of a Map, a List (or any Collection or array) or a single value. JSONObject and
	 * JSONArray values are embedded as JSON, nested maps and lists become objects and arrays,
	 * numbers and booleans stay as they are, enums give their name, and null or any other object
	 * (such as a model that is not a map) gives JSON null.
	 */
	public static String toJson(Object value) {
		try {
			Object json = toJsonValue(value);
			return json instanceof String ? JSONObject.quote((String) json) : json.toString();
		} catch (JSONException e) {
			// Only NaN or infinite numbers get here.
			throw new IllegalArgumentException(e);
		}
	}

	private static Object toJsonValue(Object value) throws JSONException {
		if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
				|| value instanceof Boolean || value instanceof Number) {
			return value;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Object entry : ((Map) value).entrySet()) {
				Map.Entry pair = (Map.Entry) entry;
				object.put(String.valueOf(pair.getKey()), toJsonValue(pair.getValue()));
			}
			return object;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection) value) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		if (value != null && value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(toJsonValue(Array.get(value, i)));
			}
			return array;
		}
		if (value instanceof Enum) {
			return ((Enum) value).name();
		}
		return JSONObject.NULL;
	}

	public static int dpToPx(Context context, int dp) {
		return dpToPx(context.getResources(), dp);
	}

	public static int dpToPx(Resources resources, int dp) {
		return Math.round(dp * resources.getDisplayMetrics().density);
	}

	/**
	 * Compares two dates written in pattern, like compareTo. An empty or null date is an open end
	 * and counts as later than any date; two empty dates are equal. Text that does not parse is
	 * compared as text.
	 */
	public static int compareDates(String first, String second, String pattern) {
		if (isEmpty(first) || isEmpty(second)) {
			return (isEmpty(first) ? 1 : 0) - (isEmpty(second) ? 1 : 0);
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		try {
			return format.parse(first).compareTo(format.parse(second));
		} catch (ParseException e) {
			return first.compareTo(second);
		}
	}

	/**
	 * A user is signed in when there is a current user with a server id.
	 */
	public static boolean isSignedIn(Context context) {
		User user = MainActivity.getCurrentUser();
		return user != null && user.getId() != 0;
	}

	/**
	 * Opens the sign-in screen.
	 */
	public static void promptSignIn(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isLoggedIn(Context context) {
		return isSignedIn(context);
	}

	public static void requireLogin(Context context) {
		promptSignIn(context);
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	/**
	 * True when the device has any network at all, connected or not.
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo[] networks = manager.getAllNetworkInfo();
		if (networks != null) {
			for (NetworkInfo network : networks) {
				if (network != null) {
					return true;
				}
			}
		}
		return manager.getActiveNetworkInfo() != null;
	}
}
