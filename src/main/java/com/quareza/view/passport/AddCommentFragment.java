package com.quareza.view.passport;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.quareza.R;
import com.quareza.model.Picture;
import com.quareza.analytics.ScreenTracker;
import com.quareza.util.ViewTracker;

/**
 * The one-argument constructor sets picture and keeps it in the arguments, where a fragment the
 * framework recreates through the empty constructor finds it again. The listeners are only set by
 * the activity that creates the fragment, so a recreated one has none.
 */
@SuppressLint("ValidFragment")
public class AddCommentFragment extends Fragment {
	
	ImageView backButton;
	ImageView saveButton;
	EditText notesEditText;
	
	private OnClickListener backClickListener;
	Picture picture;
	
	// This callback is used when the notes are saved so PictureWall can be updated
	NotesListener notesListener;
	
	// This callback is used when we close
	private CloseListener closeListener;

	public AddCommentFragment() {
		// Default constructor used by the framework
	}
	
	public AddCommentFragment(Picture picture) {
		// Pass in the Picture object to be potentially modified
		this.picture = picture;
		Bundle arguments = new Bundle();
		arguments.putParcelable("PICTURE_PARCEL", picture);
		setArguments(arguments);
	}
	
	public void setBackClickListener(OnClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}
	
	public void setNotesListener(NotesListener notesListener) {
		this.notesListener= notesListener;
	}
	
	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("AddCommentFragment", "OnConfigurationChanged");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the container's layout params are not applied to the inflated view.
		View v = inflater.inflate(R.layout.fragment_comment_view, null);
		
		backButton = (ImageView)v.findViewById(R.id.back_button);
		saveButton = (ImageView)v.findViewById(R.id.save_button);
		notesEditText = (EditText)v.findViewById(R.id.add_comment_text);
		
		notesEditText.setFocusable(true);
		
		// Opens with the picture's current notes so they can be edited rather than retyped.
		picture = getArguments().getParcelable("PICTURE_PARCEL");
		notesEditText.setText(picture.getNotes());
		
		
		// Set the onclick listener for the back button in action bar
		backButton.setOnClickListener(backClickListener);
		
		// Set the onclick listener for the save button in action bar
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Get the text contained within the Edit text
				String text = notesEditText.getText().toString();
				
				// Set the text in the picture object so show notes callback can actually update the text dynamically
				picture.setNotes(text);
			
				// invoke the notes changed listener so the comment button is updated on PictureWallFragment
				if(notesListener != null)
					notesListener.onNotesChanged(picture);
			}
			
		});
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Logging
		Log.i("AddCommentFragment", "onResume - HideSoftKeyboard");
		// The keyboard is hidden on every resume, not only on the first show.
		ViewTracker.hideSoftKeyboard(getView());
		ScreenTracker.trackScreen("Add Comment");
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Inform close listener that we are closing
		if(closeListener != null)
			closeListener.onClosed();
	}
}
