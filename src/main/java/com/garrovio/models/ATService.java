package com.garrovio.models;

import android.graphics.Bitmap;

/**
 * A service an item can be shared to.
 */
public class ATService
{
	private String mName;
	private String mCode;
	private String mAuthUrl;
	private Bitmap mImage;

	//
	//	authUrl: the page where the user grants access (OAuth services), null otherwise
	//
	public ATService(String name, String code, String authUrl, Bitmap image)
	{
		mName = name;
		mCode = code;
		mAuthUrl = authUrl;
		mImage = image;
	}

	public String getName()
	{
		return mName;
	}

	public String getCode()
	{
		return mCode;
	}

	public String getAuthUrl()
	{
		return mAuthUrl;
	}

	public Bitmap getImage()
	{
		return mImage;
	}
}
