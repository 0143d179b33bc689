/*
 * Sends the signed map as an async POST to the owning PostParamsCallback's path; through that
 * owner, the response callback reaches the caller.
 */
package com.solvanex.component.api;

import java.util.HashMap;

class PostRunnable implements Runnable {
  
        final PostParamsCallback owner;
        final HashMap params;
        
        PostRunnable(PostParamsCallback owner,HashMap params){
                this.owner=owner;
                this.params=params;
        }

    @Override
    public void run() {
        ApiClient.postAsync(owner.path, params,new PostResponseCallback(this));
    }
}
