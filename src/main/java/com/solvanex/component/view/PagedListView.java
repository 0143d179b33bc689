/*
 * A ListView whose rows come straight from a Store: the adapter wraps the store list and asks the
 * subclass for each row view. loadMore shows a footer, sets a listener on the store and calls
 * store.load; the listener refreshes the adapter, hides the footer and allows loading again.
 * canLoad stops a second request while one is pending. With autoLoad, a LoadMoreScrollListener
 * calls loadMore as the list end comes into view.
 */
package com.solvanex.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quareza.R;
import com.solvanex.component.model.Model;
import com.solvanex.component.store.LoadListener;
import com.solvanex.component.store.Store;

import java.util.ArrayList;

public abstract class PagedListView extends ListView{
    public ArrayAdapter adapter;
    protected boolean   canLoad      = true;
    protected View      footerView;
    protected Store     store;
    protected LayoutInflater inflater;
    protected boolean autoLoad = true;
    protected LoadMoreScrollListener scrollListener = new LoadMoreScrollListener( this );

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public PagedListView(Context context, Store store, int layout, Boolean autoLoad){
        super( context );
        this.store = store;
        if(autoLoad != null){
            this.autoLoad = autoLoad;
        }
        // The store is the adapter's backing list, so store changes appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<Model>(getContext(), layout, store) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                return getItemView( position, convertView, parent );
            }
        };

        // footerView has no initialiser, so this always inflates the footer.
        if(footerView == null){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.activity_paged_list_view_footer, null);
        }
        // Adding the footer before setAdapter lets the list accept the footer again in loadMore;
        // older Android versions refuse footers added after setAdapter.
        addFooterView( footerView );
        setAdapter(adapter);
        removeFooterView( footerView );
        if( this.autoLoad ) {
            setOnScrollListener(scrollListener);
        }
    }
    public void replaceItems(ArrayList models){
        store.clear();
        store.addAll( models );
        adapter.notifyDataSetChanged();
    }

    protected void onLoadSuccess(){
        canLoad = true;
    }

    protected void onLoadFailed(){
        canLoad = true;
    }

    public void loadMore(){
        // canLoad stays false until a callback below runs; each call replaces the store's previous
        // listener.
        if(canLoad){
            canLoad = false;
            addFooterView( footerView );
            store.setLoadSuccessListener(new LoadListener(){
                @Override
                public void onLoadFailed(){
                    // The footer may already be gone, removed by refresh or reload.
                    if(getFooterViewsCount() > 0){
                        removeFooterView( footerView );
                    }
                    PagedListView.this.onLoadFailed();
                }
                @Override
                public void onLoadSuccess(ArrayList<Model> models){
                    adapter.notifyDataSetChanged();
                    if (getFooterViewsCount() > 0) {
                        removeFooterView(footerView);
                    }
                    PagedListView.this.onLoadSuccess();
                }
            });
            store.load();
        }
    }
    /**
     * Empties the list and forces canLoad true even with a request pending, then loads; store.load
     * cancels that request.
     */
    public void refresh(){
        store.clear();
        adapter.notifyDataSetChanged();
        if(getFooterViewsCount() > 0){
            removeFooterView( footerView );
        }
        onLoadSuccess();
        loadMore();
    }

    /**
     * Like refresh but keeps the items, so the load appends the next page.
     */
    public void reload(){
        adapter.notifyDataSetChanged();
        if(getFooterViewsCount() > 0){
            removeFooterView( footerView );
        }
        onLoadSuccess();
        loadMore();
    }

    public LayoutInflater getInflater(){
        return inflater;
    }

    public Store getStore(){
        return store;
    }

    public void setInflater(LayoutInflater inflater){
        this.inflater = inflater;
    }

    public void setStore(Store store){
        this.store = store;
    }
}
