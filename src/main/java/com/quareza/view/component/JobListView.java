/*
 * Sticky-header list of followed jobs that can reload its store while showing a progress footer.
 * reload clears the store, shows the footer, registers a store load listener and starts the load.
 * That listener refreshes the adapter, hides the footer and passes the outcome on to the
 * LoadListener set here.
 */
package com.quareza.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quareza.R;
import com.solvanex.component.model.Model;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JobListView extends StickyListHeadersListView{
    
    LoadListener loadCompletedListener;
    protected View footerView;
    
    public JobListView(Context context, JobListAdapter2 adapter){
        super( context );
        if (footerView ==null) footerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_indicator_grey, null);
        // On older Android versions a ListView accepts footers only if one was present when
        // setAdapter was called. Adding the footer first and removing it right after lets reload
        // add it again later.
        this.addFooterView(footerView);
        setAdapter( adapter );
        this.removeFooterView(footerView); 
       
        
    }
    
    
    public void reload(){
        final JobListAdapter2 adapter = (JobListAdapter2) this.getAdapter();
        // Clearing and notifying first empties the visible list before the new load starts.
        adapter.getJobStore().clear();
        adapter.notifyDataSetChanged();
        // Removing any present footer before adding it again keeps a second reload from adding it
        // twice.
        if (this.getFooterViewsCount()>0) this.removeFooterView(footerView);
        this.addFooterView(footerView);
        // A new store listener is set on every reload and replaces the previous one.
        adapter.getJobStore().setLoadSuccessListener( new com.solvanex.component.store.LoadListener() {
            
            @Override
            public void onLoadSuccess(ArrayList<Model> models) {
                adapter.notifyDataSetChanged();
                if (getFooterViewsCount()>0) removeFooterView(footerView);
                if (loadCompletedListener != null) loadCompletedListener.onLoadSuccess(adapter.getJobStore());
                
            }
            
            @Override
            public void onLoadFailed() {
                if (getFooterViewsCount()>0) removeFooterView(footerView);
                // A failed load reports through onLoadCompleted, while a success goes to
                // onLoadSuccess with the store.
                if (loadCompletedListener != null) loadCompletedListener.onLoadCompleted();
                
            }
        } );
        // The load starts only after the listener is in place, so even a result delivered at once
        // reaches it.
        adapter.getJobStore().load();
    }

    public void setLoadCompletedListener( LoadListener loadCompletedListener ) {
        this.loadCompletedListener = loadCompletedListener;
    }
}
