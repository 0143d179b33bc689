package com.quareza.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quareza.R;

/**
 * Gives the text of a question page the answer builders' font colour and size.
 */
public class ViewStyler {

	/**
	 * Styles every TextView and EditText inside group, at any depth; buttons keep their own style.
	 * A null group does nothing.
	 */
	public static void applyStyle(ViewGroup group) {
		if (group == null) {
			return;
		}
		Resources resources = group.getResources();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				applyStyle((ViewGroup) child);
			} else if (child instanceof TextView && !(child instanceof Button)) {
				TextView text = (TextView) child;
				text.setTextColor(resources.getColor(R.color.font_color));
				text.setTextSize(resources.getDimension(R.dimen.text_medium));
			}
		}
	}
}
