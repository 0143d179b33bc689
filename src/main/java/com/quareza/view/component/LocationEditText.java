/*
 * Two paths fill the shared fields latitude, longitude, countryName, stateName and postCode, and
 * then call onLocationSelected. In one, geocodeHandler parses a JSON reply carried in a message;
 * in the other, onLocationChanged reverse-geocodes a device position with Geocoder off the UI
 * thread. Location updates start only after the button is tapped: onClick connects the client,
 * onConnected asks for high-accuracy updates every minute, and detaching removes them and
 * disconnects. setupViews, which every constructor runs, builds the text field and button in code,
 * and the error line is added later if needed.
 */
package com.quareza.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.R;
import com.solvanex.component.api.TypingListener;
import com.solvanex.component.api.TypingWatcher;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Address field with a button overlaid at its left edge. A pause in typing geocodes the typed
 * text. The button connects to location services and fills the field from the device position.
 * Results go into the coordinate and address fields and are reported to selectionListener.
 */
public class LocationEditText extends LinearLayout implements TypingListener, TextWatcher, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public static String TAG = "LocationEditText";
    static String geocodeUrl = "http://maps.googleapis.com/maps/api/geocode/json";
    private GoogleApiClient mGoogleApiClient;
    /**
     * These stay zero until a lookup fills them; the getters box them, so they never return null.
     */
    float latitude, longitude;
    /**
     * Null until a lookup or a setter fills them. The JSON path leaves a field as it was when the
     * reply lacks that part, and stateName is set only by that path and by its setter.
     */
    String postCode, countryName, stateName;
    private LocationRequest mLocationRequest;
    private EditText locationEditText;
    private BubbleView locationButton;
    private FrameLayout frameLayout;
    /**
     * Read only in setupViews, which runs inside the constructors, so setSearchCoordinate cannot
     * change whether an existing view geocodes on typing pauses.
     */
    private boolean isSearchCoordinate = true;
    /**
     * Created the first time a null location arrives; after that it is only shown or hidden.
     */
    private TextView locationStatus;
    LocationSelectionListener selectionListener;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the view, and the fields and listener are touched there. The reply text must
     * sit in the message bundle under the key response; without it nothing happens.
     */
    Handler geocodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String httpResponseString = msg.getData().getString("response");

            if (httpResponseString != null) {
                try {
                    JSONObject httpResponse = new JSONObject(httpResponseString);
                    // JSONObject.get throws JSONException when results is absent, and that lands
                    // in the catch below.
                    JSONArray results = (JSONArray) httpResponse.get("results");

                    if (results != null && results.length() > 0) {
                        // Only the first result is used.
                        JSONObject geometry = results.getJSONObject(0).getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");

                        latitude = (float) location.getDouble("lat");
                        longitude = (float) location.getDouble("lng");

                        JSONArray addressComponents = results.getJSONObject(0).getJSONArray("address_components");
                        for (int i = 0; i < addressComponents.length(); i++) {
                            JSONObject object = addressComponents.getJSONObject(i);
                            JSONArray types = object.getJSONArray("types");
                            // Types are matched on the array's JSON text. ["country","political"]
                            // contains country, but a post code needs the exact text
                            // ["postal_code"], so a component typed
                            // ["postal_code","postal_code_prefix"] is skipped.
                            if (types.toString().contains("country")) {
                                countryName = object.getString("long_name");
                            }
                            if (types.toString().contains("administrative_area_level_1") ) {
                                stateName = object.getString("long_name");
                            }
                            if (types.toString().equals("[\"postal_code\"]")) {
                                postCode = object.getString("long_name");
                            }
                        }

                        // The listener fires only when there was at least one result. If parsing
                        // fails midway, the fields set before the error keep their new values and
                        // no callback fires.
                        if (selectionListener != null)
                            selectionListener.onLocationSelected(LocationEditText.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };

    public LocationEditText(Context context) {
        super(context);
        setupViews();
    }

    public LocationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
        }
        setupViews();
    }

    public LocationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupViews() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        setOrientation(LinearLayout.VERTICAL);
        frameLayout = new FrameLayout(getContext());

        // One dimension serves as the button width and, plus 10 px, as the text's left padding, so
        // typed text starts to the right of the overlaid button.
        int buttonPadding = (int)getResources().getDimension(R.dimen.standard_button_height);
        setPadding(0, 0, 0, 0);


        locationEditText = new EditText(getContext());
        // setBackground exists only from Jelly Bean on, so older releases use the older setter;
        // @TargetApi keeps the newer call past lint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            locationEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_box_border));
        else
            locationEditText.setBackground(getResources().getDrawable(R.drawable.text_box_border));
        locationEditText.setHint(getResources().getString(R.string.address_in));
        locationEditText.setHintTextColor(getResources().getColor(R.color.text_field_label));
        locationEditText.addTextChangedListener(this);
        if (isSearchCoordinate) {
            new TypingWatcher(locationEditText, this);
        }

        int paddingTop = locationEditText.getPaddingTop();
        int paddingBottom = locationEditText.getPaddingBottom();
        int paddingRight = locationEditText.getPaddingRight();
        locationEditText.setPadding(buttonPadding + 10, paddingTop, paddingRight, paddingBottom);

        frameLayout.addView(locationEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added after the text field, so the frame draws it on top of the field's left edge.
        locationButton = new BubbleView(this, getContext());
        locationButton.setOnClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonPadding, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(locationButton, params);

        addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }



    public void addTextWatcher(TextWatcher textWatcher) {
        locationEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onTypingPaused(EditText editText) {
        // Each pause starts a new task with the whole, untrimmed field text.
        new GeocodeTask(this).execute(editText.getText().toString());
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public String getCountryName() {
        return countryName;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getStateName() {
        return stateName;
    }

    public String getText() {
        if (locationEditText != null)
            return locationEditText.getText().toString().trim();
        else
            return "";
    }

    /**
     * A tap only connects; the location request itself is made in onConnected once the connection
     * succeeds.
     */
    @Override
    public void onClick(View v) {
            /* connect to the google api client*/
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the screen ends the updates the button started; another tap starts them again.
        if (mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A fresh request is made on each connection: high accuracy, with 1000 * 60 ms, one
        // minute, between updates. Each position arrives at onLocationChanged on this view.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000 * 60);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failure and suspension are only logged; tapping the button again calls connect once
        // more.
        Log.i(TAG, "GoogleApiClient connection has failed");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "GoogleApiClient connection has been suspend");
    }

    @Override
    public void onLocationChanged(final Location location) {
        Log.i(TAG, "Location received: " + location);

        if (location != null) {
            // The lookup waits on the network, so it runs in the background, and the views are set
            // afterwards on the UI thread.
            new AsyncTask<Void, Void, List<Address>>() {
                @Override
                protected List<Address> doInBackground(Void... params) {
                    // Locale.US sets the language of the returned address text, and at most one
                    // address is requested.
                    Geocoder geocoder = new Geocoder(getContext(), Locale.US);
                    try {
                        return geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any exception turns into a null list.
                    return null;
                }

                @Override
                protected void onPostExecute(List<Address> addresses) {
                    try {
                        // Only an exact single result is applied. Address lines are joined with a
                        // space after each, so lines A and B give "A B " with a trailing space; an
                        // address with no lines yields empty text.
                        if (addresses.size() == 1) {
                            Address address = addresses.get(0);
                            StringBuilder builder = new StringBuilder();

                            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                builder.append(address.getAddressLine(i)).append(" ");

                            }

                            // The coordinates come from the geocoded address, not from the raw
                            // position.
                            longitude = (float) address.getLongitude();
                            latitude = (float) address.getLatitude();
                            locationEditText.setText(builder.toString());

                            // countryName and postCode change only when a listener is set, and
                            // this path never updates stateName.
                            if (selectionListener != null) {
                                countryName = address.getCountryName();
                                postCode = address.getPostalCode();

                                selectionListener.onLocationSelected(LocationEditText.this);
                            }
                        }

                        // The error text is hidden after any lookup that doesn't throw, even one that
                        // returned no address. A failed lookup (no list) leaves the views as they were.
                        if (locationStatus != null)
                            locationStatus.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } else {
            /* no location available: show an error message below the field */
            if (locationStatus == null) {
                // Added to the vertical layout after the frame, so it appears below the field.
                locationStatus = new TextView(getContext());
                locationStatus.setText(getResources().getString(R.string.current_location_error));
                locationStatus.setTextSize(getResources().getDimension(R.dimen.content_skipbutton_text_size));
                locationStatus.setTextColor(getResources().getColor(R.color.text_blue));
                LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 0, 0);
                locationStatus.setGravity(Gravity.CENTER_HORIZONTAL);
                locationStatus.setPadding(0, 10, 0, 0);
                addView(locationStatus, params);
            }

            locationStatus.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The listener also decides whether the reverse-geocode path stores the country and post code.
     */
    public void setLocationEditTextListener(LocationSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setSearchCoordinate(boolean isSearchCoordinate) {
        this.isSearchCoordinate = isSearchCoordinate;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * setText notifies the field's text watchers, including any added through addTextWatcher.
     */
    public void setText(String text) {

        if (locationEditText != null)
            this.locationEditText.setText(text);
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
