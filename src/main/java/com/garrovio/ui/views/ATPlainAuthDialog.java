/*
 * A dialog that collects a user name and password for an ATService and passes them to an
 * ATOAuthDialogListener. onCreate makes a vertical white root layout, and setupViews fills it with
 * a black title bar showing the service name and a scrollable form with two fields and Login and
 * Cancel buttons. The root is then added at the display's width and height. Login sends a bundle
 * with both strings to onAuthViewComplete only when both fields are non-empty. Cancel and the back
 * key call onAuthViewCancel.
 */
package com.garrovio.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrovio.models.ATService;
import com.garrovio.utils.ATUtil;

public class ATPlainAuthDialog extends Dialog 
{
	static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
	static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
	
	/** For logging purpose */
	private static final String TAG = "Plain dialog";
	
	private LinearLayout mLinearLayout;
	private ATService mService;
	ATOAuthDialogListener mListener;
	
	/**
	 * Created in setupViews and read by the login listener. The listener can fire only after the
	 * buttons exist, by which time both fields are set.
	 */
	EditText mUserName = null;
	EditText mPassword = null;
	
	private View.OnClickListener loginButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// Both fields must hold text. With user "bob" and an empty password, nothing is sent,
			// no message is shown and the form stays as it is.
			if ((mUserName.getText() != null) && (mUserName.getText().length() != 0)
					&& (mPassword.getText() != null) && (mPassword.getText().length() != 0)) {
				Bundle bundle = new Bundle();
				// The values are stored under the keys plainUserName and plainPassword, and
				// whatever reads the bundle has to use the same keys.
				bundle.putString("plainUserName", mUserName.getText().toString());
				bundle.putString("plainPassword", mPassword.getText().toString());
				
				if (mListener != null) {
					mListener.onAuthViewComplete(bundle);	
				}
			}
		}
	};
	
	private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// Only reports the cancel to the listener. This handler does not dismiss the dialog
			// itself.
			mListener.onAuthViewCancel();
		}
	};

	/**
	 * Uses the default dialog theme rather than a translucent one. srv must be non-null, because
	 * setupViews reads its name for the title bar.
	 */
	public ATPlainAuthDialog(Context context, ATService srv, ATOAuthDialogListener listener) 
	{
		super(context);
		
		mService  = srv;
		mListener = listener;
	}
	
	/**
	 * requestWindowFeature comes first because it must precede adding any content. onCreate calls
	 * this method before addContentView for the same reason.
	 */
	private void setupViews () 
	{
		// remove any activity title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Context context = getContext();
		// add a title bar
		TextView titleView = new TextView(context);
		titleView.setBackgroundColor(Color.BLACK);
		titleView.setText(mService.getName());
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(5, 2, 0, 2);
		mLinearLayout.addView(titleView);
		
		LinearLayout formLinear = new LinearLayout(context);
		formLinear.setOrientation(LinearLayout.VERTICAL);
		formLinear.setBackgroundColor(Color.WHITE);
		
		// add username
		TextView userName = new TextView(context);
		userName.setText(ATUtil.getResourseIdByName(context, "string", "username"));
		userName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		userName.setPadding(3, 10, 0, 3);
		formLinear.addView(userName);

		
		mUserName = new EditText(context);
		mUserName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		formLinear.addView(mUserName);
		
		// add password
		TextView password = new TextView(context);
		password.setText(ATUtil.getResourseIdByName(context, "string", "password"));
		password.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		password.setPadding(3, 10, 0, 3);
		formLinear.addView(password);
		
		mPassword = new EditText(context);
		// The password input type and the transformation method together mask each typed character
		// and ask the keyboard not to offer suggestions.
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mPassword.setTransformationMethod(new PasswordTransformationMethod());
		mPassword.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		formLinear.addView(mPassword);
		
		LinearLayout actionButtons = new LinearLayout(context);
		actionButtons.setOrientation(LinearLayout.HORIZONTAL);
		actionButtons.setBackgroundColor(Color.WHITE);
		actionButtons.setPadding(0, 20, 0, 5);
		// A weight sum of 2, with weight 1 on each button, splits the row evenly between Login and
		// Cancel.
		actionButtons.setWeightSum(2);
		
		formLinear.addView(actionButtons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// This one LayoutParams instance is shared by both buttons, so the weight set next applies
		// to each of them.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// add login button
		Button loginButton = new Button(context);
		lp.weight = 1;
		loginButton.setLayoutParams(lp);
		loginButton.setText(ATUtil.getResourseIdByName(context, "string", "login"));
		loginButton.setOnClickListener(loginButtonListener);
		actionButtons.addView(loginButton);
		
		// add cancel button
		Button cancelButton = new Button(context);
		cancelButton.setLayoutParams(lp);
		cancelButton.setText(ATUtil.getResourseIdByName(context, "string", "cancel"));
		cancelButton.setOnClickListener(cancelButtonListener);
		actionButtons.addView(cancelButton);
		
		// The ScrollView keeps the buttons reachable when the keyboard or a short screen leaves
		// too little height for the whole form.
		ScrollView sv = new ScrollView(context);
		sv.addView(formLinear);
		
		mLinearLayout.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));		
	}
	
	public void onBackPressed() 
	{
		mListener.onAuthViewCancel();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.i(TAG,"On create method of plain auth") ;
		
		// root layout holding the title bar and the login form
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.WHITE);
        mLinearLayout.setPadding(15, 0, 40, 0);        
        
		setupViews ();

		WindowManager wm = getWindow().getWindowManager();
		Display d = wm.getDefaultDisplay();
		// Sizing the root to the display's width and height in pixels makes the form fill the
		// screen instead of wrapping its content.
		addContentView(mLinearLayout,
				new LinearLayout.LayoutParams(d.getWidth(), d.getHeight()));	
	}
}
