/*
 * Favorites screen inside the group: loads favorite services in the background, shows them with a
 * trailing "More" entry that opens view 1, and lets the user delete favorites through a context
 * menu in editing mode. Action-bar index 0 leaves editing mode or exits the group, and index 1
 * enters editing mode or, when already editing, opens view 1. The editing flag lives on
 * ATActivityGroup, so onCreate can restore it after recreation. A broadcast with the
 * favorite-table action triggers a refetch; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.garrovio.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovio.core.Config;
import com.garrovio.data.ATDataFetcher;
import com.garrovio.error.ATDatabaseException;
import com.garrovio.models.ATService;
import com.garrovio.models.ATServiceList;
import com.garrovio.ui.views.ATActionBar;
import com.garrovio.ui.views.ATActionBarListener;
import com.garrovio.utils.ATUtil;

//
//	Show favourite service list
//
public class ATFavoriteServiceActivity extends ATBaseServiceListActivity implements ATActionBarListener
{
	private static final String TAG = "Favorite listview";
	
	private TextView mInfoText;
	
	private ProgressDialog mProgressDialog;

	/**
	 * Holds this instance so a broadcast can start a refetch on it.
	 */
	private BroadcastReceiver favoriteDbChanged = new FavoriteTableReceiver(this);

	//
	//	Add UI component to remove item in the service list
	//
	private void changeToEditingMode()
	{
		ATActivityGroup group = (ATActivityGroup) this.getParent();
		ATActionBar actionBar = (ATActionBar) this.findViewById(ATUtil.getResourseIdByName(this, "id", "actionbar"));
		
		group.setOnEditingMode(true);
		actionBar.showEditView(this);
		
		// The info text is built and added to the placeholder once; later calls only make it
		// visible again.
		if (mInfoText == null)
		{
			mInfoText = new TextView(this);
			mInfoText.setText(ATUtil.getResourseIdByName(this, "string", "editview_info_text"));
			mInfoText.setBackgroundResource(ATUtil.getResourseIdByName(this, "color", "info_bg_color"));
			mInfoText.setTextColor(getResources().getColor(ATUtil.getResourseIdByName(this, "color", "info_text_color")));
			mInfoText.setPadding(5,5,5,5);
			mInfoText.setTypeface(Typeface.create(Config.configObject().getInfoViewFont(), Typeface.NORMAL));
			mInfoText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			LinearLayout placeHoder = (LinearLayout) this.findViewById(ATUtil.getResourseIdByName(this, "id", "favlistplaceholder"));
			placeHoder.addView(mInfoText);
		}
		
		mInfoText.setVisibility(View.VISIBLE); 
		
		// Long-press deletion is available only in editing mode; changeToSharingMode unregisters
		// it.
		this.registerForContextMenu(this.getListView());
	}
	
	private void changeToSharingMode()
	{
		if (mInfoText != null)
		{
			mInfoText.setVisibility(View.GONE);
		}

		ATActivityGroup group = (ATActivityGroup) getParent();
		
		ATActionBar actionBar = (ATActionBar) this.findViewById(ATUtil.getResourseIdByName(this, "id", "actionbar"));
		actionBar.showShareView(this);
		
		group.setOnEditingMode(false);
		
		this.unregisterForContextMenu(this.getListView());
	}
	
	//
	//	Refresh the service list in the view
	//
	final void fetchServiceList()
	{
		// A new task is created per call because an AsyncTask instance can be executed only once;
		// its result arrives in updateListView.
		new ATLocalFavServiceListFetch(this).execute(this);
	}

	//
	//	Method being called when view index is set to all services
	//	
	private void showAllServicesView()
	{
		ATActivityGroup group = (ATActivityGroup) this.getParent();
		group.showView(1);
	}
	
	//
	// Support delegate for action bar
	//
	@Override
	public void actionItemClicked(ATActionBar bar, int index)
	{
		ATActivityGroup group = (ATActivityGroup) this.getParent();

		if (index == 0) 
		{ // Go back
			if (group.onEditingMode()) 
			{
				changeToSharingMode();
				// Rebuilds the current list so the "More" entry matches the new mode.
				updateListView(mServiceList);
			} 
			else {
				group.exit();
			}
		} 
		else if (index == 1) 
		{ // Edit
			if (group.onEditingMode()) 
			{
				showAllServicesView();
			} 
			else
			{
				changeToEditingMode();
				updateListView(mServiceList);
			}
		} 
		else if (index == ATUtil.getResourseIdByName(this, "id", "textLabel"))
		{ // Go back
			group.back();
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		AdapterView.AdapterContextMenuInfo info;
		
		try 
		{
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} 
		catch (ClassCastException e) 
		{
			// Menu info from outside an adapter view cannot be cast, so the selection is left
			// unhandled.
			return false;
		}
		
		// getItemId returns the position, so this is a direct index into mServiceList.
		long position =  getListAdapter().getItemId(info.position); 
		
		ATService service = mServiceList.get((int) position);
		
		Log.i(TAG, service.getCode());
		
		ATDataFetcher fetcher = new ATDataFetcher(this, null);
		
		try
		{
			// The database row is removed first; the list changes only if that succeeds.
			fetcher.removeFavoriteService(service.getCode());
		}
		catch (ATDatabaseException e)
		{
			e.printStackTrace();
			return false;
		}
		
		// E.g. in editing mode with [A, B], deleting row 0 leaves [B], which is then redisplayed.
		mServiceList.remove((int) position);
		updateListView(mServiceList);
		
		return true;
	}

	//
	//	Take care of a *broadcast* to rebuild the view of favorite services 
	//
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Prepare broadcast listener
		this.registerReceiver(this.favoriteDbChanged, new IntentFilter("com.garrovio.favtable.intent"));
		
		
    	// Prepare listener and buttons
    	ATActionBar actionBar = (ATActionBar) this.findViewById(ATUtil.getResourseIdByName(this, "id", "actionbar"));
    	actionBar.setupActionItems(0);
    	actionBar.setActionBarOnClickListener(this);
    	
		// The base onCreate has already filled the list from a retained instance, so fetching and
		// the loading dialog happen only on a fresh start.
		if (mServiceList == null || mServiceList.size() == 0)
		{
			mProgressDialog = ProgressDialog.show(this, "", getString(ATUtil.getResourseIdByName(this, "string", "loading_please_wait_msg")));
			mProgressDialog.setCancelable(true);
			
			fetchServiceList();
		}
		
		ATActivityGroup group = (ATActivityGroup) this.getParent();
		
		// Restores editing mode after recreation, since the flag is kept on the group.
		if (group.onEditingMode())
		{
			changeToEditingMode();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info)
	{
		menu.setHeaderTitle(ATUtil.getResourseIdByName(this, "string", "confirm"));
		// The item id is the pressed view's id; onContextItemSelected does not check it.
		menu.add(0, v.getId(), 0, ATUtil.getResourseIdByName(this, "string", "delete_msg"));
	}
	
	//
	// Stop the loading progrss dialog
	//
	@Override
	protected void onDestroy() 
	{
		this.unregisterReceiver(favoriteDbChanged);
		
		// Dismisses a dialog still showing, since one left attached to a destroyed activity leaks
		// its window.
		stopProgressDialog();
		
		super.onDestroy();
	}

	//
	// By pass internal list item click to show the "ALL" view of service list.
	//
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	// The code "more" marks the synthetic entry appended by updateListView, which opens view 1
    	// instead of picking a service.
    	if (mServiceList.get(position).getCode().equalsIgnoreCase("more"))
    	{
    		showAllServicesView();
    	}
    	else
    	{
    		super.onListItemClick(l, v, position, id);
    	}
    }    

	public void stopProgressDialog()
	{
		if (mProgressDialog != null)
		{
			if (mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			
			// Cleared so later calls do nothing.
			mProgressDialog = null;
		}
	}
	
	//
	// Update the list view with the chosen service list.
	//
	@Override
	protected void updateListView(ATServiceList serviceList)
	{
		// A null fetch result becomes an empty list, holding only "More" where that is added.
		if (serviceList == null)
		{
			serviceList = new ATServiceList();
		}
		
		// Add more... item to list
		if (((ATActivityGroup) this.getParent()).onEditingMode() == false && Config.configObject().shouldShowMoreServices())
		{
			// Reached only outside editing mode and when the configuration allows it; a new "More"
			// entry is appended to the end of the list.
			Bitmap image = BitmapFactory.decodeResource(getResources(), ATUtil.getResourseIdByName(this, "drawable", "addthis_icon"));
			ATService moreItem = new ATService("More", "more", null, image);
			serviceList.add(moreItem);
		}
		else
		{
			// Remove "More" from list if it exists
			int lastIndex = serviceList.size() - 1;
			
			if (lastIndex != -1)
			{
				ATService lastItem = serviceList.get(lastIndex);
				
				String code = lastItem.getCode(); 
				// Only a trailing "More" is removed, e.g. [A, More] becomes [A] in editing mode.
				if (code.equalsIgnoreCase("more"))
				{
					serviceList.remove(lastIndex);
				}
			}
		}
		
		// A clone is passed because refreshList clears mServiceList first, and serviceList may be
		// mServiceList itself.
		refreshList((ATServiceList) serviceList.clone());
		stopProgressDialog();
	}

	private static class FavoriteTableReceiver extends BroadcastReceiver
	{
		final ATFavoriteServiceActivity activity;
	
		FavoriteTableReceiver(ATFavoriteServiceActivity activity)
		{
			this.activity = activity;
		}
	
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Starts a new background fetch, whose result goes to updateListView.
			activity.fetchServiceList();
		}
	}
}
