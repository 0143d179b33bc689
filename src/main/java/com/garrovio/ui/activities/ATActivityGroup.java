/*
 * Hosts a stack of embedded child screens for sharing one item, together with the state those
 * screens read: the item built from launch extras, the chosen service and an editing flag.
 * showView sets the index, and showNextView starts the matching activity through the local
 * activity manager, tags its decor view with that index and pushes it. back pops one view, or
 * finishes the group at the root. Across a configuration change the stack is saved as view ids
 * plus a service code, and loadViews replays showView for each id.
 */
package com.garrovio.ui.activities;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.garrovio.core.ATController;
import com.garrovio.data.ATDataFetcher;
import com.garrovio.error.ATDatabaseException;
import com.garrovio.models.ATService;
import com.garrovio.models.ATShareItem;
import com.garrovio.utils.ATUtil;

import java.util.ArrayList;

public class ATActivityGroup extends ActivityGroup
{
	private static final String TAG = "Activity Group";
	
	// Values
	private int mCurrentView = 0;
	
	// List of views, e.g. service list view
	private ArrayList<View> mViewStack;
	
	// Member variables
	private ATService mService = null;
	private ATShareItem mItem;
	
	/**
	 * Child list screens read this to decide whether a row click picks a service.
	 */
	private boolean mOnEditingMode = false;
	
	//
	//	Extract last state and load the views
	//
	private void loadViews()
	{
		Log.i(TAG, "LoadViews");
		
		// Non-null only when this instance replaces one destroyed by a configuration change, and
		// then it is the Bundle built in onRetainNonConfigurationInstance.
		Object retained = this.getLastNonConfigurationInstance();
		
		if (retained == null)
		{
			// Fresh start: shows the single view at mCurrentView.
			showNextView();
		}
		else
		{
			Bundle bState = (Bundle) retained;
			int iViewCount = bState.getInt("ViewCount");
	
			setOnEditingMode(bState.getBoolean("EditingMode"));
			
			String strServiceCode = bState.getString("ServiceCode");
			
			if (strServiceCode != null)
			{
				try
				{
					// Only the code was saved, so the service is looked up again; a database
					// failure becomes an unchecked exception and aborts creation.
					mService = (new ATDataFetcher(this, null)).getService(strServiceCode);
				}
				catch (ATDatabaseException e)
				{
					throw new RuntimeException(e.getError());
				}
			}
	
			int iIDs[] = bState.getIntArray("ViewIDs");
			
			// Replays the saved stack in order, e.g. ids {0, 2} push view 0 then view 2, leaving
			// mCurrentView at 2 and two views on the stack.
			for (int i = 0; i < iViewCount; i++)
			{
				showView(iIDs[i]);
				Log.i(TAG, "ID " + iIDs[i]);
			}
		}
	}
	
	private void replaceView(View v) 
	{
		mViewStack.add(v);
		
		setContentView(v);
	}
	
	//
	//	Pop the top view off the view stack
	//
	public void back()
	{
		// With three views the top one is dropped and the second is shown again; with only the
		// root left the group finishes instead.
		if (mViewStack.size() > 1)
		{
			Log.i(TAG, "Popping view");
			mViewStack.remove(mViewStack.size() - 1);
			setContentView(mViewStack.get(mViewStack.size() - 1));
			mCurrentView--;
		}
	    else
	    {
	    	exit();
	    }
	}
	
	@Override
	protected void onDestroy()
	{
		// Undoes the ATController.assignParent call made in onCreate.
		ATController.removeParent();
		super.onDestroy();
	}
	
	//
	//	Exit from the shared view.
	//
	public void exit()
	{
		finish();
	}
	
	public int getCurrentViewIndex()
	{
		return mCurrentView;
	}
	
	//
	//	Get the current item being shared. Only meaningful when sharing view is shown,
	//
	public ATShareItem getItem()
	{
		return mItem;
	}
	
	//
	//	Get the service that has been chosen to share the item.
	//
	public ATService getService()
	{
		return mService;
	}
	 
	@Override
	public void onBackPressed() 
	{
		Log.i(TAG, "Back button pressed");
		// Hardware back pops the view stack rather than finishing outright.
		back();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Paired with ATController.removeParent in onDestroy.
        ATController.assignParent(this);
        
        // Get parameter data
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        
        if (extras != null)
        {
        	mItem = new ATShareItem();
        	mItem.setUrl(extras.getString("shareurl"));
        	mItem.setTitle(extras.getString("sharetitle"));
        	mItem.setDescription(extras.getString("sharedesc"));
        	
        	// The image travels as a Parcelable extra, so it is read separately from the string
        	// extras.
        	Bitmap bmp = (Bitmap) getIntent().getParcelableExtra("shareimage");
        	
        	mItem.setImage(bmp);
        		
        	// getInt yields 0 when "view" is absent.
        	mCurrentView = extras.getInt("view");

        	String strServiceCode = extras.getString("code");
        	Log.i(TAG, "Service = " + strServiceCode);
        	
        	if (strServiceCode != null)
        	{	
        		Log.i(TAG, "Service = " + strServiceCode);
        		
    			ATDataFetcher fetcher = new ATDataFetcher(this, null);

    			try
    			{
    				mService = fetcher.getService(strServiceCode);
    			}
    			catch (ATDatabaseException e)
    			{
    				throw new RuntimeException(e.getError());
    			}
        	}
        }
        
        // The stack must exist before loadViews pushes views onto it.
        mViewStack = new ArrayList<View>();
        
        loadViews();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	Log.i(TAG, "Menu clicked");
    	// Returning false means no options menu is shown.
    	return false;
    }
    
    public boolean onEditingMode()
    {
    	return mOnEditingMode;
    }
	
    //
    //	Save state for later loading, e.g. various view in stack
    //
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Save the view stack
		Bundle bState = new Bundle();
		
		bState.putInt("ViewCount", mViewStack.size());
		bState.putBoolean("EditingMode", mOnEditingMode);
		
		// Extract view ids
    	int iIDs[] = new int[mViewStack.size()];
    	
    	int i = 0;
    	
    	for (View v: mViewStack)
    	{
			// Each id is the view index set in showNextView, so this array lists the stack's
			// indices in order.
			iIDs[i++] = v.getId();
			
			Log.i(TAG, "ID " + v.getId());
    	}		
    	
		bState.putIntArray("ViewIDs", iIDs);
		
		// Stored only once a service has been chosen, which is why loadViews checks the code for
		// null.
		if (mService != null)
		{
			bState.putString("ServiceCode", mService.getCode());
		}
		
		return bState;
	}

	public void setOnEditingMode(boolean editing)
	{
		mOnEditingMode = editing;
	}
	
	//
	//	Service is chosen, keep this service as a member variable.
	//
	public void setService(ATService service)
	{
		mService = service;
	}
	
    public void showNextView()
    {
		Intent intentVM = ATController.intentForView(this, mCurrentView);

		// The activity runs under the id "Activity-<index>", e.g. "Activity-2", and its window's
		// decor view is what gets embedded.
		final View myView = getLocalActivityManager().startActivity("Activity-" + mCurrentView, intentVM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

		myView.setBackgroundResource(ATUtil.getResourseIdByName(this, "color", "background_color"));
		
    	// The id is what onRetainNonConfigurationInstance saves to rebuild this entry later.
    	myView.setId(mCurrentView);

		replaceView(myView);
   }
    
	//
	//	Show a specific view
	//
    public void showView(int iView)
    {
    	// The index must be set first because showNextView reads mCurrentView.
    	mCurrentView = iView;
    	showNextView();
    }
}
