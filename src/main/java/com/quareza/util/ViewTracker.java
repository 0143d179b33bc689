package com.quareza.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Logs which view (by its resource name or id) a screen shows, and hides the soft keyboard.
 */
public class ViewTracker {
	private static final String TAG = "ViewTracker";

	/**
	 * A null view (a layout without the tracer id) is logged as such.
	 */
	public static void track(View view) {
		if (view == null) {
			Log.i(TAG, "view: none");
			return;
		}
		String name = String.valueOf(view.getId());
		if (view.getId() != View.NO_ID) {
			try {
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				// keep the numeric id
			}
		}
		Log.i(TAG, "view: " + name);
	}

	public static void trackView(View view) {
		track(view);
	}

	/**
	 * Hides the soft keyboard shown for view's window. A null view does nothing.
	 */
	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
