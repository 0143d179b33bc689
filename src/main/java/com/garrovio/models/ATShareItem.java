package com.garrovio.models;

import android.graphics.Bitmap;

/**
 * What is shared: a link with its title, and a description or a picture.
 */
public class ATShareItem
{
	private String mUrl;
	private String mTitle;
	private String mDescription;
	private Bitmap mImage;

	public ATShareItem()
	{
	}

	public ATShareItem(String title, String url, Bitmap image)
	{
		mTitle = title;
		mUrl = url;
		mImage = image;
	}

	public ATShareItem(String title, String url, String text)
	{
		mTitle = title;
		mUrl = url;
		mDescription = text;
	}

	//
	//	Only services that take pictures are offered for an item with one
	//
	public boolean doesContainBitmapImage()
	{
		return mImage != null;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl(String url)
	{
		mUrl = url;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public void setDescription(String description)
	{
		mDescription = description;
	}

	public Bitmap getImage()
	{
		return mImage;
	}

	public void setImage(Bitmap image)
	{
		mImage = image;
	}
}
