/*
 * Base list screen for picking a service inside ATActivityGroup. mServiceList is both this class's
 * data and the adapter's backing list, so the adapter and the filter change what is shown by
 * editing it. Subclasses start one of the two background fetch tasks, whose results come back to
 * updateListView on the UI thread; updateListView is expected to call refreshList to replace the
 * contents. The adapter appends every refreshed list to originalItems, which is the unfiltered
 * source for its prefix filter. Outside editing mode a row click stores the service on the group
 * and shows view 2.
 */
package com.garrovio.ui.activities;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovio.core.Config;
import com.garrovio.data.ATDataFetcher;
import com.garrovio.error.ATDatabaseException;
import com.garrovio.models.ATService;
import com.garrovio.models.ATServiceList;
import com.garrovio.utils.ATUtil;

public abstract class ATBaseServiceListActivity extends ListActivity
{
	private static final String TAG = "BaseActivity";

	protected EditText filterText = null;

    protected ServiceListAdapter mAdapater = null;
    
    protected TextWatcher filterTextWatcher;
    
    /**
     * Handed to the adapter as its backing list, so direct edits here need notifyDataSetChanged,
     * and the adapter's clear and add also change this list.
     */
    protected ATServiceList mServiceList = new ATServiceList();
    
    //
    //  Go back in the activity group
    //
    @Override
    public void onBackPressed() 
    {
		// Back is delegated to the hosting group, which pops this screen off its stack or finishes
		// at the root.
		Log.i(TAG, "Back button pressed");
        ((ATActivityGroup) this.getParent()).back();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(ATUtil.getResourseIdByName(this, "layout", "atservicelistview"));

        // The adapter wraps mServiceList itself, so both share one list.
        mAdapater = new ServiceListAdapter(this, ATUtil.getResourseIdByName(this, "layout", "atlistitem_image_text"), mServiceList);
        
        this.setListAdapter(mAdapater);
        
        // Get history data, e.g. state data
        Object retained = this.getLastNonConfigurationInstance();
        
        // Holds the list returned by the previous instance's onRetainNonConfigurationInstance;
        // refreshList copies its entries into the new list.
        if (retained != null)
        {
        	ATServiceList list = (ATServiceList) retained;
        	
        	refreshList(list);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	super.onListItemClick(l, v, position, id);
    	
        Log.i(TAG, "On clicked list item");
        
        ATActivityGroup parent = (ATActivityGroup) this.getParent();
        
        // In editing mode a row click does nothing here.
        if (parent.onEditingMode() == false)
        {
	        ATService s = mServiceList.get(position);

        	Log.i(TAG, s.getCode());
        	
        	parent.setService(s);
        	// The service is set on the group before view 2 is started, so it is already in place
        	// when that view is created.
        	parent.showView(2);
        }	
    }
    
    //
    //	Return the list to keep the last list item
    //
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// The live list object is handed over, not a copy.
		return mServiceList;
	}
	
    //
    //	Refresh the content of the list. 
    //
	protected void refreshList(ATServiceList list)
	{
    	// Clean up
    	mServiceList.clear();
    	// Announces the now-empty list before it is refilled.
    	mAdapater.notifyDataSetChanged();
    	
    	// The source must be a different list from mServiceList, since the clear above would have
    	// emptied it; the favorites subclass passes a clone.
    	for (ATService service: list)
    	{
    		mServiceList.add(service);
    	}
    	
    	// Appends the new entries to the filter's source list; originalItems is not cleared first.
    	mAdapater.cloneItems(mServiceList);
    	mAdapater.notifyDataSetChanged();
	}
	
    //
    //	Need to subclass to provide the raw data for the list view.
    //
    protected abstract void updateListView(ATServiceList list);

	//
	//	This class is an adapter for a ListView.
	//
	public static class ServiceListAdapter extends ArrayAdapter<ATService>
	{
		private ATServiceList mServiceList;
		private LayoutInflater mInflater;
	
		private ServiceListFilter filter;
	
		/**
		 * Unfiltered items that the filter searches; publishResults only rewrites the displayed
		 * list, never this one.
		 */
		public ATServiceList originalItems = new ATServiceList();
	
	    /**
	     * Guards the filter's reads of originalItems and its rewrite of the displayed list.
	     */
	    final Object mLock = new Object();
	
		public ServiceListAdapter(Context context, int textViewResourceId,  ATServiceList objects) 
		{
			super(context, textViewResourceId, objects);
		
			mServiceList = objects;
			mInflater = LayoutInflater.from(context);
		
			cloneItems(objects);
		}

		//
		//	Clone a ServiceList item. e.g. all, favorite ,search
		//
		public void cloneItems(ATServiceList objects) 
		{
			Log.i("BaseActivity", "Adapater cloneItems");
		
			// A null or empty list leaves originalItems unchanged.
			if (objects != null && objects.size() != 0)
			{
				for (ATService item : objects) 
				{
					originalItems.add(item);
				}
			}
		}
	
		@Override
		public int getCount() 
		{			
			Log.i("BaseActivity", "Adapater count " + mServiceList.size());
		
			// Size of the shared list, which shrinks when a filter narrows it.
			return mServiceList.size();
		}
	
	    @Override
	    public Filter getFilter() 
	    {
	    	// Built on first request and reused afterwards.
	    	if (filter == null)
	    	{
	    		filter = new ServiceListFilter(this);
	    	}
    	
	        return filter;
	    }

		@Override
		public ATService getItem(int position) 
		{
			return mServiceList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			Log.i("BaseActivity", "Adapater getitemid");
		
			// The id is the row position, which onContextItemSelected in the favorites screen uses
			// as an index into mServiceList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
		
			Log.i("BaseActivity", "Adapater getview");
		
			// Only newly inflated rows are styled and given a holder; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(ATUtil.getResourseIdByName(this.getContext(), "layout", "atlistitem_image_text"), null);
				holder = new ViewHolder();
			
				holder.text = (TextView) convertView.findViewById(ATUtil.getResourseIdByName(this.getContext(), "id", "text"));
				holder.icon = (ImageView) convertView.findViewById(ATUtil.getResourseIdByName(this.getContext(), "id", "icon"));
			
				holder.text.setTextColor(getContext().getResources().getColor(ATUtil.getResourseIdByName(this.getContext(), "color", "list_item_font_color")));
				holder.text.setTypeface(Typeface.create(Config.configObject().getListViewFont(), Typeface.NORMAL));

				convertView.setBackgroundResource(ATUtil.getResourseIdByName(this.getContext(), "color", "atcellselector"));
			
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding runs on both paths, so recycled rows show the current item's name and image.
			holder.text.setText(getItem(position).getName());
			holder.icon.setImageBitmap(getItem(position).getImage());

			return convertView;
		}

		//
		//	Cache the row's widgets
		//
		static class ViewHolder 
		{
			TextView text;
			ImageView icon;
		}

		//
		//	A internal filter class for the list adapter.
		//
		static class ServiceListFilter extends Filter 
		{
			final ServiceListAdapter adapter;
	
			ServiceListFilter(
					ServiceListAdapter adapter) 
			{
				this.adapter = adapter;
			}

			@Override
			protected FilterResults performFiltering(CharSequence prefix) 
			{
				FilterResults results = new FilterResults();
	    
				// An empty or null prefix restores every original item, passing the originalItems
				// list itself as the result.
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
			    		// Matching ignores case and tests the start of the name only, e.g. prefix
			    		// "ma" matches "Mail" but not "Gmail".
			    		String fixStr = prefix.toString().toLowerCase();

			    		ATServiceList foundItems = new ATServiceList();
			    		ATServiceList localItems = new ATServiceList();
	    				    		
			    		// Iterates a snapshot copy of the original items.
			    		localItems.addAll(adapter.originalItems);
	    		
			    		// iterate through array and anything in there that starts with the same prefix we
			    		// put in at list
			    		int iCount = localItems.size();
	    			
			    		for (int i = 0; i < iCount; i++) 
			    		{
			    			ATService s = localItems.get(i);
			    			String filterableString = s.getName().toLowerCase();
	    			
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
			
					// The displayed list is emptied and refilled with the matches; originalItems
					// stays intact, so a later empty prefix can restore everything.
					adapter.notifyDataSetChanged();
					adapter.clear();
					
					for (ATService s : matchValues) 
					{
						adapter.add(s);
					}
				}
			}
		}
	}

	//
	//	Fetch the service list from local database
	//
	public static class ATLocalServiceListFetch extends AsyncTask<ATBaseServiceListActivity, Void, ATServiceList> 
	{
		/**
		 * The activity supplies the group's shared item and receives the result.
		 */
		final ATBaseServiceListActivity activity;
	
		protected ATLocalServiceListFetch(
				ATBaseServiceListActivity activity) 
		{
			this.activity = activity;
		}

		@Override
		protected ATServiceList doInBackground(ATBaseServiceListActivity... params) 
		{
			// Callers pass the same activity here and to the constructor; the application context
			// is used for the database.
			ATDataFetcher fetcher = new ATDataFetcher(params[0].getApplicationContext(),
					null);
		
			ATActivityGroup group = (ATActivityGroup) activity.getParent();
			ATServiceList result = null;
		
			try {
				// The flag from the shared item's doesContainBitmapImage is passed through to the
				// database query.
				result = fetcher.getAllServices(group.getItem().doesContainBitmapImage());
			} catch (ATDatabaseException e) {
				// On a database error the result stays null, and updateListView receives null.
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ATServiceList result) 
		{
			// onPostExecute runs on the UI thread, so the subclass can touch views there.
			activity.updateListView(result);
		}
	}

	//
	//	Fetch the favorite list from local database
	//
	public static class ATLocalFavServiceListFetch extends AsyncTask<ATBaseServiceListActivity, Void, ATServiceList> 
	{
		final ATBaseServiceListActivity activity;
	
		protected ATLocalFavServiceListFetch(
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
			ATActivityGroup group = (ATActivityGroup) activity.getParent();
			ATServiceList result = null;
		
			try 
			{
				// Same as the full-list fetch, but queries favorite services only.
				result = fetcher.getFavoriteServices(group.getItem().doesContainBitmapImage());
			} 
			catch (ATDatabaseException e) 
			{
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
}
