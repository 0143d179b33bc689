package com.garrovio.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the favorites each time the broadcast arrives. The result comes back through
 * updateListView.
 */
class ATFavoriteServiceActivity$1 extends BroadcastReceiver
{
	final ATFavoriteServiceActivity activity;
	
	ATFavoriteServiceActivity$1(ATFavoriteServiceActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.fetchServiceList();
	}
}
