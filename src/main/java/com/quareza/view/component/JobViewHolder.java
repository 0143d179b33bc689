/*
 * Caches one list row's views so a recycled row skips findViewById. job and position are rewritten
 * on each bind and read by tap and logo-download callbacks.
 */
package com.quareza.view.component;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareza.model.Job;

class JobViewHolder {

    View rowView;
    Job job;
    Integer position;
    ImageView preferredIcon;
    ImageView aggregatedIcon;
    ImageView logoView;
    TextView companyName;
    TextView jobTitle;
    TextView postDate;
    TextView distanceValue;
    TextView distanceUnit;
    Button detailsButton;
    Button statusButton;
}
