/*
 * Caches the title TextView of one sticky company header for JobListAdapter2.getHeaderView.
 */
package com.quareza.view.component;

import android.widget.TextView;

class HeaderViewHolder {
    TextView titleView;
    final JobListAdapter2 adapter;
    
    HeaderViewHolder( JobListAdapter2 adapter ) {
        this.adapter = adapter;
    }

}
