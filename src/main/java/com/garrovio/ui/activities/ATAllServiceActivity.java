package com.garrovio.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrovio.data.ATDataFetcher;
import com.garrovio.error.ATDatabaseException;
import com.garrovio.models.ATServiceList;
import com.garrovio.ui.views.ATActionBar;
import com.garrovio.ui.views.ATActionBarListener;
import com.garrovio.utils.ATUtil;

//
//	Screen 1: all services, narrowed by a name prefix typed above the list
//
public class ATAllServiceActivity extends ATBaseServiceListActivity implements ATActionBarListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ATActionBar actionBar = (ATActionBar) findViewById(ATUtil.getResourseIdByName(this, "id", "actionbar"));
		actionBar.setupActionItems(1);
		actionBar.setActionBarOnClickListener(this);

		filterText = new EditText(this);
		filterText.setId(ATUtil.getResourseIdByName(this, "id", "filterText"));
		filterText.setHint(ATUtil.getResourseIdByName(this, "string", "filter_hint"));
		filterText.setSingleLine();
		filterTextWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mAdapater.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
		filterText.addTextChangedListener(filterTextWatcher);
		((LinearLayout) findViewById(ATUtil.getResourseIdByName(this, "id", "favlistplaceholder"))).addView(filterText);

		if (mServiceList.size() == 0)
		{
			new ATLocalServiceListFetch(this).execute(this);
		}
	}

	//
	//	While favourites are edited, a tap adds the service to them and goes back to the favourites
	//
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		ATActivityGroup group = (ATActivityGroup) getParent();

		if (group.onEditingMode())
		{
			try
			{
				new ATDataFetcher(this, null).addFavoriteService(mServiceList.get(position).getCode());
			}
			catch (ATDatabaseException e)
			{
				e.printStackTrace();
				return;
			}

			group.back();
		}
		else
		{
			super.onListItemClick(l, v, position, id);
		}
	}

	@Override
	protected void updateListView(ATServiceList list)
	{
		refreshList(list == null ? new ATServiceList() : list);
	}

	//
	//	Both the dismiss button and the title go back to the favourites
	//
	@Override
	public void actionItemClicked(ATActionBar bar, int index)
	{
		((ATActivityGroup) getParent()).back();
	}
}
