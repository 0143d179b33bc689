/*
 * Notified by JobListView after a reload: onLoadSuccess with the store on success, onLoadCompleted
 * on failure.
 */
package com.quareza.view.component;

import com.quareza.store.FollowedJobStore;

public interface LoadListener {
    public void onLoadSuccess(FollowedJobStore list);
    public void onLoadCompleted();
}
