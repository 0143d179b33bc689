package com.quareza.view.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quareza.analytics.ScreenTracker;
import com.quareza.model.Job;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a job's location on a map with one marker titled by the company name. setJob must be
 * called before the map becomes ready.
 */
public class JobPositionFragment extends Fragment implements OnMapReadyCallback {
	private Job job;
	
	private View.OnClickListener clickListener;
	
	private SupportMapFragment mapFragment;
	private GoogleMap map;
	
	private View view;
	Button actionButton;
	String tag = "JobPositionFragment";
	
	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}
	
	public void setJob(Job job) {
		this.job = job;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onDestroyView drops the view with its map fragment, so each new view is inflated here.
		if (view == null) {
			view = inflater.inflate(2130903061, null);
		}
		// the cached view may still be attached to a previous parent
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		
		actionButton = (Button) view.findViewById(2131296452);
		// A map is requested only until one has been delivered for this view.
		if (map == null) {
			mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(2131296453);
			mapFragment.getMapAsync(this);
		}
		actionButton.setOnClickListener(clickListener);
		
		ScreenTracker.trackScreen("Job Position");
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mapFragment != null) {
			getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
			// The next view is inflated with a new map fragment, whose map is requested again.
			view = null;
			map = null;
		}
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		// job must be set by this point, because the position is read before the map null check.
		LatLng position = new LatLng(job.getLatitude(), job.getLongitude());
		if (map != null) {
			map.addMarker(new MarkerOptions().position(position).title(job.getCompanyName()));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0f));
			// Rotation gestures are off, so the user cannot change the bearing.
			map.getUiSettings().setRotateGesturesEnabled(false);
		}
	}
}
