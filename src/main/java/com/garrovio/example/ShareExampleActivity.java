package com.garrovio.example;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.garrovio.models.ATShareItem;
import com.garrovio.ui.views.ATButton;
import com.quareza.R;

/**
 * A program's side of the share menu: each share button carries the item it shares, and a tap
 * opens the menu for it.
 */
public class ShareExampleActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_example);

		((ATButton) findViewById(R.id.share_link_button)).setItem(new ATShareItem("Quareza jobs",
				"https://www.quareza.example/jobs", "Find jobs near you and apply from your phone."));
		((ATButton) findViewById(R.id.share_picture_button)).setItem(new ATShareItem("On the road",
				"https://www.quareza.example/about", BitmapFactory.decodeResource(getResources(), R.drawable.icon_car)));
	}
}
