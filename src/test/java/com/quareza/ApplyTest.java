package com.quareza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.quareza.host.StandIns;
import com.quareza.host.Start;
import com.quareza.model.Job;
import com.quareza.model.JobApplication;
import com.quareza.model.JobApplicationStatus;
import com.quareza.view.apply.ApplyActivity;
import com.quareza.view.user.LoginActivity;
import com.solvanex.component.api.ApiClient;
import com.solvanex.component.api.ResourceCache;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** J15: applying to a job, from the start through every question and answer kind to the submit. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
	static final String[] PROFILE = { "type firstName Ann", "type lastName Lee", "type @3 1 Main St", "type zipCode 11201",
			"type cellPhoneNumber 5551234", "choose New York", "click mainNextButton", "choose High School",
			"type major History", "type school City College", "type startDate 2010-09-01", "type endDate 2014-06-01",
			"click mainNextButton", "type jobExperienceViewTitleID Cashier", "type jobExperienceViewCompnyNameID Corner Shop",
			"type jobExperienceViewDescID Served customers", "type jobExperienceViewDateSelectorlID 2014-07-01",
			"type jobExperienceViewDateSelecto2ID 2016-01-01", "click mainNextButton" };

	/** The work-experience page of the second template (no end date needed). */
	static final String[] WORK = { "type jobExperienceViewTitleID Driver", "type jobExperienceViewCompnyNameID Quick Post",
			"type jobExperienceViewDescID Parcels", "type jobExperienceViewDateSelectorlID 2015-03-01", "click mainNextButton" };

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** The signed-in user is kept for the whole JVM; later tests start as guests. */
	@After
	public void signOut() {
		Start.Screen.closeAll();
		MainActivity.setCurrentUser(null);
	}

	static Start.Screen member() throws Exception {
		Start.Screen screen = new Start.Screen();
		screen.afterAction = 0.3;
		screen.launch();
		Members.signIn(screen, Members.register());
		return screen;
	}

	static void apply(Start.Screen screen, long jobId) throws Exception {
		((MainActivity) screen.top()).startApply(new Job(new JSONObject().put("id", jobId)));
		Members.waitFor(screen, () -> screen.top() instanceof ApplyActivity && shows(screen, "firstName"), 20);
	}

	static void perform(Start.Screen screen, String... actions) throws Exception {
		for (String action : actions)
			screen.perform(action);
	}

	static boolean shows(Start.Screen screen, String text) {
		try {
			return screen.find(text) != null;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Test
	public void appliesWithEveryAnswerKindAndSubmits() throws Exception {
		File dropbox = Files.createTempDirectory("dropbox").toFile();
		new File(dropbox, "resume.pdf").createNewFile();
		System.setProperty("dropbox.root", dropbox.getPath());
		Start.Screen screen = member();
		apply(screen, 9001);
		perform(screen, PROFILE);
		// the wall: a photo with a comment, and a file from the folder list
		perform(screen, "click wall_camera", "click capture_button", "click wall_comment",
				"type add_comment_text My first shift", "click save_button", "click mainAddButton", "click wall_file");
		Members.waitFor(screen, () -> shows(screen, "resume.pdf"), 10);
		perform(screen, "click resume.pdf");
		assertTrue(shows(screen, "My first shift"));
		assertTrue(((TextView) screen.find("wall_link")).getText().toString().endsWith("/resume.pdf"));
		perform(screen, "click mainAddButton", "click wall_camera", "click capture_button", "click mainNextButton");

		// page 1: text, multiple choice and a date; Continue waits for all three
		perform(screen, "type @1 I like people", "click Mornings", "click Continue");
		assertTrue(shows(screen, "Which shift suits you best?"));
		perform(screen, "click @2", "click OK", "click Continue");

		// page 2: the audio question plays, the video question goes to a player, both answers record
		perform(screen, "click play_audio_btn");
		assertTrue(shows(screen, "Pause"));
		// paused after two of its three seconds and played again, it goes on and ends in one more
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		perform(screen, "click play_audio_btn", "click play_audio_btn");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("Play", ((TextView) screen.find("play_audio_btn")).getText().toString());
		screen.find("viewVideoQuestionPlayRecording").performClick();
		Intent player = shadowOf(screen.top()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertTrue(player.getDataString().endsWith("/app/api/media/greeting.mp4"));
		perform(screen, "click record", "click record", "click recordVideoButton", "click record_button");
		// leaving the video screen while it records releases its recorder; then a recording
		MediaRecorder left = ReflectionHelpers.getField(screen.top(), "recorder");
		perform(screen, "back", "click recordVideoButton", "click record_button");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(left).getState());
		screen.settle(9);
		perform(screen, "click record_button");
		assertTrue(shows(screen, "playRecording"));
		perform(screen, "click Continue");

		// page 3: availability, the slider's value and a signature; the display-only text needs none
		perform(screen, "click Open all day", "swipe sign_linearlayout", "click Continue");
		assertTrue(shows(screen, "Submit application"));
		// review: edit the answers, come back through the pages, then submit
		perform(screen, "click passport_review_item_edit_button#3");
		assertTrue(shows(screen, "I like people"));
		perform(screen, "click Continue", "click Continue", "click Continue", "click btnSubmit", "click OK");
		Members.waitFor(screen, () -> screen.top() instanceof MainActivity, 10);

		JobApplication application = JobApplication.findJobApplication(screen.top(), 9001L, null);
		assertNotNull(application);
		assertTrue(application.getStatus() == JobApplicationStatus.JOB_STATUS_COMPLETED
				|| application.getStatus() == JobApplicationStatus.JOB_STATUS_SUBMITTED);
		JSONArray answers = new JSONArray(application.getAnswersJson());
		String kinds = "";
		for (int i = 0; i < answers.length(); i++) {
			JSONObject answer = answers.getJSONObject(i);
			kinds += answer.getLong("questionId") + (answer.has("fileUUID") ? "f" : "") + (answer.has("text") || answer.has("selectedOptions") || answer.has("timeAvailabilities") ? "a" : "") + " ";
		}
		for (String kind : new String[] { "101a", "102a", "103a", "104f", "105f", "107a", "108a", "109a" })
			assertTrue(kinds, kinds.contains(kind + " "));
		JSONObject person = new JSONObject(application.getPersonJson());
		assertEquals(3, person.getJSONArray("pictureWall").length());
		assertEquals("My first shift", person.getJSONArray("pictureWall").getJSONObject(0).getString("notes"));

		// submitted and synced back, it opens read-only: each uploaded photo's link opens its own page
		Members.waitFor(screen, () -> JobApplication.findJobApplication(screen.top(), 9001L, null).getVersion() > 0
				&& JobApplication.findJobApplication(screen.top(), 9001L, null).getUpdated(), 30);
		screen.settle(2);
		((MainActivity) screen.top()).startApply(new Job(new JSONObject().put("id", 9001)));
		Members.waitFor(screen, () -> screen.top() instanceof ApplyActivity && shows(screen, "file_link#2"), 20);
		String second = ((TextView) screen.find("file_link#2")).getText().toString();
		perform(screen, "click file_link");
		WebView page = (WebView) screen.top().findViewById(R.id.webview);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		perform(screen, "click fetch_thumbnail", "click file_link#2");
		assertEquals(second, shadowOf((WebView) screen.top().findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Question media: a file the server lacks is not taken as fetched; a fetched file that went is fetched again. */
	@Test
	public void mediaCountsAsFetchedOnlyWhileItsFileIsThere() throws Exception {
		ResourceCache cache = new ResourceCache();
		String media = ApiClient.BASE_URL + "/app/api/media/";
		assertNull(cache.fetch("missing", "mp3", media + "missing.wav"));
		assertTrue(new File(cache.fetch("question", "mp3", media + "question.wav")).delete());
		String[] fetched = { null };
		assertNull(cache.getOrFetchAsync("question", "mp3", media + "question.wav", path -> fetched[0] = path));
		Flow.until(() -> fetched[0] != null && new File(fetched[0]).length() > 0);
	}

	/** A guest who applies signs in first: ApplyActivity reads the signed-in user before it asks. */
	@Test
	public void guestSignsInBeforeApplying() throws Exception {
		Start.Screen screen = new Start.Screen();
		screen.afterAction = 0.3;
		screen.launch();
		((MainActivity) screen.top()).startApply(new Job(new JSONObject().put("id", 9001)));
		screen.settle(1);
		assertTrue(screen.top() instanceof LoginActivity);
	}

	/** A required question left unanswered keeps the page's Continue off; then the second template. */
	@Test
	@Config(qualifiers = "hdpi")
	public void requiredQuestionKeepsContinueOff() throws Exception {
		Start.Screen screen = member();
		apply(screen, 9002);
		// this template hides education (work experience follows) and makes the address optional
		perform(screen, "type firstName Bo", "type lastName Diaz", "type cellPhoneNumber 5550000", "choose Texas", "click mainNextButton");
		perform(screen, WORK);
		// an option's text is its dimension's size on a screen of any density
		assertEquals(screen.top().getResources().getDimension(R.dimen.button_text_size), ((TextView) screen.find("Van")).getTextSize(), 0.01);
		perform(screen, "click Van", "click Truck", "click record", "click record", "click Continue");
		assertTrue(shows(screen, "Which licence classes do you hold?"));
		perform(screen, "type @1 C and CE", "click Continue");
		assertTrue(shows(screen, "Submit application"));
		assertFalse(shows(screen, "Education"));
	}

	/** A template page with no questions is a header only: it needs no answer, and the job submits. */
	@Test
	public void headerOnlyPageGoesOnToSubmit() throws Exception {
		JSONObject templates = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/templates.json").toPath()), "UTF-8"))
				.getJSONObject("templates").getJSONObject("2").put("id", 2).put("workExperienceHidden", true)
				.put("pages", new JSONArray().put(new JSONArray().put(new JSONObject().put("name", "Thank you"))));
		Start.Screen screen = member();
		((MainActivity) screen.top()).startApply(new Job(new JSONObject().put("id", 9002).put("title", "Delivery Driver").put("templates", templates)));
		Members.waitFor(screen, () -> screen.top() instanceof ApplyActivity && shows(screen, "firstName"), 20);
		perform(screen, "type firstName Bo", "type lastName Diaz", "type cellPhoneNumber 5550000", "choose Texas", "click mainNextButton",
				"click Continue", "click btnSubmit", "click OK");
		Members.waitFor(screen, () -> screen.top() instanceof MainActivity, 10);
		assertNotNull(JobApplication.findJobApplication(screen.top(), 9002L, null));
	}
}
