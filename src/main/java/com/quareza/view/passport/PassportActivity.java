package com.quareza.view.passport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quareza.MainActivity;
import com.quareza.R;
import com.quareza.model.Picture;
import com.quareza.model.User;
import com.quareza.store.EducationExperienceStore;
import com.quareza.store.JobExperienceStore;
import com.quareza.store.PictureStore;
import com.solvanex.component.api.AuthHelper;
import com.solvanex.component.api.ProgressDialogs;
import com.solvanex.component.api.callback.VoidCallback;
import com.solvanex.component.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Passport editor that steps through basic info, education, work experience and the picture wall
 * in R.id.fragment. The file list and comment screens go into R.id.main_fragment, and R.id.layout
 * is hidden while they show.
 */
public class PassportActivity extends FragmentActivity {
	
	ListView listView;
	FragmentManager fragmentManager;
	private BasicInfoFragment basicInfoFragment;
	private EducationInfoFragment educationFragment;
	private WorkExperienceFragment jobFragment;
	private PictureWallFragment pictureWallFragment;
	
	// Frag to display file list
	private PassportFragment fileListFragment;
	
	// Frag to view and materials and display comment
	private AddCommentFragment commentFragment;

	/**
	 * Listener passed into {@link PictureWallFragment}
	 */
	private ActionMarker pictureAddListener = new ActionMarker() {
		
	};
	
	/**
	 * Listener passed into {@link PictureWallFragment}
	 */
	private PassportMarker pictureRemoveListener = new PassportMarker() {
		
	};
	
	/**
	 * Callback used to transit to fileListFragment
	 * Root callback - passed into {@link PictureWallFragment}
	 */
	private PictureSelectListener fileListListener = new PictureSelectListener() {
		
		@Override
		public void onPictureSelected(View sender, final Picture picture) {
			Log.i("PassportActivity", "toFileList");
			
			// Make the transaction
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.main_fragment, createFileListFragment(sender, picture));
			// This dictates what will happen when the user hits the back button. Since we are creating
			// a new fragment we want it to be a backstack entry so that we can navigate back to the previous
			// fragment
			transaction.addToBackStack(null);
			transaction.commit();
			
			// mainLayout is looked up only here and in the comment listener. The link, close and
			// back handlers use it without looking it up, so they need one of these two to have
			// run first.
			mainLayout = (RelativeLayout)findViewById(R.id.layout);
			mainLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Callback used to transit to the AddCommentFragment
	 */
	private PictureListener commentListener = new PictureListener(){

		@Override
		public void onPictureSelected(Picture picture) {
			// Make the transaction
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.main_fragment, createCommentFragment(picture));
			// This dictates what will happen when the user hits the back button. Since we are creating
			// a new fragment we want it to be a backstack entry so that we can navigate back to the previous
			// fragment
			transaction.addToBackStack(null);
			transaction.commit();
			
			mainLayout = (RelativeLayout)findViewById(R.id.layout);
			mainLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Button (header) used to return to previous fragment
	 */
	private OnClickListener backListener = new OnClickListener() {
		public void onClick(View v) {
			// Go back the previous fragment
			fragmentManager.popBackStack();
	}};
	
	/**
	 * Callback when the notes for a picture is saved/edited
	 * Fired from {@link AddCommentFragment}
	 */
	private NotesListener notesSavedListener = new NotesListener() {

		@Override
		public void onNotesChanged(Picture picture) {
			// Go back to previous fragment and update the comment button on Picture Wall
			fragmentManager.popBackStack();
			
			
			// The wall's comment button is tagged with the bare UUID. Its other views use the UUID
			// plus "image", "layout", "linkimage" or "linktext".
			Button commentButton = (Button)getPictureWallFragment().getView().findViewWithTag(picture.getUuid());
			// Set the notes on Picture Wall
			if(!picture.getNotes().equals("")) {
				commentButton.setText(picture.getNotes());
			}
		}
	};
	
	/**
	 * Callback when an external link is saved
	 * Fired from {@link PassportFragment}
	 */
	private FileSelectListener linkSavedListener = new FileSelectListener() {

		@Override
		public void onFileSelected(String url, Picture picture) {
			// Shows the layout that was hidden when the file list opened.
			mainLayout.setVisibility(View.VISIBLE);
			
			fragmentManager.popBackStack();
			
			// savePassport keeps only pictures whose mime type is non-null, so setting it here
			// marks this slot to be saved. An empty url leaves the slot empty.
			if(!url.equals("")) {
				picture.setExternalLink(url);
				picture.setMimeType("image");
			}
			
			// Update view on Picture Wall
			PictureWallFragment pictureWallFrag = getPictureWallFragment();
			ImageView image = (ImageView)pictureWallFrag.getView().findViewWithTag(picture.getUuid()+ "image");
			LinearLayout layout = (LinearLayout)pictureWallFrag.getView().findViewWithTag(picture.getUuid()+ "layout");
			ImageButton delete = (ImageButton)pictureWallFrag.getView().findViewWithTag(picture.getUuid()+ "linkimage");
			TextView linkText = (TextView)pictureWallFrag.getView().findViewWithTag(picture.getUuid()+ "linktext");	
			Button comment = (Button)pictureWallFrag.getView().findViewWithTag(picture.getUuid());
			
			// With an empty url the wall views stay as they are.
			if(!url.equals("")){
				comment.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.blue_link_icon);
				delete.setVisibility(View.VISIBLE);
				linkText.setText(url);
				linkText.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				
			}
		}
	};
	
	/**
	 * Callback when the comment panel is closed
	 */
	private CloseListener commentClosedListener = new CloseListener(){

		@Override
		public void onClosed() {
			mainLayout.setVisibility(View.VISIBLE);
		}
		
	};
	
	/**
	 * Listener passed into {@link PassportFragment}
	 */
	private PassportListener fileListDismissListener = new PassportListener() {
		
	};	
	
	/**
	 * Creates a new fragment for AddCommentFragment.
	 * Accept picture object and return the refreshed fragment.
	 */
	final AddCommentFragment createCommentFragment(Picture picture) {
		commentFragment = new AddCommentFragment(picture);
		commentFragment.setBackClickListener(backListener);
		commentFragment.setCloseListener(commentClosedListener);
		commentFragment.setNotesListener(notesSavedListener);
		
		return commentFragment;
	}
	
	/**
	 * Creates and configures the PassportFragment with its listeners:
	 * 1) button click listener -- closes the "file list"
	 * 2) dismiss listener
	 * 3) file select listener -- used when a file on the file list is selected
	 * 
	 * @param sender parent button which presents the file list fragment 
	 * @param picture picture object used to save filepath/external-link 
	 * @return refreshed filelist fragment
	 */
	final PassportFragment createFileListFragment(View sender, final Picture picture) {
		Log.i("PassportActivity", "getToFileListFragment");
		Bundle bundle = new Bundle();
		bundle.putParcelable("PICTURE_PARCEL", picture);
		
		fileListFragment = new PassportFragment();
		fileListFragment.setArguments(bundle); 
		fileListFragment.setButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// pop off the back stack when the button is pressed
				fragmentManager.popBackStack();
				
				// Since we are now navigating back to the Picture Wall Fragment
				// we want to set the relative layout to be VISIBLE
				mainLayout.setVisibility(View.VISIBLE);
			}
			
		});
		fileListFragment.setPassportListener(fileListDismissListener);
		
		// Pass in file select listener
		fileListFragment.setFileSelectListener(linkSavedListener);
		
		return fileListFragment;
	}

	/**
	 * Reached only when the back stack is empty. Yes finishes without saving, and No just closes
	 * the dialog.
	 */
	private void showExitConfirmDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage(R.string.confirm_back)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				currentFragment = null;
				finish();
			}
		})
		.setNegativeButton(android.R.string.no, null).show();
	}
	
	/**
	 * Yes saves and finishes on success. No leaves everything as it is.
	 */
	final void showSaveConfirmDialog() {
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage(R.string.confirm_save)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				com.localytics.android.u.a("Passport Summary");
				savePassport();
			}
		})
		.setNegativeButton(android.R.string.no, null).show();
	}
	
	/**
	 * Each step fragment is created once and cached. It is bound to the user held at that moment,
	 * so a later reassignment of user in onResume does not reach it. The steps go basic info, then
	 * education, then jobs, then the picture wall, then the save dialog.
	 */
	private BasicInfoFragment getBasicInfoFragment() {
		if(basicInfoFragment == null) {
			Log.i("PassportActivity", "BasicInfoFragment");
			Bundle bundle = new Bundle();
			bundle.putParcelable("USER_PARCEL", user);
			
			basicInfoFragment = new BasicInfoFragment();
			basicInfoFragment.setArguments(bundle);
			basicInfoFragment.setClickListener(new OnClickListener() {
				public void onClick(View v) {
					showEducationFragment();
				}
			});
		}
		return basicInfoFragment;
	}
	
	private WorkExperienceFragment getJobFragment() {
		if(jobFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("USER_PARCEL", user);
			
			jobFragment = new WorkExperienceFragment();
			jobFragment.setArguments(bundle);
			
			jobFragment.setClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPictureWallFragment();
				}
			});
		}
		return jobFragment;
	}
	
	private EducationInfoFragment getEducationFragment() {
		if(educationFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("USER_PARCEL", user);
			
			educationFragment = new EducationInfoFragment();
			educationFragment.setArguments(bundle);
			educationFragment.setClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showJobFragment();
				}
			});
		}
		return educationFragment;
	}
	
	final PictureWallFragment getPictureWallFragment() {
		if(pictureWallFragment == null) {
			// The picture wall takes the user through its constructor rather than a "USER_PARCEL"
			// argument.
			pictureWallFragment = new PictureWallFragment(user, null, getString(R.string.title_activity_passport));
			pictureWallFragment.setActionMarkerListener(pictureAddListener);
			pictureWallFragment.setPictureListener(commentListener);
			pictureWallFragment.setPictureSelectListener(fileListListener);
			pictureWallFragment.setPassportMarkerListener(pictureRemoveListener);
			
			pictureWallFragment.setClickListener(new OnClickListener() {
				public void onClick(View v) {
					showSaveConfirmDialog();
				}
			});
		}
		return pictureWallFragment;
	}
	
	/**
	 * The basic info step is not put on the back stack, so with it showing the stack is empty and
	 * back asks before exiting.
	 */
	private void showBasicInfoFragment() {
		currentFragment = getBasicInfoFragment();
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment, currentFragment);
		transaction.commit();
	}
	
	final void showJobFragment() {
		// The outgoing step is refreshed before it is replaced. currentFragment must be non-null
		// here, which onResume ensures by showing basic info first.
		currentFragment.refresh();
		currentFragment = getJobFragment();
		
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, currentFragment);
        // Each later step is a back stack entry, so back returns to the previous step.
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	final void showEducationFragment() {
		currentFragment.refresh();
		currentFragment = getEducationFragment();
        
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, currentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	final void showPictureWallFragment() {
		currentFragment.refresh();
		currentFragment = getPictureWallFragment();
		
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, currentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	/**
	 * Copies the items of every fragment into the user, then saves the passport
	 */
	final void savePassport() {
		final ProgressDialog dialog = ProgressDialogs.showProgressDialog(this, null);
		// A step that was shown holds the whole list, so deleting every row there empties it.
		if(educationFragment != null) {
			if(user.getEducations() != null) {
				user.getEducations().clear();
			} else {
				user.setEducations(new EducationExperienceStore());
			}
			// The field is non-null here, so the getter returns the same cached fragment.
			user.getEducations().addAll(getEducationFragment().getItems());
		}
		
		if(jobFragment != null) {
			if(user.getJobs() != null) {
				user.getJobs().clear();
			} else {
				user.setJobs(new JobExperienceStore());
			}
			user.getJobs().addAll(getJobFragment().getItems());
		}
		
		// The wall is replaced even when the filtered list is empty. For example, 4 slots with 2
		// mime types set saves exactly those 2 pictures.
		if(pictureWallFragment != null) {
			List<Model> actual = new ArrayList<Model>();
		    for(Model picture : pictureWallFragment.getItems()) {
		    	if(((Picture) picture).getMimeType() != null) {
		    		actual.add(picture);
		    	}
		    }
		    if(user.getPictureWall() != null) {
				user.getPictureWall().clear();
			} else {
				user.setPictureWall(new PictureStore());
			}
			user.getPictureWall().addAll(actual);
		}
		
		user.savePassport(new VoidCallback() {
			@Override
			public void onSuccess() {
				dialog.dismiss();
				// The user is published to MainActivity before finishing, so the caller sees the
				// saved data.
				currentFragment = null;
				
				// Tell MainActivity to finish the passport
				Intent intent = new Intent();
				MainActivity.setCurrentUser(user);
				setResult(1000 , intent);
				
				finish();
				
			}
			@Override
			public void onError(int code) {
				// On failure the activity stays open with all edits kept, so saving can be tried
				// again.
				dialog.dismiss();
				new AlertDialog.Builder(PassportActivity.this)
				.setTitle(2131427601)
				.setMessage(R.string.passport_save_failed)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				}).show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// An empty stack means the basic info root is showing.
		if(fragmentManager.getBackStackEntryCount() == 0) {
			showExitConfirmDialog();
		} else {
			// We are back into the fragments
			if(mainLayout != null && mainLayout.getVisibility() == View.GONE) {
				mainLayout.setVisibility(View.VISIBLE);
			}
			
			fragmentManager.popBackStack();
		}
	}

	User user;
	BasePassportFragment currentFragment;
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passport);
		
		progressDialog = ProgressDialogs.createProgressDialog(this, null);
		progressDialog.setCancelable(false);
		
		listView = (ListView) findViewById(R.id.passport_fragment_list);
		// Handle the header back button for the main activity
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		fragmentManager = getSupportFragmentManager();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The user is read again on every resume. Fragments that already exist keep the one they
		// were built with.
		user = MainActivity.getCurrentUser();
		
		// currentFragment is null only before the first step is shown, so returning to this
		// activity does not restart the flow.
		if(currentFragment == null) {
			showBasicInfoFragment();
		}
		
		if(!AuthHelper.isLoggedIn(this)) {
			AuthHelper.requireLogin(this);
		}
	}

	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.passport, popup.getMenu());
		popup.getMenu().findItem(R.id.action_save).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showSaveConfirmDialog();
				return false;
			}
		});
		popup.show();
	}
	
	RelativeLayout mainLayout;
	
}
