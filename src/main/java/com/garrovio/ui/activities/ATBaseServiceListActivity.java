package com.garrovio.ui.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrovio.models.ATService;
import com.garrovio.models.ATServiceList;
import com.garrovio.utils.ATUtil;

/**
 * Base for the service list screens. getParent() is always cast to ATActivityGroup, so these
 * screens must run inside that group.
 */
public abstract class ATBaseServiceListActivity extends ListActivity
{
	private static final String TAG = "BaseActivity";

	protected EditText filterText = null;

    protected ATBaseServiceListActivity$ServiceListAdapter mAdapater = null;
    
    protected TextWatcher filterTextWatcher;
    
    protected ATServiceList mServiceList = new ATServiceList();
    
    //
    //  Go back in the activity group
    //
    @Override
    public void onBackPressed() 
    {
		Log.i(TAG, "Back button pressed");
        ((ATActivityGroup) this.getParent()).back();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(ATUtil.getResourseIdByName(this, "layout", "atservicelistview"));

        mAdapater = new ATBaseServiceListActivity$ServiceListAdapter(this, ATUtil.getResourseIdByName(this, "layout", "atlistitem_image_text"), mServiceList);
        
        this.setListAdapter(mAdapater);
        
        // Get history data, e.g. state data
        Object S = this.getLastNonConfigurationInstance();
        
        // After a configuration change, the list retained by onRetainNonConfigurationInstance is
        // reused instead of being fetched again.
        if (S != null)
        {
        	ATServiceList list = (ATServiceList) S;
        	
        	refreshList(list);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	super.onListItemClick(l, v, position, id);
    	
        Log.i(TAG, "On clicked list item");
        
        ATActivityGroup parent = (ATActivityGroup) this.getParent();
        
        // In editing mode a tap does nothing here, so a service is chosen only while sharing.
        if (parent.onEditingMode() == false)
        {
	        ATService s = mServiceList.get(position);

        	Log.i(TAG, s.getCode());
        	
        	// The service is stored before switching, so it is already set when screen 2 is
        	// created.
        	parent.setService(s);
        	parent.showView(2);
        }	
    }
    
    //
    //	Return the list to keep the last list item
    //
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return mServiceList;
	}
	
    //
    //	Refresh the content of the list. 
    //
	protected void refreshList(ATServiceList list)
	{
    	// Clean up
    	mServiceList.clear();
    	// The adapter shows mServiceList itself, so it is told about the clear before the new
    	// items are added.
    	mAdapater.notifyDataSetChanged();
    	
    	// list must be non-null.
    	for (ATService service: list)
    	{
    		mServiceList.add(service);
    	}
    	
    	// Adds the new items to the unfiltered source that the adapter's filter reads.
    	mAdapater.cloneItems(mServiceList);
    	mAdapater.notifyDataSetChanged();
	}
	
    //
    //	Need to subclass to provide the raw data for the list view.
    //
    protected abstract void updateListView(ATServiceList list);
}
