/*
 * Checks that a connectivity broadcast reporting a lost network shows a toast with the offline
 * message, and that a later broadcast reporting the network back cancels that same toast. Each
 * change first sets Robolectric's active network info and then drains the main looper, so the
 * receiver has run before the assertions look at the toast.
 */
package com.solvanex.component.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quareza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The offline toast (layout app_toast) on a connectivity change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

	@Test
	public void losingTheNetworkShowsTheOfflineToastUntilItIsBack() {
		Application app = RuntimeEnvironment.getApplication();
		change(app, NetworkInfo.State.DISCONNECTED);
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull(toast);
		// The toast's view must be a ViewGroup whose first child is the TextView holding the
		// message.
		assertEquals(app.getString(R.string.offline_message), ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString());

		change(app, NetworkInfo.State.CONNECTED);
		// The first toast object is checked again, so the receiver must cancel the toast it
		// showed.
		assertTrue(shadowOf(toast).isCancelled());
	}

	static void change(Context context, NetworkInfo.State state) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Robolectric delivers the broadcast as main-looper work, so the receiver has not run
		// until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
