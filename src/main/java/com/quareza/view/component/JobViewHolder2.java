package com.quareza.view.component;

import android.widget.ImageView;
import android.widget.TextView;

import com.quareza.model.Job;

/**
* The ViewHolder is used to reduce the number of findViewById calls and to save references to views that need to be changed
* when data is set in 
*
*/
class JobViewHolder2 {
    TextView distanceUnitView;
    TextView distanceView;
    TextView titleView;
    TextView companyView;
    ImageView logoView;
    TextView dateView;
    
    /**
     * The job currently bound to this row. getView replaces it each time, so click handlers on
     * recycled rows read the current job.
     */
    Job job;
    final JobListAdapter2 adapter;
    
    JobViewHolder2(JobListAdapter2 adapter){
        this.adapter = adapter;
    }
}
