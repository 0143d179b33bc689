/*
 * A Button that paints a rounded rectangle behind its text and then lets Button draw over it. The
 * rectangle is light green when the button is chosen and the default dropdown color when it is
 * not.
 */
package com.quareza.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;

import com.quareza.R;

/**
 * extends Button so it can have a selected style
 * 
 */
public class ChosenButton extends Button {

	private boolean chosen = false;
	private View.OnClickListener clickListener;

	public ChosenButton(Context context, View.OnClickListener listener) {
		super(context);
		clickListener = listener;
	}

	public boolean toggleChosen() {
		// Flips the state and requests a redraw so the new color shows, then returns the new
		// state.
		chosen = !chosen;
		this.invalidate();
		return chosen;
	}

	public boolean isChosen() {
		return chosen;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(chosen ? getResources().getColor(R.color.light_green) : getResources().getColor(
				R.color.default_drop_down_background));
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		float radius = getResources().getDimension(R.dimen.default_large_radius);
		canvas.drawRoundRect(r, radius, radius, p);
		super.onDraw(canvas);
	}

	/**
	 * Sets the state without requesting a redraw, so the color changes on the next draw.
	 */
	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}

}
