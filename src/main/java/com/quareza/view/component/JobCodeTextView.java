package com.quareza.view.component;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.quareza.R;

/**
 * One job code row of the search screen's job code list.
 */
public class JobCodeTextView extends TextView {

	public JobCodeTextView(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setTextColor(context.getResources().getColor(R.color.text_primary));
	}
}
