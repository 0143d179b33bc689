/*
 * Draws one dropdown entry: the item's icon, when its resource id is positive, centered near the
 * top, and its text centered in gray 15 pixels above the bottom.
 */
package com.quareza.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

@SuppressLint("ViewConstructor")
class ItemView extends View {
	final LocationDropdown owner;
	private DropdownItem item;
	private Drawable icon;
	public ItemView(LocationDropdown owner, Context context, DropdownItem item) {
		super(context);
		this.owner = owner;
		this.item = item;
		// Padding entries use -1, so they get no icon and drawIcon skips them.
		if (item.getIcon() > 0) {			
			this.icon = context.getResources().getDrawable(item.getIcon());
		}
	}
	
	public void drawIcon(Canvas canvas) {
		if (icon != null) {
		    // The icon side is the measured height times iconScale, placed 10 pixels from the top;
		    // a 40-pixel-tall, 120-wide view gives a 20-pixel icon at x 50 to 70.
		    int icoSize = (int) ((double) getMeasuredHeight() *  LocationDropdown.iconScale);
		    int x = (getMeasuredWidth() - icoSize) / 2;
		    icon.setBounds(x, 10, x + icoSize, 10 + icoSize);
		    icon.draw(canvas);
		}
	}
	
	/**
	 * True when the view's left edge on screen lies in [width, 2*width), the second width-sized
	 * slot from the screen's left; with width 120, x 120 through 239 counts as in range.
	 */
	public boolean isInRange() {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		if (location[0] >= this.getWidth() && location[0] < this.getWidth() * 2) {
			return true;
		}
		return false;
	}
	
	public DropdownItem getItem() {
		return item;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawIcon(canvas);
		
		Paint paint = new Paint();
		int rgb = Color.rgb(172, 172, 172);
		paint.setColor(rgb);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(item.getText(), getMeasuredWidth() / 2, getMeasuredHeight() - 15, paint);
	}
}
