/*
 * Draws the selection box over the dropdown as a vertical light-gray gradient rectangle. While not
 * dimmed, it adds a pointer below the box plus the item's overlay icon and green text. While
 * dimmed, only the rectangle is drawn, at alpha 100. LocationDropdown sets the item and the flag
 * and triggers redraws.
 */
package com.quareza.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

@SuppressLint("ViewConstructor")
class OverlayView extends View {
	private DropdownItem item;
	final LocationDropdown owner;
	boolean dimmed = false;
	
	public OverlayView(LocationDropdown owner, Context context) {
		super(context);
		this.owner = owner;
	}
	public void setItem(DropdownItem item) {
		this.item = item;
	}
	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}
	public boolean isDimmed() {
		return dimmed;
	}
	@SuppressLint("FloatMath")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint p = new Paint();
    	p.setStyle(Paint.Style.FILL);

    	if (dimmed) {    		
    		p.setAlpha(100);
    	} else {
    		p.setAlpha(255);
    	}
    	int gradStart = Color.rgb(242, 242, 242);
    	int gradEnd = Color.rgb(230, 230, 230);
    	
		int[] colors = {gradStart, gradEnd};
		int height = getHeight();
		// The gradient spans the view's height from top to bottom; CLAMP keeps the end color for
		// the pointer drawn below it.
		Shader shader = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
    	p.setShader(shader);
    	    	
    	Path listBg = new Path();
    	int margin = 0;
    	int startX = 0 + margin;
    	int endX = startX + getWidth();
    	int upperY = 0 + margin;
    	int lowerY = upperY + getHeight();
    	
		Log.i("APPLOIDEBUG", "draw overlay : startx: " + startX + ", endx: " + endX + ", left: " + getLeft());

    	listBg.moveTo(startX, upperY);
    	listBg.lineTo(endX, upperY);
    	listBg.lineTo(endX, lowerY);
		// pointer below the overlay while not dimmed
		if (dimmed == false) {
	    	// The pointer has a 40-pixel base centered on the bottom edge and a tip 18 pixels
	    	// below; a 120-wide view gives a base from x 80 to 40 with the tip at x 60.
	    	listBg.lineTo((endX - startX + 40) / 2 + startX, lowerY);
	    	listBg.lineTo((endX - startX) / 2 + startX, lowerY + 18);
	    	listBg.lineTo((endX - startX - 40) / 2 + startX, lowerY);
		}
		listBg.lineTo(startX, lowerY);
    	listBg.lineTo(startX, upperY);
    	listBg.close();
    	

    	// The clip is widened by 15 pixels sideways and 43 vertically and replaces the current
    	// clip, so the pointer outside the view's bounds is drawn rather than cut off.
    	Rect clip = canvas.getClipBounds();
    	clip.inset(-15, -18 - 25);
    	canvas.clipRect(clip, android.graphics.Region.Op.REPLACE);
    	canvas.drawPath(listBg, p);

		// Padding entries carry an overlay id of -1, so they draw no icon or text.
		if (dimmed == false && item != null && item.getOverlayIcon() >= 0) {
			Drawable icon = getContext().getResources().getDrawable(item.getOverlayIcon());
		    // Icon size and placement match ItemView, so the selected entry's icon lines up with
		    // the one scrolling beneath it.
		    int icoSize = (int) ((double) getMeasuredHeight() *  LocationDropdown.iconScale);
		    int x = (getMeasuredWidth() - icoSize) / 2;
		    icon.setBounds(x, 10, x + icoSize, 10 + icoSize);
		    icon.draw(canvas);			

			Paint paint = new Paint();
			int rgb = Color.rgb(73, 158, 31);
			paint.setColor(rgb);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(24);
			paint.setStyle(Paint.Style.FILL);
			p.setAlpha(255);
			canvas.drawText(item.getText(), getMeasuredWidth() / 2, getMeasuredHeight() - 15, paint);
		}
	}
}
