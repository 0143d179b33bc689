package com.garrovio.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garrovio.models.ATShareItem;
import com.garrovio.ui.activities.ATActivityGroup;

/**
 * Entry point of the library: opens the share menu for an item.
 */
public class AddThis
{
	//
	//	Open the share menu on its favourites screen with the item to share
	//
	public static void presentAddThisMenu(Context context, ATShareItem item)
	{
		Intent intent = new Intent(context, ATActivityGroup.class);
		intent.putExtra("shareurl", item.getUrl());
		intent.putExtra("sharetitle", item.getTitle());
		intent.putExtra("sharedesc", item.getDescription());
		intent.putExtra("shareimage", item.getImage());
		intent.putExtra("view", 0);

		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}
}
