/*
 * Hosts the job list screen: it builds a JobListAdapter view over a JobStore whose base parameters
 * come from MainActivity's job criteria. It also shows an overlay message while a search runs or
 * when a search returns nothing. refreshJobs and reloadJobs copy the current criteria into the
 * store and trigger the adapter. They and updateLocation set the dirty flag, so the next
 * onCreateView inflates a fresh view and adapter instead of reusing the cached rootView. Listeners
 * must be set through the setters before onCreateView, since they are only handed to views created
 * there.
 */
package com.quareza.view.job;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.analytics.ScreenTracker;
import com.quareza.store.JobStore;
import com.quareza.view.component.JobItemClickListener;
import com.quareza.view.component.JobListAdapter;
import com.quareza.view.component.JobListViewStatusListener;
import com.quareza.view.component.JobSelectionListener;

public class JobListFragment extends Fragment {
	private View.OnClickListener headerClickListener;
	private JobSelectionListener applyButtonListener;
	private JobListAdapter jobListView;
	private JobItemClickListener itemClickListener;

	private View rootView;
	private View.OnClickListener footerClickListener;
	private long dataVersion;
	/**
	 * Created with the fragment and kept across view rebuilds, so search parameters and location
	 * survive when onCreateView makes a new adapter over this store.
	 */
	JobStore jobStore = new JobStore();
	FrameLayout noResultsContainer;
	private boolean dirty=false;

	/**
	 * Copies the criteria's version and parameter map into the store before asking the current
	 * adapter to refresh. Without an adapter, the store still holds the new parameters for the
	 * adapter built later.
	 */
	public void refreshJobs(){
		dirty=true;
		dataVersion = MainActivity.getJobCriteria().getDataVersion();
		jobStore.setBaseParams(MainActivity.getJobCriteria().toMap());

		if (jobListView!=null){
			jobListView.refresh();
		}
	}

	public void updateLocation(Location location){
		// Compares by reference, so a new Location object with identical coordinates still counts
		// as a change. Null is ignored, and nothing is fetched here.
		if (location!=null && jobStore.getCurrentLocation()!=location){
			jobStore.setCurrentLocation(location);
			dirty=true;
		}
	}

	public void setHeaderClickListener(View.OnClickListener headerClickListener) {
		this.headerClickListener = headerClickListener;
	}

	public void setItemClickListener(JobItemClickListener jobClickListener) {
		this.itemClickListener = jobClickListener;
	}

	public void setApplyButtonListener(JobSelectionListener applyButtonListener) {
		this.applyButtonListener = applyButtonListener;
	}

	/**
	 * Same preparation as refreshJobs, but it ends with the adapter's reload instead of refresh.
	 */
	public void reloadJobs(){
		dirty=true;
		dataVersion = MainActivity.getJobCriteria().getDataVersion();
		jobStore.setBaseParams(MainActivity.getJobCriteria().toMap());

		if (jobListView!=null){
			jobListView.reload();
		}
	}

	public void setFooterClickListener(View.OnClickListener footerClickListener) {
		this.footerClickListener = footerClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The first call or a dirty flag rebuilds everything; otherwise the cached rootView and
		// its adapter are returned as they are.
		if ((rootView==null || dirty)) {
			dirty=false;
			rootView = inflater.inflate(R.layout.fragment_joblist, container, false);

			jobListView = new JobListAdapter(getActivity(),jobStore,true);
			jobListView.setJobItemClickListener(itemClickListener);

			noResultsContainer = (FrameLayout) rootView.findViewById(R.id.container_listNoResults);
			// Inflated without a parent, so the item_listempty view is attached only by the
			// addView that follows.
			final View empty=inflater.inflate(R.layout.item_listempty,null);
			noResultsContainer.addView(empty);
			View btnFooter = empty.findViewById(R.id.btn_empty);
			btnFooter.setOnClickListener(footerClickListener);
			jobListView.setJobApplyButtonClickListener(applyButtonListener);
			// onStart shows the searching message while the store is empty, and onStop switches it
			// to the empty-data message if the store is still empty. When there are results, the
			// overlay is hidden in both.
			jobListView.setJobListViewStatusListener(new JobListViewStatusListener() {
				@Override
				public void onStart() {
					if (jobStore.size() == 0) {
						TextView primaryMessage = (TextView) empty.findViewById(R.id.txt_primary);
						primaryMessage.setText(getString(R.string.jobsearch_searching_status));
						noResultsContainer.setVisibility(View.VISIBLE);
					} else {
						noResultsContainer.setVisibility(View.GONE);
					}
				}

				@Override
				public void onStop() {
					if (jobStore.size() == 0) {
						TextView primaryMessage = (TextView) empty.findViewById(R.id.txt_primary);
						primaryMessage.setText(getString(R.string.err_msg_empty_data));
						noResultsContainer.setVisibility(View.VISIBLE);
					} else {
						noResultsContainer.setVisibility(View.GONE);
					}
				}
			});

			FrameLayout listLayout = (FrameLayout) rootView.findViewById(R.id.layout_content);
			listLayout.addView(jobListView);


			View btnHeader = rootView.findViewById(R.id.btn_header_listing);



			btnHeader.setOnClickListener(headerClickListener);


		}

		return rootView;
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Removing every child of the old container detaches the cached rootView, which a later
		// onCreateView may return into a new container.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViewsInLayout();
		}

	}

	@Override
	public void onResume() {
		Log.i("JobListFragment","onResume");
		super.onResume();
		// Only an existing adapter gets its job status refreshed; before the first onCreateView
		// there is none.
		if (jobListView!=null){
			jobListView.refreshJobStatus();
		}
		if(MainActivity.includeAggregated) {
			Log.i("JobListFragment","Viewing Aggregated Jobs (ALL JOBS)");
		}else {
			Log.i("JobListFragment","NOT Viewing Aggregated Jobs (Quareza JOBS)");
		}
		ScreenTracker.trackScreen("Job List");

	}

}
