package com.garrovio.ui.activities;

import android.os.AsyncTask;

import com.garrovio.data.ATDataFetcher;
import com.garrovio.error.ATDatabaseException;
import com.garrovio.models.ATServiceList;

//
//	Fetch the service list from local database
//
public class ATBaseServiceListActivity$ATLocalServiceListFetch extends AsyncTask<ATBaseServiceListActivity, Void, ATServiceList> 
{
	/**
	 * Loads the full service list off the UI thread and passes it to updateListView.
	 */
	final ATBaseServiceListActivity activity;
	
	protected ATBaseServiceListActivity$ATLocalServiceListFetch(
			ATBaseServiceListActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	protected ATServiceList doInBackground(ATBaseServiceListActivity... params) 
	{
		ATDataFetcher fetcher = new ATDataFetcher(params[0].getApplicationContext(),
				null);
		
		ATActivityGroup A = (ATActivityGroup) activity.getParent();
		ATServiceList result = null;
		
		try {
			// The parent group must already hold a share item. Its bitmap flag is passed to the
			// fetcher.
			result = fetcher.getAllServices(A.getItem().doesContainBitmapImage());
		} catch (ATDatabaseException e) {
			// On failure null is returned to updateListView.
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
