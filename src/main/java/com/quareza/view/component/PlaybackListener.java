package com.quareza.view.component;

/**
 * Told by a CountrySelectionView of each selection in its country and state pickers.
 */
public interface PlaybackListener {

	/**
	 * onCountrySelected when a country is selected, onStateSelected when a state is.
	 */
	public void onCountrySelected();
	public void onStateSelected();
}
