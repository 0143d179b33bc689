package com.quareza.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quareza.MainActivity;
import com.quareza.host.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** J18: a push message reaches the receiver, the service shows it, and tapping it opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Sends the message as GCM does and runs the service the receiver started; true once it is done. */
	private void push(Intent message) throws Exception {
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory("com.quareza"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		for (int i = 0; i < 100 && ShadowPowerManager.getLatestWakeLock().isHeld(); i++)
			Thread.sleep(50);
		// the service released the receiver's wake lock
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pushMessagesBecomeOneNotificationThatOpensTheApp() throws Exception {
		push(new Intent().putExtra("message", "A new job matches your search"));
		push(new Intent().putExtra("message", "Your application was viewed"));
		// a message of another type (here a deleted-messages notice) shows nothing
		push(new Intent().putExtra("message_type", "deleted_messages").putExtra("message", "2"));

		assertEquals(1, shadowOf(notifications).size());
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("Your application was viewed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
