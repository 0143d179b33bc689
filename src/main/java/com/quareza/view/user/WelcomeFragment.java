/*
 * Welcome screen with three action buttons and a job carousel that scrolls by itself and ignores
 * touch. The view is built once: the carousel is created over jobStore, loads its first batch and
 * is added to a frame. onResume starts a Timer whose ticks post messages to a Handler, and the
 * Handler advances the carousel one row or wraps back to the top. onPause cancels the timer.
 * setJobStore and setButtonListeners must both be called before the first onCreateView, since it
 * reads them only once.
 */
package com.quareza.view.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quareza.R;
import com.quareza.analytics.ScreenTracker;
import com.quareza.view.component.JobListAdapter;
import com.solvanex.component.store.Store;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeFragment extends Fragment {

	/**
	 * The first tick comes 1000 ms after onResume, then one every 3000 ms.
	 */
	private static int scrollDelayMs = 1000;

	private static int scrollPeriodMs = 3000;

	private Timer scrollTimer;

	/**
	 * Created on the first startAutoScroll and reused after that. It is constructed during
	 * onResume, so its messages are handled on the main thread, where touching the carousel is
	 * allowed.
	 */
	Handler scrollHandler;

	private View rootView;

	private OnClickListener participateListener;

	private OnClickListener loadApplicationsListener;

	private OnClickListener myApplicationsListener;

	JobListAdapter carousel;

	Store jobStore;

	public void setJobStore(Store jobStore) {
		this.jobStore = jobStore;
	}

	/** Must be set before the first onCreateView, which binds them to the three buttons. */
	public void setButtonListeners(OnClickListener participate, OnClickListener loadApplications, OnClickListener myApplications) {
		participateListener = participate;
		loadApplicationsListener = loadApplications;
		myApplicationsListener = myApplications;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_welcome, null);

			// set job list
			carousel = new JobListAdapter(getActivity(), jobStore, false);
			// Loads the first batch of jobs. Disabling the list leaves the timer as the only thing
			// that moves it.
			carousel.loadMore();
			carousel.setEnabled(false);
			carousel.setVerticalScrollBarEnabled(false);

			// set click listener
			rootView.findViewById(R.id.participate).setOnClickListener( participateListener);
			rootView.findViewById(R.id.load_applications).setOnClickListener(loadApplicationsListener);
			rootView.findViewById(R.id.my_applications).setOnClickListener(myApplicationsListener);

			((FrameLayout) rootView.findViewById(R.id.carousel_view)).addView(carousel);
		}

		return rootView;
	}
	
	private void startAutoScroll() {

		if (scrollHandler == null) {
			scrollHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// With 5 jobs, a last visible position of 4 scrolls back to 0, and a last
					// visible position of 2 scrolls to 3.
					if(carousel.getLastVisiblePosition() == jobStore.size() - 1)
						carousel.smoothScrollToPosition(0);
					else
						carousel.smoothScrollToPosition(carousel.getLastVisiblePosition() + 1);
				}
			};
		}

		// A new Timer is made on each resume, and onPause cancels it, so one runs per resume/pause
		// pair.
		scrollTimer = new Timer();
		scrollTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The timer thread cannot touch views, so it only posts a message. Nothing is
				// posted while the store is null or empty.
				if(jobStore != null && jobStore.size() > 0) {
					Message msg = new Message();
					scrollHandler.sendMessage(msg);
				}
			}
		}, scrollDelayMs, scrollPeriodMs);

	}


	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    if (rootView != null) {
	        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
	        if (parentViewGroup != null) {
	        	// Removes every child of the parent, rootView and any siblings alike, so the kept
	        	// view can be added to a container again.
	        	parentViewGroup.removeAllViewsInLayout();
	        }
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scrollTimer != null)
			scrollTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		startAutoScroll();
		
		ScreenTracker.track("Welcome");
	}
}
