package com.quareza.view.job;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quareza.model.Job;
import com.quareza.model.JobApplication;
import com.quareza.store.JobStore;
import com.quareza.view.component.JobDetailListener;
import com.quareza.view.component.JobListAdapter;
import com.quareza.view.component.JobSelectionListener;

/**
 * The signed-in member's applications from the local store (JobApplication.findMyJobStore), newest
 * first, each row with its application's status. A row's status button goes to the apply button
 * listener; a long press offers archive, which archives the application and drops the row.
 */
public class MyApplicationsFragment extends Fragment {
	private JobSelectionListener applyButtonListener;
	private JobListAdapter listView;

	public void setApplyButtonListener(JobSelectionListener applyButtonListener) {
		this.applyButtonListener = applyButtonListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listView == null) {
			listView = new JobListAdapter(getActivity(), new JobStore(), false);
			listView.setJobApplyButtonClickListener(applyButtonListener);
			listView.setJobArchiveButtonClickListener(new JobDetailListener() {
				public void onJobAction(Job job) {
					JobApplication.archive(getActivity(), job.getId(), job.getStageIndex());
				}
			});
		} else if (listView.getParent() != null) {
			((ViewGroup) listView.getParent()).removeView(listView);
		}
		refresh();
		return listView;
	}

	/** Reads the applications again, e.g. after an application was saved, submitted or synced. */
	public void refresh() {
		if (listView != null && getActivity() != null)
			listView.replaceItems(JobApplication.findMyJobStore(getActivity(), null));
	}
}
