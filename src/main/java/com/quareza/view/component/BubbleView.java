/*
 * Draws a filled shape in bubbleColor with a straight right edge and rounded top-left and
 * bottom-left corners, then a search icon centered horizontally on it. The shape and the icon are
 * sized from the view's current width and height on each draw.
 */
package com.quareza.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.quareza.R;
import com.solvanex.component.api.AuthHelper;

@SuppressLint("ViewConstructor")
class BubbleView extends View {
	final LocationEditText owner;
	private Drawable icon;
	
	public BubbleView(LocationEditText owner, Context context) {
		super(context);
		this.owner = owner;
		this.icon = context.getResources().getDrawable(R.drawable.abc_ic_search);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int radius = AuthHelper.dpToPx(getResources(), 10);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		int color = getResources().getColor(R.color.bubbleColor);
		p.setColor(color);

		Path bubble = new Path();
		
		bubble.moveTo(radius, 0);
		bubble.lineTo(getWidth(), 0);
		bubble.lineTo(getWidth(), getHeight());
		bubble.lineTo(radius, getHeight());
		// The path runs clockwise from (radius, 0): along the top, down the right side, and back
		// along the bottom to x = radius. The bottom-left arc turns from 90 to 180 degrees, the
		// path climbs the left edge, and the top-left arc closes back at the start.
		bubble.arcTo(new RectF(0, getHeight() - radius * 2, radius * 2, getHeight()), 90, 90);
		bubble.lineTo(0, radius);
		bubble.arcTo(new RectF(0, 0, radius * 2, radius * 2), 180, 90);
		
		canvas.drawPath(bubble, p);

		// The icon is a square whose side is half the width, centered horizontally, with its top
		// at a quarter of the height; an 80x60 view gives bounds (20, 15, 60, 55).
		int iWidth = (int) ((float) getWidth() * 0.5);
		int xmargin = (getWidth() - iWidth) / 2;
		int ymargin = (int) ((float) getHeight() * 0.25);
		icon.setBounds(xmargin, ymargin, xmargin + iWidth, ymargin + iWidth);
		icon.draw(canvas);
	}
}
