/*
 * Array adapter that paints a row light gray when its text is in the highlighted list and white
 * otherwise. Every row gets an explicit color so recycled views never keep a stale highlight.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HighlightingArrayAdapter extends ArrayAdapter {
	private List<String> highlightedItems;	
	
	public HighlightingArrayAdapter(Context context, int resource, Object[] objects) {
		super(context, resource, objects);
		
		highlightedItems = new ArrayList<String>();
	}
	
	/**
	 * The list is stored as given; it must not be null because getView calls contains on it.
	 */
	public void setHighlightedItems(List<String> items) {
		highlightedItems = items;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = super.getView(position, convertView, parent);
		
		// The row layout's root must be a TextView, since the cast assumes it.
		TextView text = (TextView) item;
		if (highlightedItems.contains(text.getText())) {
			text.setBackgroundColor(Color.LTGRAY);
		} else {
			text.setBackgroundColor(Color.WHITE);
		}
		
		return item;
	}
}
