/*
 * Stands in for the device's geocoding backend behind the platform Geocoder (Robolectric's own
 * shadow answers no address): getFromLocation asks the geocoding stand-in (latlng=) for the places
 * near a position and builds Addresses from its results. Registered for every Robolectric run in
 * src/test/resources/robolectric.properties.
 */
package com.quareza.host;

import android.location.Address;
import android.location.Geocoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class DeviceGeocoder {
	static final String SERVICE = "http://maps.googleapis.com/maps/api/geocode/json";

	@Implementation
	protected static boolean isPresent() {
		// Fixed true; the platform reports whether a geocoding backend exists.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// No range check, unlike the platform Geocoder, which throws IllegalArgumentException for
		// latitude outside -90..90 or longitude outside -180..180.
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE + "?latlng=" + latitude + "," + longitude).openConnection();
		List<Address> addresses = new ArrayList<Address>();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("geocoding answered " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			JSONArray results = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("results");
			for (int i = 0; i < results.length() && i < maxResults; i++)
				addresses.add(address(results.getJSONObject(i)));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			connection.disconnect();
		}
		return addresses;
	}

	static Address address(JSONObject result) throws JSONException {
		// Always Locale.US, ignoring the Geocoder's own locale, unlike the platform.
		Address address = new Address(Locale.US);
		JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
		address.setLatitude(location.getDouble("lat"));
		address.setLongitude(location.getDouble("lng"));
		address.setAddressLine(0, result.getString("formatted_address"));
		JSONArray components = result.getJSONArray("address_components");
		for (int i = 0; i < components.length(); i++) {
			JSONObject component = components.getJSONObject(i);
			String types = component.getJSONArray("types").toString();
			if (types.contains("\"locality\""))
				address.setLocality(component.getString("long_name"));
			else if (types.contains("\"administrative_area_level_1\""))
				address.setAdminArea(component.getString("long_name"));
			else if (types.contains("\"country\"")) {
				address.setCountryName(component.getString("long_name"));
				address.setCountryCode(component.getString("short_name"));
			} else if (types.contains("\"postal_code\""))
				address.setPostalCode(component.getString("long_name"));
		}
		return address;
	}
}
