/*
 * A Robolectric test that brings MainActivity to the resumed state. It checks that the welcome
 * buttons and the carousel are shown and that the side menu offers only guest items, then takes
 * the activity through pause, stop and destroy.
 */
package com.quareza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quareza.host.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void startShowsWelcomeButtonsAndGuestMenu() {
		// setup runs the activity through create, start and resume, so isShown reflects a visible
		// screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertTrue(activity.findViewById(R.id.participate).isShown());
		assertTrue(activity.findViewById(R.id.load_applications).isShown());
		assertTrue(activity.findViewById(R.id.my_applications).isShown());
		assertTrue(activity.findViewById(R.id.carousel_view).isShown());
		// the side menu holds the guest's items only
		assertEquals(View.VISIBLE, activity.findViewById(R.id.find_jobs_text).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.my_account_text).getVisibility());
		// Teardown in lifecycle order releases the activity before the next test.
		controller.pause().stop().destroy();
	}
}
