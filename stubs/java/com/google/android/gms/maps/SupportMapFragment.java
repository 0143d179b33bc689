// Stand-in for Google Maps' SupportMapFragment: a support Fragment showing a plain view (no map
// is drawn) whose getMapAsync hands its one stand-in GoogleMap to the callback on the main
// thread. It can be declared with a <fragment> tag.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xe5, 0xe3, 0xdf));
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		if (map == null) {
			map = new GoogleMap(this);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
