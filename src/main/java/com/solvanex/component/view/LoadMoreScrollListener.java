package com.solvanex.component.view;

import android.widget.AbsListView;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final PagedListView listView;
    public LoadMoreScrollListener(PagedListView listView){
        this.listView = listView;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads when the last row is visible and the list holds at least pageSize - 1 rows, e.g.
        // 14 for a page size of 15. A position of -1 means nothing is laid out yet, which triggers
        // the first load.
        if(
                (listView.getLastVisiblePosition() + 1 == totalItemCount
                        && totalItemCount + 1 >= listView.store.getPageSize()
                ) || listView.getLastVisiblePosition() == -1
        ){
            listView.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
