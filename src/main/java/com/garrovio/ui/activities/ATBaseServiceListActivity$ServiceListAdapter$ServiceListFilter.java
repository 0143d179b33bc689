package com.garrovio.ui.activities;

import android.util.Log;
import android.widget.Filter;

import com.garrovio.models.ATService;
import com.garrovio.models.ATServiceList;

//
//	A internal filter class for the list adapter.
//
class ATBaseServiceListActivity$ServiceListAdapter$ServiceListFilter extends Filter 
{
	final ATBaseServiceListActivity$ServiceListAdapter adapter;
	
	ATBaseServiceListActivity$ServiceListAdapter$ServiceListFilter(
			ATBaseServiceListActivity$ServiceListAdapter adapter) 
	{
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) 
	{
		FilterResults results = new FilterResults();
	    
		// A null or empty prefix restores the full unfiltered list as it is.
		if ((prefix == null || prefix.length() == 0))
		{
			synchronized (adapter.mLock) 
			{
				results.values = adapter.originalItems;
				results.count = adapter.originalItems.size();
			}
		}
	    else 
	    {
	    	synchronized (adapter.mLock) 
	    	{
	    		// Matching is a case-insensitive prefix test on the service name. For example,
	    		// "ma" matches "Mail" but not "Gmail".
	    		String fixStr = prefix.toString().toLowerCase();

	    		ATServiceList foundItems = new ATServiceList();
	    		ATServiceList localItems = new ATServiceList();
	    				    		
	    		// Works on a copy of originalItems taken under the lock.
	    		localItems.addAll(adapter.originalItems);
	    		
	    		// iterate through array and anything in there that starts with the same prefix we
	    		// put in at list
	    		int iCount = localItems.size();
	    			
	    		for (int i = 0; i < iCount; i++) 
	    		{
	    			ATService s = localItems.get(i);
	    			String filterableString = s.getName().toString().toLowerCase();
	    			
	    			if (filterableString.startsWith(fixStr))
	    			{
	    				Log.i("BaseActivity", "Found");
	    				foundItems.add(s);
	    			}
	    		}
	    			
	    		// set and return
	    		results.values = foundItems;
	    		results.count = foundItems.size();
			}		    		
	    }
	        
		return results;
	}

	@Override
	protected void publishResults(CharSequence prefix, FilterResults results) 
	{
		synchronized (adapter.mLock) 
		{
			ATServiceList matchValues = (ATServiceList) results.values;
			
			// The adapter was built on mServiceList, so clear and add rewrite the activity's list
			// as well. Positions used in click handlers then refer to the filtered rows.
			adapter.notifyDataSetChanged();
			adapter.clear();
					
			for (ATService s : matchValues) 
			{
				adapter.add(s);
			}
		}
	}
}
