package com.garrovio.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrovio.core.Config;
import com.garrovio.utils.ATUtil;

/**
 * ATActionBar provides the user with easy navigation of the service.
 * 
 */
public class ATActionBar extends RelativeLayout implements View.OnClickListener
{
	/** For logging purpose */
	private static final String TAG = "ActionBar";
	
	/** Layout of leftItem */
	private LinearLayout leftSideLayout = null;
	/** Layout of rightItem */
	private LinearLayout rightSideLayout = null;
	/** Parent context can be the context of Activity or View */
	private Context mParentContext = null;
	/** Listener for handling the button click event inside the action bar */
	private ATActionBarListener mListener = null;

	/**
	 * Default constructor
	 * 
	 * @param context
	 *            Context of parent calling this action bar
	 * @param attrs
	 */
	public ATActionBar(Context context, AttributeSet attrs)
	{
		// setupActionItems must run before any method that uses leftSideLayout or rightSideLayout,
		// since both stay null until it runs.
		super(context, attrs);
		mParentContext = context;

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly here, which
		// lets findViewById find leftItem, rightItem and textLabel on this bar.
		layoutInflater.inflate(ATUtil.getResourseIdByName(getContext(), "layout", "atactionbar"), this);

		// set the background color for actionbar
		setBackgroundResource(ATUtil.getResourseIdByName(getContext(), "color", "actionbar_background_color"));
	}

	/**
	 * Get the action button to be added to the actionbar
	 * 
	 * @param context
	 *            Context of the parent that is calling the method
	 * @param imageId
	 *            Drawable id of the image to be added to ImageButton
	 * @param buttonId
	 *            Id of the Button
	 * @return the created button
	 */
	private ImageButton getButton(Context context, int imageId, int buttonId)
	{
		ImageButton button = new ImageButton(context);
		button.setOnClickListener(this);
		button.setPadding(0, 0, 0, 0);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setImageResource(imageId);
		button.setId(buttonId);

		return button;
	}

	/**
	 * Set the title for the Favorite view and, if favorite services may be
	 * added or removed, show the edit button on the right side
	 */
	private void setFavoriteView()
	{
		// Only called from setupActionItems, before mParentContext is cleared. Called later, the
		// context would be null.
		setActionBarTitle(ATUtil.getResourseIdByName(mParentContext, "string", "fav_activity_title"));
		// The right side is always cleared. It gets the edit button (id 1) only when the config
		// allows adding or removing favourites, and stays empty otherwise.
		rightSideLayout.removeAllViews();
		if (Config.configObject().getAddRemoveFavServices())
		{
			rightSideLayout.addView(getButton(mParentContext, ATUtil.getResourseIdByName(mParentContext,
					"drawable", "ateditbtnstate"), 1));
		}
	}

	/**
	 * Handle the click events on the items from the action bar
	 * 
	 * @param view
	 *            The view clicked
	 */
	@Override
	public void onClick(View view)
	{
		Log.i(TAG, "Clicked action button");

		// With no listener set, a click is only logged and otherwise ignored.
		if (mListener != null)
		{
			// Delegate click event handling to @mListener
			mListener.actionItemClicked(this, view.getId());
		}
	}

	/**
	 * Set the listener for the action items in the action bar. On click of the
	 * items the method actionItemClicked is called in
	 * {@link ATActionBarListener}
	 * 
	 * @param listener
	 *            ATActionBarListener
	 */
	public void setActionBarOnClickListener(ATActionBarListener listener)
	{
		mListener = listener;
	}

	/**
	 * Set the title in the action bar
	 * 
	 * @param labelId
	 *            Resource id of the string to be set as title
	 */
	public void setActionBarTitle(int labelId)
	{
		TextView titleLabel = (TextView) findViewById(ATUtil.getResourseIdByName(getContext(), "id", "textLabel"));
		titleLabel.setText(labelId);
	}

	/**
	 * Set the title in the action bar
	 * 
	 * @param label
	 *            String to be set as the title
	 */
	public void setActionBarTitle(String label)
	{
		TextView titleLabel = (TextView) findViewById(ATUtil.getResourseIdByName(getContext(), "id", "textLabel"));
		titleLabel.setText(label);
	}

	/**
	 * Get the logout button and add it on rightSideLayout. Whenever this button
	 * is clicked actionItemClicked from {@link ATActionBarListener} is called
	 * with the id of the logout button
	 * 
	 * @param context
	 */
	public void setLogoutBtn(Context context)
	{
		rightSideLayout.removeAllViews();
		rightSideLayout.addView(getButton(
				context, ATUtil.getResourseIdByName(context, "drawable", "atlogoutbtnstate"), 1));
	}

	/**
	 * Add the progress bar at the right side of action bar
	 */
	public void setProgressBar(Context context, ProgressBar progressBar)
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// add some extra margin
		param.leftMargin = 5;
		// Appended without clearing, so the bar sits after any button already on the right side.
		// The 5 px margin separates the two.
		rightSideLayout.addView(progressBar, param);
	}

	/**
	 * Get the web share button and add it on rightSideLayout. Whenever this
	 * button is clicked actionItemClicked from {@link ATActionBarListener} is
	 * called with the id of the web share button
	 * 
	 * @param context
	 */
	public void setWebShareBtn(Context context)
	{
		rightSideLayout.removeAllViews();
		rightSideLayout.addView(getButton(
				context, ATUtil.getResourseIdByName(context, "drawable", "atbrowserbtnstate"), 1));
	}

	/**
	 * Build the layout either for the Favorite view or for the All Services
	 * view according to @mode and append the actionbar item to it. Set
	 * OnClickListener on the action button
	 * 
	 * @param mode
	 *            Mode indicates which view the action bar is shown in
	 */
	public void setupActionItems(int mode)
	{
		/** Get the reference to Linearlayout left item */
		leftSideLayout = (LinearLayout) findViewById(ATUtil.getResourseIdByName(mParentContext, "id", "leftItem"));
		/** add the ImageButton as actionbar item on left side */
		leftSideLayout.addView(getButton(
				mParentContext, ATUtil.getResourseIdByName(mParentContext, "drawable", "atdismissbtnstate"), 0));

		/** Get the reference to Linearlayout right item */
		rightSideLayout = (LinearLayout) findViewById(ATUtil.getResourseIdByName(mParentContext, "id", "rightItem"));
		// The title label is also wired to this bar's onClick, so the listener receives its
		// resource id as well as button ids 0 and 1.
		TextView titleLabel = (TextView) findViewById(ATUtil.getResourseIdByName(mParentContext, "id", "textLabel"));

		// Mode 0 shows the favourites view and mode 1 the all-services title. Any other value
		// keeps the title from the layout.
		switch (mode)
		{
			case 0:
				setFavoriteView();
				break;

			case 1:
				titleLabel.setText(ATUtil.getResourseIdByName(mParentContext, "string", "allservice_activity_title"));
				break;
		}

		titleLabel.setOnClickListener(this);
		titleLabel.setTypeface(Typeface.create(Config.configObject().getActionBarFont(), Typeface.BOLD));
		titleLabel.setTextColor(getResources().getColor(ATUtil.getResourseIdByName(mParentContext,
				"color", "actionbar_title_color")));
		// Cleared at the end of setup. Later calls pass their own context instead, and
		// setFavoriteView must not run after this point.
		mParentContext = null;
	}

	/**
	 * Show the edit view of the action bar: the more button on the right side
	 * and the back button on the left side
	 */
	public void showEditView(Context context)
	{
		// Both sides are replaced, not appended. The listener can tell the sides apart only by id:
		// 0 for the left button and 1 for the right one.
		rightSideLayout.removeAllViews();
		rightSideLayout
				.addView(getButton(context, ATUtil.getResourseIdByName(context, "drawable", "atmorebtnstate"), 1));
		leftSideLayout.removeAllViews();
		leftSideLayout.addView(getButton(context,
				ATUtil.getResourseIdByName(context, "drawable", "atbackbtnstate"), 0));
	}

	/**
	 * Show the share view of the action bar: the edit button on the right side
	 * and the dismiss button on the left side
	 */
	public void showShareView(Context context)
	{
		rightSideLayout.removeAllViews();
		rightSideLayout
				.addView(getButton(context, ATUtil.getResourseIdByName(context, "drawable", "ateditbtnstate"), 1));
		leftSideLayout.removeAllViews();
		leftSideLayout.addView(getButton(
				context, ATUtil.getResourseIdByName(context, "drawable", "atdismissbtnstate"), 0));
	}
}
