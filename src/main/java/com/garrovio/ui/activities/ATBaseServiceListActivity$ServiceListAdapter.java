package com.garrovio.ui.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovio.core.Config;
import com.garrovio.models.ATService;
import com.garrovio.models.ATServiceList;
import com.garrovio.utils.ATUtil;

//
//	This class is an adapter for a ListView.
//
public class ATBaseServiceListActivity$ServiceListAdapter extends ArrayAdapter<ATService>
{
	/**
	 * This is the same list object the activity passes in, so changes made through either side are
	 * shown after notifyDataSetChanged.
	 */
	private ATServiceList mServiceList;
	private LayoutInflater mInflater;
	
	private ATBaseServiceListActivity$ServiceListAdapter$ServiceListFilter filter;
	
	/**
	 * Unfiltered source for the filter, kept apart from the displayed list that filtering
	 * rewrites.
	 */
	public ATServiceList originalItems = new ATServiceList();
	
    /**
     * Guards originalItems and the displayed list between the filter's background pass and
     * publishResults.
     */
    final Object mLock = new Object();
	
	public ATBaseServiceListActivity$ServiceListAdapter(Context context, int textViewResourceId,  ATServiceList objects) 
	{
		super(context, textViewResourceId, objects);
		
		mServiceList = objects;
		mInflater = LayoutInflater.from(context);
		
		// Seeds the filter source with the initial items.
		cloneItems(objects);
	}

	//
	//	Clone a ServiceList item. e.g. all, favorite ,search
	//
	public void cloneItems(ATServiceList objects) 
	{
		Log.i("BaseActivity", "Adapater cloneItems");
		
		// A null or empty list adds nothing. Existing entries are never cleared here.
		if (objects != null && objects.size() != 0)
		{
			for (ATService item : objects) 
			{
				originalItems.add(item);
			}
		}
	}
	
	@Override
	public int getCount() 
	{			
		Log.i("BaseActivity", "Adapater count " + mServiceList.size());
		
		return mServiceList.size();
	}
	
    @Override
    public Filter getFilter() 
    {
    	if (filter == null)
    	{
    		filter = new ATBaseServiceListActivity$ServiceListAdapter$ServiceListFilter(this);
    	}
    	
        return filter;
    }

	@Override
	public ATService getItem(int position) 
	{
		return mServiceList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		Log.i("BaseActivity", "Adapater getitemid");
		
		// The id is the row position. ATFavoriteServiceActivity uses it as an index into
		// mServiceList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ATBaseServiceListActivity$ServiceListAdapter$ViewHolder holder;
		
		Log.i("BaseActivity", "Adapater getview");
		
		// Rows are inflated and styled only when new. Recycled rows keep their styling and find
		// their holder in the tag.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(ATUtil.getResourseIdByName(this.getContext(), "layout", "atlistitem_image_text"), null);
			holder = new ATBaseServiceListActivity$ServiceListAdapter$ViewHolder();
			
			holder.text = (TextView) convertView.findViewById(ATUtil.getResourseIdByName(this.getContext(), "id", "text"));
			holder.icon = (ImageView) convertView.findViewById(ATUtil.getResourseIdByName(this.getContext(), "id", "icon"));
			
			holder.text.setTextColor(getContext().getResources().getColor(ATUtil.getResourseIdByName(this.getContext(), "color", "list_item_font_color")));
			holder.text.setTypeface(Typeface.create(Config.configObject().getListViewFont(), Typeface.NORMAL));

			convertView.setBackgroundResource(ATUtil.getResourseIdByName(this.getContext(), "color", "atcellselector"));
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ATBaseServiceListActivity$ServiceListAdapter$ViewHolder) convertView.getTag();
		}

		// Text and icon are set every time, because a recycled row may have shown another service.
		holder.text.setText(getItem(position).getName());
		holder.icon.setImageBitmap(getItem(position).getImage());

		return convertView;
	}
}
