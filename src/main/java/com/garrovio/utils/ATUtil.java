package com.garrovio.utils;

import android.content.Context;

/**
 * The library ships its resources inside the program that uses it, so it finds them by name.
 */
public class ATUtil
{
	//
	//	Id of the program's resource of that type and name, 0 when there is none
	//
	public static int getResourseIdByName(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
