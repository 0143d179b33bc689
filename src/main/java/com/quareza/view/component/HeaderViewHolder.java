package com.quareza.view.component;

import android.widget.TextView;

/**
 * Kept in the header view's tag so recycled headers skip findViewById.
 */
class HeaderViewHolder {
    TextView titleView;
    final FollowedJobListAdapter adapter;
    
    HeaderViewHolder( FollowedJobListAdapter adapter ) {
        this.adapter = adapter;
    }

}
