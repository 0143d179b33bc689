package com.garrovio.core;

import android.content.Context;
import android.content.Intent;

import com.garrovio.ui.activities.ATActivityGroup;
import com.garrovio.ui.activities.ATAllServiceActivity;
import com.garrovio.ui.activities.ATFavoriteServiceActivity;
import com.garrovio.ui.activities.ATShareActivity;

/**
 * Knows the share menu's screens and the group showing them.
 */
public class ATController
{
	private static ATActivityGroup sParent;

	public static void assignParent(ATActivityGroup parent)
	{
		sParent = parent;
	}

	public static void removeParent()
	{
		sParent = null;
	}

	//
	//	The group showing the share menu, or null when none is open
	//
	public static ATActivityGroup getParent()
	{
		return sParent;
	}

	//
	//	Screens by index: 0 favourites, 1 all services, 2 sharing with the chosen service
	//
	public static Intent intentForView(Context context, int index)
	{
		switch (index)
		{
			case 0:
				return new Intent(context, ATFavoriteServiceActivity.class);
			case 1:
				return new Intent(context, ATAllServiceActivity.class);
			case 2:
				return new Intent(context, ATShareActivity.class);
			default:
				throw new IllegalArgumentException("No share menu screen " + index);
		}
	}
}
