package com.garrovio.ui.activities;

import android.os.AsyncTask;

import com.garrovio.data.ATDataFetcher;
import com.garrovio.error.ATDatabaseException;
import com.garrovio.models.ATServiceList;

//
//	Fetch the favorite list from local database
//
public class ATBaseServiceListActivity$ATLocalFavServiceListFetch extends AsyncTask<ATBaseServiceListActivity, Void, ATServiceList> 
{
	/**
	 * Loads the favorite services off the UI thread and hands them to the activity's
	 * updateListView.
	 */
	final ATBaseServiceListActivity activity;
	
	protected ATBaseServiceListActivity$ATLocalFavServiceListFetch(
			ATBaseServiceListActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	protected ATServiceList doInBackground(ATBaseServiceListActivity... params) 
	{
		ATDataFetcher fetcher = new ATDataFetcher(params[0].getApplicationContext(),
				null);

		// Fetch the item out from item itself.
		ATActivityGroup A = (ATActivityGroup) activity.getParent();
		ATServiceList result = null;
		
		try 
		{
			// The parent group must already hold a share item. Whether that item has a bitmap is
			// passed to the fetcher.
			result = fetcher.getFavoriteServices(A.getItem().doesContainBitmapImage());
		} 
		catch (ATDatabaseException e) 
		{
			// On a database error the result stays null, and updateListView receives null.
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(ATServiceList result) 
	{
		activity.updateListView(result);
	}
}
