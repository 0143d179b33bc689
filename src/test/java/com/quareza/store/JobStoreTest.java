package com.quareza.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.quareza.host.StandIns;
import com.quareza.model.Job;
import com.quareza.model.JobCriteria;
import com.solvanex.component.model.Model;
import com.solvanex.component.store.LoadListener;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The job store against the stand-in's /app/api/filterJobs: paging, binding and the criteria. */
@RunWith(RobolectricTestRunner.class)
public class JobStoreTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void pagesByOffsetAndMaxAndBindsEachJob() throws Exception {
		JobStore store = new JobStore();
		assertEquals(15, load(store));
		assertEquals(11, load(store));
		assertEquals(0, load(store));
		assertEquals(26, store.size());
		assertEquals(3, store.getCurrent());

		Job first = store.get(0);
		assertEquals(Long.valueOf(1001), first.getId());
		assertEquals("Cashier", first.getTitle());
		assertEquals("Harbor Grocers", first.getCompanyName());
		assertEquals(Long.valueOf(11), first.getTeamId());
		assertEquals(LocalDate.now().toString(), first.getPostDate());
		assertFalse(first.getAggregated());
		assertTrue(first.getLogoUUID().length() > 0);
		for (Job job : store)
			if (job.getAggregated())
				assertTrue(job.getExternalUrl().endsWith("/external/" + job.getId()));
		// own jobs are those with no external page
		assertEquals(store.filter("aggregated", false), store.filter("externalUrl", null));
	}

	@Test
	public void criteriaAsTheSearchFormWritesThemSelectTheJobs() throws Exception {
		JobCriteria criteria = new JobCriteria().industries("Restaurant/Hospitality,Healthcare,").jobType(2)
				.chosenDateRange(3).includeAggregated("false");
		JobStore store = new JobStore();
		store.setBaseParams(criteria.toMap());
		load(store);
		// part time, from the last 30 days, own jobs, in the two categories' industries, newest first
		assertEquals(Arrays.asList(1302L, 1102L, 1303L, 1304L), ids(store));
		// the same criteria as the store's params
		store = new JobStore();
		store.setParams(criteria.toMap());
		load(store);
		assertEquals(Arrays.asList(1302L, 1102L, 1303L, 1304L), ids(store));
		// written with a space after the comma, the categories expand the same
		assertEquals(criteria.toMap().get("industries"), new JobCriteria().industries("Restaurant/Hospitality, Healthcare").toMap().get("industries"));
	}

	@Test
	public void theDevicePositionStandsInOnlyForAMissingSearchedPlace() throws Exception {
		Location newark = new Location("fused");
		newark.setLatitude(40.7357);
		newark.setLongitude(-74.1724);
		JobStore store = new JobStore();
		store.setCurrentLocation(newark);
		store.setBaseParams(new JobCriteria().distance(8).toMap());
		load(store);
		// within 8 miles of Newark, nearest first: Newark's and Jersey City's jobs
		assertEquals(Arrays.asList(2004L, 1201L, 1003L, 1303L, 1202L), ids(store));
		for (int i = 1; i < store.size(); i++)
			assertTrue(store.get(i - 1).getDistance() <= store.get(i).getDistance());

		JobCriteria brooklyn = new JobCriteria().distance(3);
		brooklyn.setLatitude(40.6782f);
		brooklyn.setLongitude(-73.9442f);
		store.setBaseParams(brooklyn.toMap());
		load(store);
		assertEquals(Arrays.asList(1301L, 1404L, 1001L), ids(store));
		// a place west of Greenwich is valid; no job code, a lone latitude or no industries is not
		assertTrue(brooklyn.validatePosition());
		assertFalse(new JobCriteria().validate());
		assertFalse(new JobCriteria().latitude(40.6782f).validatePosition());
		assertFalse(brooklyn.jobCode("HG-1001").validate());
	}

	/** Loads the store's next page; returns how many jobs it brought. */
	static int load(JobStore store) throws Exception {
		final int[] loaded = { -1 };
		store.setLoadSuccessListener(new LoadListener() {
			public void onLoadSuccess(ArrayList<Model> models) {
				loaded[0] = models.size();
			}

			public void onLoadFailed() {
				throw new AssertionError("load failed");
			}
		});
		store.load();
		for (long end = System.currentTimeMillis() + 15000; loaded[0] < 0;) {
			assertTrue("waited for the page", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		return loaded[0];
	}

	static List<Long> ids(JobStore store) {
		List<Long> ids = new ArrayList<Long>();
		for (Job job : store)
			ids.add(job.getId());
		return ids;
	}
}
