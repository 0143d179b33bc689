package com.solvanex.component.view;

import android.widget.AbsListView;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final PagedListView listView;
    private boolean started;
    public LoadMoreScrollListener(PagedListView listView){
        this.listView = listView;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last row is visible and the list holds at least pageSize - 1 rows, e.g.
        // 14 for a page size of 15, while every page so far came back full (a short or empty page
        // is the last). A position of -1 means nothing is laid out yet, which triggers the first
        // load, once.
        if(
                (listView.getLastVisiblePosition() + 1 == totalItemCount
                        && totalItemCount + 1 >= listView.store.getPageSize()
                        && listView.store.size() == listView.store.getCurrent() * listView.store.getPageSize()
                ) || (listView.getLastVisiblePosition() == -1 && !started)
        ){
            started = true;
            listView.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
