package com.garrovio.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.core.Config;
import com.garrovio.models.ATService;
import com.garrovio.models.ATShareItem;
import com.garrovio.remote.ATRemoteServices;
import com.garrovio.ui.views.ATActionBar;
import com.garrovio.ui.views.ATActionBarListener;
import com.garrovio.ui.views.ATOAuthDialog;
import com.garrovio.ui.views.ATOAuthDialogListener;
import com.garrovio.ui.views.ATPlainAuthDialog;
import com.garrovio.utils.ATUtil;

//
//	Screen 2: shows the item and shares it to the service chosen in the group
//
public class ATShareActivity extends Activity implements ATActionBarListener, ATOAuthDialogListener
{
	private ATService mService;
	private ATShareItem mItem;

	// The sign-in dialog while it is open
	private Dialog mAuthDialog;

	private int id(String name)
	{
		return ATUtil.getResourseIdByName(this, "id", name);
	}

	private void toast(String name, Object... args)
	{
		Toast.makeText(this, getString(ATUtil.getResourseIdByName(this, "string", name), args), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ATActivityGroup group = (ATActivityGroup) getParent();
		mService = group.getService();
		mItem = group.getItem();

		setContentView(ATUtil.getResourseIdByName(this, "layout", "atshareactivity"));

		ATActionBar actionBar = (ATActionBar) findViewById(id("actionbar"));
		actionBar.setupActionItems(2);
		actionBar.setActionBarTitle(mService.getName());
		actionBar.setActionBarOnClickListener(this);

		((TextView) findViewById(id("shareTitle"))).setText(mItem.getTitle());
		((TextView) findViewById(id("shareUrl"))).setText(mItem.getUrl());
		((TextView) findViewById(id("shareDescription"))).setText(mItem.getDescription());

		if (mItem.doesContainBitmapImage())
		{
			ImageView image = (ImageView) findViewById(id("shareImage"));
			image.setImageBitmap(mItem.getImage());
			image.setVisibility(View.VISIBLE);
		}

		findViewById(id("shareButton")).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				signIn();
			}
		});
	}

	//
	//	Sign in to the service; sharing follows in onAuthViewComplete
	//
	private void signIn()
	{
		// The OAuth dialog completes only for Twitter; the other services take a user name and password
		if (mService.getCode().equals("twitter"))
		{
			String token = ATRemoteServices.requestToken(mService.getCode(), Config.configObject().getTwitterCallbackUrl());
			mAuthDialog = new ATOAuthDialog(getParent(), mService.getAuthUrl() + "?oauth_token=" + token, mService, this);
		}
		else
		{
			mAuthDialog = new ATPlainAuthDialog(getParent(), mService, this);
		}

		mAuthDialog.show();
	}

	@Override
	public void onAuthViewCancel()
	{
		mAuthDialog.dismiss();
	}

	@Override
	public void onAuthViewComplete(Bundle values)
	{
		String session = ATRemoteServices.signIn(mService.getCode(), values);

		// A refused plain login leaves its dialog open for another try
		if (session == null)
		{
			toast("login_failed", mService.getName());
			return;
		}

		mAuthDialog.dismiss();

		if (ATRemoteServices.share(session, mItem))
		{
			toast("share_done", mService.getName());
			((ATActivityGroup) getParent()).exit();
		}
		else
		{
			toast("share_failed", mService.getName());
		}
	}

	@Override
	public void onBackPressed()
	{
		((ATActivityGroup) getParent()).back();
	}

	//
	//	The dismiss button closes the menu; the title goes back to the list
	//
	@Override
	public void actionItemClicked(ATActionBar bar, int index)
	{
		ATActivityGroup group = (ATActivityGroup) getParent();

		if (index == 0)
		{
			group.exit();
		}
		else
		{
			group.back();
		}
	}
}
