package com.garrovio.data;

/**
 * Told when an ATDataFetcher has changed the favourite services.
 */
public interface ATDataFetcherListener
{
	void onFavoritesChanged();
}
