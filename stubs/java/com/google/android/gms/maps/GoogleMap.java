// Stand-in for Google Maps' GoogleMap. Nothing is drawn; the map keeps its camera, markers and
// listeners, reports camera moves to the camera-change listener on the main thread, and computes
// its visible region (see Projection) from the size of its SupportMapFragment's view. Tests see
// the markers with getMarkers() and tap with clickMarker(Marker) and clickMap(LatLng).
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	static final float MIN_ZOOM = 2.0f;
	static final float MAX_ZOOM = 21.0f;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		/** True when the listener handled the tap; false lets the map centre on the marker. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final SupportMapFragment fragment;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM);
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		moveTo(update.target, update.zoom);
	}

	public Projection getProjection() {
		View view = fragment.getView();
		Resources resources = view != null ? view.getResources() : Resources.getSystem();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		double width = metrics.widthPixels;
		double height = metrics.heightPixels;
		// Before layout the view has no size yet; the map is then taken to fill the screen.
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			width = view.getWidth();
			height = view.getHeight();
		}
		return new Projection(camera, width / metrics.density, height / metrics.density);
	}

	/** Test hook: the markers on the map now, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Test hook: a user's tap on the map away from any marker. */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/**
	 * Test hook: a user's tap on a marker. Unless the marker-click listener handles it, the map
	 * centres on the marker, as a map does by default.
	 */
	public void clickMarker(Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
		if (!handled) {
			moveTo(marker.getPosition(), camera.zoom);
		}
	}

	private void moveTo(LatLng target, float zoom) {
		double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, target.latitude));
		float clampedZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		camera = new CameraPosition(new LatLng(latitude, target.longitude), clampedZoom);
		final CameraPosition position = camera;
		final OnCameraChangeListener listener = cameraChangeListener;
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCameraChange(position);
				}
			});
		}
	}
}
