/*
 * An image button that opens the share menu for the ATShareItem it holds when tapped. Every
 * constructor passes through the three-argument one, so initialize() always sets the button image
 * and the click listener. The title and url constructors then build and store an item. With no
 * item, a click only logs a warning.
 */
package com.garrovio.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.garrovio.core.AddThis;
import com.garrovio.models.ATShareItem;
import com.garrovio.utils.ATUtil;

public class ATButton extends ImageButton {

	private static final String TAG = "ATButton";
	
	/**
	 * The item handed to AddThis.presentAddThisMenu on click. It stays null until a constructor or
	 * setItem supplies one.
	 */
	ATShareItem mItem;
	
	public ATButton(Context context) {
		this(context, null);
	}
	
	public ATButton(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public ATButton(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		
		initialize();
	}
	
	public ATButton(Context context, String title, String url, Bitmap image) {
		this(context);
		setItem(new ATShareItem(title, url, image));
	}
	
	public ATButton(Context context, String title, String url, String text) {
		this(context);
		setItem(new ATShareItem(title, url, text));
	}

	private void initialize () {
		setImageResource(ATUtil.getResourseIdByName(getContext(), "drawable", "addthisbutton"));
		setOnClickListener(buttonClickListener);
	}
	

	public ATShareItem getItem() {
		return mItem;
	}
	
	public void setItem(ATShareItem item) {
		mItem = item;
	}
	
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mItem != null) {
				AddThis.presentAddThisMenu(getContext(), mItem);
			} else {
				Log.w(TAG,"No share item present");
			}
		}
	};
}
