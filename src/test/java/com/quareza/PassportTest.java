package com.quareza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quareza.host.StandIns;
import com.quareza.host.Start;
import com.quareza.model.EducationExperience;
import com.quareza.model.JobExperience;
import com.quareza.model.Picture;
import com.quareza.model.User;
import com.quareza.view.component.LocationEditText;
import com.quareza.view.passport.PassportActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: a member edits and saves the passport, which the next sign-in returns. */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {
	/** A geocoding reply as the place lookup gets it, for the street typed. */
	static final String PLACE = "{\"results\":[{\"geometry\":{\"location\":{\"lat\":40.75,\"lng\":-73.99}},"
			+ "\"address_components\":[{\"long_name\":\"10001\",\"types\":[\"postal_code\"]},"
			+ "{\"long_name\":\"New York\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
			+ "{\"long_name\":\"United States\",\"types\":[\"country\",\"political\"]}]}]}";

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@After
	public void signOut() {
		Start.Screen.closeAll();
		MainActivity.setCurrentUser(null);
	}

	/** The place lookup's answer, handed to the street field as its geocoding task does. */
	static void placeFound(Start.Screen screen) throws Exception {
		LocationEditText street = (LocationEditText) screen.find("streetAddress");
		Field handler = LocationEditText.class.getDeclaredField("geocodeHandler");
		handler.setAccessible(true);
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("response", PLACE);
		message.setData(data);
		((Handler) handler.get(street)).sendMessage(message);
		screen.settle(0.5);
	}

	static void openPassport(Start.Screen screen) throws Exception {
		ApplyTest.perform(screen, "drawer", "click my_account_text");
		Members.waitFor(screen, () -> screen.top() instanceof PassportActivity, 10);
	}

	@Test
	public void editsAndSavesThePassport() throws Exception {
		File dropbox = Files.createTempDirectory("dropbox").toFile();
		new File(dropbox, "cv.pdf").createNewFile();
		new File(dropbox, "empty").mkdir();
		// a folder too big to list
		File scans = new File(dropbox, "scans");
		scans.mkdir();
		for (int i = 0; i <= 1000; i++)
			new File(scans, i + ".jpg").createNewFile();
		System.setProperty("dropbox.root", dropbox.getPath());
		Start.Screen screen = new Start.Screen();
		screen.afterAction = 0.3;
		screen.launch();
		String email = Members.register();
		Members.signIn(screen, email);
		openPassport(screen);

		// basic info; the street's place lookup fills zip, country and state
		ApplyTest.perform(screen, "type firstName Bo", "type lastName Diaz", "type @3 2 Elm St");
		placeFound(screen);
		assertEquals("10001", ((TextView) screen.find("zipCode")).getText().toString());
		assertTrue(ApplyTest.shows(screen, "New York"));
		ApplyTest.perform(screen, "type cellPhoneNumber 5550000", "click mainNextButton");

		// education: two rows, the second moved up, the first deleted and brought back
		ApplyTest.perform(screen, "choose High School", "type major Math", "type school Hunter", "type startDate 2001-09-01",
				"type endDate 2005-06-01", "click mainAddButton", "choose High School", "type @5 Art", "type @6 Pratt",
				"type @7 2006-09-01", "type @8 2008-06-01", "click itemTopArrow#2", "click itemDelete", "click Deleted. Tap to undo.");
		assertEquals("Art", ((TextView) screen.find("major")).getText().toString());
		ApplyTest.perform(screen, "click mainNextButton");

		// work: a second row left empty keeps Next off until it is deleted
		ApplyTest.perform(screen, "type jobExperienceViewTitleID Driver", "type jobExperienceViewCompnyNameID Vans Inc",
				"type jobExperienceViewDescID Drove vans", "type jobExperienceViewDateSelectorlID 2006-01-01",
				"click jobExperienceViewCheckboxID", "click mainAddButton", "click mainNextButton");
		assertTrue(ApplyTest.shows(screen, "Work experience"));
		ApplyTest.perform(screen, "click itemDelete#2");
		screen.settle(3);
		ApplyTest.perform(screen, "click mainNextButton");

		// the wall: a photo with a comment, and a file from the folder list
		ApplyTest.perform(screen, "click wall_camera", "click capture_button", "click wall_comment",
				"type add_comment_text On the road", "click save_button", "click mainAddButton", "click wall_file");
		Members.waitFor(screen, () -> ApplyTest.shows(screen, "cv.pdf"), 10);
		// an empty folder leads back up; a folder that fails to list leaves the list as it was
		ApplyTest.perform(screen, "click empty", "click .. (parent folder)", "click scans");
		Members.waitFor(screen, () -> ApplyTest.shows(screen, "action_button") && screen.find("action_button").isEnabled(), 10);
		String token = screen.top().getSharedPreferences("prefs", 0).getString("ACCESS_SECRET", null);
		// the files again for an added slot, signed in as before, then closed
		ApplyTest.perform(screen, "click cv.pdf", "click mainAddButton", "click wall_file");
		Members.waitFor(screen, () -> ApplyTest.shows(screen, "cv.pdf"), 10);
		assertEquals(token, screen.top().getSharedPreferences("prefs", 0).getString("ACCESS_SECRET", null));
		ApplyTest.perform(screen, "click action_button", "click mainNextButton", "click OK");
		Members.waitFor(screen, () -> screen.top() instanceof MainActivity, 20);

		// the next sign-in returns it
		Members.signIn(screen, email);
		User saved = MainActivity.getCurrentUser();
		assertEquals("Diaz", saved.getLastName());
		assertEquals("New York", saved.getState());
		assertEquals("Art", ((EducationExperience) saved.getEducations().get(0)).getMajor());
		assertEquals(2, saved.getEducations().size());
		assertEquals(1, saved.getJobs().size());
		assertEquals("Vans Inc", ((JobExperience) saved.getJobs().get(0)).getEmployer());
		assertEquals("On the road", ((Picture) saved.getPictureWall().get(0)).getNotes());
		assertEquals("image/png", ((Picture) saved.getPictureWall().get(0)).getMimeType());
		assertTrue(((Picture) saved.getPictureWall().get(1)).getExternalLink().endsWith("/cv.pdf"));
		openPassport(screen);
		assertEquals("Bo", ((TextView) screen.find("firstName")).getText().toString());

		// the device turns with a comment open; then a start date alone is changed, every job
		// deleted, and the passport saved from the menu
		ApplyTest.perform(screen, "click mainNextButton", "click mainNextButton", "click mainNextButton", "click wall_comment");
		screen.top().recreate();
		ApplyTest.perform(screen, "wait 1", "click save_button", "back", "click mainNextButton", "type startDate 2002-09-01",
				"click mainNextButton", "click itemDelete", "click passport_menu_button", "menu Save", "click OK");
		Members.waitFor(screen, () -> screen.top() instanceof MainActivity, 20);
		Members.signIn(screen, email);
		saved = MainActivity.getCurrentUser();
		assertEquals("2002-09-01", ((EducationExperience) saved.getEducations().get(0)).getStartDate());
		assertTrue(saved.getJobs() == null || saved.getJobs().isEmpty());
		openPassport(screen);

		// another member's passport is their own
		ApplyTest.perform(screen, "click button_back", "click OK");
		Members.signIn(screen, Members.register());
		openPassport(screen);
		assertEquals("", ((TextView) screen.find("firstName")).getText().toString());
		assertFalse(ApplyTest.shows(screen, "Bo"));
	}
}
