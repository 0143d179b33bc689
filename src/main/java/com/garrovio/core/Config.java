package com.garrovio.core;

/**
 * Settings of the share menu, one object for the whole process. A program using the library
 * changes them before it opens the menu.
 */
public class Config
{
	private static Config sConfig;

	private final String mFont = "sans-serif";
	private final boolean mShowMoreServices = true;
	private boolean mAddRemoveFavServices = true;
	private final String mTwitterCallbackUrl = "https://localhost/garrovio/oauth-callback";

	public static synchronized Config configObject()
	{
		if (sConfig == null)
		{
			sConfig = new Config();
		}

		return sConfig;
	}

	public String getListViewFont()
	{
		return mFont;
	}

	public String getInfoViewFont()
	{
		return mFont;
	}

	public String getActionBarFont()
	{
		return mFont;
	}

	//
	//	Whether the favourites list ends with a "More" row that opens all services
	//
	public boolean shouldShowMoreServices()
	{
		return mShowMoreServices;
	}

	//
	//	Whether the favourites screen offers the edit button
	//
	public boolean getAddRemoveFavServices()
	{
		return mAddRemoveFavServices;
	}

	public void setAddRemoveFavServices(boolean allow)
	{
		mAddRemoveFavServices = allow;
	}

	//
	//	The URL Twitter sends the user back to once access is granted
	//
	public String getTwitterCallbackUrl()
	{
		return mTwitterCallbackUrl;
	}
}
