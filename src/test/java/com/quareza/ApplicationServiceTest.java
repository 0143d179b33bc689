package com.quareza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import com.quareza.data.DaoProvider;
import com.quareza.host.StandIns;
import com.quareza.host.Start;
import com.quareza.model.JobApplication;
import com.quareza.model.JobApplicationStatus;
import com.quareza.view.apply.ApplyActivity;

import java.io.File;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** J16: the service uploads, submits and syncs the member's applications. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationServiceTest {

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

	static JobApplication stored(Start.Screen screen) {
		return JobApplication.findJobApplication(screen.top(), 9002L, null);
	}

	/**
	 * The application as another device of the member sees it: nothing kept here yet, once this
	 * device's sync has its details and their answers still on the way are in.
	 */
	static void forgetLocalApplications(Start.Screen screen) throws Exception {
		Members.waitFor(screen, () -> stored(screen).getUpdated(), 30);
		screen.settle(2);
		new DaoProvider(screen.top()).getJobApplicationDao().deleteBuilder().delete();
	}

	static Start.Screen startApplication() throws Exception {
		Start.Screen screen = ApplyTest.member();
		ApplyTest.apply(screen, 9002);
		ApplyTest.perform(screen, "type firstName Bo", "type lastName Diaz", "type cellPhoneNumber 5550000",
				"choose Texas", "click mainNextButton");
		ApplyTest.perform(screen, ApplyTest.WORK);
		ApplyTest.perform(screen, "type @1 C and CE", "click Van");
		return screen;
	}

	@Test
	public void uploadsSubmitsAndSyncsAnApplication() throws Exception {
		Start.Screen screen = startApplication();
		ApplyTest.perform(screen, "click record", "click record", "click Continue", "click btnSubmit", "click OK");
		// after the submit (5): the audio file, the submit and the draft go up; 4 refreshes the menu
		Members.waitFor(screen, () -> stored(screen) != null && stored(screen).getStatus() == JobApplicationStatus.JOB_STATUS_SUBMITTED, 30);
		JSONArray answers = new JSONArray(stored(screen).getAnswersJson());
		String audio = "";
		String recording = "";
		for (int i = 0; i < answers.length(); i++)
			if (answers.getJSONObject(i).getLong("questionId") == 204) {
				audio = answers.getJSONObject(i).optString("fileURL");
				recording = answers.getJSONObject(i).optString("localFilePath");
			}
		assertTrue(audio, audio.startsWith("https://prod.service.example/app/api/upload/"));
		ApplyTest.perform(screen, "drawer");
		assertTrue(ApplyTest.shows(screen, "No applications pending"));

		// another device: Load Applications (6) syncs it, submitted
		forgetLocalApplications(screen);
		ApplyTest.perform(screen, "click load_applicaitons_text");
		Members.waitFor(screen, () -> ApplyTest.shows(screen, "Delivery Driver") && ApplyTest.shows(screen, "Completed"), 30);
		assertEquals(JobApplicationStatus.JOB_STATUS_SUBMITTED, stored(screen).getStatus());
		// the recording's file, downloaded with its details, is then gone from the device
		Members.waitFor(screen, () -> stored(screen).getUpdated(), 30);
		assertTrue(new File(recording).delete());
		// a submitted application opens read-only: no edit or submit buttons
		ApplyTest.perform(screen, "click job_item_status_button");
		Members.waitFor(screen, () -> screen.top() instanceof ApplyActivity && ApplyTest.shows(screen, "Your answers"), 20);
		assertFalse(ApplyTest.shows(screen, "Submit application"));
		assertFalse(ApplyTest.shows(screen, "passport_review_item_edit_button"));
		// its missing recording does not play: the play button stays as it was
		ApplyTest.perform(screen, "click play");
		assertEquals(R.drawable.play, (int) ReflectionHelpers.getField(screen.find("play"), "mResource"));
		// archived from the list (a long press shows the archive button), it leaves it
		ApplyTest.perform(screen, "back");
		Members.waitFor(screen, () -> screen.top() instanceof MainActivity, 10);
		ApplyTest.perform(screen, "hold Delivery Driver", "click job_joblist_archive_button");
		assertFalse(ApplyTest.shows(screen, "Delivery Driver"));
		assertEquals(JobApplicationStatus.JOB_STATUS_ARCHIVED, stored(screen).getStatus());
	}

	/** Save and quit keeps a draft that comes back, job, person and answers, on another device. */
	@Test
	public void draftComesBackOnAnotherDevice() throws Exception {
		Start.Screen screen = startApplication();
		// left while it records, the screen gives the microphone back
		ApplyTest.perform(screen, "click record");
		MediaRecorder recorder = ReflectionHelpers.getField(shadowOf(screen.find("record")).getOnClickListener(), "mRecorder");
		ApplyTest.perform(screen, "click button_bottom_2", "menu Save and quit");
		Members.waitFor(screen, () -> screen.top() instanceof MainActivity && stored(screen) != null && stored(screen).getSaved(), 30);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		// saved is set as the draft's post starts; it goes once its signing timestamp is in
		screen.settle(2);
		// the server's copy of the draft is newer than the one kept here, and replaces it
		ApplyTest.perform(screen, "click load_applications");
		Members.waitFor(screen, () -> stored(screen).getVersion() > 0, 30);
		ApplyTest.perform(screen, "back");

		forgetLocalApplications(screen);
		ApplyTest.perform(screen, "click load_applications");
		Members.waitFor(screen, () -> ApplyTest.shows(screen, "Delivery Driver") && ApplyTest.shows(screen, "Continue"), 30);
		assertEquals(JobApplicationStatus.JOB_STATUS_STARTED, stored(screen).getStatus());
		ApplyTest.perform(screen, "click job_item_status_button");
		Members.waitFor(screen, () -> screen.top() instanceof ApplyActivity && ApplyTest.shows(screen, "firstName"), 20);
		// the profile is the account's (the draft's person is not put back); the answers are the draft's
		ApplyTest.perform(screen, "type firstName Bo", "type lastName Diaz", "type cellPhoneNumber 5550000", "choose Texas",
				"click mainNextButton");
		ApplyTest.perform(screen, ApplyTest.WORK);
		assertTrue(ApplyTest.shows(screen, "C and CE"));
	}
}
