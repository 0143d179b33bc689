/*
 * Builds a bold label and a GreySpinner of country names from resources in its constructor. A
 * second label and spinner for states are appended after them the first time they are needed.
 * Selection changes are passed to the PlaybackListener given to setChangeListener. setCountry and
 * setState select items by exact text match, and the getSelected methods read the chosen item's
 * text back. The state entries come from getStates, which drops the first resource entry when a
 * specific state is given.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quareza.R;

import java.util.ArrayList;

/**
 * Country picker that adds a state picker on demand. The state picker is shown only while "United
 * States" is selected. listener.onCountrySelected fires on every country selection and
 * listener.onStateSelected on every state selection.
 */
public class CountrySelectionView extends LinearLayout {

	private TextView countryLabel;
	private Spinner  countrySpinner;
	
	/**
	 * Stays null until the first United States selection, setState or showStateSpinner; methods
	 * check for null before using it.
	 */
	Spinner stateSpinner;
	TextView stateLabel;
	/**
	 * May be null; each callback checks before calling it.
	 */
	PlaybackListener listener;

	public CountrySelectionView(Context context) {
		super(context);
		initCountrySpinner();
	}

	public CountrySelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCountrySpinner();
	}
	
	public CountrySelectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCountrySpinner();
	}
	
	final void showStateSpinner() {
		// Every call appends another label and spinner pair; the country listener only calls this
		// while either field is null.
		initStatesSpinner(null);
	}
	
	private void initStatesSpinner( String state ) {
		Log.i("CountrySelectionView", "initStatesSpinner()");
		// With a null state the first resource entry is kept in the list.
		String[] myResArray = this.getStates(state);
		stateSpinner = new GreySpinner(getContext());
		ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, myResArray);
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(myAdapter);
		
	
		stateLabel = new TextView(getContext());
		stateLabel.setText(this.getResources().getString(R.string.state_versus));
		stateLabel.setTypeface(null, Typeface.BOLD);
		stateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				this.getResources().getDimension(R.dimen.size_medium_text));
		LayoutParams paramLabel = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramLabel.setMargins(5, 10, 0, 0);
		// The state pair is added at the end of the layout, after the country pair.
		this.addView(stateLabel, paramLabel);
		
		// Unlike the country spinner, the state spinner gets plain ViewGroup params with no top
		// margin.
		this.addView(stateSpinner, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					(int)(this.getResources().getDimension(R.dimen.size_extra_auth_edit_height))));
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				if ( listener != null )
					listener.onStateSelected();				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
	}
	
	protected void initCountrySpinner() {
		countryLabel = new TextView(getContext());
		countrySpinner = new GreySpinner(getContext());
		
		countryLabel.setText(this.getResources().getString(R.string.country_versus));
		countryLabel.setTypeface(null, Typeface.BOLD);
		countryLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				this.getResources().getDimension(R.dimen.size_medium_text));
						
		// The country entries come from the country_names array resource.
		ArrayAdapter<CharSequence> myAdapter = ArrayAdapter
				.createFromResource(getContext(), R.array.country_names,
						android.R.layout.simple_spinner_item);
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(myAdapter);
		
		LayoutParams paramLabel = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramLabel.setMargins(5, 10, 0, 0);
		this.addView(countryLabel, paramLabel);
		LayoutParams paramSpinner = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
			(int)(this.getResources().getDimension(R.dimen.size_extra_auth_edit_height)));
		paramSpinner.setMargins(0, 10, 0, 0);
		this.addView(countrySpinner, paramSpinner);
		
	
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
		    	// The choice rests on the shown row's text equalling the literal "United States",
		    	// so the resource array must contain exactly that string.
		    	if ( view instanceof TextView &&  ((TextView)view).getText().equals("United States") ) {
		    		if ( stateSpinner == null || stateLabel == null ) {
		    			showStateSpinner();
		    		}
		    			stateLabel.setVisibility(View.VISIBLE);
		    			stateSpinner.setVisibility(View.VISIBLE);
				}else  {
					// GONE takes the pair out of the layout but keeps the views, so a state chosen
					// earlier survives switching countries back and forth.
					if ( stateLabel != null )
						stateLabel.setVisibility(View.GONE);
					if ( stateSpinner != null )
						stateSpinner.setVisibility(View.GONE);
				}
				// The listener runs after visibility is updated, whichever country was picked.
				if ( listener != null )
					listener.onCountrySelected();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});

		
	}

	/**
	 * Reads indices 0 to 50, so state_names needs at least 51 entries. Index 0 is kept only for a
	 * null state or "Select State". For example, "Texas" gives 50 entries (indices 1 to 50) and
	 * null gives 51.
	 */
	public String[] getStates(String state) {
		String[] myResArray = this.getResources().getStringArray(
				R.array.state_names);

		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i <= 50; i++) {
			if (i > 0)
				list.add(myResArray[i]);
			else {
				if (state == null || state.equals("Select State"))
					list.add(myResArray[i]);
			}
		}
		myResArray = new String[list.size()];
		myResArray = list.toArray(myResArray);
		return myResArray;
	}
	
	public String getSelectedCountry() {
		// Returns null before initCountrySpinner has run, otherwise the selected item's text.
		if ( countrySpinner != null )
			return countrySpinner.getSelectedItem().toString();
		return null;
	}
	
	public String getSelectedState() {
		if ( stateSpinner != null )
			return stateSpinner.getSelectedItem().toString();
		return null;
	}
	
	public void setChangeListener(PlaybackListener listener){
		this.listener = listener;
	}
	
	public void setCountry(String countryName) { 
		Log.i("CountrySelectionView","setCountry");
		// A null name falls back to "United States"; a name not in the list leaves the selection
		// unchanged.
		if ( countryName == null ) 
			countryName = "United States";
		
		for ( int index = 0 ; index < countrySpinner.getAdapter().getCount(); index ++ ) {
			String itemName = (String)countrySpinner.getAdapter().getItem(index);
			if ( itemName.equals(countryName) == true ) {
				countrySpinner.setSelection(index);
				countrySpinner.requestLayout();
				break;
			}
		}
	}
	
	public void setState(String stateName) {
		Log.i("CountrySelectionView","setState");
		if ( stateSpinner == null ) {
			// Building the spinner with the given name leaves out the first entry when a real
			// state is supplied, so it cannot be selected.
			initStatesSpinner(stateName);
		}
		// The null check sits in the loop condition, and the loop stops at the first matching
		// item.
		for ( int index = 0 ; stateSpinner != null && index < stateSpinner.getAdapter().getCount(); index ++ ) {
			String itemName = (String)stateSpinner.getAdapter().getItem(index);
			Log.i("CountrySelectionView","state:"+itemName);
			if ( itemName.equals(stateName) == true ) {
				Log.i("CountrySelectionView","setSelection:"+index);
				stateSpinner.setSelection(index);
				break;
			}
		}
	}
	
	
}
