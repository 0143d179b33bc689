package com.garrovio.ui.activities;

import android.widget.ImageView;
import android.widget.TextView;

//
//	Cache the row's widgets
//
class ATBaseServiceListActivity$ServiceListAdapter$ViewHolder 
{
	/**
	 * Caches a row's text and icon views. It is stored as the row's tag so recycled rows skip the
	 * view lookups.
	 */
	TextView text;
	ImageView icon;
}
