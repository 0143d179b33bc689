/*
 * Shows job groups as numbered cluster markers on a Google map and, when a marker is tapped, a
 * list of that group's jobs. onCreateView keeps one rootView and one marker map across view
 * recreations and asks the child SupportMapFragment for the map. onMapReady wires the map, marker
 * and camera listeners and positions the camera. Each camera change schedules a 500 ms
 * DelayedRunner that reports the visible bounds to boundsListener and calls loadGroups. loadGroups
 * fetches groups for those bounds with the current criteria and hands them to showGroups to redraw
 * the markers. dataVersion records the criteria version last used, so a filter change closes the
 * open detail list.
 */
package com.quareza.view.job;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.analytics.ScreenTracker;
import com.quareza.model.JobsGroup;
import com.quareza.store.JobStore;
import com.quareza.store.JobsGroupStore;
import com.quareza.view.component.JobItemClickListener;
import com.quareza.view.component.JobListAdapter;
import com.quareza.view.component.JobSelectionListener;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.api.DelayedRunner;
import com.solvanex.component.api.MapUtils;
import com.solvanex.component.api.ProgressDialogs;
import com.solvanex.component.model.Model;
import com.solvanex.component.store.LoadListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JobMapFragment extends Fragment implements OnMapReadyCallback{
	private GoogleMap map;

	/**
	 * Links each marker to its group so a marker tap can find the region to load; rebuilt by every
	 * showGroups call.
	 */
	Map<Marker,JobsGroup> markerGroups;
	JobListAdapter detailListView;
	JobStore detailStore;

	View rootView;
	long dataVersion;
	private Location userLocation;
	DelayedRunner cameraIdleTimer;
	JobItemClickListener itemClickListener;
	BoundsListener boundsListener;
	private SupportMapFragment mapFragment;
	private View.OnClickListener filtersClickListener;
	JobSelectionListener applyButtonListener;


	/**
	 * Marker size follows the count: below 10 gives a 30 dp image with a 9 dp circle, 10 to 100
	 * inclusive gives 29 dp with 13 dp, and above 100 gives 33 dp with 15 dp. For example, 42
	 * gives a 29 dp bitmap, and exactly 100 stays in the middle band because the first test uses
	 * <= 100.
	 */
	private Bitmap createClusterIcon(int numberOfItems) {
		int imageWidth = AuthHelper.dpToPx(getActivity(), 30);
		int imageHeight = AuthHelper.dpToPx(getActivity(), 30);

		float innerRadius = AuthHelper.dpToPx(getActivity(), 9);
		float shadowRadius = AuthHelper.dpToPx(getActivity(), 10);
		if (numberOfItems >= 10 && numberOfItems<=100) {
			innerRadius = AuthHelper.dpToPx(getActivity(), 13);
			shadowRadius = AuthHelper.dpToPx(getActivity(), 14);
			imageWidth = AuthHelper.dpToPx(getActivity(), 29);
			imageHeight = AuthHelper.dpToPx(getActivity(), 29);
		}
		else if(numberOfItems >= 100){
			innerRadius = AuthHelper.dpToPx(getActivity(), 15);
			shadowRadius = AuthHelper.dpToPx(getActivity(), 16);
			imageWidth = AuthHelper.dpToPx(getActivity(), 33);
			imageHeight = AuthHelper.dpToPx(getActivity(), 33);
		}


			// Integer division, so an odd pixel width such as 29 gives a centre of 14. The same
			// value centres both axes because the bitmap is square.
			float halfWidth = imageWidth/2;
			Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			Paint shadow = new Paint();
			shadow.setColor(Color.parseColor("#7c827e"));
			shadow.setStyle(Paint.Style.FILL);
			shadow.setAntiAlias(true);
			// shadowRadius is 1dp more than innerRadius, so the shadow shows as a 1dp ring.
			canvas.drawCircle(halfWidth, halfWidth, shadowRadius, shadow);

			Paint circlePaint = new Paint();
			circlePaint.setColor(Color.parseColor("#00b400"));
			circlePaint.setStyle(Paint.Style.FILL);
			circlePaint.setAntiAlias(true);
			canvas.drawCircle(halfWidth, halfWidth, innerRadius, circlePaint);



			String numberText = Integer.toString(numberOfItems);



			Paint numberPaint = new Paint();
			numberPaint.setColor(Color.WHITE);
			numberPaint.setTextSize(AuthHelper.dpToPx(getActivity(), 15));
			numberPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			numberPaint.setAntiAlias(true);

			Rect bounds = new Rect();
			numberPaint.getTextBounds(numberText, 0, numberText.length(), bounds);
			// drawText takes y as the baseline, so shifting left by half the text width and down
			// by half its height centres the count in the circle.
			canvas.drawText(numberText, halfWidth - bounds.width() / 2, halfWidth + bounds.height() / 2, numberPaint);

			return bitmap;




	}

	/**
	 * Only requests a map when none is held yet; the map arrives later through onMapReady. If the
	 * layout has no SupportMapFragment at map_container, nothing is requested.
	 */
	private void attachMap() {
		if (map==null){
			mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map_container);
			if (mapFragment!=null){
				mapFragment.getMapAsync(this);
			}
		}
	}


	final void hideDetail(){
		if (rootView!=null) {
			FrameLayout listContainer = (FrameLayout) rootView.findViewById(R.id.container_detail);
			if (listContainer.isShown()){
				listContainer.setVisibility(View.GONE);
			}

		}
	}


	/**
	 * Does nothing when detached, because the progress dialog and the toast need the activity.
	 */
	public void loadGroups(){
		if (getActivity()==null)
			return;

		if(dataVersion!=MainActivity.getJobCriteria().getDataVersion()){
			hideDetail();		//dismisses the job list that shows when a cluster on the map is clicked, when the filters change
		}
		dataVersion=MainActivity.getJobCriteria().getDataVersion();

		// A fresh store per call, so each listener closes over its own store and dialog. Success
		// and failure both dismiss the dialog, and failure clears the markers through
		// showGroups(null) before the toast.
		final JobsGroupStore store = new JobsGroupStore();
		final ProgressDialog dialog = ProgressDialogs.showProgressDialog(getActivity(), null);
		store.setLoadSuccessListener(new LoadListener() {

			@Override
			public void onLoadSuccess(ArrayList<Model> models) {
				showGroups(store);
				dialog.dismiss();
			}

			@Override
			public void onLoadFailed() {
				showGroups((JobsGroupStore) null);
				dialog.dismiss();
				Toast.makeText(getActivity(), R.string.err_msg_empty_data, Toast.LENGTH_SHORT).show();
			}
		});
		LatLngBounds region = getVisibleBounds();



		// The visible bounds are split by MapUtils before loading, together with the criteria's
		// parameter map.
		store.load(MapUtils.splitBounds(region),MainActivity.getJobCriteria().toMap());

	}

	public void setUserLocation(Location userLocation) {
		this.userLocation = userLocation;
	}

	public void setFiltersClickListener(View.OnClickListener filtersClickListener) {
		this.filtersClickListener = filtersClickListener;
	}

	/**
	 * Returns early while no map is ready. Otherwise every existing marker is removed before new
	 * ones are added, so a null store leaves the map empty. Groups with a count of zero or less
	 * get no marker.
	 */
	public void showGroups(JobsGroupStore store){
		if (getVisibleBounds()==null)
			return;

		for(Marker marker : markerGroups.keySet()){
			marker.remove();
		}
		markerGroups.clear();

		if (store!=null){
			for(JobsGroup group : store){
				if (group.getCount()>0) {
					Marker marker = map.addMarker(new MarkerOptions().position(group.getDisplayLocation()).icon(BitmapDescriptorFactory.fromBitmap(createClusterIcon(group.getCount()))));
					markerGroups.put(marker, group);
				}
			}
		}
	}

	public void setItemClickListener(JobItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setApplyButtonListener(JobSelectionListener applyButtonListener) {
		this.applyButtonListener = applyButtonListener;
	}

	/**
	 * Null until onMapReady has stored the map.
	 */
	public LatLngBounds getVisibleBounds(){
		if (map==null)
			return null;
		else {
			return map.getProjection().getVisibleRegion().latLngBounds;
		}
	}

	public long getDataVersion(){
		return dataVersion;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		// When Play Services is unavailable, an error dialog is shown with request code 10, but
		// the view is still built.
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (isAvailable!= ConnectionResult.SUCCESS)
			GooglePlayServicesUtil.getErrorDialog(isAvailable, getActivity(), 10).show();

		// Inflated only once; later calls reuse it, so the detail list added to it survives view
		// recreation.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_map, container, false);



		}

		// A view can have only one parent, so the cached rootView is detached from the container
		// it was last added to before being returned.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		attachMap();

		rootView.findViewById(R.id.btn_filters_map).setOnClickListener(filtersClickListener);

		// Created once and kept across view recreations.
		if(markerGroups==null){
			markerGroups = new HashMap<Marker, JobsGroup>();
		}


		return rootView;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map=googleMap;
		if (map!=null) {
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latLng) {
					hideDetail();
				}
			});

			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					// Markers not produced by showGroups are ignored.
					if (markerGroups.containsKey(marker)) {
						JobsGroup group = markerGroups.get(marker);
						final FrameLayout listContainer = (FrameLayout) rootView.findViewById(R.id.container_detail);
						// The detail store and adapter are built on the first tap only and reused
						// afterwards; later taps only replace their parameters.
						if (detailListView == null) {
							detailStore = new JobStore();
							detailListView = new JobListAdapter(getActivity(), detailStore,false);
							detailListView.setJobItemClickListener(itemClickListener);
							detailListView.setJobApplyButtonClickListener(applyButtonListener);
							detailStore.setPageSize(0);
							listContainer.addView(detailListView);
						}

						HashMap<String,Object> params = new HashMap<String, Object>();
                        // load the jobs for a single cluster
                        params.put("boundingBox[topLeftLongitude]",group.getRegion().southwest.longitude);
                        // Top-left is the north-west corner and bottom-right the south-east. For
                        // example, a region with south-west (40.5, -74.2) and north-east (40.9,
                        // -73.7) sends top-left latitude 40.9 and longitude -74.2, and
                        // bottom-right latitude 40.5 and longitude -73.7.
                        params.put("boundingBox[topLeftLatitude]",group.getRegion().northeast.latitude);
                        params.put("boundingBox[bottomRightLongitude]",group.getRegion().northeast.longitude);
                        params.put("boundingBox[bottomRightLatitude]",group.getRegion().southwest.latitude);
						// Recording the version here means the next loadGroups keeps this list
						// open unless the filters change again.
						dataVersion=MainActivity.getJobCriteria().getDataVersion();
						// The criteria map is added after the box, so a criteria entry with one of
						// the same keys would replace it.
						params.putAll(MainActivity.getJobCriteria().toMap());
						detailStore.setBaseParams(params);
						detailListView.refresh();

						listContainer.setVisibility(View.VISIBLE);
					}
					// Returning false leaves the map's default marker handling in place.
					return false;
				}
			});

			// Each camera change calls schedule on this runner with a 500 ms delay. Its run
			// reports the new bounds to boundsListener, if one is set, and then reloads the groups
			// for them.
			cameraIdleTimer = new DelayedRunner(new Runnable() {

				@Override
				public void run() {
					if (boundsListener != null) {
						boundsListener.onBoundsChanged(getVisibleBounds());
					}

					loadGroups();
				}
			}, new Handler(), 500);

			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					cameraIdleTimer.schedule();
				}
			});

			map.getUiSettings().setRotateGesturesEnabled(false);
			LatLng userLatLng = null;
			// Without a user location, the camera starts at fixed fallback coordinates; either way
			// it uses zoom level 8.
			if (userLocation != null) {
				userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
			} else {
				userLatLng = new LatLng(40.751905, -73.992042);
			}


			map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 8));
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		// Any detail list left open is closed on every resume.
		hideDetail();
		ScreenTracker.trackScreen("Job Map");

	}

}
