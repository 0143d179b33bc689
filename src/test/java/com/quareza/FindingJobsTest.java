/*
 * Robolectric tests that drive the job search form, the job list and its paging, the cluster map,
 * company pages and the welcome carousel, starting from the app's launch and working only through
 * views. Each test gets a fresh Start.Screen in launch, after static MainActivity state and the
 * test location are reset, and the screen is closed in leave. The tests act through click or
 * screen.perform, then poll with await, which advances the screen in 0.1 s steps for up to 20 s.
 * The helpers list, followed and map return whatever adapter or map is currently shown. Accounts
 * come from Flow, which also makes the signed-in member MainActivity's current user.
 */
package com.quareza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.quareza.host.StandIns;
import com.quareza.host.Start;
import com.quareza.model.Job;
import com.quareza.model.JobApplication;
import com.quareza.model.JobApplicationStatus;
import com.quareza.model.User;
import com.quareza.store.RecommendedJobStore;
import com.quareza.view.component.JobListAdapter;
import com.quareza.view.component.JobListAdapter2;
import com.quareza.view.component.JobListView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs J10-J14 and J20, each from the app's start, driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class FindingJobsTest {

	/**
	 * Runs once for the class, before any test launches a screen.
	 */
	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	Start.Screen screen;

	@Before
	public void launch() throws Exception {
		// Job criteria, the aggregated flag, the current user and the test location are static, so
		// they carry over between tests in the same JVM. Without these resets, a previous test's
		// search or sign-in would change which jobs the list shows.
		MainActivity.getJobCriteria().reset();
		MainActivity.includeAggregated = true;
		MainActivity.setCurrentUser(null);
		LocationServices.setTestLocation(null);
		screen = new Start.Screen();
		screen.launch();
	}

	@After
	public void leave() {
		screen.close();
	}

	@Test
	public void searchFormFiltersTheListByPlaceAndJobType() throws Exception {
		screen.top().findViewById(R.id.search_jobs_text).performClick();
		await("search form", () -> shown("search_autocomplete"));
		((EditText) screen.shown(screen.find("search_autocomplete"), EditText.class)).setText("Brooklyn");
		// placeLatitude stays 0 until the typed place has been geocoded, so selecting before then
		// would search without a place.
		await("geocoding", () -> placeLatitude() != 0);
		click("type_parttime");
		click("select_button");

		// The header can show before any data arrives, so the wait also needs a non-empty store.
		await("results", () -> shown("btn_header_listing") && list().getStore().size() > 0);
		assertEquals(13, list().getStore().size());
		Job nearest = (Job) list().getStore().get(0);
		assertEquals("Cashier", nearest.getTitle());
		assertTrue(nearest.getDistance() < 2);
		assertEquals(2, MainActivity.getJobCriteria().getJobType());

		// an industry narrows the list; after its panel opens again, one tap deselects it
		screen.top().findViewById(R.id.search_jobs_text).performClick();
		await("search form", () -> shown("industries_button"));
		for (String action : new String[] { "click industries_button", "click Healthcare", "click industries_back", "click select_button" })
			screen.perform(action);
		// Fewer than the 13 unfiltered results proves that the Healthcare filter narrowed the
		// list.
		await("Healthcare jobs", () -> list() != null && list().getStore().size() < 13);
		// a tap deselects it, but the user leaves for Find Jobs with no search: it is still chosen
		screen.top().findViewById(R.id.search_jobs_text).performClick();
		await("search form", () -> shown("industries_button"));
		for (String action : new String[] { "click industries_button", "click Healthcare", "click industries_back" })
			screen.perform(action);
		screen.top().findViewById(R.id.find_jobs_text).performClick();
		screen.top().findViewById(R.id.search_jobs_text).performClick();
		await("search form", () -> shown("industries_button"));
		for (String action : new String[] { "click industries_button", "click industries_back", "click industries_button",
				"click Healthcare", "click industries_back", "click select_button" })
			screen.perform(action);
		// Getting back to exactly 13 shows that the one Healthcare tap in this last round
		// deselected the industry.
		await("all industries", () -> list() != null && list().getStore().size() == 13);
	}

	@Test
	public void jobListPagesShowsLogosAndOpensJobPagesAndApplication() throws Exception {
		// nanoTime makes the address unique, so each run registers a new account.
		signIn("apply-" + System.nanoTime() + "@example.com");
		click("find_jobs_text");
		// The first page holds 15 jobs. After the second page loads the store holds 26, which
		// means 11 more; a page shorter than 15 marks the end.
		await("first page", () -> shown("btn_header_listing") && list().getStore().size() == 15);
		Job first = (Job) list().getStore().get(0);
		// The resized logo is stored under IMAGE_DIR as the logo UUID plus "_150", and it appears
		// only once the download and resize have finished.
		File logo = new File(JobListAdapter.IMAGE_DIR + first.getLogoUUID() + "_150");
		await("resized logo", logo::exists);
		assertTrue(BitmapFactory.decodeFile(logo.getPath()).getWidth() <= 150);

		// No id is named Details, so click falls back to screen.find with that string.
		click("Details");
		await("company page", () -> shown("company_name"));
		assertEquals("Harbor Grocers", text("company_name"));
		screen.top().onBackPressed();
		await("list again", () -> list() != null);
		screen.find("job_item_status_button").performClick();
		// The status button starts an activity instead of changing the screen, so the intent is
		// read from the shadow. Its KEY_JOB extra must carry the first job.
		Intent apply = shadowOf(screen.top()).getNextStartedActivity();
		assertEquals("com.quareza.view.apply.ApplyActivity", apply.getComponent().getClassName());
		assertEquals(first.getId(), ((Job) apply.getSerializableExtra("KEY_JOB")).getId());

		// Selecting the last row is what makes the list ask for its next page.
		list().setSelection(list().getCount() - 1);
		await("second page", () -> list().getStore().size() == 26);
		list().setSelection(list().getCount() - 1);
		// A one-second pause gives a wrongly made third-page request time to show up in
		// getCurrent.
		screen.settle(1);
		// the short second page was the last: no more pages are asked for
		assertEquals(2, list().getStore().getCurrent());
	}

	@Test
	public void mapShowsClustersAndAClusterTapListsItsJobs() throws Exception {
		click("find_jobs_text");
		await("list", () -> shown("btn_header_listing"));
		click("btn_header_listing");
		await("clusters", () -> map() != null && !map().getMarkers().isEmpty());
		Marker newBrunswick = null;
		// Picks the marker within 0.05 degrees of 40.49, -74.44. The longitude test adds 74.44
		// because longitudes here are negative: for -74.45, |-74.45 + 74.44| = 0.01.
		for (Marker marker : map().getMarkers())
			if (Math.abs(marker.getPosition().latitude - 40.49) < 0.05 && Math.abs(marker.getPosition().longitude + 74.44) < 0.05)
				newBrunswick = marker;
		assertNotNull(newBrunswick);

		map().clickMarker(newBrunswick);
		// Tapping a cluster opens container_detail with a list of only that cluster's jobs.
		await("cluster list", () -> shown("container_detail") && list() != null && list().getStore().size() > 0);
		assertEquals(1, list().getStore().size());
		assertEquals("Forklift Operator", ((Job) list().getStore().get(0)).getTitle());
	}

	@Test
	public void memberFollowsACompanyAndSavesAnOutsideJob() throws Exception {
		User member = signIn("follow-" + System.nanoTime() + "@example.com");
		// The location is set before Find Jobs so that the list is built by distance. The wait
		// below only passes once the first job carries a distance.
		LocationServices.setTestLocation(at(40.7357, -74.1724));
		click("find_jobs_text");
		await("list by distance", () -> shown("btn_header_listing") && list().getStore().size() == 15 && ((Job) list().getStore().get(0)).getDistance() != null);

		// The apply button on the row at position 1 leads to its company page, as the following
		// wait shows.
		rowButton(1, R.id.job_item_apply_button).performClick();
		await("company page", () -> shown("follow_status"));
		assertEquals("Copperline Logistics", text("company_name"));
		assertEquals(screen.top().getString(R.string.notfollowing), text("follow_status"));
		click("follow_btn");
		await("followed", () -> shown("follow_status") && text("follow_status").equals(screen.top().getString(R.string.following)));
		assertEquals(screen.top().getString(R.string.already_following), text("follow_btn"));
		// Following is checked on the member object itself, not only on the labels.
		assertTrue(member.getFollowingTeamIds().contains(13L));

		screen.top().onBackPressed();
		await("list again", () -> list() != null);
		Job outside = (Job) list().getStore().get(0);
		assertTrue(outside.getAggregated());
		rowButton(0, R.id.job_item_apply_button).performClick();
		await("outside job page", () -> shown("job_aggregated_save_button"));
		click("job_aggregated_save_button");
		assertEquals(screen.top().getString(R.string.fra_career_app_btn_del_text), text("job_aggregated_save_button"));
		// A one-element array lets the lambda hand the profile out.
		JSONObject[] profile = new JSONObject[1];
		// Each poll signs in afresh, because the saved job is only visible in a new login reply.
		await("saved on the server", () -> {
			profile[0] = login(member.getEmailAddress());
			return profile[0] != null && profile[0].optJSONArray("savedJobIds") != null;
		});
		assertEquals((long) outside.getId(), profile[0].getJSONArray("savedJobIds").getLong(0));
		// archived (as from My applications), then saved again: it is a saved job once more
		JobApplication.archive(screen.top(), outside.getId(), null);
		click("job_aggregated_save_button");
		assertEquals(JobApplicationStatus.JOB_STATUS_SAVED, JobApplication.findJobApplication(screen.top(), outside.getId(), null).getStatus());

		// after a switch to another app the pages show again, and the company's job map after
		// another screen
		leaveAndReturn();
		// page reads the web view's last loaded URL, so this checks the page that was loaded again
		// after returning.
		assertEquals(outside.getExternalUrl(), page("job_aggregated_web"));
		screen.top().onBackPressed();
		await("list again", () -> list() != null);
		rowButton(1, R.id.job_item_apply_button).performClick();
		await("company page", () -> shown("contact_btn"));
		leaveAndReturn();
		assertTrue(page("companyWebView").endsWith("/company/13?device=app"));
		click("contact_btn");
		// The company's contact button opens a map with a single marker for the company.
		await("job map", () -> map() != null && map().getMarkers().size() == 1);
		click("load_applicaitons_text");
		// Going back from the applications screen must rebuild the job map with its one marker.
		screen.top().onBackPressed();
		await("job map again", () -> map() != null && map().getMarkers().size() == 1);
	}

	@Test
	public void welcomeShowsRecommendedJobsAndAMemberSeesFollowedJobs() throws Exception {
		// The carousel is taken from the welcome screen before any click, and its store must be a
		// RecommendedJobStore.
		JobListAdapter carousel = (JobListAdapter) screen.shown(screen.root(), JobListAdapter.class);
		assertTrue(carousel.getStore() instanceof RecommendedJobStore);
		await("recommended jobs", () -> carousel.getStore().size() == 15);
		// the preferred jobs come first, the newest of them first
		assertEquals("Medical Receptionist", ((Job) carousel.getStore().get(3)).getTitle());

		User member = signIn("followed-" + System.nanoTime() + "@example.com");
		boolean[] on = new boolean[1];
		// The follow goes straight through User's call with the member's credentials. on[0]
		// becomes true only when the reply reports the follow as on.
		member.toggleFollowTeam(member.getEmailAddress(), member.getPassword(), 14L, reply(response -> on[0] = response.getBoolean("on")));
		await("follow", () -> on[0]);
		click("find_jobs_text");
		await("list", () -> shown("btn_header_listing") && list().getStore().size() > 0);
		click("Details");
		await("company page", () -> shown("followed_jobs_btn"));
		click("followed_jobs_btn");
		// followed reads the adapter of the JobListView that the followed-jobs button shows.
		await("followed jobs", () -> followed() != null && followed().getCount() == 4);
		for (int i = 0; i < 4; i++)
			assertEquals("Bluefin Bistro", ((Job) followed().getItem(i)).getCompanyName());
	}

	@Test
	public void useMyLocationFillsThePlaceAndTheListStartsThere() throws Exception {
		screen.top().findViewById(R.id.search_jobs_text).performClick();
		await("search form", () -> shown("search_autocomplete"));
		// The location is set only after the form is open, so the BubbleView tap reads this
		// position.
		LocationServices.setTestLocation(at(39.95, -75.16));
		click("BubbleView");
		EditText place = (EditText) screen.shown(screen.find("search_autocomplete"), EditText.class);
		// The place text is filled asynchronously after the tap, so it is awaited.
		await("place", () -> place.getText().length() > 0);
		assertEquals("Philadelphia, PA 19107, United States", place.getText().toString().trim());
		click("select_button");

		await("results", () -> shown("btn_header_listing") && list().getStore().size() > 0);
		Job nearest = (Job) list().getStore().get(0);
		assertEquals("Philadelphia", nearest.getLocality());
		assertTrue(nearest.getDistance() < 2);
		// the search form, once left, no longer follows the device
		LocationServices.setTestLocation(at(40.6782, -73.9442));
		screen.settle(2);
		assertEquals("Philadelphia, PA 19107, United States", place.getText().toString().trim());
	}

	@Test
	public void aSearchThatFindsNothingSaysSoAndAsksNoMorePages() throws Exception {
		screen.top().findViewById(R.id.search_jobs_text).performClick();
		await("search form", () -> shown("job_code_edittext"));
		((TextView) screen.find("job_code_edittext")).setText("no such job");
		click("select_button");
		// The list shows err_msg_empty_data in txt_primary when the search returns nothing.
		await("empty list", () -> shown("txt_primary") && text("txt_primary").equals(screen.top().getString(R.string.err_msg_empty_data)));
		screen.settle(1);
		assertEquals(0, list().getStore().size());
		// getCurrent staying at 1 after the pause means no page beyond the first was requested.
		assertEquals(1, list().getStore().getCurrent());
	}

	// ---- driving the screens

	interface Check {
		/**
		 * Unlike BooleanSupplier, check may throw, so conditions can use helpers such as map and
		 * placeLatitude.
		 */
		boolean check() throws Exception;
	}

	/**
	 * The callback body may throw; reply wraps it into User's listener.
	 */
	interface Reply {
		void on(JSONObject response) throws Exception;
	}

	/**
	 * The condition is checked before any waiting, so a condition already true returns at once.
	 * After 20000 ms the assertion fails with the awaited step's name. The result is always true,
	 * so await can stand inside expressions.
	 */
	boolean await(String what, Check condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.check();) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			screen.settle(0.1);
		}
		return true;
	}

	void click(String what) throws Exception {
		// getIdentifier returns 0 for a name with no id resource. Then, or when the id isn't in
		// the top activity, the name is passed to screen.find, as with "Details".
		int id = screen.top().getResources().getIdentifier(what, "id", "com.quareza");
		View view = id == 0 ? null : screen.top().findViewById(id);
		(view != null ? view : screen.find(what)).performClick();
		// The 0.2 s settle lets the click's effects run before the next step.
		screen.settle(0.2);
	}

	boolean shown(String idName) {
		// The id is resolved through the top activity's resources but searched from screen.root().
		// A view that exists but is hidden counts as not shown.
		View view = screen.root().findViewById(screen.top().getResources().getIdentifier(idName, "id", "com.quareza"));
		return view != null && view.isShown();
	}

	String text(String idName) {
		return ((TextView) screen.find(idName)).getText().toString();
	}

	/** Another screen opened over the app and closed, as switching apps for a moment does. */
	void leaveAndReturn() throws Exception {
		// Opening LoginActivity over the app and going back makes the current screen pause and
		// resume.
		screen.perform("open com.quareza.view.user.LoginActivity");
		screen.perform("back");
	}

	String page(String idName) {
		return shadowOf((WebView) screen.find(idName)).getLastLoadedUrl();
	}

	JobListAdapter list() {
		// Returns the JobListAdapter currently shown; callers test for null while screens change.
		return (JobListAdapter) screen.shown(screen.root(), JobListAdapter.class);
	}

	JobListAdapter2 followed() {
		JobListView view = (JobListView) screen.shown(screen.root(), JobListView.class);
		// Null when no JobListView is on screen.
		return view == null ? null : (JobListAdapter2) view.getAdapter();
	}

	View rowButton(int position, int id) {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible one. For example, position 1 with row 0 first gives child 1, so the row must be
		// on screen.
		return list().getChildAt(position - list().getFirstVisiblePosition()).findViewById(id);
	}

	GoogleMap map() throws Exception {
		// Null until a map has been created, which lets await poll with it.
		return screen.maps().isEmpty() ? null : screen.maps().get(0);
	}

	float placeLatitude() throws Exception {
		View place = screen.find("search_autocomplete");
		// getLatitude is called reflectively on the autocomplete view, and its Float result is
		// unboxed.
		return (Float) place.getClass().getMethod("getLatitude").invoke(place);
	}

	static Location at(double latitude, double longitude) {
		Location location = new Location("fused");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/**
	 * Checked exceptions from then are rethrown as IllegalStateException, and a failure reply
	 * throws an AssertionError with its code, both on the thread that runs the callback.
	 */
	User.CallbackListener reply(Reply then) {
		return new User.CallbackListener() {
			public void onSuccess(JSONObject response) {
				try {
					then.on(response);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public void onFailure(int code) {
				throw new AssertionError("failed: " + code);
			}
		};
	}

	/** Registers email and signs it in through User's own calls; the member is the current user. */
	User signIn(String email) throws Exception {
		// The fixed password here is the one login below uses, so the two must stay the same.
		Flow.register(email, "Secret#2024x", "Rex");
		return Flow.signIn(email, "Secret#2024x");
	}

	/** A fresh sign-in's reply (the account's profile), or null while none came. */
	JSONObject login(String email) throws Exception {
		// Sends a new User login and leaves MainActivity's current user unchanged.
		JSONObject[] profile = new JSONObject[1];
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", email);
		params.put("password", "Secret#2024x");
		new User().login(params, reply(response -> profile[0] = response));
		// Waits at most 50 × 0.1 s, which is 5 s, then returns null if no reply came.
		for (int i = 0; i < 50 && profile[0] == null; i++)
			screen.settle(0.1);
		return profile[0];
	}
}
