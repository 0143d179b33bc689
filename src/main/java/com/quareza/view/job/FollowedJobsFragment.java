/*
 * Builds the followed-jobs list anew each time the view is created, wiring a new store and
 * adapter, and tells the user by toast when nothing loaded. The setters must run before
 * onCreateView, because that is the only place their values are read.
 */
package com.quareza.view.job;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quareza.R;
import com.quareza.store.FollowedJobStore;
import com.quareza.view.component.JobClickListener;
import com.quareza.view.component.JobListAdapter2;
import com.quareza.view.component.JobListView;
import com.quareza.view.component.JobSelectionListener;
import com.quareza.view.component.LoadListener;

import java.util.HashMap;

/**
 * Followed jobs: a JobListView, headed by company, over a FollowedJobStore sent the host's base
 * params (the signed-in user). The list loads each time the screen is built.
 */
public class FollowedJobsFragment extends Fragment {
	private HashMap<String, Object> baseParams = new HashMap<String, Object>();
	private JobClickListener clickListener;
	private JobSelectionListener selectListener;
	private JobListAdapter2 adapter;

	public void setBaseParams(HashMap<String, Object> baseParams) {
		this.baseParams = baseParams;
	}

	public void setClickListener(JobClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setSelectListener(JobSelectionListener selectListener) {
		this.selectListener = selectListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FollowedJobStore store = new FollowedJobStore();
		// The store gets its own copy of the params, so changes on either side do not reach the
		// other.
		store.setBaseParams(new HashMap<String, Object>(baseParams));
		adapter = new JobListAdapter2(getActivity(), store);
		// Listeners set after the view is built do not reach this adapter.
		adapter.setClickListener(clickListener);
		adapter.setSelectListener(selectListener);
		JobListView list = new JobListView(getActivity(), adapter);
		list.setLoadCompletedListener(new LoadListener() {
			@Override
			public void onLoadSuccess(FollowedJobStore jobs) {
				// An empty result reuses onLoadCompleted's toast rather than showing a message of
				// its own.
				if (jobs.isEmpty())
					onLoadCompleted();
			}

			@Override
			public void onLoadCompleted() {
				// The load may finish after the fragment has left its activity; no toast is shown
				// then.
				if (getActivity() != null)
					Toast.makeText(getActivity(), R.string.err_msg_empty_data, Toast.LENGTH_SHORT).show();
			}
		});
		list.reload();
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// An application started from a row may have changed that row's button.
		adapter.refreshCurrentButton();
	}
}
