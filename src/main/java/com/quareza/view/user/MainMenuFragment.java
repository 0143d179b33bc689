/*
 * A side menu fragment that inflates its view once and returns that same view each time the
 * fragment's view is recreated. The host must call the five listener setters before the first
 * onCreateView, which binds them to the menu's button and text items. Each onResume hides the
 * account-only entries and their dividers for a guest (no current user, or a user with id 0),
 * shows them otherwise, then refreshes the pending-submission label and records a screen view.
 * onDestroyView detaches the kept view from its parent so the next onCreateView can hand it out
 * again.
 */
package com.quareza.view.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.analytics.ScreenTracker;
import com.quareza.model.JobApplication;

import java.sql.SQLException;

public class MainMenuFragment extends Fragment {

	private View rootView;

	private TextView countView;

	/**
	 * Last count read from the database. It starts at 0 and is returned unchanged when the view is
	 * missing or hidden, or when the query throws.
	 */
	private long pendingCount = 0;

	private OnClickListener myAccountListener;

	private OnClickListener loadApplicationsListener;

	private OnClickListener searchJobsListener;

	private OnClickListener findJobsListener;

	private OnClickListener accessButtonListener;

	/**
	 * Runs the count query and picks one of three label forms. For example, 1 gives the singular
	 * text, 5 gives "5" followed by the plural suffix, and 0 gives the zero text. It returns the
	 * stored count whether or not a query ran, so callers outside the fragment get the last known
	 * value.
	 */
	public long refreshPendingCount(){
		// countView is assigned after rootView in onCreateView, so a non-null countView also means
		// rootView is non-null. Before the first view exists, nothing is queried.
		if (countView != null && rootView.getVisibility() == View.VISIBLE) {
			try {
				pendingCount = JobApplication.countPersonPendingSubmission(getActivity());
				if(pendingCount == 1)
					countView.setText(getString(R.string.pending_submit_count_for_one));
				else if(pendingCount > 1)
					countView.setText(pendingCount + getString(R.string.pending_submit_count_for_more));
				else
					countView.setText(getString(R.string.pending_submit_count_for_zero));
			} catch (SQLException e) {
				// On SQLException, both the label and pendingCount keep their previous values.
				e.printStackTrace();
			}
		}
		return pendingCount;
	}

	/**
	 * These setters take effect only before the first onCreateView, because the listeners are
	 * bound only inside its rootView == null branch. A listener set later never reaches the views.
	 */
	public void setAccessButtonListener(OnClickListener listener) {
		this.accessButtonListener = listener;
	}

	public void setMyAccountListener(OnClickListener listener) {
		this.myAccountListener = listener;
	}

	public void setLoadApplicationsListener(OnClickListener listener) {
		this.loadApplicationsListener = listener;
	}

	public void setSearchJobsListener(OnClickListener listener) {
		this.searchJobsListener = listener;
	}

	public void setFindJobsListener(OnClickListener listener) {
		this.findJobsListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates only on the first call. Later calls return the same view with its listeners and
		// version text already bound. The view is inflated with no parent, and onDestroyView
		// removes it from whichever container it was added to.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_menu, null);

			Button accessButton = (Button) rootView
					.findViewById(R.id.left_menu_access_btn);
			TextView myAccountText = (TextView) rootView.findViewById(R.id.my_account_text);
			TextView loadApplicationsText = (TextView) rootView.findViewById(R.id.load_applicaitons_text);
			TextView searchJobsText = (TextView) rootView.findViewById(R.id.search_jobs_text);
			TextView findJobsText = (TextView) rootView.findViewById(R.id.find_jobs_text);
			countView = (TextView) rootView.findViewById(R.id.pending_submit_count);
			
			TextView versionView = (TextView) rootView.findViewById(R.id.left_menu_version_text);
			String appVersion = "version undefined";
			try {
				// If reading the static version throws, the label keeps the fallback text.
				appVersion = "v" + MainActivity.appVersion;
			} catch(Exception ex) {}
			versionView.setText(appVersion);

			// A listener that was never set is null here, so that item gets no click handler.
			accessButton.setOnClickListener(accessButtonListener);
			myAccountText.setOnClickListener(myAccountListener);
			loadApplicationsText.setOnClickListener(loadApplicationsListener);
			searchJobsText.setOnClickListener(searchJobsListener);
			findJobsText.setOnClickListener(findJobsListener);

			// consume clicks so they don't reach views underneath the menu
			rootView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

				}
			});

		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // The reused rootView must be detached from its old parent before it is returned again, or
	    // adding it to a new container fails. Only this view is removed; the parent's other
	    // children stay.
	    if (rootView != null) {
	        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
	        if (parentViewGroup != null) {
	        	parentViewGroup.removeView(rootView);
	        }
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (rootView != null) {
			// A missing user and a user whose id is 0 are both treated as a guest.
			if (MainActivity.getCurrentUser() == null
					|| MainActivity.getCurrentUser().getId() == 0) {
				// guest!
				rootView.findViewById(R.id.load_applicaitons_text).setVisibility(View.GONE);
				rootView.findViewById(R.id.left_menu_load_apps_divider).setVisibility(View.GONE);
				rootView.findViewById(R.id.search_jobs_text).setVisibility(View.GONE);
				rootView.findViewById(R.id.left_menu_search_jobs_divider).setVisibility(View.GONE);
				rootView.findViewById(R.id.my_account_text).setVisibility(View.GONE);
				rootView.findViewById(R.id.left_menu_my_account_divider).setVisibility(View.GONE);

			} else {
				rootView.findViewById(R.id.load_applicaitons_text).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.left_menu_load_apps_divider).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.search_jobs_text).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.left_menu_search_jobs_divider).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.my_account_text).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.left_menu_my_account_divider).setVisibility(View.VISIBLE);
			}
		}
		// Runs even when rootView is null; refreshPendingCount returns early in that case.
		refreshPendingCount();
		
		ScreenTracker.track("Main Menu");
	}
	
}
